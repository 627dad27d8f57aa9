/*
 * Handles login. The phone number and password are sent with the app's cid through `LoginGetData`,
 * and a successful response is parsed for a user id. On any successful response the phone and
 * password are saved to `LinKeApp.spf`. Only a non-null id marks the user as logged in, stores the
 * id, opens the tab navigation screen and finishes this one. Errors toast part of the exception
 * text. The back key exits and touches outside the inputs hide the keyboard.
 */
package com.pelbera.lingke.linke.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.web.LoginGetData;

import org.xutils.common.Callback;

public class ActLogIn extends FBaseAct {
    private EditText et_phone, et_pwd;
    private TextView tv_forgetPwd;
    private Button btn_LogIn, btn_Reg;
    /**
     * Holds the id parsed from the last response. `null` means the response gave no id, so the
     * screen stays open with no message.
     */
    private String quser_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        initView();
    }

    private void initView(){
        et_phone= (EditText) findViewById(R.id.login_et_acc);
        et_pwd= (EditText) findViewById(R.id.login_et_pwd);
        tv_forgetPwd= (TextView) findViewById(R.id.login_forgetpwd);
        btn_LogIn= (Button)findViewById(R.id.login_enter);
        btn_Reg= (Button)findViewById(R.id.login_reg);

        tv_forgetPwd.setOnClickListener(btn_ocl);
        btn_LogIn.setOnClickListener(btn_ocl);
        btn_Reg.setOnClickListener(btn_ocl);
    }

    /**
     * 登陆
     */
    private void getNetDataForGet(){
        // Reads both fields at click time. Empty fields are sent as they are, with no local check.
        LoginGetData.getNetDataForGet(et_phone.getText().toString(), et_pwd.getText().toString(), LinKeApp.getLinkeAppication().getCid(), new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                quser_id=LoginGetData.parse(result);
                // The credentials are saved before the id is checked, so they are stored even when
                // login does not succeed.
                LinKeApp.spf.setquserPhone(et_phone.getText().toString());
                LinKeApp.spf.setPwd(et_pwd.getText().toString());
                if(quser_id!=null){
                    LinKeApp.spf.setLogin(true);
                    LinKeApp.spf.setquser_id(quser_id);
                    startActAnim(new Intent(ActLogIn.this,ActTabNav.class));
                    // Finishing removes the login screen, so going back from the tab screen does
                    // not return here.
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("throwble",throwable.toString());
                // Shows the text after the first colon when there is one. For example,
                // "java.net.SocketTimeoutException: timeout" shows " timeout", and a string with
                // no colon is shown whole.
                String[] str=throwable.toString().split(":");
                Toast.makeText(ActLogIn.this,str[str.length > 1 ? 1 : 0],Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 按钮点击监听
     */
    private View.OnClickListener btn_ocl=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.login_forgetpwd:
                    startActAnim(new Intent(ActLogIn.this,ActFindPwd.class));
                    break;
                case R.id.login_enter:
                    getNetDataForGet();
                    break;
                case R.id.login_reg:
                    startActAnim(new Intent(ActLogIn.this,ActRegister.class));
                    break;
            }
        }
    };




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first press exits. Key repeats from holding back, and all other keys, go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitAct();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Receives only touches that no child view consumed. It hides the keyboard from the
        // focused view and reports whether the keyboard was actually hidden.
        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
}
