/*
 * Base activity that caches the LinKeApp instance, offers a reusable waiting dialog, and wraps
 * activity starts and finishes with slide transitions. It also gives default IFViewUpdate
 * handling. A subclass opts into local broadcasts by calling registerReceiver with its actions. A
 * registered activity finishes on ACT_FINISHED_ACTION and hands every other action to
 * onBaseReceive. Back presses go through PreExitDo before exitAct, and the success, failure and
 * next callbacks dismiss the waiting dialog.
 */
package com.pelbera.lingke.linke.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;

/**
 * 所有Activity的基类
 *
 */

public abstract class FBaseAct extends FragmentActivity implements
        IFViewUpdate {
    // 广播action
    public static final String ACT_FINISHED_ACTION = "com.fcj050802.linkeapp.ACT_FINISHED_ACTION";
    /**
     * Obtained in onCreate; the receiver is registered with it only when a subclass calls
     * registerReceiver.
     */
    LocalBroadcastManager localBroadcastManager;
    public LinKeApp linKeApp;
    protected Dialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        linKeApp = (LinKeApp) getApplication();


    }

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager ignores unregistering a receiver that was never registered, so
        // activities that skipped registerReceiver are unaffected. The dialog is dismissed so its
        // window is not leaked past the activity.
        if(null != localBroadcastManager)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        if(progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACT_FINISHED_ACTION.equals(intent.getAction())){

                finish();
            }else{ //交给子类处理
                onBaseReceive(intent);
            }
        }
    };

    /**
     * Hook for subclasses, called with each received action other than ACT_FINISHED_ACTION; by
     * default it does nothing.
     */
    public void onBaseReceive(Intent intent) {

    }

    /**
     * 子类可以通过这个方法注册自定义广播
     * @param action：自定义广播待过滤的字段的集合
     */
    public void registerReceiver(String[] action) {
        if(null != localBroadcastManager){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            // ACT_FINISHED_ACTION is always added after the caller's actions, so that broadcast
            // can close every registered activity. A null array throws before anything is
            // registered.
            for(int i = 0; i < action.length; i ++)
                intentFilter.addAction(action[i]);
            intentFilter.addAction(ACT_FINISHED_ACTION);
            localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        }
    }
    /**
     * 加载时的等待对话框
     * @param text
     */
    public void waitingDialog(String text){
        // The dialog is built once and reused; later calls only change its text and show it again.
        if(progressDialog == null){
            progressDialog = new Dialog(this, R.style.waitDialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.waitingdialg_lay);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        TextView tv = progressDialog.findViewById(R.id.waiting_tv_text);
        tv.setText(text);
        progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 切换activity
     */
    public void startActAnim(Intent intent){
        // Unlike the fragment version, this overload keeps the system default transition.
        startActivity(intent);
    }
    /** 自定义 划入动画*/
    public void startActAnim(Intent intent,int inanim,int outanim){
        startActivity(intent);
        this.overridePendingTransition(inanim, outanim);
    }
    /**
     * Uses the right-in, left-out slide as the forward transition.
     */
    public void startActivityForResultAnim(Intent intent,int requestCode){
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.act_dync_in_from_right,
                R.anim.act_dync_out_to_left);
    }
    //	自定义动画
    public void startActivityForResultAnim(Intent intent,int requestCode,int inanim,int outanim){
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(inanim, outanim);
    }
    /**
     * Finishes with the reverse slide, left in and right out; back handling and viewToBack both
     * use it.
     */
    public void exitAct(){
        finish();
        this.overridePendingTransition(R.anim.act_dync_in_from_left,
                R.anim.act_dync_out_to_right);
    }
    //	退出自定义动画
    public void exitAct(int inanim,int outanim){
        finish();
        this.overridePendingTransition(inanim, outanim);
    }
    /**
     * Subclasses return true when they have handled back themselves, which keeps the activity
     * open.
     */
    protected boolean PreExitDo(){
        return false;
    };

    /**
     * Back is consumed here; other keys (volume, menu) get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(!PreExitDo()){
                    exitAct();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void showView(int v, int msg, Object obj) {


    };

    /**
     * Success, failure and viewGoNext each close a showing waiting dialog; overriding subclasses
     * should call super to keep that behaviour.
     */
    @Override
    public void SuccessShow(int SObj, int msg, Object object) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }

    }

    @Override
    public void FailedShow(int FObj, int msg, Object object) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }

    }

    @Override
    public void viewGoNext(int viewObj, int layout, Object object) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void viewToBack(int viewObj, int layout, Object object) {
        exitAct();
    }


    @Override
    public void setToastShow(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Context getContext() {
        // Returns the application context rather than the activity, so the result cannot host
        // dialogs or activity-themed views.
        return getApplicationContext();
    }
}
