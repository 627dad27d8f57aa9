/*
 * Shows one customer's detail screen. onCreate reads the ids and the name from intent extras, then
 * each onResume or onRestart rebinds the views and starts GetData, which loads a list of
 * CustomerInformationData off the main thread into the shared Data field. When the load succeeds,
 * onPostExecute binds the first record to the views and rebuilds the static status timeline from
 * its dates JSON. It also uses the record's state_c to pick the action button's label, its click
 * target and the step drawables. Click handlers open related screens with customer_id, or post a
 * request and reload; a failed load shows a toast, hides the content and calls exitAct.
 */
package com.pelbera.lingke.linke.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.AddCustomerLogAct;
import com.pelbera.lingke.linke.activity.CloseReasonActivity;
import com.pelbera.lingke.linke.activity.CustomerLogAct;
import com.pelbera.lingke.linke.activity.OrderFailActivity;
import com.pelbera.lingke.linke.activity.dengJiJiLuActs;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.datamodel.CustomerInformationData;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.CloseListGetData;
import com.pelbera.lingke.linke.web.CustomerInformationGetData;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the two log views itself; every other view gets its own anonymous listener,
 * set in initView or in GetData.onPostExecute.
 */
public class ActKuHeXiangQis extends FBaseAct implements View.OnClickListener {
    private ImageView head;
    private TextView name, callnum, goufangnum,quyu;
    private CheckBox ybb, ybb1, yyy, yyy1, ydf, ydf1, ycj, ycj1, yjy;
    private Button callphone, zhongdian, callguwen, shangchuandjzm, colseorder;
    private TextView zongjia, mianji, huxing, fabushijian, loupanname;
    private FgmtNavTitle fgmtNavTitle;
    private ScrollView layout;
    /**
     * Each GetData.doInBackground replaces this list; it is never merged. It is written on the
     * background thread and read on the main thread, and every reader uses only element 0.
     */
    private List<CustomerInformationData> Data;

    /**
     * This value and customer_id come from the launching intent and are passed unchanged to the
     * loader; customer_id also goes into every screen and request started from here.
     */
    private String preproty_id;
    private String customer_id;
    TextView kehuxinangqingzhuangtaixianshi;
    LinearLayout kehu_ll_rizhi;
    TextView tianjia_addrizhi;
    private TextView kehu_tv_rizhi;
    TextView kehu_tv_addrizhi;
    private String show;
    /**
     * The displayed name comes from this extra and not from the loaded record.
     */
    String kename;

    LinearLayout zhuangtaijilu;
    /**
     * Static, so it outlives this instance. Each load replaces it, not appends to it; if the
     * dates string doesn't parse as a JSON array, it stays empty.
     */
    public static List<HashMap<String,String>> status;
    /**
     * Reads the extras once; views are looked up later in initView, because onResume always runs
     * after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_kehuxiangqis);
        layout = (ScrollView) findViewById(R.id.scrollView1);
        readExtras();
    }

    /**
     * Each return to the foreground rebinds the views and reloads. In the Android lifecycle,
     * onResume always follows onRestart, so coming back from the stopped state runs both methods,
     * starts two GetData loads and binds the screen twice.
     */
    @Override
    protected void onResume() {
        initView();
        new GetData().execute();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        initView();
        new GetData().execute();
        super.onRestart();
    }

    /**
     * The launching intent must carry an extras bundle, because getExtras returns null without one
     * and the reads below depend on it. A key that is missing gives a null field.
     */
    public void readExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        customer_id = bundle.getString("customer_id");
        preproty_id = bundle.getString("preproty_id");
        kename = bundle.getString("name");
        Log.e("aaaaa", preproty_id);
        show = bundle.getString("show");
        System.out.println(customer_id+"--------"+preproty_id);
    }

    /**
     * findViewById returns the same view objects on every call, so listeners, text, visibility and
     * backgrounds set during an earlier load stay in place until a later load overwrites them;
     * nothing here resets them.
     */
    private void initView() {
        // This needs an FgmtNavTitle fragment with the id title in act_kehuxiangqis; without it
        // the next line fails.
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
        fgmtNavTitle.setTitle("客户详情", View.VISIBLE);
        fgmtNavTitle.setOnClickListeners(btn_ocl);
        head = (ImageView) findViewById(R.id.kehu_img_head);
        name = (TextView) findViewById(R.id.kehu_tv_name);
        callnum = (TextView) findViewById(R.id.kehu_tv_callnum);
        goufangnum = (TextView) findViewById(R.id.kehu_tv_goufangnum);
        zhongdian = (Button) findViewById(R.id.kehu_btn_zhongdian);
        callphone = (Button) findViewById(R.id.kehu_btn_callphone);
        zhuangtaijilu=(LinearLayout)findViewById(R.id.zhuangtaijilu);
        kehuxinangqingzhuangtaixianshi=(TextView)findViewById(R.id.kehuxinangqingzhuangtaixianshi);
        zongjia = (TextView) findViewById(R.id.kehu_zhongjia);
        mianji = (TextView) findViewById(R.id.lp_wtdsh);
        quyu=(TextView)findViewById(R.id.kehu_tv_quyu);
        huxing = (TextView) findViewById(R.id.kehu_tv_huxing);
        fabushijian = (TextView) findViewById(R.id.kehu_tv_fabushijian);
        loupanname = (TextView) findViewById(R.id.kehu_loupan_name);
        shangchuandjzm = (Button) findViewById(R.id.kehu_btn_shangchanzhm);
        colseorder = (Button) findViewById(R.id.kehu_btn_colseorder);
        ybb = (CheckBox) findViewById(R.id.kehu_cb_ybaobei);
        ybb1 = (CheckBox) findViewById(R.id.kehu_cb_line1);
        yyy = (CheckBox) findViewById(R.id.kehu_cb_yyuyue);
        yyy1 = (CheckBox) findViewById(R.id.kehu_cb_line2);
        ydf = (CheckBox) findViewById(R.id.kehu_cb_ydaofang);
        ydf1 = (CheckBox) findViewById(R.id.kehu_cb_line4);
        ycj = (CheckBox) findViewById(R.id.kehu_cb_ychengjiao);
        ycj1 = (CheckBox) findViewById(R.id.kehu_cb_line5);
        yjy = (CheckBox) findViewById(R.id.kehu_cb_yjieyong);
        callguwen = (Button) findViewById(R.id.kehu_btn_lanxinguwen);
        kehu_tv_addrizhi = (TextView) findViewById(R.id.kehu_tv_addrizhi);
        kehu_tv_rizhi = (TextView) findViewById(R.id.kehu_tv_rizhi);
        kehu_ll_rizhi = (LinearLayout) findViewById(R.id.kehu_ll_rizhi);
        tianjia_addrizhi = (TextView) findViewById(R.id.tianjia_addrizhi);
        // setFlags replaces all paint flags instead of adding this one.
        tianjia_addrizhi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tianjia_addrizhi.setOnClickListener(this);
        kehu_ll_rizhi.setOnClickListener(this);
        // Opens the status record screen with request code 1.
        zhuangtaijilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActKuHeXiangQis.this,dengJiJiLuActs.class);
                startActivityForResultAnim(intent,1);
            }
        });
    }


    /**
     * This only forwards to super; the result of request code 1 is never read, and the screen
     * refreshes through onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the two views registered with this listener in initView reach this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tianjia_addrizhi:
                Intent addrizhi = new Intent();
                addrizhi.setClass(this, AddCustomerLogAct.class);
                addrizhi.putExtra("customer_id", customer_id);
                startActAnim(addrizhi);
                break;
            case R.id.kehu_ll_rizhi:
                // Uses the first record from the last completed load; before the first load
                // completes there is none, and the tap does nothing.
                if (Data == null) {
                    break;
                }
                CustomerInformationData d = Data.get(0);
                String hx;
                // Maps the layout code to a room label: "1", "2" and "3" each get their own label,
                // and any other value, for example "4", gets the last label.
                if (d.getLayout().equals("1")) {
                    hx = "一室";
                } else if (d.getLayout().equals("2")) {
                    hx = "两室";
                } else if (d.getLayout().equals("3")) {
                    hx = "三室";
                } else {
                    hx = "多室";
                }
                Intent rizhi = new Intent();
                rizhi.setClass(this, CustomerLogAct.class);
                rizhi.putExtra("customer_id", customer_id);
                // Builds one summary line from the record's price range, area range, region and
                // room label. For example, money 100 to 150 and area 80 to 120 produce "100-150"
                // followed by the price unit and "80-120m²".
                rizhi.putExtra("need", "总价：" + d.getMix_money() + "-" + d.getMax_money() + "万　　面积" + d.getMin_area() + "-" + d.getMax_area() + "m²　　区域：" + d.getQuyu() + "　　户型：" + hx);
                rizhi.putExtra("name", kename);
                rizhi.putExtra("time", d.getDate() + "  报备");
                startActAnim(rizhi);
                break;
        }
    }

    /**
     * Follows the same result convention as GetData: null means success, and any other value is an
     * error message to show.
     */
    private class CloseOrderTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Toast.makeText(ActKuHeXiangQis.this, result, Toast.LENGTH_SHORT).show();
            } else {
                // On success, exitAct is called instead of showing a message.
                exitAct();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // change() reports failure by throwing. The message is used when present, otherwise
            // toString, so a failure always produces a non-null result and null stays reserved for
            // success.
            try {
                new CloseListGetData(customer_id).change();
                return null;
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }
    }


    /**
     * Loads the customer record, then binds it to the screen and wires the buttons for the
     * record's current state.
     */
    private class GetData extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Toast.makeText(ActKuHeXiangQis.this, result, Toast.LENGTH_SHORT).show();
                // Hides the content before exitAct, so views from an earlier load are not left
                // showing.
                layout.setVisibility(View.GONE);
                exitAct();
            } else {
                // A successful load is assumed to hold at least one record; only the first one is
                // bound. Listeners below capture d, while the ones that call Data.get(0) at click
                // time read whatever the latest load stored.
                final CustomerInformationData d = Data.get(0);
                callphone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Four cases, depending on which phone strings are empty: both numbers set
                        // opens a chooser, exactly one set dials that number, and neither set
                        // shows a toast.
                        if (!d.getPhone1().equals("") && !d.getPhone2().equals("")) {
                            new AlertDialog.Builder(ActKuHeXiangQis.this)
                                    .setTitle("请选择")
                                    .setSingleChoiceItems(new String[]{"电话1", "电话2"}, 0, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // filled in. It does not place the call and needs no
                                                    // call permission.
                                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                                    Uri data = Uri.parse("tel:" + d.getPhone1());
                                                    intent.setData(data);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    break;
                                                case 1:
                                                    Intent intent1 = new Intent(Intent.ACTION_DIAL);
                                                    Uri data1 = Uri.parse("tel:" + d.getPhone2());
                                                    intent1.setData(data1);
                                                    startActivity(intent1);
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        } else if (!d.getPhone1().equals("") && d.getPhone2().equals("")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + d.getPhone1());
                            intent.setData(data);
                            startActivity(intent);
                        } else if (d.getPhone1().equals("") && !d.getPhone2().equals("")) {
                            Intent intent1 = new Intent(Intent.ACTION_DIAL);
                            Uri data1 = Uri.parse("tel:" + d.getPhone2());
                            intent1.setData(data1);
                            startActivity(intent1);
                        } else {
                            Toast.makeText(getApplication(), "没有用户号码", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                callguwen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the customer buttons, ACTION_CALL places the call directly. It
                        // needs the CALL_PHONE permission, and without it startActivity throws a
                        // SecurityException.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0100" + "—" + "55501234"));
                        startActivity(intent);
                    }
                });
                if (d.getSex().equals("0")) {
                }
                String hx;
                if (d.getLayout().equals("1")) {
                    hx = "一室";
                } else if (d.getLayout().equals("2")) {
                    hx = "两室";
                } else if (d.getLayout().equals("3")) {
                    hx = "三室";
                } else {
                    hx = "多室";
                }
                // The latest log entry shows its date and name, separated by full-width spaces.
                kehu_tv_rizhi.setText(d.getLogdate() + "　　" + d.getLogname());
                name.setText(kename);
                // Shows only phone2, which is empty when the record has only phone1.
                callnum.setText(d.getPhone2());
                // The purchase count is a fixed zero, not a value from the record.
                goufangnum.setText("0" + " 次购房");
                zongjia.setText("总价:" + d.getMix_money() + "-" + d.getMax_money() + "万");
                mianji.setText("面积:" + d.getMin_area() + "-" + d.getMax_area() + "m²");
                huxing.setText("户型:" + hx);
                loupanname.setText(d.getHouse_name());
                fabushijian.setText("发单人:" + d.getUserName());
                quyu.setText("区域:" + d.getQuyu());
                String datesJson =d.getDates();
                System.out.println(datesJson);
                try {
                    status=new ArrayList<>();
                    JSONArray array=new JSONArray(datesJson);
                    // Each entry's date and state_c go into one map. For example, a dates value of
                    // [{"date":"a","state_c":"3"},{"date":"b","state_c":"42"}] yields a single map
                    // holding date "a" and the label for code 3.
                    for (int i=0;i<array.length();i++){
                        HashMap<String,String> hashMap=new HashMap<>();
                        hashMap.put("date",array.optJSONObject(i).optString("date"));
                        // state_c arrives as a JSON string and is parsed to an int, so the switch
                        // below can choose a label.
                        int stateCode= Integer.valueOf(array.optJSONObject(i).optString("state_c"));
                        Map<String,String> statusMap=new HashMap<>();
                        switch (stateCode){
                            case 0:
                                statusMap.put("status","报备");
                                break;
                            case 1:
                                statusMap.put("status","预约");
                                break;
                            case 2:
                                statusMap.put("status","登记");
                                break;
                            case 3:
                                statusMap.put("status","到访");
                                break;
                            case 4:
                                statusMap.put("status","成交");
                                break;
                            case 5:
                                statusMap.put("status","结佣");
                                break;
                            case 6:
                                statusMap.put("status","未报备");
                                break;
                            case 7:
                                statusMap.put("status","无效");
                                break;
                            case 8:
                                statusMap.put("status","申请结佣");
                                break;
                            case 9:
                                statusMap.put("status","退单申请中");
                                break;
                            case 10:
                                statusMap.put("status","退单成功");
                                break;
                            case 11:
                                statusMap.put("status","退单驳回");
                                break;
                            case 12:
                                statusMap.put("status","关闭状态");
                                break;
                        }
                        // Only codes 0 to 12 produce a label. Entries with any other code are
                        // dropped, so indexes in status can differ from indexes in the JSON array.
                        if (statusMap.size()!=0) {
                            hashMap.putAll(statusMap);
                            status.add(hashMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the value "0" hides this button; every other value, including an empty
                // string, shows it.
                if (d.getKey_cus().equals("0")) {
                    zhongdian.setVisibility(View.GONE);
                } else {
                    zhongdian.setVisibility(View.VISIBLE);
                }
                // Shows the label and date of the first kept entry, joined with no separator. If
                // no entry was kept, the view keeps its earlier text.
                if (status != null && status.size() != 0) {
                    kehuxinangqingzhuangtaixianshi.setText(status.get(0).get("status") + "" + (status.get(0).get("date")));
                }
                // setCompoundDrawables draws each drawable at the bounds it already has, so every
                // one gets bounds at its minimum size first; without them it would draw at zero
                // size.
                Drawable weixianzhongyuan = getResources().getDrawable(R.mipmap.weixianzhongyuan);
                weixianzhongyuan.setBounds(0, 0, weixianzhongyuan.getMinimumWidth(), weixianzhongyuan.getMinimumHeight());
                Drawable weixianzhongline = getResources().getDrawable(R.mipmap.weixianzhongline);
                weixianzhongline.setBounds(0, 0, weixianzhongline.getMinimumWidth(), weixianzhongline.getMinimumHeight());
                Drawable xianzhongyuan = getResources().getDrawable(R.mipmap.xianzhongyuan);
                xianzhongyuan.setBounds(0, 0, xianzhongyuan.getMinimumWidth(), xianzhongyuan.getMinimumHeight());
                Drawable xianzhongline = getResources().getDrawable(R.mipmap.xianzhongline);
                xianzhongline.setBounds(0, 0, xianzhongline.getMinimumWidth(), xianzhongline.getMinimumHeight());
                // Each state branch sets the action button and close button, then swaps step
                // drawables on the step views, starting at the step that matches the state. Views
                // a branch does not touch keep their layout default or the drawable from an
                // earlier load. The ybb pair is never changed here.
                if (d.getState_c().equals("0")) {
                    shangchuandjzm.setVisibility(View.VISIBLE);
                    shangchuandjzm.setText("预约");
                    shangchuandjzm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ActKuHeXiangQis.this, ActOrder.class);
                            // Along with the flag, the order screen gets the customer id, name,
                            // both phones and the property name from the latest load.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString("customer_id", customer_id);
                            bundle.putString("username", kename);
                            bundle.putString("phone1", Data.get(0).getPhone1());
                            bundle.putString("phone2", Data.get(0).getPhone2());
                            bundle.putString("loupanname", Data.get(0).getHouse_name());
                            intent.putExtras(bundle);
                            startActAnim(intent);
                        }
                    });
                    colseorder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ActKuHeXiangQis.this,OrderFailActivity.class);
                            intent.putExtra("customer_id",customer_id);
                            startActAnim(intent);
                            // This screen finishes right after launching the next one, so going
                            // back from there does not return here.
                            finish();
                        }
                    });
                    // State "0": every step from the yyy pair onward gets the weixian set.
                    yyy.setCompoundDrawables(null, weixianzhongyuan, null, null);
                    yyy1.setCompoundDrawables(null, weixianzhongline, null, null);
                    ydf.setCompoundDrawables(null, weixianzhongyuan, null, null);
                    ydf1.setCompoundDrawables(null, weixianzhongline, null, null);
                    ycj.setCompoundDrawables(null, weixianzhongyuan, null, null);
                    ycj1.setCompoundDrawables(null, weixianzhongline, null, null);
                    yjy.setCompoundDrawables(null, weixianzhongyuan, null, null);
                } else if (d.getState_c().equals("1")) {
                    shangchuandjzm.setVisibility(View.VISIBLE);
                    shangchuandjzm.setText("确认到访");
                            /*确认到访*/
                    shangchuandjzm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posts the visit confirmation with the stored quser_id and an empty
                            // picture value.
                            RequestParams p = new RequestParams();
                            p.put("quser_id", LinKeApp.spf.getquser_id());
                            p.put("picture", "");
                            p.put("customer_id", customer_id);
                            // Only the success callback is overridden. It rebinds the views and
                            // starts a new GetData, so the screen refreshes in place with the new
                            // state.
                            URLManage.shangchuandaofang(p, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    System.out.println(response);
                                    initView();
                                    new GetData().execute();
                                }
                            });
                        }
                    });
                    colseorder.setText("关闭订单");
                    colseorder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(ActKuHeXiangQis.this, CloseReasonActivity.class);
                            it.putExtra("customer_id", customer_id);
                            // This branch uses plain startActivity, while the other close handlers
                            // use startActAnim, and it also finishes this screen.
                            startActivity(it);
                            finish();
                        }
                    });
                    // State "1": the yyy pair switches to the xian set, and the later steps keep
                    // the weixian set.
                    yyy.setCompoundDrawables(null, xianzhongyuan, null, null);
                    yyy1.setCompoundDrawables(null, xianzhongline, null, null);
                    ydf.setCompoundDrawables(null, weixianzhongyuan, null, null);
                    ydf1.setCompoundDrawables(null, weixianzhongline, null, null);
                    ycj.setCompoundDrawables(null, weixianzhongyuan, null, null);
                    ycj1.setCompoundDrawables(null, weixianzhongline, null, null);
                    yjy.setCompoundDrawables(null, weixianzhongyuan, null, null);
                } else if (d.getState_c().equals("3")) {
                    shangchuandjzm.setVisibility(View.VISIBLE);
                    shangchuandjzm.setText("上传凭证");
                    // Status chooses the button's behaviour: "2" opens the upload screen, "0"
                    // greys the button and shows a toast, and "1" hides the button. Any other
                    // value keeps whatever listener an earlier load left, if any.
                    if ("2".equals(Data.get(0).getStatus())) {
                        shangchuandjzm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(ActKuHeXiangQis.this, ActAddCard.class);
                                intent.putExtra("customer_id", customer_id);
                                startActAnim(intent);
                            }
                        });
                    } else if ("0".equals(Data.get(0).getStatus())) {
                        // Nothing resets this background, so it stays grey on later loads of the
                        // same screen.
                        shangchuandjzm.setBackgroundResource(R.mipmap.huise);
                        shangchuandjzm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(ActKuHeXiangQis.this, "正在审核", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if ("1".equals(Data.get(0).getStatus())) {
                        shangchuandjzm.setVisibility(View.GONE);
                    }
                    colseorder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ActKuHeXiangQis.this, CloseReasonActivity.class);
                            intent.putExtra("customer_id", customer_id);
                            startActAnim(intent);
                            finish();
                        }
                    });

                    // State "3": the ydf pair switches to the xian set, and the yyy pair keeps its
                    // current drawables.
                    ydf.setCompoundDrawables(null, xianzhongyuan, null, null);
                    ydf1.setCompoundDrawables(null, xianzhongline, null, null);
                    ycj.setCompoundDrawables(null, weixianzhongyuan, null, null);
                    ycj1.setCompoundDrawables(null, weixianzhongline, null, null);
                    yjy.setCompoundDrawables(null, weixianzhongyuan, null, null);
                } else if (d.getState_c().equals("4") || d.getState_c().equals("8")) {
                    // With INVISIBLE the button still takes up its space, and an invisible view
                    // receives no clicks, so this listener only runs if a later load makes the
                    // button visible again.
                    shangchuandjzm.setVisibility(View.INVISIBLE);
                    shangchuandjzm.setText("我的佣金");
                    shangchuandjzm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ActKuHeXiangQis.this, ActYongJinJiLu.class);
                            startActAnim(intent);
                        }
                    });
                    colseorder.setVisibility(View.INVISIBLE);
                    ycj.setCompoundDrawables(null, xianzhongyuan, null, null);
                    ycj1.setCompoundDrawables(null, xianzhongline, null, null);
                    yjy.setCompoundDrawables(null, weixianzhongyuan, null, null);
                } else if (d.getState_c().equals("5")) {
                    // State "5": the close button is hidden, and the action button opens
                    // commission details.
                    colseorder.setVisibility(View.INVISIBLE);
                    shangchuandjzm.setVisibility(View.VISIBLE);
                    shangchuandjzm.setText("佣金明细");
                    shangchuandjzm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ActKuHeXiangQis.this, ActYongJinXiangXi.class);
                            // Sends the record id from the latest load, type 2 and the customer
                            // id.
                            intent.putExtra("record_id", Data.get(0).getRecordId());
                            intent.putExtra("type", 2);
                            intent.putExtra("customer_id", customer_id);
                            startActAnim(intent);
                        }
                    });

                } else if (d.getState_c().equals("9")) {
                    // States "9", "10" and "11" only hide the action button; the close button and
                    // the drawables keep their earlier settings. Codes such as "2", "6", "7" and
                    // "12" match no branch and change no button or drawable.
                    shangchuandjzm.setVisibility(View.GONE);
                } else if (d.getState_c().equals("10")) {
                    shangchuandjzm.setVisibility(View.GONE);
                } else if (d.getState_c().equals("11")) {
                    shangchuandjzm.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // This runs on the background thread; AsyncTask makes the assignment to Data
                // visible to onPostExecute on the main thread.
                CustomerInformationGetData request = new CustomerInformationGetData(customer_id, preproty_id);
                Data = request.change();
                return null;

            } catch (Exception e) {
                // A null message falls back to toString, so failure never looks like the null
                // success result.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }
    }

    /**
     * The field is initialised when the instance is created, so it already exists when initView
     * passes it to the title fragment. Only the title_left id is handled, and it finishes the
     * screen.
     */
    private View.OnClickListener btn_ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
            }
        }
    };
}
