/*
 * Fragment counterpart of FBaseAct: it caches LinKeApp, keeps one reusable waiting dialog, and
 * starts or finishes the host activity with slide transitions. IFViewUpdate callbacks dismiss the
 * dialog on success, failure and next, and viewToBack finishes the host activity.
 */
package com.pelbera.lingke.linke.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;

public abstract class FBaseFgmt extends Fragment implements
        IFViewUpdate {

    public LinKeApp linKeApp;
    protected Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null here, so subclasses override this and call
        // super first to get linKeApp set.
        linKeApp = (LinKeApp) getActivity().getApplication();


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The dialog is bound to the context of the first call and reused afterwards. Pass an activity
     * context, because a dialog cannot be shown from the application context.
     */
    public void waitingDialog(Context context, String text){
        if(progressDialog == null){
            progressDialog = new Dialog(context, R.style.waitDialog);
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
     * 动态切换activity
     */

    public void startActAnim(Intent intent){
        // Unlike FBaseAct's one-argument version, this applies the right-in, left-out slide on the
        // host activity.
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.act_dync_in_from_right,
                R.anim.act_dync_out_to_left);
    }

    /** 自定义 划入动画*/
    public void startActAnim(Intent intent,int inanim,int outanim){
        startActivity(intent);
        getActivity().overridePendingTransition(inanim, outanim);
    }
    public void startActivityForResultAnim(Intent intent,int requestCode){
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.act_dync_in_from_right,
                R.anim.act_dync_out_to_left);
    }
    //	自定义动画
    public void startActivityForResultAnim(Intent intent,int requestCode,int inanim,int outanim){
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(inanim, outanim);
    }
    /**
     * Finishes the whole host activity, not just this fragment; getActivity() must be non-null, so
     * call it only while attached.
     */
    public void exitAct(){
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.act_dync_in_from_left,
                R.anim.act_dync_out_to_right);
    }
    //	退出自定义动画
    public void exitAct(int inanim,int outanim){
        getActivity().finish();
        getActivity().overridePendingTransition(inanim, outanim);
    }

    /**
     * Return true to keep the host activity open on back.
     */
    protected boolean PreExitDo(){
        return false;
    };
    /**
     * Fragment has no key callback, so this runs only when the host forwards key events. It
     * returns true for every key, and the repeat-count check ignores auto-repeats of a held back
     * key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(!PreExitDo()){
                exitAct();
            }
        }
        return true;
    }

    @Override
    public void showView(int v, int msg, Object obj) {

    };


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
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Context getContext() {
        // Overrides Fragment.getContext to return the application context, or null once the
        // fragment is detached.
        return getActivity() != null?getActivity().getApplicationContext():null;
    }
}
