/*
 * Shows a tab with a banner and a list of property listings, and lets the user change that list by
 * region, feature or type filter, or by a name search. getLouPanData loads the first page for the
 * current area (or the city) and fetches the feature and type option lists the filter popup shows.
 * Each first-page load rebuilds orderDateList and a new listAdp. Scrolling to the bottom calls
 * getLouPanNextData, which uses the shared filter ids, flag and pageNum to fetch the next page and
 * append it through nextPageHandler. isLoading and isHasFoot gate that paging, and the presenter
 * reports back through SuccessShow and FailedShow.
 */
package com.pelbera.lingke.linke.views.fgmt;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.adp.ShaixuanAdapter;
import com.pelbera.lingke.linke.adp.ShaixuanTypeAdapter;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseFgmt;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.model.entity.BannerEntity;
import com.pelbera.lingke.linke.model.entity.OrderEntity;
import com.pelbera.lingke.linke.model.entity.ShaixuanEntity;
import com.pelbera.lingke.linke.presenters.LouPanListPresents;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.view.ListViewForScrollView;
import com.pelbera.lingke.linke.view.LocalPopupWindow;
import com.pelbera.lingke.linke.view.ScrollViewExtend;
import com.pelbera.lingke.linke.views.Act2LouPanXiangQing;
import com.pelbera.lingke.linke.views.adapter.MyLouPanListAdp;
import com.pelbera.lingke.linke.views.custom.PullToRefreshViewSec;
import com.pelbera.lingke.linke.views.custom.CustomBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘tab
 */
public class FgmtTabLuPan extends FBaseFgmt implements PullToRefreshViewSec.OnHeaderRefreshListener{

    /**
     * 轮播图
     */
    private CustomBanner custBanner;
    /**
     * listview, 使用自定义实现的ListViewForScrollView,来代替原生的ListView
     */
    private ListViewForScrollView listView;
    /**
     * 楼盘列表的adapter
     */
    private MyLouPanListAdp listAdp;
    /**
     * 数据list
     */
    private ArrayList<Map<String, Object>> shaixuandata = new ArrayList<Map<String, Object>>();
    /**
     * 是否是底部
     */
    public boolean isBottom;
    /**
     * 是否具有foot
     */
    private boolean isHasFoot;

    /**
     * 滚动view
     */
    private ScrollViewExtend scrollView;

    /**
     * 标题栏_左 地域
     */
    private TextView left;

    /**
     * 标题栏_右 筛选
     */
    private TextView right;

    /**
     * 页码
     */
    private int pageNum = 1;

    /**
     * Starts empty in initView and is replaced whole by setData.
     */
    ArrayList<BannerEntity> bannerList;

    /**
     * 转圈圈
     */
    private ProgressDialog progressDialog;

    /**
     * tag
     */
    private String tag = "FgmtTabLuPan";

    /**
     * 下拉刷新
     */
    private PullToRefreshViewSec mPullToRefreshView;

    /**
     * Search box: the IME send action or the Enter key runs a name search whose results replace
     * the list.
     */
    private EditText et_seach;

    /**
     * Filter popup, built anew on each open in shaixuanocl and dismissed once a filter response
     * has been handled.
     */
    private PopupWindow popwin;

    ShaixuanEntity shaixuanEntity;


    private TextView tip;


    /**
     * List inside the filter popup. Its adapter switches between the feature list and the type
     * names, depending on which header text gains focus.
     */
    private ListView menulistLeft;

    /**
     * Adapter over teselist, rebuilt each time the feature header gains focus.
     */
    private ShaixuanAdapter shaixuanAdapter;
    /**
     * Adapter over nameList, rebuilt each time the type header gains focus.
     */
    private ShaixuanTypeAdapter shaixuanAdapter1;
    /**
     * Feature options. The feature response replaces this list object with a new Gson-built list
     * rather than filling the old one.
     */
    private List<ShaixuanEntity> teselist;
    private List<ShaixuanEntity> leixinglist;
    /**
     * Whichever of these two texts holds focus decides both the list shown in the popup and which
     * filter a click in it applies.
     */
    private TextView tesetext;
    private TextView leixingtext;

    /**
     * Backs every list adapter here: first-page loads clear it and next pages append to it. oicl
     * indexes it by click position, so its order must match what the adapter shows.
     */
    private LinkedList<OrderEntity> orderDateList = new LinkedList<OrderEntity>();
    /**
     * 筛选弹窗布局
     */
    private View layoutLeft;

    private int diquID;
    private TextView diyutext;
    private List<HashMap<String, String>> diyulist;
    private SimpleAdapter sa;
    private SimpleAdapter sa2;
    private SimpleAdapter sa3;
    /**
     * Sent as pageSize by the filter and setlistData requests. getLouPanData and getLouPanNextData
     * send the literal "10" instead.
     */
    private int pageSize = 10;

    /**
     * Active filter ids. An empty string means unset. getLouPanNextData pages only while at least
     * one is set.
     */
    private String region_id = "";
    private String property_feature_id = "";
    private String property_type_id = "";

    /**
     * Set in onCreateView, so it refers to the most recently created view of this tab.
     */
    public static FgmtTabLuPan instance;

    /**
     * 常驻左上角
     */
    private RelativeLayout mll;

    /**
     * Cleared when a page comes back empty and set again by onHeaderRefresh. Together with
     * isHasFoot it gates loading at the scroll bottom.
     */
    private Boolean isLoading = true;
    /**
     * loupanpresents, 这里面是所有P层
     */
    private LouPanListPresents louPanPresenter;

    /**
     * Region picker popup. It is given this fragment, and setCityName and onRefreshCityArea update
     * it.
     */
    private LocalPopupWindow localPopWindow;

    /**
     * Chooses the endpoint getLouPanNextData uses: "loupanbydiyu1" or "loupanbydiyu2" go to the
     * region endpoint, "loupanbytese" to the feature one, "loupanbyleixing" to the type one. It is
     * set by getLouPanData, the filter clicks, setlistData and onRefreshCityArea.
     */
    private String flag;
    /**
     * Written with the flag of each next-page request sent; the shown code does not read it.
     */
    private String oldFlag;

    /**
     * initView must run before getLouPanData, because the response handlers use listView, nameList
     * and leixingIdList, all of which initView sets up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Published before the view exists, so code reaching this instance early can find the view
        // fields still null.
        instance=this;
       Log.e(tag,"==================================================222222");
        View v = inflater.inflate(R.layout.fgmt_tab_loupan, container, false);
        shaixuanEntity = new ShaixuanEntity();
        initView(v);
        getLouPanData();
        if (null != custBanner) {
            custBanner.startPlay();
        }
        return v;
    }

    /**
     * Before onCreateView, custBanner is null, so visibility changes are ignored and isDisplay
     * keeps its default of true. Becoming visible starts a header refresh. Becoming hidden stops
     * the banner.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null != custBanner) {
            // isDisplay records the latest hint so that onResume can decide whether to start a
            // refresh.
            isDisplay = isVisibleToUser;
            if (isVisibleToUser) {
                mPullToRefreshView.headerRefreshing();
            } else {
                custBanner.stopPlay();
            }
        }
    }

    /**
     * Read by onResume. It is public and changes only from setUserVisibleHint once the view
     * exists.
     */
    public boolean isDisplay = true;

    /**
     * Starts the header refresh on every resume while the tab counts as visible, before the base
     * class resumes.
     */
    @Override
    public void onResume() {

        if (isDisplay)
            mPullToRefreshView.headerRefreshing();
        super.onResume();

    }

    /**
     * The banner is stopped whenever the fragment pauses; the null check covers a pause before
     * initView has found the banner.
     */
    @Override
    public void onPause() {

        if (null != custBanner) {
            custBanner.stopPlay();
        }

        super.onPause();

    }

    /**
     * Stops the banner again on destroy, guarded the same way as onPause.
     */
    @Override
    public void onDestroy() {

        if (null != custBanner) {
            custBanner.stopPlay();
        }

        super.onDestroy();

    }

    /**
     * Asks the presenter to refresh on every start. louPanPresenter is created in initView, which
     * runs from onCreateView before onStart.
     */
    @Override
    public void onStart() {
        louPanPresenter.refresh();
        super.onStart();
    }

    /***
     * 初始化控件
     *
     * @param v
     */
    private void initView(View v) {
        // The left title opens the region picker through ocl.
        left = (TextView) v.findViewById(R.id.title_left);
        left.setOnClickListener(ocl);
        bannerList = new ArrayList<BannerEntity>();
        // The popup gets this fragment so it can reach it, for example through setCityName.
        localPopWindow = new LocalPopupWindow(getActivity(), this);
        mll = (RelativeLayout) v.findViewById(R.id.fandan_title_rl);
        // Shared presenter, used by onStart and onHeaderRefresh.
        louPanPresenter = new LouPanListPresents(this);
        custBanner = (CustomBanner) v.findViewById(R.id.loupan_banner_loupan);
        scrollView = (ScrollViewExtend) v.findViewById(R.id.loupan_scrollv);
        // At the bottom, a page is requested only when both isLoading and isHasFoot are true. With
        // isLoading true but isHasFoot false, the first arrival only re-arms isHasFoot, and the
        // next arrival at the bottom loads. Once isLoading is false, nothing happens until
        // onHeaderRefresh sets it again.
        scrollView
                .setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
                    @Override
                    public void onScrollBottomListener(boolean isBottom) {
                        // 上拉加载
                        if (isBottom) {
                            if (isLoading && isHasFoot) {
                                getLouPanNextData();
                            }

                            // Runs after the load check, so re-arming here never loads in the same
                            // event.
                            if (!isHasFoot && isLoading) {
                                isHasFoot = true;
                            }

                        }
                    }
                });

        mPullToRefreshView = (PullToRefreshViewSec) v.findViewById(R.id.loupan_pull_refresh_view);
        // Pull-down refreshes call back into onHeaderRefresh of this fragment.
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        listView = (ListViewForScrollView) v.findViewById(R.id.loupan_listview);

        right = (TextView) v.findViewById(R.id.title_right);
        // The right title toggles the filter popup.
        right.setOnClickListener(shaixuanocl);
        // Armed from the start, so the first arrival at the bottom can request page 2.
        isHasFoot = true;
        // Puts the header into its refreshing state at once; SuccessShow or FailedShow with flag 1
        // ends it.
        mPullToRefreshView.headerRefreshing();
        teselist = new ArrayList<ShaixuanEntity>();
        leixinglist = new ArrayList<ShaixuanEntity>();
        // nameList and leixingIdList must exist, empty, before getLouPanData runs after initView, because the
        // type response appends to both.
        nameList = new ArrayList<String>();
        leixingIdList = new ArrayList<String>();

        et_seach = (EditText) v.findViewById(R.id.title_edt);

        // Handles only the IME send action or an Enter key event, returning true to consume them;
        // any other action returns false and falls through.
        et_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only non-empty text is searched; empty text shows a prompt toast instead.
                    if (et_seach.getText().toString() != null && !"".equals(et_seach.getText().toString())) {
                        String name = et_seach.getText().toString();
                        // With all three ids cleared, getLouPanNextData sends nothing, so search
                        // results never page further.
                        clearParams();
                        RequestParams p = new RequestParams();
                        p.put("name", name);
                        // The search response carries its results under "data", while the other
                        // list endpoints use "wares".
                        URLManage.chaloupan(p, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {

                                Log.e(tag,"loupanresponse========="+response.toString());
                                System.out.println(response);

                                super.onSuccess(response);
                                // Empties the shared list in place, so any adapter still built on
                                // it sees the removal.
                                orderDateList.removeAll(orderDateList);
                                JSONArray tempdata = null;
                                try {
                                    tempdata = response.getJSONArray("data");
                                    // An empty result shows a toast and still runs the loop and
                                    // adapter steps below, leaving an empty list.
                                    if (tempdata.length()==0) {
                                        T.showShort(getActivity(),
                                                "没有搜索到结果");
                                    }
                                    for (int i = 0; i < tempdata.length(); i++) {
                                        OrderEntity order = new OrderEntity();
                                        // money, money_p and junction pass through getInt, so a
                                        // value such as 12.7 becomes 12 before its suffix is
                                        // added. A missing key throws JSONException, and the catch
                                        // skips the adapter step for this response.
                                        order.id = tempdata.getJSONObject(i).getLong("id");
                                        order.transactionDate = tempdata.getJSONObject(i).getString("begin_date");
                                        order.louPanName = tempdata.getJSONObject(i).getString("name");
                                        order.yongJin = String.valueOf(tempdata.getJSONObject(i).getInt("money")) + "元/套";
                                        order.averagePrice =  String.valueOf(tempdata.getJSONObject(i).getInt("money_p")) + "元/m²";
                                        order.jieDing =   tempdata.getJSONObject(i).getString("definition");
                                        order.jieYong = String.valueOf(tempdata.getJSONObject(i).getInt("junction")) + "天";
                                        // Builds "A至B" from begin_date A and date B.
                                        order.youXiaoDate = tempdata.getJSONObject(i).getString("begin_date") + "至" + tempdata.getJSONObject(i).getString("date");
                                        order.imgUrl = tempdata.getJSONObject(i).getString("p_picture");
                                        orderDateList.add(order);
                                    }
                                    // An empty result stops bottom paging until onHeaderRefresh.
                                    if (tempdata.length() <= 0) {

                                        isLoading = false;
                                        isHasFoot = false;
                                    }

                                    // A new adapter is built over the same shared list on each
                                    // search.
                                    listView.setOnItemClickListener(oicl);
                                    listAdp = new MyLouPanListAdp(getActivity(), orderDateList);
                                    listView.setAdapter(listAdp);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else {
                        // Shown when the box is empty; the key event is still consumed.
                        Toast.makeText(getContext(), "请输入关键字", Toast.LENGTH_SHORT).show();

                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 刷新
     *
     * @param mPullToRefreshView:
     *            View
     */
    @Override
    public void onHeaderRefresh(PullToRefreshViewSec mPullToRefreshView) {
        // Resets paging and asks the presenter to refresh. pageNum goes back to 1, and isLoading
        // is set again so bottom loading can resume after an empty page.
        isBottom = false;
        isLoading = true;
        pageNum=1;
        louPanPresenter.refresh();
        // Reloads the first page of the list shown, once there is one, from the top so that the
        // emptied list is not taken for its bottom. A search result (no region) stays.
        if (listView.getAdapter() != null && !region_id.equals("")) {
            scrollView.scrollTo(0, 0);
            // Set to 0 because getLouPanNextData adds one before sending, so the request asks for
            // page 1.
            pageNum = 0;
            orderDateList.clear();
            listAdp.notifyDataSetChanged();
            // Uses the current flag, so a feature or type filter, which also sets region_id, is
            // reloaded from its page 1.
            getLouPanNextData();
        }
    }

    /**
     * @param tag  服务tag值
     * @param flag 1-刷新 2-下一页
     * @param obj  success object.
     */
    @Override
    public void SuccessShow(int tag, int flag, Object obj) {
        // The tag says which service answered and the flag says whether it was a refresh (1) or a
        // next page (2).
        Log.e("FgmtTabLuPan","tag============"+tag);
        Log.e("FgmtTabLuPan","flag============"+flag);
        // A tag 1 refresh ends the header spinner.
        if (tag == 1 && flag == 1) {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        // With the banner present, a tag 2 success restarts it. Without it, a tag 2 refresh (flag
        // 1) ends the header spinner instead.
        if (tag == 2) {
            if (null != custBanner && null != custBanner.bAdp) {
               Log.e("FgmtTabLuPan","null != custBanner && null != custBanner.bAdp");
            }
            if (null != custBanner) {
                custBanner.startPlay();
                Log.e("FgmtTabLuPan","null != custBanner111" );
            } else {
                if (flag == 1) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
                if (null != listAdp) {

                }

            }
            // Only tag 2 results are passed on to the base class.
            super.SuccessShow(tag, flag, obj);
        }

    }

    /**
     * @param tag  1
     * @param flag 1-刷新 2-下一页
     * @param obj  fail object.
     */
    @Override
    public void FailedShow(int tag, int flag, Object obj) {

        // flag 1 ends the header spinner. flag 2 ends the footer, advances pageNum and asks again
        // right away. getLouPanNextData adds one more before sending, so a failure while at page
        // 3 leads to a request for page 5.
        if (flag == 1) {
            mPullToRefreshView.onHeaderRefreshComplete();
        } else if (flag == 2) {
            mPullToRefreshView.onFooterRefreshComplete();
            pageNum++;
            Log.e("pageNum",""+pageNum);
            getLouPanNextData();
        }

        // The adapter is told to redraw after any failure, once one exists.
        if (null != listAdp) {
            listAdp.notifyDataSetChanged();
        }
        super.FailedShow(tag, flag, obj);
    }

    /**
     * Sends the next-page request for the active filter, or nothing when all three ids are empty,
     * as after a search. pageNum is raised before sending: at pageNum 1 with region_id 5, the
     * request carries region_id=5, pageNum=2, pageSize=10. Results reach nextPageHandler, which
     * appends them.
     */
    private void getLouPanNextData(){
        if(!region_id.equals("")||!property_feature_id.equals("")||!property_type_id.equals("")){
            RequestParams p = new RequestParams();
            if(!region_id.equals("")){
                p.put("region_id",region_id);
            }
            if(!property_feature_id.equals("")){
                p.put("property_feature_id",property_feature_id);
            }
            if(!property_type_id.equals("")){
                p.put("property_type_id",property_type_id);
            }


        // pageNum is raised even if no flag below matches, so the next call asks for the page
        // after.
        pageNum++;
            Log.e("pageNum222222",""+pageNum);
        p.put("pageNum", "" + pageNum);
        p.put("pageSize","10");
            // Both region flags use the same endpoint; the two values only record how the region
            // was chosen.
            if(flag.equals("loupanbydiyu1")){
                oldFlag="loupanbydiyu1";
                URLManage.getloupanbydiyu(p, nextPageHandler);
            }
            else if(flag.equals("loupanbydiyu2")){
                oldFlag="loupanbydiyu2";
                URLManage.getloupanbydiyu(p, nextPageHandler);
            }
            else if(flag.equals("loupanbytese")){
                oldFlag="loupanbytese";
                URLManage.getloupanbytese(p,nextPageHandler);
            }else if(flag.equals("loupanbyleixing")){
                oldFlag="loupanbyleixing";
                URLManage.getloupanbyleixing(p,nextPageHandler);
            }
        }

    }


    /**
     * Handles the left title only: it hides the keyboard, shows the region picker anchored at mll,
     * and on dismiss sets the window alpha back to 1.
     */
    private View.OnClickListener ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.title_left) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                localPopWindow.showPopupWindow(mll);
                // The dismiss listener is set again on every open and replaces the previous one.
                localPopWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams params = getActivity()
                                        .getWindow().getAttributes();
                                params.alpha = 1f;
                                getActivity().getWindow().setAttributes(
                                        params);
                            }
                        });

            }

        }
    };

    /**
     * listview item click listener.
     */
    public AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            startActAnim(new Intent(getActivity(),
                    Act2LouPanXiangQing.class).putExtra("id",
                    orderDateList.get(position).id));
        }
    };

    /**
     * Shared handler for every next page, decoding responses as UTF-8. A non-empty "wares" array
     * is appended to the shared list. An empty one stops paging and shows a toast. A JSON error is
     * only logged, keeping any entries added before it.
     */
    JsonHttpResponseHandler nextPageHandler = new JsonHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(JSONObject response) {
            Log.e("response",response.toString());
            JSONArray tempdata = null;
            try {
                tempdata = response.getJSONArray("wares");

                if(tempdata.length()>0) {
                     Log.e(tag,"tempdataJson======"+tempdata.toString());
                    for (int i = 0; i < tempdata.length(); i++) {
                        Log.e(tag,"jsonlist======" + tempdata.getString(i));

                        OrderEntity order = new OrderEntity();
                        order.id = tempdata.getJSONObject(i).getLong("id");
                        order.transactionDate = tempdata.getJSONObject(i).getString("begin_date");
                        order.louPanName = tempdata.getJSONObject(i).getString("name");
                        order.yongJin = String.valueOf(tempdata.getJSONObject(i).getInt("money")) + "元/套";
                        order.averagePrice =  String.valueOf(tempdata.getJSONObject(i).getInt("money_p")) + "元/m²";
                        order.jieDing =   tempdata.getJSONObject(i).getString("definition");
                        order.jieYong = String.valueOf(tempdata.getJSONObject(i).getInt("junction")) + "天";
                        order.youXiaoDate = tempdata.getJSONObject(i).getString("begin_date") + "至" + tempdata.getJSONObject(i).getString("date");
                        order.imgUrl = tempdata.getJSONObject(i).getString("p_picture");
                        orderDateList.add(order);
                        // Needs listAdp to exist, which holds once any first page has loaded. The
                        // redraw runs once per appended entry.
                        listAdp.notifyDataSetChanged();
                    }
                    if (tempdata.length() <= 0) {

                        isLoading = false;
                        isHasFoot = false;
                    }
                }
                else {
                    // An empty next page sets both flags false, so only onHeaderRefresh turns
                    // bottom paging back on.
                    isLoading = false;
                    setToastShow("没有可看的楼盘");
                    isHasFoot = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failure only runs the base handler, so pageNum stays raised and nothing retries from
        // here.
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
        }
    };



    /**
     * Toggles the filter popup. An open one is dismissed. Otherwise a fresh layout and PopupWindow
     * are built full-screen, focusable and with a transparent background, and shown below the
     * right title. Because the popup is rebuilt on each open, menulistLeft, tesetext and
     * leixingtext always refer to its newest instance.
     */
    public View.OnClickListener shaixuanocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (popwin != null && popwin.isShowing()) {
                popwin.dismiss();
            } else {
                layoutLeft = getActivity().getLayoutInflater().inflate(R.layout.pop_shai_xuan, null);
                menulistLeft = (ListView) layoutLeft.findViewById(R.id.tiaojian);
                tesetext = (TextView) layoutLeft.findViewById(R.id.text2);
                leixingtext = (TextView) layoutLeft.findViewById(R.id.text3);
                popwin = new PopupWindow(layoutLeft, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popwin.setAnimationStyle(R.style.AnimationPreview);
                popwin.update();
                popwin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popwin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popwin.setFocusable(true);

                right.getBottom();
                popwin.showAsDropDown(right, 0, 0);
                Log.e("FgmtTabLouPan","popu显示============");
                // The popup list stays empty until one of these texts gains focus and focusls
                // fills it.
                tesetext.setOnFocusChangeListener(focusls);
                leixingtext.setOnFocusChangeListener(focusls);


            }

        }
    };

    /**
     * Fills the popup list when a header text gains focus. Losing focus leaves the current adapter
     * as it is.
     */
    private View.OnFocusChangeListener focusls = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            switch (v.getId()) {

                case R.id.text2:
                    if (hasFocus) {

                        // teselist is read when focus arrives. Since the feature response swaps in
                        // a new list object, an earlier focus shows the list that was in place at
                        // that moment.
                        shaixuanAdapter = new ShaixuanAdapter(getContext(), teselist);
                        menulistLeft.setAdapter(shaixuanAdapter);
                        menulistLeft.setOnItemClickListener(shaixuanlsn);

                    }
                    break;
                // Type filter: the list shows names from nameList, and a click maps the position
                // to leixingIdList.
                case R.id.text3:
                    if (hasFocus) {

                        shaixuanAdapter1 = new ShaixuanTypeAdapter(getContext(), nameList);
                        menulistLeft.setAdapter(shaixuanAdapter1);
                        menulistLeft.setOnItemClickListener(shaixuanlsn);
                    }
                    break;

            }
        }
    };

    /**
     * Applies the clicked option as the only filter and loads its page 1, which replaces the list.
     * The filter comes from whichever header text is focused; one window has at most one focused
     * view, so at most one branch runs per click.
     */
    private AdapterView.OnItemClickListener shaixuanlsn = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            String teseid="";
            String leixingid="";
            RequestParams p;
            if (tesetext.isFocused()) {
                clearParams();
                // The position indexes teselist, the same list the feature adapter shows.
                teseid = teselist.get(position).getId();
                Log.e("asdf",teseid);
                p = new RequestParams();
                property_feature_id = teseid;
                flag = "loupanbytese";
                p.put("property_feature_id", teseid);
                p.put("pageNum", "1");
                p.put("pageSize", "" + pageSize);
                // An area id of "0", which onRefreshCityArea sets on a city change, means no area
                // is picked, so the city id is used as region_id instead.
                if (!LinKeApp.getLinkeAppication().getAreaidid().equals("0")) {
                    region_id = LinKeApp.getLinkeAppication().getAreaidid();
                    p.put("region_id", region_id);

                } else {
                    region_id = LinKeApp.getLinkeAppication().getCityid();
                    p.put("region_id", region_id);
                }
                Log.e("aaaaaaaaaaaaaaaaaaaaaa",p.toString());
                URLManage.getloupanbytese(p, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.e(tag,"teseJson======"+response.toString());
                        super.onSuccess(response);
                        System.out.println(response);
                        orderDateList.removeAll(orderDateList);
                        JSONArray tempdata = null;
                        try {
                            tempdata = response.getJSONArray("wares");
                            System.out.println(tempdata);
                            {
                                for (int i = 0; i < tempdata.length(); i++) {
                                    OrderEntity order = new OrderEntity();
                                    order.id = tempdata.getJSONObject(i).getLong("id");
                                    order.transactionDate = tempdata.getJSONObject(i).getString("begin_date");
                                    order.louPanName = tempdata.getJSONObject(i).getString("name");
                                    order.yongJin = String.valueOf(tempdata.getJSONObject(i).getInt("money")) + "元/套";
                                    order.averagePrice =  String.valueOf(tempdata.getJSONObject(i).getInt("money_p")) + "元/m²";
                                    order.jieDing =   tempdata.getJSONObject(i).getString("definition");
                                    order.jieYong = String.valueOf(tempdata.getJSONObject(i).getInt("junction")) + "天";
                                    order.youXiaoDate = tempdata.getJSONObject(i).getString("begin_date") + "至" + tempdata.getJSONObject(i).getString("date");
                                    order.imgUrl = tempdata.getJSONObject(i).getString("p_picture");
                                    orderDateList.add(order);
                                }
                                // An empty result stops bottom paging until onHeaderRefresh.
                                if (tempdata.length() <= 0) {

                                    isLoading = false;
                                    isHasFoot = false;
                                }
                           listView.setOnItemClickListener(oicl);
                                listAdp = new MyLouPanListAdp(getActivity(), orderDateList);
                                // The popup is closed both after a parsed response and in the JSON
                                // error path.
                                popwin.dismiss();
                                listView.setAdapter(listAdp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popwin.dismiss();
                        }
                    }
                });
            }
            if (leixingtext.isFocused()) {
                clearParams();
                // leixingIdList holds type ids and nameList their names, filled together in getLouPanData.
                // So the position clicked in the name list picks the id at the same index. The two
                // lists must stay the same length and in the same order.
                leixingid = leixingIdList.get(position);
                p = new RequestParams();
                property_type_id = leixingid;
                // Later bottom loads then go to the type endpoint, carrying this type id and the
                // region id set below.
                flag = "loupanbyleixing";
                p.put("property_type_id", leixingid);
                p.put("pageNum", "1");
                p.put("pageSize", "" + pageSize);
                if (!LinKeApp.getLinkeAppication().getAreaidid().equals("0")) {
                    region_id = LinKeApp.getLinkeAppication().getAreaidid();
                    p.put("region_id", region_id);
                    System.out.println(LinKeApp.getLinkeAppication().getAreaidid());
                } else {
                    region_id = LinKeApp.getLinkeAppication().getCityid();
                    p.put("region_id", region_id);
                    System.out.println(LinKeApp.getLinkeAppication().getCityid());
                }
                System.out.println(LinKeApp.getLinkeAppication().getAreaidid());
                URLManage.getloupanbyleixing(p, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.e(tag,"leixingJson======"+response.toString());
                        super.onSuccess(response);
                        System.out.println(response);
                        orderDateList.removeAll(orderDateList);
                        // Redraws the old adapter right after clearing; this needs listAdp to
                        // exist already, which holds once any first page has loaded.
                        listAdp.notifyDataSetChanged();
                        JSONArray tempdata = null;
                        try {
                            tempdata = response.getJSONArray("wares");

                            // An empty result shows a toast and still installs an empty adapter
                            // below.
                            if(tempdata.length()==0){
                                setToastShow("没有可看的楼盘");
                            }
                            System.out.println(tempdata);
                            {
                                for (int i = 0; i < tempdata.length(); i++) {
                                    OrderEntity order = new OrderEntity();
                                    order.id = tempdata.getJSONObject(i).getLong("id");
                                    order.transactionDate = tempdata.getJSONObject(i).getString("begin_date");
                                    order.louPanName = tempdata.getJSONObject(i).getString("name");
                                    order.yongJin = String.valueOf(tempdata.getJSONObject(i).getInt("money")) + "元/套";
                                    order.averagePrice =  String.valueOf(tempdata.getJSONObject(i).getInt("money_p")) + "元/m²";
                                    order.jieDing =   tempdata.getJSONObject(i).getString("definition");
                                    order.jieYong = String.valueOf(tempdata.getJSONObject(i).getInt("junction")) + "天";
                                    order.youXiaoDate = tempdata.getJSONObject(i).getString("begin_date") + "至" + tempdata.getJSONObject(i).getString("date");
                                    order.imgUrl = tempdata.getJSONObject(i).getString("p_picture");
                                    orderDateList.add(order);
                                }
                                if (tempdata.length() <= 0) {

                                    isLoading = false;
                                    isHasFoot = false;
                                }

                            listView.setOnItemClickListener(oicl);
                                listAdp = new MyLouPanListAdp(getContext(), orderDateList);
                                popwin.dismiss();
                                listView.setAdapter(listAdp);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            popwin.dismiss();
                        }

                    }
                });
            }
        }


    };

    /**
     * Empties all three filter ids; each caller then sets only the ones its request uses. With all
     * three empty, getLouPanNextData sends nothing.
     */
    private void clearParams(){
        region_id="";
        property_feature_id="";
        property_type_id="";
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void viewGoNext(int tag, int flag, Object obj) {
        super.viewGoNext(tag, flag, obj);
    }

    /**
     * Type names, kept in step with leixingIdList by the type response. initView creates it empty
     * before getLouPanData runs.
     */
    List<String> nameList;
    /**
     * Also replaced by an empty list in initView, so each view creation starts from no entries.
     */
    List<String> leixingIdList = new ArrayList<String>();

    /**
     * First page for the current area or city, with flag "loupanbydiyu1". It also fetches the
     * feature list (teselist) and the type lists (leixingIdList, nameList) used by the filter popup. The
     * three requests run independently and may finish in any order.
     */
    public void getLouPanData() {
        // region_id is the area id, or the city id when the area id is "0", and bottom loading
        // reuses it.
        clearParams();
        RequestParams p = new RequestParams();
        if (!LinKeApp.getLinkeAppication().getAreaidid().equals("0")) {
            region_id = LinKeApp.getLinkeAppication().getAreaidid();
            p.put("region_id", region_id);


        } else {
            region_id = LinKeApp.getLinkeAppication().getCityid();
            p.put("region_id", region_id);
        }
        Log.e("FgmtTabLuPan","region_id========="+region_id);
        p.put("pageNum", "1");
        p.put("pageSize", "10");
        // Makes later bottom loads use the region endpoint.
        flag = "loupanbydiyu1";

        Log.e("date","1============="+ getDate());
        // On failure, status 0 (no HTTP response) shows the network failure message, and any other
        // status shows the server failure message.
        URLManage.getloupanbydiyu(p, new JsonHttpResponseHandler("UTF-8") {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                if (statusCode == 0) {
                    T.showShort(getContext(), R.string.http_failure);
                } else {
                    T.showShort(getContext(), R.string.server_failure);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);

                Log.e("date","2============="+ getDate());
                Log.e("FgmtTabLuPan", "response=================" + response.toString());

                orderDateList.removeAll(orderDateList);
                JSONArray tempdata = null;

                try {
                    tempdata = response.getJSONArray("wares");
                    Log.e(tag,"tempdataJson======"+tempdata.toString());
                    for (int i = 0; i < tempdata.length(); i++) {

                        Log.e(tag,"jsonlist======" + tempdata.getString(i));

                        OrderEntity order = new OrderEntity();
                        order.id = tempdata.getJSONObject(i).getLong("id");
                        order.transactionDate = tempdata.getJSONObject(i).getString("begin_date");
                        order.louPanName = tempdata.getJSONObject(i).getString("name");
                        // These fields use getString, so a money value of 12.5 shows as "12.5元/套",
                        // where the getInt-based handlers would show "12元/套".
                        order.yongJin = tempdata.getJSONObject(i).getString("money") + "元/套";
                        order.averagePrice = tempdata.getJSONObject(i).getString("money_p") + "元/m²";
                        order.jieDing = tempdata.getJSONObject(i).getString("definition");
                        order.jieYong = tempdata.getJSONObject(i).getString("junction") + "天";
                        order.youXiaoDate = tempdata.getJSONObject(i).getString("begin_date") + "至" + tempdata.getJSONObject(i).getString("date");
                        order.imgUrl = tempdata.getJSONObject(i).getString("p_picture");
                        orderDateList.add(order);
                    }
                    if (tempdata.length() <= 0) {

                        isLoading = false;
                        isHasFoot = false;
                    }


                    // The adapter is built from the list view's own context.
                    listAdp = new MyLouPanListAdp(listView.getContext(), orderDateList);
                    listView.setAdapter(listAdp);
                    listView.setOnItemClickListener(oicl);
                    listAdp.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        RequestParams params = new RequestParams();
        if (!LinKeApp.getLinkeAppication().getAreaidid().equals("0")) {
            params.put("region_id", LinKeApp.getLinkeAppication().getAreaidid());
           } else {
            params.put("region_id", LinKeApp.getLinkeAppication().getCityid());
        }
        // The feature request sends the same area-or-city region as the listing request.
        URLManage.gettese(params, new JsonHttpResponseHandler("UTF-8") {

            @Override
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);
                // Empties the old list object just before it is replaced by the parsed one.
                teselist.removeAll(teselist);
                Log.e(tag,"teseresponse============="+response.toString());
                JSONArray ja = null;

                try {
                    ja = response.getJSONArray("feature");
                    // A TypeToken keeps the generic element type that Gson needs to build
                    // ShaixuanEntity items.
                    Type listType = new TypeToken<LinkedList<ShaixuanEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The new list replaces the field; an adapter already built on the old list
                    // keeps showing the old one.
                    teselist = gson.fromJson(ja.toString(), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                if (statusCode == 0) {
                    T.showShort(getContext(), R.string.http_failure);
                } else {
                    T.showShort(getContext(), R.string.server_failure);
                }
            }
        });

       RequestParams params2 = new RequestParams();
        if (!LinKeApp.getLinkeAppication().getAreaidid().equals("0")) {
            params2.put("region_id", LinKeApp.getLinkeAppication().getAreaidid());
            } else {
            params2.put("region_id", LinKeApp.getLinkeAppication().getCityid());
        }
        URLManage.getleixing(params2, new JsonHttpResponseHandler("UTF-8") {

            // TargetApi only affects lint checks and does nothing at run time.
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onSuccess(JSONObject response) {

                super.onSuccess(response);
                JSONArray ja = null;
                try {
                    ja = response.getJSONArray("type");
                    Log.e("JSONArray","ja=========="+ja.toString());
                    // Appends without clearing. The lists start empty only because initView
                    // rebuilds them before getLouPanData runs.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject temp = (JSONObject) ja.get(i);
                        String id = temp.getString("property_type_id");
                        String name = temp.getString("name");
                        leixingIdList.add(id);
                        nameList.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                if (statusCode == 0) {
                    T.showShort(getContext(), R.string.http_failure);
                } else {
                    T.showShort(getContext(), R.string.server_failure);
                }
            }
        });




    }

    /**
     * 更换城市区域
     *
     * @param string
     */

    public void setCityName(String string) {
        // Shows the picked place name in the left title and closes the region picker.
        left.setText(string);

        localPopWindow.dismiss();
    }

    /**
     * 刷新城市区域列表和城市名
     */
    public void onRefreshCityArea() {


        // Refills the region picker with the new city's area names.
        localPopWindow
                .setAdapter(LinKeApp.getLinkeAppication().getAreasnames());

        left.setText(LinKeApp.getLinkeAppication().getCity());
        // Resets the area to "0", the value the loaders read as no area, so the city id is used.
        LinKeApp.getLinkeAppication().setAreaidid("0");
        // The whole new city, with no filter left: the tab's resume, which follows, loads its page 1.
        clearParams();
        region_id = LinKeApp.getLinkeAppication().getCityid();
        flag = "loupanbydiyu2";
    }

    /**
     * 更换列表数据
     *
     * @param string
     */
    public void setlistData(String string) {
        // The value "0" stands for the whole city and is swapped for the city id. The region then
        // becomes the only filter and its page 1 replaces the list, with flag "loupanbydiyu2" so
        // bottom loading stays on the region endpoint.
        clearParams();
        RequestParams p = new RequestParams();
        if(string.equals("0")){
            string=LinKeApp.getLinkeAppication().getCityid();
        }
        region_id = string;
        // Marks region paging so that getLouPanNextData keeps using the region endpoint.
        flag="loupanbydiyu2";
        p.put("region_id", string);
        Log.e(tag,"string======"+string);
        p.put("pageNum", "1");
        p.put("pageSize", "" + pageSize);

        System.out.println(string);

        URLManage.getloupanbydiyu(p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e(tag,"diyuJson======"+response.toString());
                super.onSuccess(response);
                // clear() empties the shared list in place, like removeAll in the other loaders.
                orderDateList.clear();
                JSONArray tempdata = null;
                try {
                    tempdata = response.getJSONArray("wares");
                    for (int i = 0; i < tempdata.length(); i++) {
                        OrderEntity order = new OrderEntity();
                        order.id = tempdata.getJSONObject(i).getLong("id");
                        order.transactionDate = tempdata.getJSONObject(i).getString("begin_date");
                        order.louPanName = tempdata.getJSONObject(i).getString("name");
                        order.yongJin = String.valueOf(tempdata.getJSONObject(i).getInt("money")) + "元/套";
                        order.averagePrice =  String.valueOf(tempdata.getJSONObject(i).getInt("money_p")) + "元/m²";
                        order.jieDing =   tempdata.getJSONObject(i).getString("definition");
                        order.jieYong = String.valueOf(tempdata.getJSONObject(i).getInt("junction")) + "天";
                        order.youXiaoDate = tempdata.getJSONObject(i).getString("begin_date") + "至" + tempdata.getJSONObject(i).getString("date");
                        order.imgUrl = tempdata.getJSONObject(i).getString("p_picture");
                        orderDateList.add(order);
                    }
                    // An empty region stops bottom paging until onHeaderRefresh.
                    if (tempdata.length() <= 0) {

                        isLoading = false;
                        isHasFoot = false;
                    }
                    listView.setOnItemClickListener(oicl);
                    listAdp = new MyLouPanListAdp(getContext(), orderDateList);
                    listView.setAdapter(listAdp);
                    listAdp.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Takes the given banner list as the current one. The banner gets its images only when the
     * list is non-empty, so an empty list leaves the images already shown.
     */
    public void setData(ArrayList<BannerEntity> entities) {
        bannerList = entities;
        if (bannerList.size() > 0) {
            for (int i = 0; i < bannerList.size(); i++) {
                Log.e("hhhhhhhhhh", "===========" + bannerList.get(i).imgaddr);

            }

            custBanner.setImageUris(bannerList);
        }
    }

    /**
     * Sends the feature request for the area, or for the city when the area id is "0". Its handler
     * overrides nothing, so the response only gets the library's default handling.
     */
    private void getTeseInfo() {
        RequestParams params = new RequestParams();

        if (!LinKeApp.getLinkeAppication().getAreaidid().equals("0")) {
            params.put("region_id", LinKeApp.getLinkeAppication().getAreaidid());
        } else {
            params.put("region_id", LinKeApp.getLinkeAppication().getCityid());
        }
        URLManage.gettese(params, new JsonHttpResponseHandler() {
        });


    }

    /**
     * Formats the current time for log lines. "hh" is the 12-hour field and the pattern has no
     * AM/PM marker, so 3 AM and 3 PM print the same hour.
     */
    private String getDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
        return sDateFormat.format(new Date());
    }
}
