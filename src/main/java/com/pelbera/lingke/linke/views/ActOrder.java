/*
 * Shows a customer's name, masked phone numbers and property name taken from the launching Intent,
 * then lets the user type a year, month and day and submit an appointment. initData must fill the
 * string fields before initView writes them into the labels. The submit button starts GetData,
 * whose background step builds the date, rejects one earlier than today and otherwise sends the
 * appointment through OrderGetData. Its UI step turns the returned string into either an error
 * toast or a success toast that also closes the screen.
 */
package com.pelbera.lingke.linke.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.OrderGetData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.x;

/**
 * 预约页面
 */
public class ActOrder extends FBaseAct
{
    private String      customer_id;                                                              // 客户id
    private String      lexing;
    private String      username;                                                                 // 客户姓名
    private String      phone1;                                                                   // 客户电话1
    private String      phone2;                                                                   // 客户电话2
    private String      loupanname;                                                               // 楼盘名
                                                                                                  
    private TextView    kehuxingming;                                                             // 客户姓名
    private TextView    phonenumber;                                                              // 客户电话号码
    private TextView    tuijianloupan;                                                            // 推荐楼盘
    private EditText    year;                                                                     // 输入年份
    private EditText    month;                                                                    // 输入月份
    private EditText    date;                                                                     // 输入日期
    private Button      submmit;                                                                  // 提交按钮
                                                                                                  
    private FgmtNavTitle fgmtNavTitle;
                                   
    /**
     * Handles only the title bar's left button, which closes the screen; other ids fall through
     * the switch and do nothing.
     */
    private View.OnClickListener btn_ocl = new View.OnClickListener()
												                {											                    
												                    @Override
												                    public void onClick(View v)
												                    {
												                        switch (v.getId())
												                        {											                           
												                            case R.id.title_left:
												                                exitAct();
												                                break;
												                                
												                        }
												                    }
												                };
												               
												                @Override 
												                protected void onCreate(Bundle savedInstanceState)										
												                {
												                	super.onCreate(savedInstanceState);
												                	setContentView(R.layout.act_order);
												                	// initData runs first because initView reads
												                	// username, phone1, phone2 and loupanname to fill
												                	// the labels.
												                	initData();
												                	initView();
  }
  												   
    private void initData()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();       
        // Each value is read by key from the extras; lexing is not read here, so it keeps whatever
        // value the field already holds.
        customer_id = bundle.getString("customer_id");
        username = bundle.getString("username");
        phone1 = bundle.getString("phone1");
        phone2 = bundle.getString("phone2");
        loupanname = bundle.getString("loupanname");
    }
    private void initView()
    {
        x.view().inject(this);  
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
        fgmtNavTitle.setTitle("预约", View.VISIBLE);
        fgmtNavTitle.setOnClickListeners(btn_ocl);
        
        kehuxingming=(TextView)findViewById(R.id.kehuxingming);
        kehuxingming.setText(username);
        
        phonenumber=(TextView)findViewById(R.id.phonenumber);
        StringBuffer phone=new StringBuffer();
        // The masked form keeps the first three characters and everything from index 7 on,
        // replacing indexes 3 to 6 with four asterisks, so "13812345678" becomes "138****5678".
        if(phone1.length()!=0){
        	String phone1_1=phone1.substring(0, 3);
        	String phone1_2=phone1.substring(7, phone1.length());        	
        	phone.append(phone1_1+"****"+phone1_2);
        }
        Log.e("ActOrder", "phone2========"+phone2);
        // The second number is skipped both when empty and when it is the literal text "<null>";
        // otherwise it is appended after a comma, giving "138****5678,139****4321".
        if(phone2.length()!=0 && !phone2.equals("<null>")){
        	String phone2_1=phone2.substring(0, 3);
        	String phone2_2=phone2.substring(7, phone2.length());
        	phone.append(","+phone2_1+"****"+phone2_2);
        }
        
        phonenumber.setText(phone.toString());
        
        
        tuijianloupan=(TextView)findViewById(R.id.tuijianloupan);
        tuijianloupan.setText(loupanname);
        
        year=(EditText)findViewById(R.id.year);
        month=(EditText)findViewById(R.id.month);
        date=(EditText)findViewById(R.id.date);
        submmit=(Button)findViewById(R.id.submmit);
        submmit.setOnClickListener(new View.OnClickListener()
												        {											      
												            @Override
												            public void onClick(View v)
												            {
												            	// A fresh task is created on every tap, because an
												            	// AsyncTask instance can only be executed once.
												            	new GetData().execute();
												            }
												        });
    }
    
    /**
     * Uses its result string as a status: null means the appointment was sent, and any other value
     * is a message for the user.
     */
    private class GetData extends AsyncTask<Void, Void, String>
    {    	
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            
            // Runs on the UI thread, so the toast and exitAct can touch the activity here.
            if (null != result)
            {
                Toast.makeText(ActOrder.this, result, Toast.LENGTH_SHORT).show();
            }
            else{           	
                Toast.makeText(ActOrder.this, "预约成功", Toast.LENGTH_SHORT).show();
                // The screen closes only on success, so after an error the user stays on the form
                // to correct the date.
                exitAct();
            }
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        

        @Override
        protected String doInBackground(Void... arg0)
        {
            // Stays null unless the date is rejected or an exception is caught, and null is what
            // onPostExecute treats as success.
            String result = null;
            try
            {
            	// The three fields are joined without zero padding, so a month of "3" and a day of
            	// "7" give "...-3-7", which the pattern still parses.
            	String mdate=year.getText().toString()+"-"+month.getText().toString()+"-"+date.getText().toString();
            	
            	 Date nowdate=new Date();
            	 SimpleDateFormat  sdf= new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
                 // SimpleDateFormat is lenient by default, so a month of 13 rolls into January of
                 // the next year instead of failing, while non-numeric text throws and is caught
                 // below.
                 Date d=sdf.parse(mdate);
                 // Today is formatted and parsed back to drop the time of day, so a date equal to
                 // today is not before it and is accepted, while yesterday is rejected.
                 boolean flag=d.before(sdf.parse(sdf.format(nowdate)));
                 Log.i("------d-------", d+"-----------"+nowdate);
                 Log.i("------flag-------", flag+"---");
                 if(flag){
                	 result = "预约时间不能早于今天";
                 }else{
                	 // Sends the customer id, the built date string, lexing and the stored user
                	 // id; any exception from change() ends up as the message shown to the user.
                	 OrderGetData orderGetData = new OrderGetData(customer_id,mdate,lexing,LinKeApp.spf.getquser_id());
                     orderGetData.change();
                 }
            	
            }
            catch (Exception e)
            {
                // Falls back to toString when the exception has no message, so a failure never
                // leaves result null and is never reported as success.
                result = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return result;
        }
    }
    
    
    
}
