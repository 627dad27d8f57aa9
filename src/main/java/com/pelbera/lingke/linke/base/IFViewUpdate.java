/*
 * Callbacks a presenter uses to push results, errors, navigation and toasts back to its view.
 * FBaseAct and FBaseFgmt implement it and dismiss their waiting dialog on success, failure and
 * next.
 */
package com.pelbera.lingke.linke.base;

import android.content.Context;

/**
 * Presenter调用View层的方法
 *
 */

public interface IFViewUpdate {

    public Context getContext();
    // 显示界面
    public void showView(int v,int msg,Object obj);
    // 传递成功数据到UI
    public void SuccessShow(int SObj,int msg,Object object);
    // 传递错误数据到界面
    public void FailedShow(int FObj,int msg,Object object);

    //view跳转
    public  void viewGoNext(int viewObj,int layout,Object object);
    //	viewAnim动画退出
    public  void viewToBack(int viewObj,int layout,Object object);
    //	设置提示
    public void setToastShow(String msg);
}
