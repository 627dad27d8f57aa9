/*
 * Feedback screen: the title fragment's left button leaves, and the send button posts the user id
 * with the typed text through URLManage.yijian. A successful response shows its msg and closes the
 * screen; a failed request shows one of two messages depending on whether an HTTP status came
 * back.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActTianJiaRiZhi extends FBaseAct {

    private FgmtNavTitle fgmtNavTitle;
    private View.OnClickListener btn_ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    exitAct();
                    break;
            }
        }
    };
    private EditText neirong;
    private Button fasong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_tian_jia_ri_zhi);
        initView();
    }

    private void initView() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
        fgmtNavTitle.setTitle("意见反馈", View.VISIBLE);
        fgmtNavTitle.setOnClickListeners(btn_ocl);
        neirong = (EditText) findViewById(R.id.send_et_content);
        fasong = (Button) findViewById(R.id.send_btn_send);
        fasong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams p = new RequestParams();
                p.put("quser_id", LinKeApp.spf.getquser_id());
                p.put("text", neirong.getText().toString());
                // The text is sent as typed, empty included; this class does no length or blank
                // check.
                URLManage.yijian(p, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                        // getString throws JSONException when msg is missing, and then exitAct is
                        // skipped and the screen stays open.
                        T.showShort(getApplicationContext(), response.getString("msg"));
                            exitAct();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                        super.onFailure(statusCode, headers, error, content);
                        // Status 0 means no HTTP status came back, so it is reported as a network
                        // failure, while any real status code is reported as a server failure.
                        if (statusCode == 0) {
                            T.showShort(ActTianJiaRiZhi.this, R.string.http_failure);
                        } else {
                            T.showShort(ActTianJiaRiZhi.this, R.string.server_failure);
                        }
                    }
                });
            }
        });
    }

}
