/*
 * Shows a ranking list for the current user. onCreate sets the title, finds the list and two
 * labels, then calls getData, which posts the user's quser_id and fills the views from the JSON
 * reply. The reply is parsed into RankListMobil. The user's own count and rank go into tv_number
 * and tv_rank, and the entry list is handed to RanklistAdapter when success is 1. The title's left
 * button closes the page through btn_ocl.
 */
package com.pelbera.lingke.linke.activity;

import com.pelbera.lingke.linke.http.URLManage;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.adp.RanklistAdapter;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.model.entity.RankListMobil;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class RanklistActivity extends FBaseAct {
    private FgmtNavTitle fgmtNavTitle;
    private ListView mlv;
    private TextView tv_rank;
    TextView tv_number;
    /**
     * Holds the most recently parsed reply and is replaced on every successful response.
     */
    RankListMobil listMobil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);
        init();
        initView();
        // getData runs last because its callback writes to mlv, tv_rank and tv_number, which
        // initView must have found first.
        getData();
    }


    private void getData() {
        RequestParams params = new RequestParams();
        // The id comes from LinKeApp.spf and is the only parameter sent.
        params.put("quser_id", LinKeApp.spf.getquser_id());
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(URLManage.server("http://203.0.113.11/lingke/commissionlist.action"), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Writes the raw reply to standard output before it is parsed.
                System.out.println(responseBody);
                Gson gson = new Gson();
                listMobil = gson.fromJson(responseBody, RankListMobil.class);
                // A missing or empty-string count clears both labels.
                // Any other count is shown through toString, with its rank.
                if (listMobil.getMyData() == null || listMobil.getMyData().getCount() == null || "".equals(listMobil.getMyData().getCount())) {
                    tv_rank.setText("");
                    tv_number.setText("");
                } else {
                    // Example: a count of 12 and rank 3 show "12" in tv_number and "3" in tv_rank;
                    // the rank is turned into text by prefixing an empty string.
                    tv_number.setText(listMobil.getMyData().getCount().toString());
                    tv_rank.setText("" + listMobil.getMyData().getRank());
                }
                // The count and rank labels above are set before this check, so they update even
                // when getSuccess() is not 1.
                if (listMobil.getSuccess() == 1) {
                    mlv.setAdapter(new RanklistAdapter(RanklistActivity.this, listMobil.getData()));
                } else {
                    T.showShort(RanklistActivity.this, listMobil.getMsg());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // The same fixed message is shown for every failure, whatever the status code or
                // body.
                T.showShort(RanklistActivity.this, "网络不畅");
            }
        });
    }

    /**
     * 页面NavTitle设置
     */
    private void init() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title_ranklist);
        fgmtNavTitle.setTitle("领客金榜", View.VISIBLE);
        // Title clicks go to btn_ocl rather than to the activity.
        fgmtNavTitle.setOnClickListeners(btn_ocl);
    }

    private void initView() {
        mlv = (ListView) findViewById(R.id.lv_ranklist);
        tv_rank = (TextView) findViewById(R.id.tv_card_ranklist);
        tv_number = (TextView) findViewById(R.id.tv_number_ranklist);
    }

    /**
     * Only title_left acts, closing the page through exitAct; clicks from any other id fall to the
     * default case and do nothing.
     */
    private View.OnClickListener btn_ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.title_left:
                    exitAct();
                    break;

                default:
                    break;
            }
        }
    };

}
