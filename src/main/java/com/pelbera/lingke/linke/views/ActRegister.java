/*
 * Registration screen: the user enters a phone number and asks SMSSDK to send a code, then submits
 * that code. Only when SMSSDK reports the code as accepted does the activity post the account data
 * to the server. SMSSDK callbacks and a background countdown thread both reach the UI only through
 * the shared handler, which tells them apart by msg.what: -9 and -8 come from the countdown, and
 * anything else (0 from new Message()) is an SMS event. secondsLeft is shared by the countdown
 * thread and the handler, which resets it. A successful registration stores the phone, password
 * and returned id, and a dialog then sends the user to the main tabs or to profile completion.
 */
package com.pelbera.lingke.linke.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.view.TipDialog;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class ActRegister extends FBaseAct {
    private FgmtNavTitle fgmtNavTitle;
    private EditText et_phone, et_yzhm, login_et_pwd, et_invitation;
    private TextView tv_xieyi;
    private CheckBox cb_tongyi;
    private Button btn_getYzhm, btn_Reg;
    /**
     * Countdown for the resend button in seconds. The thread started in getYanzhengma decrements
     * it, and the handler sets it back to 60 when the -8 message arrives.
     */
    private int secondsLeft = 60;
    /**
     * Sent as the kind parameter in registerData, and copied to linKeApp.KIND by either dialog
     * button.
     */
    int userType = 1;//用户类型(1全包，2部分) 默认全包
    /**
     * Phone number last read from et_phone, either by the get-code click or by the register click.
     * The handler reuses it after a successful code submission.
     */
    private String phoneNums;
    private String tag = ActRegister.class.getSimpleName();
    private RadioGroup register_fullorpart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager()
                .findFragmentById(R.id.title);
        fgmtNavTitle.setTitle("注册", 0);
        fgmtNavTitle.setOnClickListeners(btn_ocl);
        et_phone = (EditText) findViewById(R.id.login_et_acc);
        et_yzhm = (EditText) findViewById(R.id.login_et_yzm);
        login_et_pwd = (EditText) findViewById(R.id.login_et_pwd);
        tv_xieyi = (TextView) findViewById(R.id.register_xy);
        cb_tongyi = (CheckBox) findViewById(R.id.register_xieyi);
        btn_getYzhm = (Button) findViewById(R.id.register_yanzhengma);
        btn_Reg = (Button) findViewById(R.id.login_enter);
        et_invitation = (EditText) findViewById(R.id.login_et_invitation);
        register_fullorpart = (RadioGroup) findViewById(R.id.register_fullorpart);


        tv_xieyi.setOnClickListener(btn_ocl);
        btn_getYzhm.setOnClickListener(btn_ocl);
        btn_Reg.setOnClickListener(btn_ocl);
        // A checked id other than the two known buttons leaves userType unchanged.
        register_fullorpart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.register_full:
                        userType = 1;
                        break;
                    case R.id.register_part:
                        userType = 2;
                        break;
                }
            }
        });
    }

    /**
     * 按钮点击事件
     */
    private View.OnClickListener btn_ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    exitAct();
                    break;
                case R.id.register_xy:// 注册协议
                    startActAnim(new Intent(ActRegister.this, ActWebView.class)
                            .putExtra("url", URLManage.server("http://203.0.113.10/lingke/service.action")));
                    break;
                case R.id.register_yanzhengma:// 获取验证码
                    phoneNums = et_phone.getText().toString();
                    // An empty field shows a prompt. A non-empty number that fails judgePhoneNums
                    // does nothing and shows no message.
                    if (!phoneNums.equals("")) {
                        /**判断手机号是否合法*/
                        if (judgePhoneNums(phoneNums)) {
                            Log.e("sd", phoneNums);
                            getYanzhengma();
                        }
                    } else {
                        T.showShort(getApplicationContext(), "请填写手机号");
                    }
                    break;
                case R.id.login_enter:// 注册

                    // Checks run in the order phone, code, agreement, password, and only the first
                    // failing one is reported. The registration request is not sent here; it is
                    // sent after SMSSDK confirms the code in the handler.
                    if (!et_phone.getText().toString().equals("")) {
                        if (!et_yzhm.getText().toString().equals("")) {
                            if (cb_tongyi.isChecked()) {

                                if (!login_et_pwd.getText().toString().equals("")) {
                                    phoneNums = et_phone.getText().toString();
                                    linKeApp.spf.setquserName(phoneNums);
                                    Log.e("sd", phoneNums);
                                    // Country code 86 matches the one used in getVerificationCode.
                                    // The outcome arrives later through the SMSSDK event handler,
                                    // not as a return value.
                                    SMSSDK.submitVerificationCode("86", phoneNums, et_yzhm.getText().toString());//提交验证码
                                } else {
                                    T.showShort(getApplicationContext(), "请填写密码");
                                }
                            } else if (!cb_tongyi.isChecked()) {
                                T.showShort(getApplicationContext(),
                                        "请同意《顾客服务协议》");
                            }
                        } else {
                            T.showShort(getApplicationContext(), "请填写验证码");
                        }
                    } else {
                        T.showShort(getApplicationContext(), "请填写手机号");
                    }
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private void getYanzhengma() {
        // Runs on a thread chosen by SMSSDK, so it copies event, result and data into a Message
        // and hands it to the UI handler instead of touching views.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // what stays 0, which keeps these messages apart from the countdown codes -9 and
                // -8.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                Log.e(tag, "msg.arg1=========" + msg.arg1 + ",event=====" + event);
                Log.e(tag, "msg.arg2=========" + msg.arg2 + ",result=====" + result);
                Log.e(tag, "msg.obj=========" + msg.obj);
                handler.sendMessage(msg);
            }
        };
        // Clearing first keeps a single handler registered even if the button is pressed several
        // times, so each SMS result is delivered once.
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.registerEventHandler(eh);
        /**获取验证码*/
        if (judgePhoneNums(phoneNums)) {
            SMSSDK.getVerificationCode("86", phoneNums);
            // The button stays unclickable until the handler receives -8 at the end of the
            // countdown.
            btn_getYzhm.setClickable(false);
            btn_getYzhm.setText("重新发送(" + secondsLeft + ")");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Trace from 60: a -9 shows 60, one second passes and the value drops to 59,
                    // and so on until a -9 shows 1. The value then drops to 0, the loop ends, and
                    // -8 resets the button, about 60 seconds in all.
                    while (secondsLeft > 0) {
                        handler.sendEmptyMessage(-9);
                        if (secondsLeft <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        secondsLeft--;
                    }
                    handler.sendEmptyMessage(-8);
                }
            }).start();
        }
    }

    /**
     * 判断手机号是否合法
     *
     * @param phoneNums
     * @return
     */
    private boolean judgePhoneNums(String phoneNums) {
        // Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. matches() needs
        // the whole string to fit, so spaces or a +86 prefix give false.
        String telRegex = "[1][34578]\\d{9}";
        if (TextUtils.isEmpty(phoneNums))
            return false;
        else
            return phoneNums.matches(telRegex);
    }

    /**
     * 判断字符串长度是否匹配
     *
     * @param str
     * @param length
     * @return
     */

    public static boolean isMatchLength(String str, int length) {
        // An empty string always gives false, so isMatchLength("", 0) is false while
        // isMatchLength("abc", 3) is true. A null str throws instead of returning false.
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length;
        }

    }

    /**
     * 验证手机格式
     *
     * @param mobileNums
     * @return
     */

    public static boolean isMobileNO(String mobileNums) {

		/*
         * 第一位必定为1，第二位必定为3或5或8，其他位置的可以为0-9
		 */
        String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Same shape of check as judgePhoneNums, but only 3, 5 or 8 may come second. A number
        // whose second digit is 4 or 7 therefore passes there and fails here.
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches(telRegex);
    }

    /**
     * 注册提交信息到服务端
     */
    void registerData() {
        // Called only from the handler after SMSSDK confirms the code. It reads the fields again
        // at send time, so edits made after submitting the code are what gets sent.
        RequestParams params = new RequestParams();
        params.put("quserName", et_phone.getText().toString());
        params.put("Password", login_et_pwd.getText().toString());
        params.put("kind", userType + "");
        // A non-empty invitation code goes out under both inviteCode and beInvited. When it is
        // empty, neither key is sent.
        if(!TextUtils.isEmpty(et_invitation.getText().toString())) {
            params.put("inviteCode", et_invitation.getText().toString());
        }
        params.put("type","1");
        if (!"".equals(et_invitation.getText().toString())) {
            params.put("beInvited", et_invitation.getText().toString());
        }
        Log.e(tag, "quserName======" + et_phone.getText().toString());
        Log.e(tag, "kind======" + userType);
        Log.e(tag, "inviteCode======" + et_invitation.getText().toString());
        Log.e(tag, "beInvited======" + et_invitation.getText().toString());//邀请码

        URLManage.perfectData(params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String content, Throwable error) {
                super.onFailure(statusCode, headers, content, error);
                // Status 0 means no HTTP response came back, so it is reported as a network
                // failure; any other status is reported as a server failure.
                if (statusCode == 0) {
                    T.showShort(getApplicationContext(), R.string.http_failure);
                } else {
                    T.showShort(getApplicationContext(), R.string.server_failure);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int resultcode = response.getInt("resultcode");
                    Log.e("ActRegister", "resultcode-注册返回值---" + resultcode);
                    // resultcode 1 is success. Codes 2 and 4 show the server message and keep the
                    // screen open, 3 shows it and closes the screen, and any other code does
                    // nothing visible. A missing key throws JSONException, which is only printed.
                    if (2 == resultcode) {
                        T.showLong(getApplicationContext(), response.getString("msg"));
                    } else if (3 == resultcode) {
                        T.showLong(getApplicationContext(), response.getString("msg"));
                        finish();
                    } else if (1 == resultcode) {

                        // Phone and password are stored before quser_id is read. If quser_id is
                        // missing, they are already saved but no dialog is shown.
                        LinKeApp.spf.setquserPhone(et_phone.getText().toString());
                        LinKeApp.spf.setPwd(login_et_pwd.getText().toString());
                        T.showLong(getApplicationContext(), "恭喜您注册成功");
                        LinKeApp.spf.setquser_id(response.getString("quser_id"));
                        showTipDialog();
                    } else if (4 == resultcode) {
                        T.showLong(getApplicationContext(), response.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // -9 and -8 come from the countdown thread. Handling them here keeps every change to
            // btn_getYzhm on the UI thread.
            if (msg.what == -9) {
                btn_getYzhm.setText("重新发送(" + secondsLeft + ")");
            } else if (msg.what == -8) {
                btn_getYzhm.setText("获取验证码");
                btn_getYzhm.setClickable(true);
                secondsLeft = 60;
            } else {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                // Success is SMSSDK.RESULT_COMPLETE. The code treats 0 as failure, with data
                // expected to be a Throwable whose message may hold JSON.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
                        // phoneNums here is the value read by the last register click. It is
                        // stored again as the user name before the account data is sent.
                        linKeApp.spf.setquserName(phoneNums);
                        registerData();
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 服务器验证码发送成功
                        Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        ((Throwable) data).printStackTrace();
                    }

                } else if (result == 0) {
                    Gson gson = new Gson();

                    FindPwdBean findPwdBean;
                    try {
                        // A failure message that is not valid JSON lands in the catch. One that
                        // parses to nothing yields null. Both cases fall back to showing data
                        // itself.
                        findPwdBean = gson.fromJson(
                                ((Throwable) data).getMessage(), FindPwdBean.class);
                    } catch (JsonSyntaxException e) {
                        findPwdBean = null;
                    }
                    if (findPwdBean == null) { // no JSON message (or none), as after a network failure
                        Toast.makeText(getApplicationContext(), String.valueOf(data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String msgStr = findPwdBean.getDescription();
                    String detail = findPwdBean.getDetail();
                    Toast.makeText(getApplicationContext(), msgStr + "," + detail,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        ;
    };


    @Override
    protected void onDestroy() {
        // Removes the SMSSDK handler registered in getYanzhengma so it stops posting results once
        // this activity is gone.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    private void showTipDialog() {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setMsgText("　　恭喜您注册成功!"
                +"为了您更好地体验服务功能，需要您完善个人资料哦!");
        // Both buttons copy userType into linKeApp.KIND and then close this screen. Cancel sets
        // PERFECT false and opens ActTabNav; the other button sets it true and opens
        // PerfectDataAty.
        dialog.setcancel("取消",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                linKeApp.KIND = userType;

                linKeApp.PERFECT = false;
                startActAnim(new Intent(ActRegister.this, ActTabNav.class));
                exitAct();
            }
        });
        dialog.setok("完善资料", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linKeApp.KIND = userType;

                linKeApp.PERFECT = true;

                Intent inte = new Intent();
                inte.setClass(ActRegister.this, PerfectDataAty.class);
                // PerfectDataAty receives first=true and the phone number as username; the number
                // is also kept in linKeApp.phone.
                inte.putExtra("first", true);
                linKeApp.phone = et_phone.getText().toString();
                inte.putExtra("username", linKeApp.phone);
                startActAnim(inte);
                exitAct();
            }
        });
        dialog.show();
    }

    //    点击空白隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach here. The keyboard is hidden for the focused
        // view, and with no focused view the touch is left unhandled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
