/*
 * Shows the signed-in user's customers as a paged list from the server, either unfiltered or
 * narrowed to one status code picked from a title popup, with a search box that refilters as the
 * user types. The field state_c picks the path: when it is null, initData, num and IndexDataTwo
 * are used; otherwise initDataByState, numTwo and IndexDataTwo1 are used. Pages of 50 are added to
 * the matching list. After each accepted response, the whole list is rebound to the adapter and
 * copied into the local person table. The title's right button checks the profile and audit state
 * before opening the customer editor.
 */
package com.pelbera.lingke.linke.views.fgmt;

import com.pelbera.lingke.linke.http.URLManage;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseFgmt;
import com.pelbera.lingke.linke.datamodel.FaDanIndexData;
import com.pelbera.lingke.linke.util.ChooseTypePopWindow;
import com.pelbera.lingke.linke.util.XUtil;
import com.pelbera.lingke.linke.view.LocalPopupWindow;
import com.pelbera.lingke.linke.views.ActBianjiKehuXinxi;
import com.pelbera.lingke.linke.views.ActKuHeXiangQi;
import com.pelbera.lingke.linke.views.adapter.FaDanKeHuListAdp;
import com.pelbera.lingke.linke.web.FaDanIndexFindByStateGetData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

/**
 * 我的客户
 */
public class FgmtTabFaDan extends FBaseFgmt {
    /**
     * Assigned in every onCreateView, so it always points at the most recently created instance of
     * this fragment.
     */
    public static FgmtTabFaDan instance;
    private RelativeLayout titleLayout;
    private EditText find;
    public TextView tv_left;
    public TextView tv_title;
    public TextView tv_right;
    private FaDanKeHuListAdp fdlistAdp;
    private ChooseTypePopWindow chooseTypePopWindow;
    private PullToRefreshListView listView;

    /**
     * IndexData holds the last parsed page in unfiltered mode, and IndexDataTwo holds every page
     * loaded so far in that mode; IndexDataTwo is what the list shows and what the item click
     * reads.
     */
    private ArrayList<FaDanIndexData> IndexData = new ArrayList<FaDanIndexData>();
    private ArrayList<FaDanIndexData> IndexDataTwo = new ArrayList<FaDanIndexData>();
    /**
     * These are the status-filtered counterparts: IndexData1 is the last parsed page and
     * IndexDataTwo1 is the running total of pages.
     */
    private ArrayList<FaDanIndexData> IndexData1 = new ArrayList<FaDanIndexData>();
    private ArrayList<FaDanIndexData> IndexDataTwo1 = new ArrayList<FaDanIndexData>();
    /**
     * num and numTwo are the page numbers for the two modes, starting at 1. Pull-up increments
     * them before the request, refresh, search and status changes reset them to 1, and the onError
     * handlers roll them back by one.
     */
    int num = 1;
    int numTwo = 1;
    /**
     * A null value means no status filter. Any other value is sent unchanged as the state_c query
     * parameter and decides which loader, counter and list the refresh, search and click handlers
     * use.
     */
    private String state_c = null;

    private LocalPopupWindow localPopWindow;

    /**
     * chooseTypeView is inflated once and shared by every ChooseTypePopWindow built on a title
     * tap, so the button listeners set in initPopWindow stay attached across popups.
     */
    public View chooseTypeView, chooseAreaView;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // 加载视图
        View v = inflater.inflate(R.layout.fgmt_tab_fadan, container, false);
        // The popup layouts must be inflated before initPopWindow, which looks up its buttons in
        // chooseTypeView.
        chooseTypeView = inflater.inflate(R.layout.dialog_choosetype_view, container, false);
        chooseAreaView = inflater.inflate(R.layout.xuanzequyu, container, false);
        // initView must run before initPopWindow, because initPopWindow attaches listeners to
        // listView and find, which are assigned only in initView.
        initView(v);
        initPopWindow();
        state_c = null;
        // Starts unfiltered at page 1 with no search text and resets num. The adapter is attached
        // to the list only when this response reaches createDataBase.
        initData(num = 1, null);
        return v;

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Only changes the left title label's text; it does not trigger a reload.
     */
    public void setcity(String city) {
        tv_left.setText(city);

    }

    // 初始化视图
    private void initView(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.fhd_listview);
        // Mode.BOTH enables both gestures: pull-down reloads page 1 and pull-up loads the next
        // page, as handled in initPopWindow.
        listView.setMode(Mode.BOTH);
        listView.setOnItemClickListener(oicl);
        // The adapter is created here but is not set on the list until a load succeeds and
        // createDataBase or createDataBaseByState runs.
        fdlistAdp = new FaDanKeHuListAdp(getActivity());

        titleLayout = (RelativeLayout) v.findViewById(R.id.fandan_title_rl);
        tv_left = (TextView) v.findViewById(R.id.title_left);
        tv_title = (TextView) v.findViewById(R.id.title_title);
        tv_right = (TextView) v.findViewById(R.id.title_right);
        // The left label starts hidden and unclickable with a default city name, though its click
        // listener is still installed.
        tv_left.setVisibility(View.INVISIBLE);
        tv_left.setClickable(false);
        tv_left.setText("石家庄");
        tv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                localPopWindow.showPopupWindow(titleLayout);
                localPopWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {

                        // When the location popup closes, the activity window's alpha is set back
                        // to 1, which makes it fully opaque again.
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        params.alpha = 1f;
                        getActivity().getWindow().setAttributes(params);
                    }
                });
            }
        });
        tv_title.setText("全部");
        find = (EditText) v.findViewById(R.id.fadan_seache);
        tv_title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new popup object is built on each tap but reuses the shared chooseTypeView.
                // The status buttons call out() on whichever popup was stored here last, so they
                // can only act after a tap has shown one.
                chooseTypePopWindow = new ChooseTypePopWindow(getActivity(), chooseTypeView);
                chooseTypePopWindow.showPopupWindow(tv_title);
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("FgmtTabFaDan", "onClick================");
                // If the profile flag is false, the user is offered PerfectDataAty with first=true
                // and their phone as username. Otherwise the server is asked for the account's
                // audit state before the editor may open.
                if (linKeApp.PERFECT == false) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
                    dialog.setNegativeButton("取消", null);
                    dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            /**跳转到个人资料页面*/
                            Intent it = new Intent(getActivity(), PerfectDataAty.class);
                            it.putExtra("first", true);
                            it.putExtra("username", linKeApp.phone);
                            startActivity(it);
                        }

                    });

                    dialog.show();
                } else {
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("quser_id", linKeApp.spf.getquser_id());
                    System.out.println(linKeApp.spf.getquser_id());
                    // The request sends only quser_id. The reply is expected to carry a quser
                    // object with an integer isAudit.
                    asyncHttpClient.post(URLManage.server("http://203.0.113.10/app/mydatashow.action"), requestParams,
                            new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                    // The reply can arrive after the fragment has left its
                                    // activity, when getActivity() is null and the startActivity
                                    // or Toast calls below would fail, so it is dropped.
                                    if (getActivity() == null) return; // 答复前已离开此页
                                    try {
                                        System.out.println("str<<<<" + responseBody);
                                        JSONObject jsonObject = new JSONObject(responseBody);
                                        JSONObject quserObject;
                                        // org.json's getJSONObject throws JSONException on a
                                        // missing or non-object quser instead of returning null,
                                        // so that case ends in the catch block below.
                                        if (jsonObject.getJSONObject("quser") == null) {
                                            quserObject = null;
                                        } else {
                                            quserObject = jsonObject.getJSONObject("quser");
                                        }
                                        // isAudit 2 opens ActBianjiKehuXinxi, 1 or 0 shows the
                                        // pending-review toast, and any other value does nothing.
                                        if (quserObject.getInt("isAudit") == 2) {
                                            // 审核通过
                                            Log.e("FgmtTabFaDan", "isAudit================");
                                            startActivity(new Intent(getActivity(), ActBianjiKehuXinxi.class));

                                        } else if (quserObject.getInt("isAudit") == 1 || quserObject.getInt("isAudit") == 0) {
                                            // 正在审核
                                            Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                    // A failed request is only passed to the library handler; the
                                    // user sees nothing.
                                    super.onFailure(statusCode, headers, responseBody, error);
                                }
                            });
                }
            }
        });
    }

    /**
     * 列表项的点击事件
     */
    public OnItemClickListener oicl = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list is chosen by the title text, which equals 全部 exactly when button1 has left
            // state_c null. A tap on position 2 reads index 1 because the refresh list's header
            // takes position 0.
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActKuHeXiangQi.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            if (tv_title.getText().toString().equals("全部")) {
                bundle.putString("customer_id", IndexDataTwo.get(position - 1).getCustomer_id());
                bundle.putString("name", IndexDataTwo.get(position - 1).getK_name());
            } else {
                bundle.putString("customer_id", IndexDataTwo1.get(position - 1).getCustomer_id());
                bundle.putString("name", IndexDataTwo1.get(position - 1).getK_name());
            }
            // The target activity always receives show="0" from this screen, alongside the
            // customer id and name.
            bundle.putString("show", "0");
            intent.putExtras(bundle);
            startActAnim(intent);
        }

    };

    /**
     * 标题选择窗口和选择项的点击事件
     */
    @SuppressWarnings("deprecation")
    private void initPopWindow() {
        // There is no b4; ten buttons are wired. Each status button sets state_c before clearing
        // the search box. setText fires the TextWatcher below, which then sees the new state_c and
        // loads page 1 through initDataByState with an empty search.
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

        button1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Choosing 全部 empties IndexDataTwo in place and refreshes the adapter, so the old
            	// rows vanish at once. The reload itself comes from the TextWatcher fired by
            	// setText, which calls initData(1, "") because state_c is null.
            	state_c = null;
            	IndexDataTwo.clear();
            	if (fdlistAdp != null) {
					fdlistAdp.setListData(IndexDataTwo);
					fdlistAdp.notifyDataSetChanged();
				}
                state_c = null;
                find.setText("");
                num = 1;
                chooseTypePopWindow.out();
                tv_title.setText("全部");
            }
        });
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                state_c = "0";
                SimpleDateFormat dateFormat0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Log.e("net", "GetData2-start: "+dateFormat0.format(new Date()));
                // Fresh lists are created rather than cleared; the adapter switches to the new
                // IndexDataTwo1 only when createDataBaseByState runs on the next response.
                IndexData1 = new ArrayList<FaDanIndexData>();
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                find.setText("");
                chooseTypePopWindow.out();
                tv_title.setText("已报备");
            }
        });
        button3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button maps to one code: 已预约 sends "1", and the buttons below send "3",
                // "4", "5", "8", "9", "10" and "11".
                state_c = "1";
                IndexData1 = new ArrayList<FaDanIndexData>();
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                find.setText("");
                chooseTypePopWindow.out();
                tv_title.setText("已预约");
            }
        });
        button5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                state_c = "3";
                IndexData1 = new ArrayList<FaDanIndexData>();
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                find.setText("");
                chooseTypePopWindow.out();
                tv_title.setText("已到访");
            }
        });
        button6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                state_c = "4";
                IndexData1 = new ArrayList<FaDanIndexData>();
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                find.setText("");

                chooseTypePopWindow.out();
                tv_title.setText("已成交");
            }

        });
        button7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                state_c = "5";
                IndexData1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                find.setText("");
                chooseTypePopWindow.out();
                tv_title.setText("已结佣");
            }

        });
        button8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                state_c = "8";
                IndexData1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                find.setText("");
                chooseTypePopWindow.out();
                tv_title.setText("申请结佣");
            }

        });
        button9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                state_c = "9";
                IndexData1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                find.setText("");
                chooseTypePopWindow.out();
                tv_title.setText("退单申请");
            }

        });
        button10.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                state_c = "10";
                IndexData1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                find.setText("");
                chooseTypePopWindow.out();
                tv_title.setText("已退单");
            }

        });
        button11.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                state_c = "11";
                IndexData1 = new ArrayList<FaDanIndexData>();
                IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                numTwo = 1;
                find.setText("");
                chooseTypePopWindow.out();
                tv_title.setText("退单驳回");
            }

        });
        //PulltoRefresh下拉刷新，上拉加载效果
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                Toast.makeText(getActivity(), "下拉刷新", Toast.LENGTH_SHORT).show();
                // Pull-down always restarts at page 1 with the current search text, in whichever
                // mode state_c selects, so the page-1 branch in onSuccess replaces the list.
                if (state_c != null) {
                    // The assignment inside the call also resets numTwo, so the next pull-up asks
                    // for page 2.
                    initDataByState(numTwo = 1, find.getText().toString());
                } else {
                    initData(num = 1, find.getText().toString());
                }
                // Ends the refresh indicator from onPostExecute on the UI thread after an empty
                // background step. It does not track the request started above.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                if (state_c != null) {
                    // 已选择状态
                	if (find.getText().toString()!=null&&find.getHint().toString().equals("搜索客户电话或名字")) {
						// The page counter is incremented before the call, so the request asks for
						// the next page. For example, numTwo 2 requests page 3, and if that fails
						// onError sets numTwo back to 2.
						initDataByState(++numTwo, find.getText().toString());
					}else {
						initDataByState(++numTwo, null);
					}
                } else {
                    // The search text is sent only while the box still shows the expected hint;
                    // otherwise null is passed and the unfiltered query is used.
                    if (find.getText().toString()!=null&&find.getHint().toString().equals("搜索客户电话或名字")) {
                    	initData(++num, find.getText().toString());
					}else {
						// 未选择状态
						initData(++num, null);
					}
                }
                new FinishRefresh().execute();
                // The toast shows num, the unfiltered page counter, in both modes.
                Toast.makeText(getActivity(), "" + num, Toast.LENGTH_SHORT).show();
            }

        });

        // Every edit restarts loading at page 1 with the new text. A request goes out per
        // keystroke, and the onSuccess check in each loader drops replies whose search text no
        // longer matches the box.
        find.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (state_c == null) {
                    // In unfiltered mode both lists are replaced and both counters reset. In
                    // status mode only the lists are replaced here, since the status buttons reset
                    // numTwo themselves.
                    IndexData = new ArrayList<FaDanIndexData>();
                    IndexDataTwo = new ArrayList<FaDanIndexData>();
                    initData(1, s.toString());
                    numTwo = 1;
                    num = 1;
                } else {
                    IndexData1 = new ArrayList<FaDanIndexData>();
                    IndexDataTwo1 = new ArrayList<FaDanIndexData>();
                    initDataByState(1, s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    // 下一步骤
    public void viewGoNext(int groupId, int pageId, Object obj) {
        // Only passes the navigation call to FBaseFgmt.
        super.viewGoNext(groupId, pageId, obj);
    }

    @SuppressWarnings("static-access")
    private void createDataBase() {
        // Rebinds the adapter to IndexDataTwo and sets it on the list on every successful load.
        // This also covers the case where afterTextChanged has swapped in a new list object.
        fdlistAdp.setListData(IndexDataTwo);
        listView.setAdapter(fdlistAdp);
        // 获得SQLiteDatabase实例
        SQLiteDatabase db1 = linKeApp.getLinkeAppication().openOrCreateDatabase("test.db", Context.MODE_PRIVATE, null);
        // 先判断该Person表存在不。如果存在则先删除，然后再创建
        db1.execSQL("DROP TABLE IF EXISTS person");
        String sql = "CREATE TABLE person (id INTEGER PRIMARY KEY AUTOINCREMENT, k_name VARCHAR, k_phone1 VARCHAR,state_c VARCHAR,customer_id VARCHAR,propertyname VARCHAR,key_cus VARCHAR)";

        db1.execSQL(sql);
        for (int i = 0; i < IndexDataTwo.size(); i++) {
            // The NULL first value lets AUTOINCREMENT assign id. key_cus passes through
            // Integer.valueOf before binding.
            db1.execSQL(
                    "INSERT INTO person VALUES(NULL,?,?,?,?,?,?)",
                    new Object[]{IndexDataTwo.get(i).getK_name(),
                            IndexDataTwo.get(i).getK_phone1(), IndexDataTwo.get(i).getState_c(), IndexDataTwo.get(i).getCustomer_id(), IndexDataTwo.get(i).getPropertyName(),
                            Integer.valueOf(IndexDataTwo.get(i).getKey_cus())});
        }
        // The database is opened and closed on every call, so no handle is kept between loads.
        db1.close();
    }

    @SuppressWarnings("static-access")
    private void createDataBaseByState() {
        // Writes the same test.db person table as createDataBase, so the table holds whichever
        // mode loaded last.
        fdlistAdp.setListData(IndexDataTwo1);
        listView.setAdapter(fdlistAdp);
        // 获得SQLiteDatabase实例
        SQLiteDatabase db1 = linKeApp.getLinkeAppication().openOrCreateDatabase("test.db", Context.MODE_PRIVATE, null);
        // 先判断该Person表存在不。如果存在则先删除，然后再创建
        db1.execSQL("DROP TABLE IF EXISTS person");

        String sql = "CREATE TABLE person (id INTEGER PRIMARY KEY AUTOINCREMENT, k_name VARCHAR, k_phone1 VARCHAR,state_c VARCHAR,customer_id VARCHAR,propertyname VARCHAR,key_cus VARCHAR)";

        db1.execSQL(sql);
        for (int i = 0; i < IndexDataTwo1.size(); i++) {
            db1.execSQL(
                    "INSERT INTO person VALUES(NULL,?,?,?,?,?,?)",
                    new Object[]{IndexDataTwo1.get(i).getK_name(),
                            IndexDataTwo1.get(i).getK_phone1(), IndexDataTwo1.get(i).getState_c(), IndexDataTwo1.get(i).getCustomer_id(), IndexDataTwo1.get(i).getPropertyName(),
                            Integer.valueOf(IndexDataTwo1.get(i).getKey_cus())});
        }
        db1.close();
    }

    @SuppressWarnings("static-access")
    private void initData(int number, String nameOrphone) {
        // 获取全部数据
        Map<String, String> map = new HashMap<>();
        String url;
        // Both null and empty search text leave out nameOrphone. Every request asks for pageSize
        // 50 at the given pageNum for the stored quser_id.
        if (null == nameOrphone || "".equals(nameOrphone)) {
            url = URLManage.server("http://203.0.113.10/app/findByStatuOrName.action?quser_id=") + linKeApp.spf.getquser_id() + "&pageSize=50"
                    + "&pageNum=" + number;
        } else {
            url = URLManage.server("http://203.0.113.10/app/findByStatuOrName.action?quser_id=") + linKeApp.spf.getquser_id() + "&pageSize=50"
                    + "&pageNum=" + number + "&nameOrphone=" + nameOrphone;
        }
        // map stays empty; all parameters travel in the URL built above.
        XUtil.Get(url, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("result", "result===========>>>>>>>>>>>>>>>>>>>>>>" + result);
                // Drops a stale search reply. For example, typing "a" then "ab" sends two
                // requests, and if the "a" reply comes last it no longer equals the box text and
                // is ignored. Null-search replies are never dropped.
                if (nameOrphone != null && !nameOrphone.equals(find.getText().toString())) return; // 已改搜索词，答复作废
                IndexData = FaDanIndexFindByStateGetData.parse(result);
                // Page 1 replaces the running list and later pages append. For example, page 1
                // gives 50 rows, and a page 2 with 20 rows makes 70.
                if (number == 1) {
                    IndexDataTwo.clear();
                }
                IndexDataTwo.addAll(IndexData);
                // Must run before notifyDataSetChanged, because it points the adapter at
                // IndexDataTwo and attaches it to the list.
                createDataBase();
                fdlistAdp.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the pull-up increment so the same page is requested again. For example, a
                // failed page 3 sets num to 2, and a failed page 1 sets it to 0.
                num = number - 1; // 此页未取到，下次上拉再取
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.http_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @SuppressWarnings("static-access")
    private void initDataByState(int number, String nameOrphone) {
        // 按状态获取数据
        String url;
        // Only null leaves out nameOrphone. The empty string the status buttons pass through the
        // TextWatcher is sent as an empty nameOrphone value. state_c is read when the URL is
        // built, not when the reply arrives.
        if (null == nameOrphone) {
            url = URLManage.server("http://203.0.113.10/app/findByStatuOrName.action?quser_id=") + linKeApp.spf.getquser_id() + "&pageSize=50"
                    + "&pageNum=" + number + "&state_c=" + state_c;
        } else {
            url = URLManage.server("http://203.0.113.10/app/findByStatuOrName.action?quser_id=") + linKeApp.spf.getquser_id() + "&pageSize=50"
                    + "&pageNum=" + number + "&state_c=" + state_c + "&nameOrphone=" + nameOrphone;
        }
        Map<String, String> map = new HashMap<>();
        XUtil.Get(url, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("result", "result===========>>>>>>>>>>>>>>>>>>>>>>" + result);
                // This uses the same stale-reply rule as initData, comparing against the box text
                // at the time the reply arrives.
                if (nameOrphone != null && !nameOrphone.equals(find.getText().toString())) return; // 已改搜索词，答复作废
                IndexData1 = FaDanIndexFindByStateGetData.parse(result);
                // Page 1 replaces IndexDataTwo1 and later pages append; the list is then copied
                // into the shared table and rebound by createDataBaseByState.
                if (number == 1) {
                    IndexDataTwo1.clear();
                }
                IndexDataTwo1.addAll(IndexData1);
                createDataBaseByState();
                fdlistAdp.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls numTwo back to the page before the failed one so the next pull-up retries
                // it. For example, a failed page 4 leaves numTwo at 3.
                numTwo = number - 1; // 此页未取到，下次上拉再取
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.http_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 结束刷新状态
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        /**
         * The background step does no work; the task exists only to run onPostExecute later on the
         * UI thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the pull-to-refresh header or footer that the gesture opened.
            listView.onRefreshComplete();
        }
    }

}
