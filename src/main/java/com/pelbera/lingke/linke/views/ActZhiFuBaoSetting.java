/*
 * Shows the user's saved withdrawal account, taken from the "Alipay_name" and "Alipay_account"
 * fields of the server's "data" object, and lets the user edit or delete it. onCreate loads the
 * layout. initView then wires the title bar and a two-item drop-down menu. Last, getData fetches
 * the account for the stored quser_id and fills the two TextViews. The title's right button opens
 * the menu: item 0 moves to ActZhiFuBaoBind, and item 1 asks for confirmation before
 * deleteZhiFuBao, which closes the screen when the server answers resultcode 1.
 */
package com.pelbera.lingke.linke.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.custom.CtmAlertDialog;
import com.pelbera.lingke.linke.views.custom.PopMenus;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝设置
 *
 */
public class ActZhiFuBaoSetting extends FBaseAct implements PopMenus.OnPopMenusItemClickListener {

    private FgmtNavTitle fgmtNavTitle;

    private PopMenus popMenu;

    public TextView name, zhanghao;


    /**
     * Both title-bar buttons share this listener, which dispatches on view id. The left button
     * closes the screen, and the right one drops the menu below the view R.id.zhfbseting.
     */
    private View.OnClickListener btn_ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    exitAct();
                    break;
                case R.id.title_right:
                    popMenu.showAsDropBottom(findViewById(R.id.zhfbseting));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zhfbsetting);
        initView();
        // getData must run after initView, because its callback writes to name and zhanghao, and
        // those views are only looked up in initView.
        getData();
    }

    private void initView() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
        fgmtNavTitle.setTitle("支付宝设置", 0);
        fgmtNavTitle.setOnClickListeners(btn_ocl);
        fgmtNavTitle.setRightText("编辑", 0);
        fgmtNavTitle.setRightVisibility(View.VISIBLE);

        popMenu = new PopMenus(this, -1);
        // The item order is a contract with onItemClick, which treats index 0 as edit and index 1
        // as delete.
        popMenu.addItems(new String[]{
                "修改", "删除"});
        popMenu.setOnPopMenusItemClickListener(this);
        popMenu.setPopBackground(R.drawable.btn_white_shap_def);

        name = (TextView) findViewById(R.id.zhfb_name);
        zhanghao = (TextView) findViewById(R.id.zhfb_zhanghao);
    }


    @Override
    public void onItemClick(int index) {
        // Index 0 calls exitAct and then startActAnim with the bind screen. Index 1 deletes only
        // after the user confirms in a dialog.
        if (index == 0) {
            Intent intent = new Intent(this, ActZhiFuBaoBind.class);
            exitAct();
            startActAnim(intent);
        } else if (index ==1) {


            // The dialog is shown before its listener and message are set. Only OK sends the
            // delete request; cancel just logs.
            final CtmAlertDialog cadlg = new CtmAlertDialog(this, R.style.UserDialog);
            cadlg.show();
            cadlg.setbtnListener(new CtmAlertDialog.OnCtmAlertDialogListener() {
                @Override
                public void btnOk(View v) {
                    deleteZhiFuBao();
                }

                @Override
                public void btnCancel(View v) {
                    Log.d("", "CANCEL_EVET_ID==========");
                }
            });
            cadlg.setMsg("删除此账号可能会影响您的提现使用,确认删除吗?");

        }
    }


    /**
     * Any missing key throws JSONException and is reported as a parse error. If only
     * "Alipay_account" is missing, the name has already been written by then.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("quser_id", linKeApp.spf.getquser_id());
        URLManage.getZhiFuBaoZhangHao(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject jo = response.getJSONObject("data");
                    name.setText(jo.getString("Alipay_name"));
                    zhanghao.setText(jo.getString("Alipay_account"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(getContext(), "数据解析出错");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                // A status of 0, which means no HTTP response arrived, is reported with
                // http_failure; any other status is reported with server_failure.
                if (statusCode == 0)
                    T.showShort(getApplicationContext(), R.string.http_failure);
                else
                    T.showShort(getApplicationContext(),
                            R.string.server_failure);
            }
        });
    }

    /**
     * Asks the server to delete the account tied to the stored quser_id. The server's "msg" is
     * shown either way, but the screen closes only when "resultcode" is 1; otherwise the user
     * stays here.
     */
    private void deleteZhiFuBao() {
        RequestParams params = new RequestParams();
        params.put("quser_id", linKeApp.spf.getquser_id());
        URLManage.deleteZhiFuBao(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {

                    if (response.getInt("resultcode") == 1) {
                        T.showShort(getContext(), response.getString("msg"));
                        exitAct();
                    } else {
                        T.showShort(getContext(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(getApplicationContext(), "数据解析出错");


                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                // Same status split as in getData: 0 maps to http_failure and anything else to
                // server_failure.
                if (statusCode == 0)
                    T.showShort(getApplicationContext(), R.string.http_failure);
                else
                    T.showShort(getApplicationContext(),
                            R.string.server_failure);
            }
        });


    }


}
