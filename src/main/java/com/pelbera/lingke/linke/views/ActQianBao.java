/*
 * Builds the wallet screen: a three-entry menu, a balance label and a withdraw button. After the
 * views are set up, getMoney posts the stored user id to the wallet endpoint. Its success callback
 * parses the reply with Gson, shows the balance and only then attaches the adapter, so the menu
 * appears once the response arrives. Menu taps open balance details, wallet settings or a web page
 * of usage instructions; the withdraw button opens ActTiXian and closes this screen.
 */
package com.pelbera.lingke.linke.views;

import com.pelbera.lingke.linke.http.URLManage;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.BalanceDetailActivity;
import com.pelbera.lingke.linke.activity.Bean;
import com.pelbera.lingke.linke.activity.WalletSettingAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.adapter.MyGongNengListAdp;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的钱包
 */
public class ActQianBao extends FBaseAct
{

    private TextView             tv_JinEr;                                  // 钱包总金额
    private Button               btn_tixian;                                // 我要提现
    private FgmtNavTitle         fgmtNavTitle;                              // 导航条

    private ListView             listView;                                  // 列表
    private MyGongNengListAdp    myListAdp;                                 // 适配器

    /**
     * Entries are added in a fixed order, and list_ocl relies on index 0, 1 and 2 matching balance
     * details, wallet settings and usage instructions.
     */
    private ArrayList<String>    dataList;                                  // 数据














    
    
    /**
     * Shared by the title bar and the withdraw button, and it tells them apart by view id.
     */
    private View.OnClickListener btn_ocl    = new View.OnClickListener()
                                            {
                                                
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    switch (v.getId())
                                                    {
                                                        case R.id.yj_kefu:                                                        
                                                        	ActQianBao.this.startActAnim(new Intent(ActQianBao.this, ActTiXian.class));
                                                        	// Finishing right after starting the withdraw screen
                                                        	// removes this activity, so going back from there
                                                        	// does not land here.
                                                        	finish();
                                                            break;
                                                        case R.id.title_left:
                                                            exitAct();
                                                            break;
                                                            
                                                    }
                                                }
                                            };
    private AdapterView.OnItemClickListener list_ocl = new AdapterView.OnItemClickListener()
                                            {
                                                
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                                {
                                                	// Both branches of the label check open
                                                	// BalanceDetailActivity, so only the tapped position
                                                	// decides the target.
                                                	if(position==0){
                                                		if(dataList.get(0).equals("收支明细")){
                                                			Intent intent = new Intent(ActQianBao.this,BalanceDetailActivity.class);
                                                			startActAnim(intent);
                                                		}else{
                                                			Intent intent = new Intent(ActQianBao.this,BalanceDetailActivity.class);
                                                			startActAnim(intent);
                                                		}
                                                		
                                                	}else if(position==1){
                                                		// As with position 0, either branch opens
                                                		// WalletSettingAty.
                                                		if(dataList.get(1).equals("钱包设置")){
                                                			Intent intent = new Intent(ActQianBao.this,WalletSettingAty.class);
                                                			startActAnim(intent);
                                                		}else{
                                                			Intent intent = new Intent(ActQianBao.this,WalletSettingAty.class);
                                                			startActAnim(intent);
                                                		}

                                                	}else if(position==2){
                                                		// Passes the address built by URLManage.server to
                                                		// ActWebView under the "url" extra.
                                                		startActAnim(new Intent(ActQianBao.this, ActWebView.class).putExtra("url",URLManage.server("http://203.0.113.11/lingke/useInstructions.action")));

                                                	}
                                                }
                                            };
										                @Override 
										                protected void onCreate(Bundle savedInstanceState)										
										                {
										                	super.onCreate(savedInstanceState);
										                	setContentView(R.layout.act_myqianbao);
										                	initView();
										                	// getMoney comes after initView because its callback
										                	// writes to tv_JinEr, myListAdp and dataList, which
										                	// initView creates.
										                	getMoney();
  }
  private void initView()
    {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
        fgmtNavTitle.setTitle("我的钱包", 0);
        fgmtNavTitle.setOnClickListeners(btn_ocl);
        
        listView = (ListView) findViewById(R.id.yongjin_listview);
        listView.setDividerHeight(1);
        // The adapter is created here but attached to the list only in getMoney's success
        // callback.
        myListAdp = new MyGongNengListAdp(this, true);
 
        
        dataList = new ArrayList<String>();
        dataList.add("收支明细");
        dataList.add("钱包设置");
        dataList.add("使用说明");
        listView.setOnItemClickListener(list_ocl);
        tv_JinEr = (TextView) findViewById(R.id.qb_zhonger);
       
        
        btn_tixian = (Button) findViewById(R.id.yj_kefu);
        btn_tixian.setOnClickListener(btn_ocl);
    }
    /**
     * Package-private; each call makes a new AsyncHttpClient and posts quser_id from LinKeApp.spf.
     */
    void getMoney(){
    	String url = URLManage.server("http://203.0.113.11/lingke/findMyWallet.action");
    	RequestParams params = new RequestParams();
    	params.put("quser_id", LinKeApp.spf.getquser_id());
    	AsyncHttpClient client = new AsyncHttpClient();
    	// Only onSuccess is overridden, so when the request fails the balance label keeps its
    	// layout text and the list never gets an adapter.
    	client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset, which is UTF-8 on
				// Android.
				String json = new String(responseBody);
				System.out.println(json);
				// Gson maps the reply into Bean; a money value of 12.5 is shown as "余额总计：12.5元".
				Bean bean = new Gson().fromJson(json, Bean.class);
				tv_JinEr.setText("余额总计："+bean.getMoney()+"元");
				// Attaching the adapter here is what makes the three menu entries visible, so they
				// show only after a successful balance reply.
				myListAdp.setListData(dataList);
				listView.setAdapter(myListAdp);
			}
		});
    }
   
}
