/*
 * Collects why an order is being closed, posts it to the server, then closes the order in the
 * background and leaves the page. The user picks one of two rows. ll_ordered clears and locks the
 * seven reason checkboxes, and ll_reson unlocks them; each checkbox's listener keeps a matching
 * 0/1 int field in step with its state. Tapping submit reads the text box and calls submitReason,
 * which posts either the seven flags or the text, depending on hasOne. A successful post starts
 * CloseOrderTask, which runs CloseListGetData.change() off the main thread and then shows the
 * error or calls exitAct.
 */
package com.pelbera.lingke.linke.activity;

import com.pelbera.lingke.linke.http.URLManage;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.CloseListGetData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 订单关闭
 */
public class OrderFailActivity extends FBaseAct implements View.OnClickListener{
    /**
     * Title bar fragment from the layout; its clicks arrive in onClick, where title_left closes
     * the page.
     */
    private FgmtNavTitle fgmtNavTitle;
    private LinearLayout ll_ordered,ll_reson;  //已成交，没有其他原因
    /**
     * Each checkbox mirrors its checked state into one of the int flags below through the
     * listeners set in initView.
     */
    private CheckBox cb_number1,cb_number2,cb_number3,cb_number4,cb_number5,cb_number6,cb_number7;
    private EditText et_reson;
    private TextView tv_tj;
    /**
     * Tapping a row forwards the tap to the checkbox of the same number, so the whole row toggles
     * the box.
     */
    private LinearLayout ll_number1,ll_number2,ll_number3,ll_number4,ll_number5,ll_number6,ll_number7;
    /**
     * Used only as indicators: the picked row's image is set to the choose mipmap and the other
     * row's to nochoose.
     */
    private ImageView cb_choosed,cb_other;
    /**
     * 1 after the ll_ordered row is tapped, 0 after the ll_reson row is tapped or before either is
     * tapped. submitReason uses it to choose which set of parameters to post.
     */
    private int hasOne;
    /**
     * Each flag is 1 while its checkbox is checked and 0 otherwise, and is posted as the string
     * "0" or "1".
     */
    int highPrice = 0;
    int allCertificate =0;
    int typeExpect = 0;
    int locationExpect = 0;
    int islate=0;
    int hasPower=0;
    int isDesired=0;        //复选框选中值
    /**
     * Holds the text read from et_reson at the last submit tap.
     */
    String reson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_fail);
        // setContentView must come first because init and initView both look up the title fragment
        // and views in that layout.
        init();
        initView();
    }
    /**
     * 页面NavTitle设置
     */
    private void init() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title_close_orderfail);
        fgmtNavTitle.setTitle("关闭原因", View.VISIBLE);
        // The activity itself is the listener, so title clicks share the switch in onClick with
        // the rows and the submit button.
        fgmtNavTitle.setOnClickListeners(this);
    }

    private void initView() {
        ll_ordered = (LinearLayout) findViewById(R.id.ll_ordered_fail);
        ll_ordered.setOnClickListener(this);
        ll_reson = (LinearLayout) findViewById(R.id.ll_order_fail_reson);
        ll_reson.setOnClickListener(this);
        cb_choosed = (ImageView) findViewById(R.id.cb_choosed);
        cb_other = (ImageView) findViewById(R.id.cb_order_fail_other);
        ll_number1 = (LinearLayout) findViewById(R.id.ll_order_fail_number1);
        ll_number2 = (LinearLayout) findViewById(R.id.ll_order_fail_number2);
        ll_number3 = (LinearLayout) findViewById(R.id.ll_order_fail_number3);
        ll_number4 = (LinearLayout) findViewById(R.id.ll_order_fail_number4);
        ll_number5 = (LinearLayout) findViewById(R.id.ll_order_fail_number5);
        ll_number6 = (LinearLayout) findViewById(R.id.ll_order_fail_number6);
        ll_number7 = (LinearLayout) findViewById(R.id.ll_order_fail_number7);
        ll_number1.setOnClickListener(this);
        ll_number2.setOnClickListener(this);
        ll_number3.setOnClickListener(this);
        ll_number4.setOnClickListener(this);
        ll_number5.setOnClickListener(this);
        ll_number6.setOnClickListener(this);
        ll_number7.setOnClickListener(this);
        cb_number1 = (CheckBox) findViewById(R.id.cb_order_fail1);
        cb_number2 = (CheckBox) findViewById(R.id.cb_order_fail2);
        cb_number3 = (CheckBox) findViewById(R.id.cb_order_fail3);
        cb_number4 = (CheckBox) findViewById(R.id.cb_order_fail4);
        cb_number5 = (CheckBox) findViewById(R.id.cb_order_fail5);
        cb_number6 = (CheckBox) findViewById(R.id.cb_order_fail6);
        cb_number7 = (CheckBox) findViewById(R.id.cb_order_fail7);
        et_reson = (EditText) findViewById(R.id.et_pay_house);
        tv_tj = (TextView) findViewById(R.id.tv_tijiao_order_fail);
        tv_tj.setOnClickListener(this);

        // The seven listeners pair the boxes with the flags in order: 1 highPrice, 2
        // allCertificate, 3 typeExpect, 4 locationExpect, 5 islate, 6 hasPower, 7 isDesired. They
        // also fire on setChecked, so the clearing done in onClick's ll_ordered branch resets
        // every flag to 0.
        cb_number1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    highPrice = 1;
                }else{
                    highPrice = 0;
                }
            }
        });
        cb_number2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    allCertificate = 1;
                }else{
                    allCertificate = 0;
                }
            }
        });
        cb_number3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    typeExpect = 1;
                }else{
                    typeExpect = 0;
                }
            }
        });
        cb_number4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    locationExpect = 1;
                }else{
                    locationExpect = 0;
                }
            }
        });
        cb_number5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    islate = 1;
                }else{
                    islate = 0;
                }
            }
        });
        cb_number6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    hasPower = 1;
                }else{
                    hasPower = 0;
                }
            }
        });
        cb_number7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                   isDesired = 1;
                }else{
                    isDesired = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the title's left button, the two choice rows, the seven reason
        // rows and the submit button, switching on the view id.
        switch (v.getId()){
            case R.id.title_left:
                exitAct();
                break;
            case R.id.ll_ordered_fail:
                // Unchecking the seven boxes here fires their listeners, so all seven flags drop
                // to 0. The rows and boxes are then made unclickable, so no flag can be set again
                // while this row is picked.
                hasOne = 1;
                cb_choosed.setImageResource(R.mipmap.choose);
                cb_other.setImageResource(R.mipmap.nochoose);
                cb_number1.setChecked(false);
                cb_number2.setChecked(false);
                cb_number3.setChecked(false);
                cb_number4.setChecked(false);
                cb_number5.setChecked(false);
                cb_number6.setChecked(false);
                cb_number7.setChecked(false);
                ll_number1.setClickable(false);
                ll_number2.setClickable(false);
                ll_number3.setClickable(false);
                ll_number4.setClickable(false);
                ll_number5.setClickable(false);
                ll_number6.setClickable(false);
                ll_number7.setClickable(false);
                cb_number1.setClickable(false);
                cb_number2.setClickable(false);
                cb_number3.setClickable(false);
                cb_number4.setClickable(false);
                cb_number5.setClickable(false);
                cb_number6.setClickable(false);
                cb_number7.setClickable(false);
                break;
            case R.id.ll_order_fail_reson:
                // Makes the rows and boxes tappable again but leaves them unchecked, so after
                // switching back from ll_ordered every flag starts at 0.
                hasOne = 0;
                cb_choosed.setImageResource(R.mipmap.nochoose);
                cb_other.setImageResource(R.mipmap.choose);
                ll_number1.setClickable(true);
                ll_number2.setClickable(true);
                ll_number3.setClickable(true);
                ll_number4.setClickable(true);
                ll_number5.setClickable(true);
                ll_number6.setClickable(true);
                ll_number7.setClickable(true);
                cb_number1.setClickable(true);
                cb_number2.setClickable(true);
                cb_number3.setClickable(true);
                cb_number4.setClickable(true);
                cb_number5.setClickable(true);
                cb_number6.setClickable(true);
                cb_number7.setClickable(true);
                break;
            case R.id.ll_order_fail_number1:
                // performClick toggles the box and fires its listener, which updates the flag.
                // Rows made unclickable by the ll_ordered branch no longer deliver these taps.
                cb_number1.performClick();
                break;
            case R.id.ll_order_fail_number2:
                cb_number2.performClick();
                break;
            case R.id.ll_order_fail_number3:
                cb_number3.performClick();
                break;
            case R.id.ll_order_fail_number4:
                cb_number4.performClick();
                break;
            case R.id.ll_order_fail_number5:
                cb_number5.performClick();
                break;
            case R.id.ll_order_fail_number6:
                cb_number6.performClick();
                break;
            case R.id.ll_order_fail_number7:
                cb_number7.performClick();
                break;
            case R.id.tv_tijiao_order_fail:
                // The text is read when the submit button is tapped. submitReason sends it only when
                // hasOne is 1.
                reson = et_reson.getText().toString();
                submitReason(reson);
                break;
        }
    }

    private void submitReason(String reson) {
        // The request is built fresh for each submit, with a new client each time.
        String url = URLManage.server("http://203.0.113.11/lingke/addCloseOrderCauseRecord.action");
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // location is sent as "1" on every submit, whichever row is picked.
        params.put("location","1");
        // customer_id comes from the launching intent. The same extra is read again in CloseOrderTask.
        params.put("customer_id",getIntent().getStringExtra("customer_id"));
        // hasOne picks the payload. Example: boxes 1 and 5 checked under ll_reson gives hasOne=0
        // with highPrice=1, islate=1 and the other five flags 0. Under ll_ordered only hasOne=1
        // and the typed text as houseName are sent.
        if (hasOne == 0){
            params.put("hasOne",""+ hasOne);
            params.put("highPrice",""+highPrice);
            params.put("allCertificate",""+allCertificate);
            params.put("typeExpect",""+typeExpect);
            params.put("islate",""+islate);
            params.put("hasPower",""+hasPower);
            params.put("isDesired",""+isDesired);
            params.put("locationExpect",""+locationExpect);
        }else if(hasOne == 1){
            params.put("hasOne",""+hasOne);
            params.put("houseName",reson);
        }
        // Any successful HTTP response starts CloseOrderTask, whatever the body contains.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body bytes are decoded with the platform default charset before Gson parses
                // them.
                String str = new String(responseBody);
                Gson gson = new Gson();
                Bean bean =gson.fromJson(str,Bean.class);
                new CloseOrderTask().execute();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A status of 0 selects the http_failure string and any other status the
                // server_failure string. The page stays open, so the user can submit again.
                Toast.makeText(OrderFailActivity.this, statusCode == 0 ? R.string.http_failure : R.string.server_failure, Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * 后台调用CloseListGetData.change()，出错时提示错误信息，成功则退出页面
     */
    private class CloseOrderTask extends AsyncTask<Void, Void, String> {
        /**
         * A null result means change() returned normally, so the page is closed; any other result
         * is the error text and is shown as a toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result!=null) {
                Toast.makeText(OrderFailActivity.this, result, Toast.LENGTH_SHORT).show();
            } else {
                exitAct();
            }
        }
        @Override
        protected void onPreExecute() {
            // Adds nothing beyond the superclass call.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null unless change() throws, which is how onPostExecute tells success from
            // failure.
            String s = null;
            try {
                new CloseListGetData(getIntent().getStringExtra("customer_id")).change();
            } catch (Exception e) {
                // The exception's message (its name when it has none) becomes the result and is
                // shown as a toast. The page stays open.
                s=e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return s;
        }
    }
}
