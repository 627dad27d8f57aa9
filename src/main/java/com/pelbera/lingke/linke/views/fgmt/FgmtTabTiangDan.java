/*
 * Shows two lists behind one RadioGroup: a lobby of property listings and the user's own
 * customers, with a status filter popup and a search box for the customers. Lobby data comes from
 * a message posted to handler, which calls getLouPanData; that method parses the response into
 * orderDateList and hands it to tdlistAdp. Customer data comes from GetData or GetDataByState,
 * which replace Data on a worker thread and show it through fdkhAdp, or from searchContent. The
 * flag isDaTing chooses the adapter to refresh and how a row click behaves, and iscom decides
 * which tab onStart and onResume bring back. Click listeners read Data and orderDateList by row
 * position, so each list must hold the same rows, in the same order, as the adapter on screen.
 */
package com.pelbera.lingke.linke.views.fgmt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseFgmt;
import com.pelbera.lingke.linke.datamodel.FaDanIndexData;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.model.entity.TDDanTingEntity;
import com.pelbera.lingke.linke.presenters.FaDanKHListPresenter;
import com.pelbera.lingke.linke.presenters.TDDaTingListPresents;
import com.pelbera.lingke.linke.util.ChooseTypePopWindow;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.ActKuHeXiangQis;
import com.pelbera.lingke.linke.views.Act2LouPanXiangQing;
import com.pelbera.lingke.linke.views.ActMoreKeHu;
import com.pelbera.lingke.linke.views.adapter.QiangDanAdapter;
import com.pelbera.lingke.linke.views.adapter.TDDaTingListAdp;
import com.pelbera.lingke.linke.views.custom.PullToRefreshView;
import com.pelbera.lingke.linke.web.QiangDanWoDeKeHuGetData;
import com.pelbera.lingke.linke.web.QiangDanWoDeKeHuStateGetData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh listener and receives the presenter callbacks SuccessShow and
 * FailedShow from FBaseFgmt, which close the refresh indicator and refresh whichever adapter the
 * current tab shows.
 */
public class FgmtTabTiangDan extends FBaseFgmt implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private FaDanKHListPresenter fdkhPresenter = new FaDanKHListPresenter();
    private TDDaTingListPresents tdPresenter;
    private TDDaTingListAdp tdlistAdp;
    private PullToRefreshView mPullToRefreshView;
    private QiangDanAdapter fdkhAdp;
    private ListView listView;
    /**
     * Lobby entries in the same order as the rows of tdlistAdp; oicl reads an entry's id by the
     * clicked position.
     */
    public LinkedList<TDDanTingEntity> orderDateList = new LinkedList<>();
    private RadioGroup rg_top;
    private FgmtNavTitle fgmtNavTitle;
    private TextView right;
    public TextView tv_right;
    /**
     * True while the lobby tab is shown; it picks the adapter that SuccessShow notifies, the
     * branch oicl takes, and whether setUserVisibleHint rebinds the lobby adapter.
     */
    private boolean isDaTing;
    /**
     * Customer rows for the customer tab; the background tasks replace the whole list and
     * searchContent refills it, and the click listeners index it by row position.
     */
    private ArrayList<FaDanIndexData> Data = new ArrayList<FaDanIndexData>();
    public static FgmtTabTiangDan instance;
    /**
     * Null means all customers; otherwise it is a status code string for
     * QiangDanWoDeKeHuStateGetData. Popup buttons set it, and getKeHuData and GetDataByState read
     * it.
     */
    private String state_c = null;
    private TextView tv_all;
    private EditText et_name;
    private ChooseTypePopWindow chooseTypePopWindow;
    private RelativeLayout rl_all;
    private LinearLayout ll_all;
    private View v;
    /**
     * Inflated once and reused as the content of every ChooseTypePopWindow built in initView.
     */
    public View chooseTypeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The static reference is reassigned each time the view is created, so it always points at
        // the latest instance.
        instance = this;
        v = inflater.inflate(R.layout.fgmt_tab_tiangdan, container, false);
        // Inflated with attachToRoot false so the view stays detached and can be passed to the
        // popup window.
        chooseTypeView = inflater.inflate(R.layout.dia, container, false);
        initView(v);
        initPopWindow();
        return v;
    }

    /**
     * Set when the customer tab is chosen and cleared when the lobby tab is chosen; the lifecycle
     * methods read it to restore that tab.
     */
    boolean iscom = false;

    @Override
    public void onStart() {
        // setChecked on a button that is already checked fires no change event, so a checked
        // customer tab is reloaded by hand. In the lobby case the lobby is reloaded directly, and
        // checking radio_dt may also fire occl, which posts a second load.
        if (iscom) {
            RadioButton r = (RadioButton) v.findViewById(R.id.radio_kehu);
            if (r.isChecked()) {
                // 已选中不会触发切换，回来时重新加载所显示的客户
                getKeHuData();
            }
            r.setChecked(true);
        } else {
            // The message is handled by handler, which calls getLouPanData.
            handler.sendEmptyMessage(39321);
            RadioButton r = (RadioButton) v.findViewById(R.id.radio_dt);
            r.setChecked(true);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        // Does the same checks as onStart but without the direct customer reload, so a customer
        // tab that is already checked is refreshed only by onStart.
        if (iscom) {
            RadioButton r = (RadioButton) v.findViewById(R.id.radio_kehu);
            r.setChecked(true);
        } else {
            handler.sendEmptyMessage(39321);
            RadioButton r = (RadioButton) v.findViewById(R.id.radio_dt);
            r.setChecked(true);
        }
        super.onResume();
    }

    /**
     * Wires each popup button to one customer status. Every handler sets state_c before it starts
     * a task, because GetDataByState reads state_c in doInBackground. Each handler then closes the
     * popup and shows the chosen label in tv_all.
     */
    private void initPopWindow() {
        Button button1 = (Button) chooseTypeView.findViewById(R.id.b1);
        Button button2 = (Button) chooseTypeView.findViewById(R.id.b2);
        Button button3 = (Button) chooseTypeView.findViewById(R.id.b3);
        Button button5 = (Button) chooseTypeView.findViewById(R.id.b5);
        Button button6 = (Button) chooseTypeView.findViewById(R.id.b6);
        Button button7 = (Button) chooseTypeView.findViewById(R.id.b7);
        Button button8 = (Button) chooseTypeView.findViewById(R.id.b8);
        Button button9 = (Button) chooseTypeView.findViewById(R.id.b9);
        Button button10 = (Button) chooseTypeView.findViewById(R.id.b10);
        Button button11 = (Button) chooseTypeView.findViewById(R.id.b11);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the filter uses GetData, which loads the unfiltered list, and later
                // calls to getKeHuData follow the same path.
                state_c = null;
                new GetData().execute();
                chooseTypePopWindow.out();
                tv_all.setText("全部");
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is sent as the string shown, for example "0" for the label 已报备.
                state_c = "0";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("已报备");

            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "1";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("已预约");
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "3";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("已到访");
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "4";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("已成交");
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "5";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("已结佣");
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "8";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("申请结佣");
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "9";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("退单申请");
            }
        });
        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "10";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("已退单");
            }
        });
        button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "11";
                new GetDataByState().execute();
                chooseTypePopWindow.out();
                tv_all.setText("退单驳回");
            }
        });
    }

    /**
     * Looks up the views, creates the adapters and the presenter, and starts on the lobby tab with
     * isDaTing true.
     */
    private void initView(View v) {
        mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.msg_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        tv_right = (TextView) v.findViewById(R.id.title_right);
        // Hidden at first; occl makes it invisible on the lobby tab and visible on the customer
        // tab.
        tv_right.setVisibility(View.GONE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rg_top = (RadioGroup) v.findViewById(R.id.td_title_rg);
        // occl does the tab switching, binding the adapter and the click listener and starting the
        // loads.
        rg_top.setOnCheckedChangeListener(occl);
        listView = (ListView) v.findViewById(R.id.fhd_listview);
        listView.setOnItemClickListener(oicl);
        tdPresenter = new TDDaTingListPresents(this);
        tdlistAdp = new TDDaTingListAdp(getActivity());
        fdkhAdp = new QiangDanAdapter(getActivity());
        isDaTing = true;
        // Shows the header indicator; onHeaderRefresh completes it again without loading anything.
        mPullToRefreshView.headerRefreshing();

        tv_all = (TextView) v.findViewById(R.id.tv_all_quanbu);
        et_name = (EditText) v.findViewById(R.id.et_seach);
        rl_all = (RelativeLayout) v.findViewById(R.id.rl_all_tiangdan);
        ll_all = (LinearLayout) v.findViewById(R.id.ll_seach_tiangdan);
        // A new popup is built on every tap and anchored to rl_all; the button handlers call out()
        // on the most recent instance.
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTypePopWindow = new ChooseTypePopWindow(getActivity(), chooseTypeView);
                chooseTypePopWindow.showPopupWindow(rl_all);
            }
        });

    }

    private RadioGroup.OnCheckedChangeListener occl = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Lobby tab: clears iscom, posts a lobby reload and hides the search bar. Until
            // getLouPanData finishes, the adapter shows the previous orderDateList.
            if (checkedId == R.id.radio_dt) {
                tv_right.setVisibility(View.INVISIBLE);
                isDaTing = true;
                iscom = false;

                handler.sendEmptyMessage(39321);
                listView.setAdapter(tdlistAdp);
                listView.setOnItemClickListener(oicl);
                mPullToRefreshView.headerRefreshing();
                ll_all.setVisibility(View.GONE);

            } else {
                // Customer tab: starts a full customer load, binds fdkhAdp with oicl2 and shows
                // the search bar.
                if (checkedId == R.id.radio_kehu) {
                    iscom = true;

                    new GetData().execute();

                    tv_right.setVisibility(View.VISIBLE);
                    listView.setAdapter(fdkhAdp);
                    listView.setOnItemClickListener(oicl2);
                    Log.e("sadf", "sadfsdf");
                    isDaTing = false;
                    mPullToRefreshView.headerRefreshing();
                    ll_all.setVisibility(View.VISIBLE);
                    et_name.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Non-empty text runs a server search; clearing the box reloads the
                            // list for the current state_c through getKeHuData.
                            if (s.length() > 0) {
                                searchContent();

                            } else {
                                getKeHuData();
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }

            }
        }
    };
    /**
     * Position of the clicked customer row and the top offset of the first visible row, saved on
     * each customer click.
     */
    int index;
    int top;

    /**
     * 我的客户：全部或所选状态的客户
     */
    private void getKeHuData() {
        // Chooses the task from the filter. For example, after 已成交 is picked state_c is "4", so
        // GetDataByState runs; after 全部 it is null, so GetData runs.
        if (state_c == null) {
            new GetData().execute();
        } else {
            new GetDataByState().execute();
        }
    }

    /**
     * Posts the search text and the user id, then parses the customer array of the response into
     * FaDanIndexData rows for fdkhAdp.
     */
    private void searchContent() {
        String url = URLManage.server("http://203.0.113.10/lingke/likeFindCustomer.action");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("content", et_name.getText().toString());
        params.put("quser_id", LinKeApp.spf.getquser_id());
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    JSONObject ob = new JSONObject(responseBody);
                    JSONArray ja = ob.getJSONArray("customer");
                    // Data is cleared only when the search returns rows; an empty result leaves
                    // the earlier Data in place.
                    if (ja.length() != 0) {
                        Data.clear();
                    }
                    ArrayList<FaDanIndexData> list = new ArrayList<FaDanIndexData>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject o = ja.getJSONObject(i);
                        // status, id and property_id use getInt, so a missing or non-numeric value
                        // throws JSONException; the catch below then leaves the adapter and Data
                        // untouched. The opt calls accept a missing key, and key_cus defaults to
                        // 0.
                        String state_c = String.valueOf(o.getInt("status"));
                        String customer_id = String.valueOf(o.getInt("id"));
                        String k_name = o.optString("name");
                        String k_phone1 = o.optString("phone");
                        // The property id fills the show_picture slot; the click listeners send it
                        // on as preproty_id.
                        String show_picture = String.valueOf(o.getInt("property_id"));
                        String propertyName = o.optString("propertyName");
                        int key_cus = o.optInt("key_cus", 0);
                        list.add(new FaDanIndexData(state_c, customer_id, k_name, k_phone1, show_picture, propertyName, key_cus));
                    }
                    // Data gets the same rows as the adapter, so a click on position n reads the
                    // matching customer.
                    Data.addAll(list);
                    listView.setAdapter(fdkhAdp);
                    fdkhAdp.setListData(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void SuccessShow(int tag, int flag, Object obj) {
        if (flag == 1) {
            mPullToRefreshView.onHeaderRefreshComplete();
        } else if (flag == 2) {
            mPullToRefreshView.onFooterRefreshComplete();
        }
        if (isDaTing) {
            if (tdlistAdp != null) {
                tdlistAdp.notifyDataSetChanged();
            }
        } else {
            if (fdkhAdp != null) {
                fdkhAdp.notifyDataSetChanged();
            }
        }
        super.SuccessShow(tag, flag, obj);
    }

    @Override
    public void FailedShow(int tag, int flag, Object obj) {
        if (flag == 1) {
            mPullToRefreshView.onHeaderRefreshComplete();
        } else if (flag == 2) {
            mPullToRefreshView.onFooterRefreshComplete();
        }
        super.FailedShow(tag, flag, obj);
    }

    @Override
    public void viewGoNext(int tag, int flag, Object obj) {
        super.viewGoNext(tag, flag, obj);
    }

    /**
     * Set in initView and on the lobby tab. In the lobby it opens the property detail with the
     * entry's id; otherwise it opens customer detail with show "0".
     */
    public AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isDaTing) {
                startActAnim(new Intent(getActivity(), Act2LouPanXiangQing.class).putExtra("id", orderDateList.get(position).id));
            } else {
                index = position;
                // getChildAt(0) is the first visible row view, or null when the list is empty, in
                // which case top is 0.
                View v = listView.getChildAt(0);
                top = (v == null) ? 0 : v.getTop();
                Intent intent = new Intent();
                //指定Intent对象的当前包名和目标类
                intent.setClass(getActivity(), ActKuHeXiangQis.class);
                //添加FLAG
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //通过Bundle对象存储需要传递的数据
                Bundle bundle = new Bundle();
                bundle.putString("customer_id", Data.get(position).getCustomer_id());
                bundle.putString("preproty_id", Data.get(position).getShow_picture());
                bundle.putString("name", Data.get(position).getK_name());
                Log.e("aaa", Data.get(position).getShow_picture());
                bundle.putString("show", "0");
                intent.putExtras(bundle);
                startActAnim(intent);
            }
        }
    };
    /**
     * Bound on the customer tab. It matches the customer branch of oicl but sends show "1" and the
     * clicked position as the int extra "id".
     */
    public AdapterView.OnItemClickListener oicl2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            index = position;
            View v = listView.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
            Intent intent = new Intent();
            //指定Intent对象的当前包名和目标类
            intent.setClass(getActivity(), ActKuHeXiangQis.class);
            //添加FLAG
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //通过Bundle对象存储需要传递的数据
            Bundle bundle = new Bundle();
            bundle.putString("customer_id", Data.get(position).getCustomer_id());
            bundle.putString("preproty_id", Data.get(position).getShow_picture());
            bundle.putString("name", Data.get(position).getK_name());
            bundle.putString("show", "1");
            bundle.putInt("id", position);
            intent.putExtras(bundle);
            startActAnim(intent);
        }
    };

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. Only message code 39321 does anything: it starts a lobby fetch; other codes
     * are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 39321) {
                getLouPanData();
            }
        }
    };

    /**
     * Fetches the lobby records for the current user and rebuilds orderDateList from the record
     * array.
     */
    private void getLouPanData() {
        RequestParams params = new RequestParams();
        params.put("quser_id", LinKeApp.spf.getquser_id());
        URLManage.getQiangDan(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                System.out.println(json);
                super.onSuccess(json);
                try {
                    // Removing the list from itself empties it. If parsing then fails partway, the
                    // list keeps the entries parsed so far and tdlistAdp is not given them.
                    orderDateList.removeAll(orderDateList);
                    JSONArray jsre = json.getJSONArray("record");
                    for (int i = 0; i < jsre.length(); i++) {
                        JSONObject jo = jsre.getJSONObject(i);
                        TDDanTingEntity lp = new TDDanTingEntity();
                        lp.id = jo.getInt("id");
                        lp.louPanName = jo.getString("name");
                        // Numeric fields are read as ints and stored as strings. The validity text
                        // joins begin_date and date with 至, so "A" and "B" become "A至B".
                        lp.yongJin = String.valueOf(jo.getInt("money"));
                        lp.averagePrice = String.valueOf(jo.getInt("money_p"));
                        lp.jieDing = jo.getString("definition");
                        lp.jieYong = String.valueOf(jo.getInt("junction"));
                        lp.youXiaoDate = jo.getString("begin_date") + "至" + jo.getString("date");
                        lp.imgUrl = jo.getString("p_picture");
                        lp.guwenShu = jo.getInt("counselor");
                        lp.kehuShu = jo.getInt("grab");
                        lp.weitdShu = jo.getInt("notgrab");
                        Gson gson = new Gson();
                        List<TDDanTingEntity.TDDanTingKeHuEntity> danTingKeHuEntity = new ArrayList<>();
                        // Every record gets its customer list from the same top-level customer
                        // array, with each element converted by Gson.
                        JSONArray array = json.getJSONArray("customer");
                        for (int j = 0; j < array.length(); j++) {
                            danTingKeHuEntity.add(gson.fromJson(array.getJSONObject(j).toString(),
                                    TDDanTingEntity.TDDanTingKeHuEntity.class));
                        }
                        lp.setKeHu(danTingKeHuEntity);
                        orderDateList.add(lp);
                    }
                    // The adapter always receives the new list, but it is attached only while the
                    // lobby tab is shown, so a late response does not replace the customer list.
                    tdlistAdp.setListData(orderDateList);
                    if (isDaTing) {
                        listView.setAdapter(tdlistAdp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(getContext(), "数据解析出错");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                // Status 0 means no HTTP response was received, which shows http_failure; any
                // other status shows server_failure.
                if (statusCode == 0) {
                    T.showShort(getContext(), R.string.http_failure);
                } else {
                    T.showShort(getContext(), R.string.server_failure);
                }
            }
        });
    }

    /**
     * Opens ActMoreKeHu and passes the given id as the extra "id".
     */
    public void startAct(Long id) {
        Log.e("aaa", "ssss");
        startActAnim(new Intent(getActivity(), ActMoreKeHu.class).putExtra("id", id));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView, hence the null check on listView; the lobby
        // adapter is rebound only when the lobby tab is active.
        super.setUserVisibleHint(isVisibleToUser);
        // 视图已建且显示抢单大厅时才换回大厅列表
        if (isVisibleToUser && listView != null && isDaTing) {
            listView.setAdapter(tdlistAdp);
        }
    }

    /**
     * Replaces Data with the full customer list on a worker thread. A returned message means
     * failure and is shown as a toast; null means success, and then fdkhAdp is bound on the UI
     * thread.
     */
    private class GetData extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
                        .show();
            } else {
                fdkhAdp.setListData(Data);
                listView.setAdapter(fdkhAdp);
                listView.setOnItemClickListener(oicl2);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Data = new QiangDanWoDeKeHuGetData(
                        LinKeApp.spf.getquser_id()).change();
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

    }

    /**
     * Does the same as GetData for the status in state_c; on success it also starts the header
     * indicator, which onHeaderRefresh closes.
     */
    private class GetDataByState extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.e("FgmtTabTiangDan", "result========" + result);
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
                        .show();
            } else {
                fdkhAdp.setListData(Data);
                listView.setAdapter(fdkhAdp);
                listView.setOnItemClickListener(oicl2);
                mPullToRefreshView.headerRefreshing();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // state_c is read at the moment the background work runs, so the value set by a
                // popup button before execute is the one sent.
                Data = new QiangDanWoDeKeHuStateGetData(
                        LinKeApp.spf.getquser_id(), state_c).change();
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }
    }
}
