/*
 * Builds the "my" tab: a profile header, commission and wallet buttons, and a four-row function
 * list. Whenever the fragment starts or resumes, setheadinf posts the stored quser_id and fills
 * the name, phone and avatar from the reply's data object. Tapping the header posts quser_id to
 * the data-show endpoint and opens PerfectDataAty in a mode chosen from quser.isAudit. The buttons
 * and the first three list rows first require the static LinKeApp.PERFECT flag, which otherwise
 * brings up a dialog leading to PerfectDataAty. They then make the same request and open their
 * target only when isAudit equals 2.
 */
package com.pelbera.lingke.linke.views.fgmt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.KnockdownMangerActivity;
import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.activity.RanklistActivity;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseFgmt;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.ActMyFenXiangXiazai;
import com.pelbera.lingke.linke.views.ActMyMore;
import com.pelbera.lingke.linke.views.ActQianBao;
import com.pelbera.lingke.linke.views.ActYongJinJiLu;
import com.pelbera.lingke.linke.views.adapter.MyGongNengListAdp;
import com.pelbera.lingke.linke.views.custom.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部导航条我的页面
 */
public class FgmtTabMy extends FBaseFgmt {
    // 根布局
    View v;
    // 静态获取
    public static FgmtTabMy instance;
    // 标题栏
    private FgmtNavTitle fgmtNavTitle;
    // 个人信息
    private RelativeLayout rl_geRen;
    // 我的头像
    private RoundImageView img_head;
    // 我的名字
    private TextView tv_name;
    // 我的电话
    private TextView tv_phonNum;
    // 我的佣金
    private Button btn_yongJin;
    // 我的钱包
    private Button btn_qianBao;
    // 功能列表名称
    private String[] gongNeng = {"成交管理", "邀请好友", "领客金榜", "更多设置"};
    // 功能列表
    private ListView listView;
    // 功能列表适配器
    private MyGongNengListAdp myListAdp;
    // 功能列表数据
    private ArrayList<String> dataList;
    /**
     * Shared by the list handlers for the screen they launch. Each launch overwrites it, so it
     * only ever holds the last Intent built.
     */
    Intent intent;
    /**
     * Log tag used by the click listener and the header-tap callback.
     */
    private String tag = "FgmtTabMy";

    /**
     * 创建布局并初始化控件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would give the view a parent twice.
        v = inflater.inflate(R.layout.fgmt_tab_my, container, false);
        // Publishes this fragment through the static field once its view exists. The field is
        // overwritten on every view creation and is never cleared here.
        instance = this;
        // Views must be bound before returning, because onStart and onResume call setheadinf,
        // whose callback writes into tv_name, tv_phonNum and img_head.
        initView(v);
        return v;
    }

    /**
     * 获取屏幕控件并初始化
     */
    private void initView(View v) {
        // The ids come from the fgmt_tab_my layout. If an id is absent, findViewById returns null
        // and the setOnClickListener calls below throw NullPointerException.
        rl_geRen = (RelativeLayout) v.findViewById(R.id.relativeLayout1);
        img_head = (RoundImageView) v.findViewById(R.id.my_headimg);
        tv_name = (TextView) v.findViewById(R.id.my_name);
        tv_phonNum = (TextView) v.findViewById(R.id.my_phonenum);
        btn_yongJin = (Button) v.findViewById(R.id.my_yongjin);
        btn_qianBao = (Button) v.findViewById(R.id.my_qianbao);
        listView = (ListView) v.findViewById(R.id.my_listview);

        // btn_ocl and list_ocl are field initializers, so they already exist when onCreateView
        // runs. One listener serves the header and both buttons, and it dispatches on the clicked
        // view's id, so each view registered here needs a matching case.
        rl_geRen.setOnClickListener(btn_ocl);
        btn_yongJin.setOnClickListener(btn_ocl);
        btn_qianBao.setOnClickListener(btn_ocl);
        // Rows are dispatched by position, so list_ocl's cases 0 to 3 depend on dataList keeping
        // the order of gongNeng.
        listView.setOnItemClickListener(list_ocl);

        // 设置功能列表
        myListAdp = new MyGongNengListAdp(getActivity(), false);
        // A fresh list is built on every onCreateView, so recreating the view does not duplicate
        // rows.
        dataList = new ArrayList<String>();
        for (int i = 0; i < gongNeng.length; i++) {
            dataList.add(gongNeng[i]);
        }
        // The adapter gets its data before it is attached to the ListView, so the first layout
        // pass already has four rows.
        myListAdp.setListData(dataList);
        listView.setAdapter(myListAdp);
    }

    /**
     * Handles taps on the header area and both buttons. The header request picks the
     * PerfectDataAty mode from the reply. The commission and wallet buttons first need
     * LinKeApp.PERFECT, then make the same request and open their screen only for isAudit 2.
     */
    private View.OnClickListener btn_ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e(tag, "====================================");
            switch (v.getId()) {
                case R.id.title_right:
                    startActAnim(new Intent(getActivity(), PerfectDataAty.class).putExtra("first", false));
                    break;
                case R.id.relativeLayout1:

                    Log.e(tag, "**************************************************");
                    // A new client is created per tap. Repeated taps start independent requests,
                    // and each reply may launch its own screen.
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                    RequestParams requestParams = new RequestParams();
                    // The stored id is read once here. When it is null, quser_id is left out of
                    // the params and a toast is shown, and the post below still runs.
                    String QId=LinKeApp.spf.getquser_id();
                    if (QId!=null){
                        requestParams.put("quser_id", LinKeApp.spf.getquser_id());
                        Log.e("QId","LinKeApp.spf.getquser_id()"+"---------"+LinKeApp.spf.getquser_id());
                    }else {
                        setToastShow("QId==null");
                    }

                    // Form params are posted to the address returned by URLManage.server. The
                    // handler's callbacks arrive only after onClick has already returned.
                    asyncHttpClient.post(URLManage.server("http://203.0.113.10/lingke/mydatashow.action"), requestParams, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseBody) {
                            // When the reply arrives after the fragment has detached,
                            // getActivity() is null and the Intents and toasts below would have no
                            // Context, so the reply is dropped.
                            if (getActivity() == null) return; // 答复前已离开此页
                            Log.e(tag,"1111111111111111111111111111111111111111111111111");
                            try {
                                Log.e(tag,"str"+responseBody);
                                // Expects a body shaped like {"quser":{"isAudit":2}}. A non-JSON
                                // body, a missing quser, or a missing or non-integer isAudit
                                // throws JSONException, which is only printed, so the tap then has
                                // no visible effect.
                                JSONObject jsonObject3 = new JSONObject(responseBody);
                                JSONObject jsonObject2 = jsonObject3.getJSONObject("quser");
                                // isAudit is read again for each branch. Example: 2 opens
                                // PerfectDataAty with first=false, 0 opens it with first=true, and
                                // any value other than 0, 1 or 2 matches no branch, so nothing
                                // happens.
                                if (jsonObject2.getInt("isAudit") == 2) {
                                    // 如果正常审核，进入个人资料界面
                                    startActAnim(new Intent(getActivity(),
                                            PerfectDataAty.class).putExtra("first", false));
                                    Log.e(tag,"------------------------------------------------------++++++++++++");
                                } else if (jsonObject2.getInt("isAudit") == 1) {
                                    // 如果正在审核，提示等待
                                    Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG)
                                            .show();
                                } else if (jsonObject2.getInt("isAudit") == 0) {
                                    // 如果还未进行个人资料填写，则进行跳转
                                    startActAnim(new Intent(getActivity(),
                                            PerfectDataAty.class).putExtra("first", true));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            // Shown when the request itself fails; JSON problems inside onSuccess
                            // never reach this callback.
                            setToastShow("进入个人资料失败。");
                        }
                    });
                    break;
                // Commission records need both the client-side PERFECT flag and the server's
                // isAudit of 2 before ActYongJinJiLu opens.
                case R.id.my_yongjin:
                    if (!LinKeApp.PERFECT) {//个人资料未完成
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
                        // A null listener makes the cancel button simply dismiss the dialog.
                        dialog.setNegativeButton("取消", null);
                        // The positive button passes first=true and the stored phone as username
                        // to PerfectDataAty, and launches it with plain startActivity rather than
                        // startActAnim.
                        dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击去个人资料
                                Intent it = new Intent(getActivity(), PerfectDataAty.class);
                                it.putExtra("first", true);
                                it.putExtra("username", LinKeApp.phone);
                                startActivity(it);
                            }
                        });
                        dialog.show();
                    } else {
                        // Same request as the header tap, but quser_id is put without a null
                        // check.
                        AsyncHttpClient asyncHttpClients = new AsyncHttpClient();
                        RequestParams requestParam = new RequestParams();
                        requestParam.put("quser_id", LinKeApp.spf.getquser_id());
                        System.out.println(LinKeApp.spf.getquser_id());
                        asyncHttpClients.post(URLManage.server("http://203.0.113.10/lingke/mydatashow.action"), requestParam, new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String responseBody) {
                                // Same detach guard as the header reply, for the same reason.
                                if (getActivity() == null) return;
                                try {
                                    System.out.println("str<<<<" + responseBody);
                                    JSONObject jsonObject3 = new JSONObject(responseBody);
                                    JSONObject jsonObject2 = jsonObject3.getJSONObject("quser");
                                    // Here isAudit 0 and 1 both only show the waiting toast; only
                                    // 2 opens ActYongJinJiLu.
                                    if (jsonObject2.getInt("isAudit") == 2) {
                                        startActAnim(new Intent(getActivity(), ActYongJinJiLu.class));
                                    } else if (jsonObject2.getInt("isAudit") == 1) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    } else if (jsonObject2.getInt("isAudit") == 0) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // This request shows nothing to the user when it fails.
                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                            }
                        });
                    }
                    break;
                // The wallet flow mirrors the commission flow. It differs only in the target,
                // ActQianBao, which it opens with startActivity instead of startActAnim.
                case R.id.my_qianbao:
                    if (!LinKeApp.PERFECT) {//个人资料未完成
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
                        dialog.setNegativeButton("取消", null);
                        dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击去个人资料
                                Intent it = new Intent(getActivity(), PerfectDataAty.class);
                                it.putExtra("first", true);
                                it.putExtra("username", LinKeApp.phone);
                                startActivity(it);
                            }
                        });
                        dialog.show();
                    } else {
                        AsyncHttpClient asyncHttpClients = new AsyncHttpClient();
                        RequestParams requestParam = new RequestParams();
                        requestParam.put("quser_id", LinKeApp.spf.getquser_id());
                        System.out.println(LinKeApp.spf.getquser_id());
                        asyncHttpClients.post(URLManage.server("http://203.0.113.10/lingke/mydatashow.action"), requestParam, new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String responseBody) {
                                if (getActivity() == null) return;
                                try {
                                    System.out.println("str<<<<" + responseBody);
                                    JSONObject jsonObject3 = new JSONObject(responseBody);
                                    JSONObject jsonObject2 = jsonObject3.getJSONObject("quser");
                                    // Example: a reply of {"quser":{"isAudit":2}} opens the
                                    // wallet, while {"quser":{"isAudit":0}} only shows the waiting
                                    // toast.
                                    if (jsonObject2.getInt("isAudit") == 2) {
                                        startActivity(new Intent(getActivity(), ActQianBao.class));
                                    } else if (jsonObject2.getInt("isAudit") == 1) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    } else if (jsonObject2.getInt("isAudit") == 0) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 功能列表点击事件
    private AdapterView.OnItemClickListener list_ocl = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is the row index in dataList, so the cases follow gongNeng's order. Rows 0
            // to 2 go through the PERFECT and isAudit checks; row 3 opens settings directly.
            switch (position) {
                // Deal management launches KnockdownMangerActivity through the shared intent
                // field.
                case 0:// 成交管理
                    if (!LinKeApp.PERFECT) {//个人资料未完成
                        Log.e(tag, "cj==========================================");
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
                        dialog.setNegativeButton("取消", null);
                        dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击去个人资料
                                Intent it = new Intent(getActivity(), PerfectDataAty.class);
                                it.putExtra("first", true);
                                it.putExtra("username", LinKeApp.phone);
                                startActivity(it);
                            }
                        });
                        dialog.show();
                    } else {
                        // Each row builds its own client and handler. The rows differ only in the
                        // Activity they open for isAudit 2.
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("quser_id", LinKeApp.spf.getquser_id());
                        System.out.println(LinKeApp.spf.getquser_id());
                        asyncHttpClient.post(URLManage.server("http://203.0.113.10/lingke/mydatashow.action"), requestParams, new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String responseBody) {
                                // Detach guard: without an Activity, neither the Intent nor the
                                // toast can be created.
                                if (getActivity() == null) return;
                                try {
                                    System.out.println("str<<<<" + responseBody);
                                    JSONObject jsonObject3 = new JSONObject(responseBody);
                                    JSONObject jsonObject2 = jsonObject3.getJSONObject("quser");
                                    // Example: {"quser":{"isAudit":2}} stores a
                                    // KnockdownMangerActivity Intent in the field and starts it.
                                    // {"quser":{"isAudit":1}} leaves the field unchanged and only
                                    // shows the toast.
                                    if (jsonObject2.getInt("isAudit") == 2) {
                                        intent = new Intent(getActivity(), KnockdownMangerActivity.class);
                                        startActAnim(intent);
                                    } else if (jsonObject2.getInt("isAudit") == 1) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    } else if (jsonObject2.getInt("isAudit") == 0) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                            }
                        });
                    }
                    break;
                // Inviting friends uses the same two checks, with ActMyFenXiangXiazai as the
                // target.
                case 1:// 邀请好友
                    if (!LinKeApp.PERFECT) {//个人资料未完成
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
                        dialog.setNegativeButton("取消", null);
                        dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击去个人资料
                                Intent it = new Intent(getActivity(), PerfectDataAty.class);
                                it.putExtra("first", true);
                                it.putExtra("username", LinKeApp.phone);
                                startActivity(it);
                            }
                        });
                        dialog.show();
                    } else {
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("quser_id", LinKeApp.spf.getquser_id());
                        System.out.println(LinKeApp.spf.getquser_id());
                        asyncHttpClient.post(URLManage.server("http://203.0.113.10/lingke/mydatashow.action"), requestParams, new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String responseBody) {
                                if (getActivity() == null) return;
                                try {
                                    System.out.println("str<<<<" + responseBody);
                                    JSONObject jsonObject3 = new JSONObject(responseBody);
                                    JSONObject jsonObject2 = jsonObject3.getJSONObject("quser");
                                    if (jsonObject2.getInt("isAudit") == 2) {
                                        // The Intent is stored in the shared field before launch,
                                        // replacing whatever an earlier row left there.
                                        intent = new Intent(getActivity(), ActMyFenXiangXiazai.class);
                                        startActAnim(intent);
                                    } else if (jsonObject2.getInt("isAudit") == 1) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    } else if (jsonObject2.getInt("isAudit") == 0) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                            }
                        });
                    }
                    break;
                // The gold list uses the same two checks, with RanklistActivity as the target.
                case 2:// 领客金榜
                    if (!LinKeApp.PERFECT) {//个人资料未完成
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
                        dialog.setNegativeButton("取消", null);
                        dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击去个人资料
                                Intent it = new Intent(getActivity(), PerfectDataAty.class);
                                it.putExtra("first", true);
                                it.putExtra("username", LinKeApp.phone);
                                startActivity(it);
                            }
                        });
                        dialog.show();
                    } else {
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("quser_id", LinKeApp.spf.getquser_id());
                        System.out.println(LinKeApp.spf.getquser_id());
                        asyncHttpClient.post(URLManage.server("http://203.0.113.10/lingke/mydatashow.action"), requestParams, new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String responseBody) {
                                if (getActivity() == null) return;
                                try {
                                    System.out.println("str<<<<" + responseBody);
                                    JSONObject jsonObject3 = new JSONObject(responseBody);
                                    JSONObject jsonObject2 = jsonObject3.getJSONObject("quser");
                                    if (jsonObject2.getInt("isAudit") == 2) {
                                        // Reached only when the reply's quser.isAudit is exactly
                                        // 2.
                                        intent = new Intent(getActivity(), RanklistActivity.class);
                                        startActAnim(intent);
                                    } else if (jsonObject2.getInt("isAudit") == 1) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    } else if (jsonObject2.getInt("isAudit") == 0) {
                                        Toast.makeText(getActivity(), "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                            }
                        });
                    }
                    break;
                // Settings skip both the PERFECT flag and the server check, so this row works
                // before the profile is complete or approved.
                case 3:// 更多设置
                    intent = new Intent(getActivity(), ActMyMore.class);
                    startActAnim(intent);
                    break;

                // Any other position is ignored.
                default:
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the header each time the fragment becomes visible.
        setheadinf();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A full start runs both onStart and onResume, so two header requests go out back to back.
        // A return that only pauses and resumes sends one.
        setheadinf();
    }

    /**
     * Posts quser_id through URLManage.setMyHeadInf and writes the reply into the header views. It
     * uses the view fields, so it must run only after initView has bound them.
     */
    public void setheadinf() {
        RequestParams params = new RequestParams();
        params.put("quser_id", LinKeApp.spf.getquser_id());
        // The handler decodes the body as UTF-8 JSON, and onSuccess receives it as a JSONObject.
        URLManage.setMyHeadInf(params, new JsonHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The Context check silently drops a failure that arrives after detachment. Status
                // 0 means no HTTP response came back, so it is reported as a network failure; any
                // other status counts as a server failure.
                if (getContext() != null)
                    if (statusCode == 0) {
                        T.showShort(getContext(), R.string.http_failure);
                    } else {
                        T.showShort(getContext(), R.string.server_failure);
                    }
            }

            @Override
            public void onSuccess(JSONObject response) {
                System.out.println(response);
                try {
                    // Expects a data object holding isAudit, realName, Mobile_phone1 and Picture.
                    // A missing key throws JSONException, which is printed and stops the update at
                    // that point, so any setText calls already made stay on screen.
                    JSONObject object = response.getJSONObject("data");
                    // Example: isAudit 0 puts the completion prompt in tv_name and leaves
                    // tv_phonNum as it was. Any other value shows realName and Mobile_phone1.
                    if (object.getInt("isAudit") == 0) {
                        tv_name.setText("您还没有完善资料哦!去完善");
                    } else {
                        tv_name.setText(object.getString("realName"));
                        tv_phonNum.setText(object.getString("Mobile_phone1"));
                    }
                    // The Picture value is appended directly to the image folder path returned by
                    // URLManage.server. The result is loaded into img_head with the shared
                    // LinKeApp.options display settings.
                    String s = object.getString("Picture");
                    ImageLoader.getInstance().displayImage(URLManage.server("http://203.0.113.10/lingke/upload/images/") + s, img_head, LinKeApp.options);
                    Log.e("pppppp", URLManage.server("http://203.0.113.10/lingke/upload/images/") + s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
