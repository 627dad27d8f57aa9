/*
 * Collects a customer report form, checks it, and submits it off the main thread, then shows the
 * server's reply in a dialog whose OK button closes the screen. The property comes either from the
 * launching Intent's extras or from a picker flow: ActDiYu for the region, then
 * ActBaoBeiLouPanList opened for a result, which returns through onActivityResult. The region
 * state lives in static fields that are reset in onCreate. The VIP checkbox and sex radio group
 * only record string flags through listeners. The submit button copies the inputs into fields and
 * runs nested checks before GetData sends them.
 */
package com.pelbera.lingke.linke.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.util.PublicParam;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.view.TipDialog;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.BianJiKeHuIXinXiGetData;

import java.text.DecimalFormat;

import org.xutils.x;

public class ActBianjiKehuXinxi extends FBaseAct {
	
	private Context mContext;
	
	private FgmtNavTitle fgmtNavTitle;
	private EditText name; // 客户姓名
	private EditText phoneNumber; // 电话号码1客户电话
	private EditText phoneNumber2; // 电话号码2
	private RadioGroup sexall;
	private RadioButton sex0;
	private RadioButton sex1;
	private EditText baobei_price_min;
	private EditText baobei_price_max;
	private EditText baobei_room; // 户
	private EditText baobei_area_min;
	private EditText baobei_area_max;
	private TextView mianji;
	private TextView money;
	
	private Button submmit;// 确定
	private EditText beizhu; // 备注
	private CheckBox vip; // vip
	private TextView loupanname; // 楼盘
	private LinearLayout bianjiloupan,bianjiquyu;
	/**
	 * These three fields are static, so that ActDiYu can set them; each form starts again with no
	 * region (onCreate).
	 */
	public static TextView quyuname;
	
	/**
	 * Both are passed to the property list as extras, and doInBackground uses them to choose the
	 * area parameter it sends.
	 */
	public static String areasIds="0";
	public static String city_id="0";
	
	private String k_name="";
	private String k_phone1="";
	private String k_phone2="";
	/**
	 * Set to "1" or "0" by the VIP checkbox listener; submit refuses an empty value.
	 */
	private String key_cus="0";
	private String layout="";
	/**
	 * Filled from the launching extras or from a picker result; submit stops with a toast while it
	 * is null or empty.
	 */
	private String property_id="";
	private String remarks="";
	private String sex="0";
	/**
	 * These two are sent unchanged with every submission; nothing on this screen changes them.
	 */
	private String state_c="6";
	private String state_id="0";
	
	/**
	 * These four are filled only in doInBackground, from the range fields as they read at that
	 * moment.
	 */
	private String max_total_money ="";
	private String min_total_money = "";
	private String max_total_area = "";
	private String min_total_area = "";
	
	/**
	 * Read from LinKeApp.spf when submit is tapped, not when the screen opens.
	 */
	private String quser_id="";
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private String loupannametext="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			System.out.println("----楼盘1---");
			super.onActivityResult(requestCode, resultCode, data);
			if(data != null){
			System.out.println("----楼盘3---");
			property_id = data.getStringExtra("id");
			System.out.println("----楼盘4---");
			loupannametext=data.getStringExtra("loupanname");
			System.out.println("---楼盘-property_id----"+property_id+"---loupannametext---"+loupannametext);
			loupanname.setText(loupannametext);
			}
			System.out.println("----楼盘5---");
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bianjikehuxinxi);
		areasIds="0";
		city_id="0";
		initView();
		// Set after initView, which is enough because mContext is only read in GetData, and
		// GetData can start only from a later tap.
		mContext=this;
	}
	

	private void initView() {
		// 初始化布局
		x.view().inject(this);
		// 获取标题
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("报备客户", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		
		quyuname = (TextView) findViewById(R.id.bainjikehuxinxi_quyuname);
		name=(EditText) this.findViewById(R.id.kehuxingming);
		phoneNumber=(EditText) this.findViewById(R.id.shoujihaoma1);
		phoneNumber2=(EditText) this.findViewById(R.id.shoujihaoma2);
		sexall=(RadioGroup) this.findViewById(R.id.bianjikehuxinxi_radiogroup);
		sex0=(RadioButton) this.findViewById(R.id.bianjikehuxinxi_radio1);
		sex1=(RadioButton) this.findViewById(R.id.bianjikehuxinxi_radio2);
		baobei_price_min=(EditText) this.findViewById(R.id.baobei_price_min);
		// The phone keypad still accepts characters such as '+' or '*', so the submit handler's
		// NumberFormatException checks are what reject non-integers.
		baobei_price_min.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码键盘
		baobei_price_max=(EditText) this.findViewById(R.id.baobei_price_max);
		baobei_price_max.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码键盘
		baobei_room=(EditText) this.findViewById(R.id.baobei_room);
		baobei_room.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码键盘
		baobei_area_min=(EditText) this.findViewById(R.id.baobei_area_min);
		baobei_area_min.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码键盘
		baobei_area_max=(EditText) this.findViewById(R.id.baobei_area_max);
		baobei_area_max.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码键盘
		
		loupanname=(TextView) this.findViewById(R.id.bainjikehuxinxi_loupanname);
		beizhu=(EditText) this.findViewById(R.id.bianjikehuxinxi_beizhu);
		submmit=(Button) this.findViewById(R.id.bianjikehuxinxi_submmit);
		vip=(CheckBox) this.findViewById(R.id.bianjikehuxinxi_vip);
		bianjiloupan = (LinearLayout) this.findViewById(R.id.bianjikehuxinxi_bianjiloupan);
		bianjiquyu = (LinearLayout) this.findViewById(R.id.bianjikehuxinxi_bianjiquyu);
				
				// A non-empty "loupanname" extra (it may be absent) fixes the property, falling
				// back to PublicParam.property_id when no id is passed, and leaves both pickers
				// without click handlers.
				if(!TextUtils.isEmpty(getIntent().getStringExtra("loupanname"))){
					loupanname.setText(getIntent().getStringExtra("loupanname"));
					property_id = getIntent().getStringExtra("property_id");
					if(property_id==null||"".equals(property_id)){
						property_id = PublicParam.property_id+"";
					}
					loupanname.setClickable(false);
					bianjiloupan.setClickable(false);
					
				}else{
//<------------------------------------------编辑楼盘---------------------------------------->
				bianjiquyu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActBianjiKehuXinxi.this,ActDiYu.class);
						startActAnim(intent);
					}
				});
				
				bianjiloupan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The customer phone must be entered before picking a property, because it
						// is passed to the list as "cusphone".
						if(TextUtils.isEmpty(phoneNumber.getText().toString())){
							T.show(ActBianjiKehuXinxi.this,"请输入客户电话", Toast.LENGTH_LONG);
						}else{
							// While the region label still shows 石家庄, the property list is not
							// opened and a toast asks for a region instead.
							if("石家庄".equals(quyuname.getText().toString())){
								Toast.makeText(ActBianjiKehuXinxi.this, "请选择区域", Toast.LENGTH_LONG).show();
							}else{
							TextView  t=(TextView) findViewById(R.id.bainjikehuxinxi_quyuname);
							if(t.getText().toString().equals("石家庄")){
								city_id=LinKeApp.cityid;
							}
							Intent intent = new Intent();
							intent.setClass(ActBianjiKehuXinxi.this, ActBaoBeiLouPanList.class);
	                        Bundle bundle= new Bundle();
	                        bundle.putString("areasIds",areasIds);
	                        bundle.putString("city_id",city_id);
	                        bundle.putString("cusphone",phoneNumber.getText().toString());
	                        intent.putExtras(bundle);
	                        // Request code 222 starts the list; its result is handled by
	                        // onActivityResult.
	                        startActivityForResultAnim(intent, 222);
							}
							}
					}
				});
			}
				
				// Name and phone are prefilled from the launching Intent, whichever branch above
				// ran.
				name.setText(getIntent().getStringExtra("name"));
				phoneNumber.setText(getIntent().getStringExtra("phone"));
	
		initData();
		//<---------------------------------确认提交------------------------------------------------>
		submmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Copied into fields here because GetData reads them later, on its background
				// thread.
				k_name=name.getText().toString();
				k_phone1=phoneNumber.getText().toString();
				k_phone2=phoneNumber2.getText().toString();
				remarks=beizhu.getText().toString();
				quser_id=LinKeApp.spf.getquser_id();
				
				baobei_price_min.getText().toString();
				baobei_price_max.getText().toString();
				String room=baobei_room.getText().toString();
				String mianji_min=baobei_area_min.getText().toString();
				String mianji_max=baobei_area_max.getText().toString();
				
				// Checks run in order: name, first phone, VIP flag, property, region, then room
				// and area. The first one that fails shows its toast, and nothing is sent.
				if(k_name==null||k_name.equals("")){//客户名字。。。
					Toast.makeText(ActBianjiKehuXinxi.this, "请完善姓名", Toast.LENGTH_LONG).show();
				}else {
					
					if(k_phone1==null||k_phone1.equals("")){//电话号码1。。。
						Toast.makeText(ActBianjiKehuXinxi.this, "请完善电话", Toast.LENGTH_LONG).show();
					}
					else{
						
					if(key_cus==null||key_cus.equals("")){//vip。。。
						Toast.makeText(ActBianjiKehuXinxi.this, "请完善客户资料", Toast.LENGTH_LONG).show();
				}else {
					
					if(property_id==null||property_id.equals("")){//楼盘id。。
					Toast.makeText(ActBianjiKehuXinxi.this, "请添加楼盘", Toast.LENGTH_LONG).show();
				}else {
					
					if(areasIds.equals("")&city_id.equals("")){//区域地块id。。。---areasIds --city_id--
							Toast.makeText(ActBianjiKehuXinxi.this, "请选择地域", Toast.LENGTH_LONG).show();
					}
					
				else {
					
					// Room count and both area bounds are required. Price is optional and is only
					// checked below when both of its bounds are filled in.
					if(room.equals("")||mianji_min.equals("")||mianji_max.equals("")){
						Toast.makeText(ActBianjiKehuXinxi.this, "请填写完整购房意向", Toast.LENGTH_LONG).show();
					}
					else {
					String baobeiPriceMax=baobei_price_max.getText().toString();
					String baobeiPriceMin=baobei_price_min.getText().toString();
					// A price range is checked only when both bounds are filled in. Min must be
					// strictly below max, so 100 and 100 is rejected, and both must be whole numbers.
					if(!"".equals(baobeiPriceMax)
							&&!"".equals(baobeiPriceMin)){
					try{
					// Integer.valueOf also throws for values outside the int range, so
					// "99999999999" is rejected like "80.5"; for example, min "50" and max "80"
					// passes.
					int maxMoney=Integer.valueOf(baobeiPriceMax);
					int minMoney=Integer.valueOf(baobeiPriceMin);
						if(minMoney>=maxMoney){
							Toast.makeText(ActBianjiKehuXinxi.this,"请填写正确价格区间",Toast.LENGTH_LONG).show();
							return;
						}
					}catch(NumberFormatException e){
						Toast.makeText(ActBianjiKehuXinxi.this,"请填写正确价格区间",Toast.LENGTH_LONG).show();
						return;
					}
					}
					String baobeiAreaMax=baobei_area_max.getText().toString();
					String baobeiAreaMin=baobei_area_min.getText().toString();
						// The area range follows the same rule as price: both bounds filled in,
						// whole numbers, and min strictly below max.
						if(!"".equals(baobeiAreaMax)
								&&!"".equals(baobeiAreaMin)){
						try{
						int maxarea=Integer.valueOf(baobeiAreaMax);
						int minarea=Integer.valueOf(baobeiAreaMin);
						if(minarea>=maxarea){
							Toast.makeText(ActBianjiKehuXinxi.this,"请填写正确面积区间",Toast.LENGTH_LONG).show();
							return;
						}
						}catch(NumberFormatException e){
							Toast.makeText(ActBianjiKehuXinxi.this,"请填写正确面积区间",Toast.LENGTH_LONG).show();
							return;
						}
						}
					// Each tap that passes the checks creates a new task, since an AsyncTask
					// instance can run only once.
					new GetData().execute();
					}
			}
		}
		}
		}
		}
		}
				
		});
		
	}

	/**
	 * Parses as a double and formats with no decimals; DecimalFormat rounds HALF_EVEN by default,
	 * so "12.5" gives "12" and "13.5" gives "14". Null or empty input gives "0", and non-numeric
	 * text throws NumberFormatException.
	 */
	public static String dataShow(String unitPrice) {
		String data = "0";
		if (!TextUtils.isEmpty(unitPrice)) {
			Double d = Double.parseDouble(unitPrice);
			DecimalFormat df = new DecimalFormat("0");// 格式化小数
			data = df.format(d).replace("", "");// 返回的是String类型的
		}
		return data;
	}

	
	/**
	 * 标题栏返回按钮：清除已选楼盘id后退出
	 */
	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				// commit() writes synchronously, so the marker is stored before exitAct runs; only
				// the title's left button is handled here.
				SharedPreferences sp = getSharedPreferences("baobeiloupanid",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit(); // 编辑器对象
				editor.putString("id", "shayemeiyou"); // 存放数据
				editor.commit(); // 数据存储提交
				exitAct();
				break;
			}
		}
	};
	

	
	private void initData(){
		// The listeners only record state; nothing is validated until submit.
		vip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					key_cus="1";
				}else {
					key_cus="0";
				}
			}
		});
		
		// sex keeps its initial "0" unless one of the two buttons is checked.
		sexall.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == sex0.getId()) {
					sex="0";
				}
				if (checkedId == sex1.getId()) {
					sex="1";
				}
			}
		});
	}
	
	/**
	 * 提交客户信息，返回要显示的提示（成功或失败）
	 */
	private class GetData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The answer, success or failure, is shown; OK closes the screen.
			if (result != null) {
					dialog(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// city_id wins whenever it is not "0"; otherwise a non-empty areasIds is used, and the
			// literal is the fallback. With both left at their initial "0", par_area becomes "0",
			// the areasIds value.
			String par_area="130100";
			try {
				if (!city_id.equals("0")) {
					par_area=city_id;
				}else if(!areasIds.equals("")){
					par_area=areasIds;
				}
				// The room and range values are re-read from the widgets here instead of being
				// taken from the submit handler.
				layout=baobei_room.getText().toString();
				max_total_money=baobei_price_max.getText().toString();
				min_total_money=baobei_price_min.getText().toString();
				max_total_area=baobei_area_max.getText().toString();
				min_total_area=baobei_area_min.getText().toString();
				
				BianJiKeHuIXinXiGetData request = new BianJiKeHuIXinXiGetData(
						k_name, k_phone1, k_phone2, key_cus, layout, property_id,
						par_area, remarks, sex, state_c, state_id,max_total_money,
						min_total_money, max_total_area, min_total_area, quser_id);
				
				// The message that change() returns on success is shown as a thrown one is.
				return request.change(mContext);
			} catch (Exception e) {
				// An exception without a message is shown by its name, so it is not taken for
				// success.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

	}

	/**
	 * OK finishes the activity whether the message reports success or failure; with Cancel hidden,
	 * OK is the only way out of the dialog.
	 */
	protected void dialog(String msg) {
		final TipDialog builder = new TipDialog(this);
		builder.setMsgText(msg);
		builder.setTitle("提示");
		builder.setok("确认", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		builder.goneCancel();
		builder.show();

	}

}
