/*
 * Withdrawal screen gated by an SMS code. Pressing qb_tsh_yanzheng asks SMSSDK to send a code to
 * the stored phone, and the title's right button checks the amount and the code and submits the
 * code to SMSSDK. SMSSDK reports back through eventHandler, which forwards each event to
 * smshandler. There a verified code triggers the withdrawal request in toTiXian, and a sent code
 * starts a 70-second countdown on the button. The handler is registered in init and all SMSSDK
 * handlers are unregistered in onDestroy.
 */
package com.pelbera.lingke.linke.views;

import com.pelbera.lingke.linke.http.URLManage;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActTiXian extends FBaseAct implements View.OnClickListener {
    private FgmtNavTitle fgmtNavTitle;
    private Button btn_getYzhm;
    private EditText reg_next_et_money;
    private EditText et_yzhm;

    /**
     * Packs event, result and data into a Message so they are handled on smshandler's thread
     * rather than the thread that calls afterEvent.
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            smshandler.sendMessage(msg);
        }
    };
    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread's looper and may touch views and show toasts.
     */
    Handler smshandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // Any result other than RESULT_COMPLETE is treated as failure with a Throwable in
            // data, and the same "wrong code" toast is shown whether sending or checking failed.
            if (result == SMSSDK.RESULT_COMPLETE) { // 回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // 验证码校验通过后才提现
                    toTiXian();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // 70000 ms with 1000 ms ticks: the button is disabled and counts down 70, 69,
                    // … until onFinish re-enables it.
                    TimeCount timeCount = new TimeCount(70000, 1000);
                    timeCount.start();
                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                }
            } else {
                // 验证失败
                ((Throwable) data).printStackTrace();
                Toast.makeText(ActTiXian.this, "验证码错误", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tixan);
        initView();
        init();
    }

    private void initView() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
        fgmtNavTitle.setTitle("我要提现", 0);
        fgmtNavTitle.setOnClickListeners(this);
        fgmtNavTitle.setRightText("确定", 0);
        fgmtNavTitle.setRightVisibility(View.VISIBLE);

    }

    private void init() {
        btn_getYzhm = (Button) findViewById(R.id.qb_tsh_yanzheng);
        reg_next_et_money = (EditText) findViewById(R.id.reg_next_et_money);
        et_yzhm = (EditText) findViewById(R.id.reg_next_shj2);
        btn_getYzhm.setOnClickListener(this);
        // Registered here and released in onDestroy, so SMSSDK results only reach this screen
        // while it exists.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                exitAct();
                break;
            case R.id.qb_tsh_yanzheng:
                // "86" is passed as SMSSDK's country code together with the phone stored in
                // LinKeApp.spf.
                SMSSDK.getVerificationCode("86", (LinKeApp.spf.getquserPhone()));//向第三方获取验证码
                break;
            case R.id.title_right:

                String money = reg_next_et_money.getText().toString();
                if (!money.equals("")) {
                    // Double.parseDouble throws NumberFormatException for text that is not a
                    // number. "99.5" is rejected and "100" passes.
                    if (Double.parseDouble(money) >= 100) {
                        if (!et_yzhm.getText().toString().equals("")) {
                            //向第三方提交验证码，校验通过后再提现
                            SMSSDK.submitVerificationCode("86", LinKeApp.spf.getquserPhone(), et_yzhm.getText().toString());
                        } else {
                            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "提现金额不能小于100", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "请填写提现金额", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 向服务器请求提现
     */
    void toTiXian() {
        // Reads the amount field again when the code is verified, so the posted money is whatever
        // the field holds at that moment.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams p = new RequestParams();

        p.put("quser_id", LinKeApp.spf.getquser_id());
        p.put("money", reg_next_et_money.getText().toString());
        p.put("way", "1");
        client.post(URLManage.server("http://203.0.113.10/lingke/cashAdvance.action"), p, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    String msg = response.optString("msg");

                    Toast.makeText(ActTiXian.this, msg, Toast.LENGTH_SHORT).show();
                    // A missing resultcode defaults to -1. The msg toast is shown for every
                    // response, and only resultcode 1 brings up the confirmation whose OK closes
                    // the screen.
                    int resultcode = response.optInt("resultcode", -1);
                    if (resultcode == 1) {
                        new AlertDialog.Builder(ActTiXian.this)
                                .setTitle("温馨提示！")
                                .setMessage(R.string.com_tip_my_tixian)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActTiXian.this.finish();
                                    }
                                }).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Drives the send-code button for the whole countdown: each tick disables it and shows the
     * seconds left, and the finish restores its text, clickability and background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_getYzhm.setText("重新验证");
            btn_getYzhm.setClickable(true);
            btn_getYzhm.setBackgroundResource(R.drawable.btn_yellow_selector);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_getYzhm.setClickable(false);
            // Integer division truncates, so 69999 ms left shows as 69 seconds.
            btn_getYzhm.setText(millisUntilFinished / 1000 + "秒");
            btn_getYzhm.setBackgroundColor(0xFFD3D3D3);
        }
    }

}
