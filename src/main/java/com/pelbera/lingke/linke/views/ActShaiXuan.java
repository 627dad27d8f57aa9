/*
 * Filter screen for property listings: focusing the feature field or the type field fetches that
 * category from the server and shows it in one shared ListView. Both fetches refill the same list
 * field with an "全部" entry whose id is 0, followed by one id/name map per record. Each then binds
 * a new SimpleAdapter to the ListView. A reply replaces whatever the other field loaded before, so
 * the ListView shows the category of the last reply to arrive.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActShaiXuan extends FBaseAct {
    String TAG = "ActShaiXuan";
    FgmtNavTitle fgmtNavTitle;
    TextView tesetext, quyutext;
    ListView listview;
    SimpleAdapter sa;
    TextView leixingtext;
    /**
     * Rows shown in listview, each map holding an id string and a name. Both fetch callbacks clear
     * and refill it.
     */
    ArrayList<Map<String, Object>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_shai_xuan);
        initView();

    }

    private void initView() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager()
                .findFragmentById(R.id.title);
        fgmtNavTitle.setTitle("全部楼盘", View.VISIBLE);
        fgmtNavTitle.setOnClickListeners(btn_ocl);
        tesetext = (TextView) findViewById(R.id.text2);
        leixingtext = (TextView) findViewById(R.id.text3);
        listview = (ListView) findViewById(R.id.tiaojian);
        if (quyutext != null) {
            quyutext.setOnFocusChangeListener(focusls);
        }
        leixingtext.setOnFocusChangeListener(focusls);
        tesetext.setOnFocusChangeListener(focusls);
        // Created here, before any focus change can trigger a fetch, because the focus listener
        // and both callbacks use it.
        list = new ArrayList<>();
    }

    private void getquyu() {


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
            }
        }
    };

    private View.OnFocusChangeListener focusls = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus triggers a load; losing focus leaves the list as it is.
            switch (v.getId()) {
                case R.id.text2:
                    if (hasFocus) {
                        // removeAll with the list itself as argument empties it, so the old rows
                        // are dropped before the new request is sent.
                        list.removeAll(list);
                        gettese();
                    }
                    break;
                case R.id.text3:
                    if (hasFocus) {
                        list.removeAll(list);
                        getleixing();
                    }
                    break;

            }
        }
    };

    private void gettese() {
        // 获取楼盘特征
        RequestParams params = new RequestParams();
        URLManage.gettese(params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e(TAG, "response TO JSON====" + response.toString());
                try {
                    // If record is missing, getJSONArray throws before the list is touched, and
                    // the earlier rows stay.
                    JSONArray ja = response.getJSONArray("record");
                    list.removeAll(list); // a reply to an earlier focus may have filled it meanwhile
                    Map<String, Object> m0 = new HashMap<String, Object>();
                    // The all-features row with id 0 comes first, and server records follow in
                    // reply order; two records, for example, give three rows.
                    m0.put("id", "0");
                    m0.put("name", "全部");
                    list.add(m0);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        Map<String, Object> m = new HashMap<String, Object>();
                        // Stored as a string, like the id of the 0 row, so every id value in the
                        // list has the same type.
                        m.put("id", String.valueOf(jo.getInt("property_feature_id")));
                        m.put("name", jo.getString("name"));
                        list.add(m);
                    }
                    // A new adapter is built for each reply rather than notifying the old one. The
                    // keys id and name map in order to leixngid and name in the row layout.
                    sa = new SimpleAdapter(getApplicationContext(), list,
                            R.layout.list_loupan_leixing, new String[]{"id", "name",},
                            new int[]{R.id.leixngid, R.id.name});
                    listview.setAdapter(sa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                // Status 0 means no response arrived, which is reported as a network failure; any
                // other status is reported as a server failure.
                if (statusCode == 0) {
                    T.showShort(getApplicationContext(), R.string.http_failure);
                } else {
                    T.showShort(getApplicationContext(), R.string.server_failure);
                }
            }
        });

    }

    private void getleixing() {
        //获取楼盘类型
        RequestParams params = new RequestParams();
        URLManage.getleixing(params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {

                    // Same steps as gettese, except that ids come from property_type_id and a
                    // missing record array leaves the earlier rows in place.
                    JSONArray ja = response.getJSONArray("record");
                    list.removeAll(list); // a reply to an earlier focus may have filled it meanwhile
                    Map<String, Object> m0 = new HashMap<String, Object>();
                    m0.put("id", "0");
                    m0.put("name", "全部");
                    list.add(m0);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", String.valueOf(jo.getInt("property_type_id")));
                        map.put("name", jo.getString("name"));
                        list.add(map);
                    }
                    sa = new SimpleAdapter(
                            ActShaiXuan.this.getApplicationContext(),
                            list,
                            R.layout.list_loupan_leixing,
                            new String[]{"id", "name",},
                            new int[]{R.id.leixngid, R.id.name}
                    );
                    listview.setAdapter(sa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                if (statusCode == 0) {
                    T.showShort(getApplicationContext(), R.string.http_failure);
                } else {
                    T.showShort(getApplicationContext(), R.string.server_failure);
                }
            }
        });
    }
}
