/*
 * Lets the user tick one or more of seven close reasons and add optional free text, then posts
 * them to the server and closes the customer's order in the background. Each CheckBox listener
 * mirrors its checked state into a 0/1 int field, and tapping a row clicks its box so the same
 * listener runs. Submit is refused while all seven flags are 0. After a successful reply,
 * CloseOrderTask runs CloseListGetData for the same customer_id, and the activity exits only if
 * that call throws nothing.
 */
package com.pelbera.lingke.linke.activity;

import com.pelbera.lingke.linke.http.URLManage;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

/*
关闭原因
 */
public class CloseReasonActivity extends FBaseAct implements View.OnClickListener {
    private FgmtNavTitle fgmtNavTitle;
    /**
     * Rows 1-7 pair by number with cb_number1-7; a row acts as a larger tap target for its box.
     */
    private LinearLayout ll_number1, ll_number2, ll_number3, ll_number4, ll_number5, ll_number6, ll_number7;
    private CheckBox cb_number1, cb_number2, cb_number3, cb_number4, cb_number5, cb_number6, cb_number7;
    private TextView tv_tj;
    private EditText et_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_reason);
        init();
        initView();
    }

    private void init() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title_close_reason);
        fgmtNavTitle.setTitle("关闭原因", View.VISIBLE);
        fgmtNavTitle.setOnClickListeners(this);
    }

    private void initView() {
        ll_number1 = (LinearLayout) findViewById(R.id.ll_close_reason_number1);
        ll_number2 = (LinearLayout) findViewById(R.id.ll_close_reason_number2);
        ll_number3 = (LinearLayout) findViewById(R.id.ll_close_reason_number3);
        ll_number4 = (LinearLayout) findViewById(R.id.ll_close_reason_number4);
        ll_number5 = (LinearLayout) findViewById(R.id.ll_close_reason_number5);
        ll_number6 = (LinearLayout) findViewById(R.id.ll_close_reason_number6);
        ll_number7 = (LinearLayout) findViewById(R.id.ll_close_reason_number7);
        ll_number1.setOnClickListener(this);

        ll_number2.setOnClickListener(this);
        ll_number3.setOnClickListener(this);
        ll_number4.setOnClickListener(this);
        ll_number5.setOnClickListener(this);
        ll_number6.setOnClickListener(this);
        ll_number7.setOnClickListener(this);

        cb_number1 = (CheckBox) findViewById(R.id.cb_close_reason_number1);
        cb_number2 = (CheckBox) findViewById(R.id.cb_close_reason_number2);
        cb_number3 = (CheckBox) findViewById(R.id.cb_close_reason_number3);
        cb_number4 = (CheckBox) findViewById(R.id.cb_close_reason_number4);
        cb_number5 = (CheckBox) findViewById(R.id.cb_close_reason_number5);
        cb_number6 = (CheckBox) findViewById(R.id.cb_close_reason_number6);
        cb_number7 = (CheckBox) findViewById(R.id.cb_close_reason_number7);

        tv_tj = (TextView) findViewById(R.id.tv_tijiao_close_reson);
        tv_tj.setOnClickListener(this);

        et_other = (EditText) findViewById(R.id.et_other_reson_close);

        // Each listener sets one flag: box 1 sets allCertificate, 2 lackMoney, 3 highPrice, 4
        // progress, 5 isDesired, 6 otherReason and 7 changePro. The flags change only in these
        // listeners, so they follow each box's state.
        cb_number1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked){
                   allCertificate = 1;
               }else {
                   allCertificate = 0;
               }
            }
        });
        cb_number2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    lackMoney = 1;
                }else {
                    lackMoney = 0;
                }
            }
        });
        cb_number3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    highPrice = 1;
                }else {
                    highPrice = 0;
                }
            }
        });
        cb_number4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    progress = 1;
                }else {
                    progress = 0;
                }
            }
        });
        cb_number5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isDesired = 1;
                }else {
                    isDesired = 0;
                }
            }
        });
        cb_number6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    otherReason = 1;
                }else {
                    otherReason = 0;
                }
            }
        });
        cb_number7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    changePro = 1;
                }else {
                    changePro = 0;
                }
            }
        });
    }

    /**
     * Each flag is sent as the string "0" or "1"; 1 means the matching box is checked.
     */
    int allCertificate=0;
    int lackMoney=0;
    int highPrice=0;
    int progress=0;
    int isDesired=0;
    int otherReason=0;
    int changePro=0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                exitAct();
                break;
            // performClick toggles the box and fires its change listener, so the flag updates just
            // as if the box itself had been tapped.
            case R.id.ll_close_reason_number1:
                    cb_number1.performClick();
                break;
            case R.id.ll_close_reason_number2:
                    cb_number2.performClick();
                break;
            case R.id.ll_close_reason_number3:
                    cb_number3.performClick();
                break;

            case R.id.ll_close_reason_number4:
                    cb_number4.performClick();

                break;
            case R.id.ll_close_reason_number5:
                    cb_number5.performClick();
                break;
            case R.id.ll_close_reason_number7:
                    cb_number7.performClick();
                break;
            case R.id.ll_close_reason_number6:
                cb_number6.performClick();
                break;
            case R.id.tv_tijiao_close_reson:
    // At least one flag must be 1; for example, ticking only box 3 makes highPrice 1 and passes
    // this check.
    if (allCertificate==0&&lackMoney==0&&highPrice==0&&progress==0&&isDesired==0&&otherReason==0&&changePro==0){
        Toast.makeText(this,"请选择原因",Toast.LENGTH_LONG).show();
        return;
    }
                submitReason();
                break;
         }

    }

    private void submitReason() {
        String url = URLManage.server("http://203.0.113.1/lingke/addCloseOrderCauseRecord.action");
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // location is always "3" on this screen; customer_id comes straight from the launching
        // intent and is reused by CloseOrderTask.
        params.put("location", "3");
        params.put("customer_id", getIntent().getStringExtra("customer_id"));
        params.put("allCertificate",""+allCertificate);
        params.put("lackMoney",""+lackMoney);
        params.put("highPrice",""+highPrice);
        params.put("progress",""+progress);
        params.put("isDesired",""+isDesired);
        params.put("otherReason",""+otherReason);
        params.put("changePro",""+changePro);
        // otherText is always sent, as an empty string when the field is blank.
        if ("".equals(et_other.getText().toString())){
            params.put("otherText","");
        }else {
            params.put("otherText",et_other.getText().toString());
        }
        // Unlike the query-string post in the return screen, these params travel as a form body.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The close step starts on any HTTP success reply.
                String str = new String(bytes);
                Gson gson = new Gson();
                Bean bean = gson.fromJson(str, Bean.class);
                new CloseOrderTask().execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Status 0 means no response arrived, so the network message is shown; otherwise
                // the server message is shown.
                Toast.makeText(CloseReasonActivity.this, statusCode == 0 ? R.string.http_failure : R.string.server_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Runs the close call off the UI thread. doInBackground turns any exception into text, and
     * onPostExecute reads a null result as success.
     */
    private class CloseOrderTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A non-null result is error text: it is shown in a toast and the screen stays open.
            if(s != null) {
                Toast.makeText(CloseReasonActivity.this, s, Toast.LENGTH_SHORT).show();
            } else {
               exitAct();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Uses the same customer_id extra as the reason post.
                new CloseListGetData(getIntent().getStringExtra("customer_id")).change();
            } catch(Exception e) {
                // getMessage can be null, so toString supplies the text; a failure therefore never
                // yields null, which keeps the null-means-success rule in onPostExecute.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }
    }
}
