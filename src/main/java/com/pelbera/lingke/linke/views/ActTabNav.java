/*
 * Hosts the bottom tab bar: the checked RadioButton in group decides which fragment replaces the
 * content of R.id.layout_frame, and each tab's fragment is created on first use and then reused
 * from its field. onCreate starts the version check in init, builds the TipDialog, wires the views
 * in initView, checks the first tab (or jumps to wo_rb when the "isfirst" extra is true), and then
 * logs in again in the background with the stored phone and password. The jvchang_rb tab depends
 * on LinKeApp.KIND and LinKeApp.PERFECT. For KIND 1 it asks the server for the audit state before
 * revealing the qiangdan fragment, and for KIND 2 it shows the tip dialog, whose dismissal sends
 * the user back to the first tab.
 */
package com.pelbera.lingke.linke.views;

import com.pelbera.lingke.linke.http.URLManage;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.network.UpdateManager;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.util.XUtil;
import com.pelbera.lingke.linke.view.TipDialog;
import com.pelbera.lingke.linke.views.fgmt.Bean;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabFaDan;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabLuPan;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabMy;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabTiangDan;
import com.pelbera.lingke.linke.web.LoginGetData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 根activity，负责底部导航和fragment切换
 *
 */
public class ActTabNav extends FBaseAct {
    /**
     * Set in onCreate to the most recently created activity; nothing in this class resets it.
     */
    public static ActTabNav instance = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tab);
       init();
        // Must be built before initView, because initView attaches the dismiss listener to this
        // dialog.
        dialog = new TipDialog(this);
        instance = this;
        initView();
        // The group listener is already attached at this point, so checking the button, if it was
        // not already checked, runs the huodong_rb case and puts the cached fadan fragment in
        // place of the one from setDefaultFragment.
        fadan_rb.setChecked(true);
        boolean isfirst = getIntent().getBooleanExtra("isfirst", Boolean.FALSE);
        if (isfirst) {
            // performClick checks wo_rb, which fires the same listener and switches to the wo
            // fragment.
            wo_rb.performClick();
        }
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.e("net", "start: "+form.format(new Date()));
        // Uses the credentials saved in LinKeApp.spf. LinKeApp.phone is only set once this call
        // succeeds.
        getNetData(LinKeApp.spf.getquserPhone(), LinKeApp.spf.getPwd());
    }

    /**
     * 设置默认的fragment，即界面上展示的第一个fragment
     */
    private void setDefaultFragment() {
        // Places a fresh FgmtTabFaDan that is not kept in fadan, so the first listener run
        // replaces it with the cached instance.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.layout_frame, new FgmtTabFaDan());
        transaction.commit();
    }

    private RadioGroup group;
    private RadioButton wo_rb;
    private RadioButton qiangdan_rb;
    private RadioButton loupan_rb;
    private RadioButton fadan_rb;

    /**
     * Created lazily in the group listener and kept, so switching back to a tab reuses the same
     * fragment instance.
     */
    private FgmtTabFaDan fadan;
    private FgmtTabTiangDan qiangdan;
    private FgmtTabLuPan loupan;
    private FgmtTabMy wo;

    private FrameLayout mFrameLayout;

    /**
     * 初始化布局组件
     */
    void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.layout_frame);
        setDefaultFragment();
        group = (RadioGroup) findViewById(R.id.group);
        fadan_rb = (RadioButton) findViewById(R.id.huodong_rb);
        qiangdan_rb = (RadioButton) findViewById(R.id.jvchang_rb);
        loupan_rb = (RadioButton) findViewById(R.id.xiaoxi_rb);
        wo_rb = (RadioButton) findViewById(R.id.wo_rb);
        // Any dismissal of the TipDialog, including through dialogdismiss, clicks the first tab.
        // In the KIND 2 case the frame content is never changed, so this brings the checked button
        // back in line with what is shown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fadan_rb.performClick();
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each check change opens one transaction that is committed at the end. When no
                // case adds an operation, for example jvchang_rb with a KIND other than 1 or 2, an
                // empty transaction is committed and the frame keeps its fragment.
                FragmentManager fm = getSupportFragmentManager();
                // 开启Fragment事务
                FragmentTransaction transaction = fm.beginTransaction();
                switch (checkedId) {
                    case R.id.huodong_rb:
                        if (fadan == null) {
                            fadan = new FgmtTabFaDan();
                        }
                        transaction.replace(R.id.layout_frame, fadan);
                        break;
                    case R.id.jvchang_rb:
                        if (LinKeApp.KIND == 1) {
                            if (qiangdan == null) {
                                qiangdan = new FgmtTabTiangDan();
                            }
                            // The hide is committed at the end of this listener, while the show
                            // happens later in a separate transaction from the network callback.
                            transaction.replace(R.id.layout_frame, qiangdan).hide(qiangdan); // shown once the audit has passed
                            // When PERFECT is false the hidden qiangdan fragment stays in the
                            // frame and only the prompt to complete the profile appears.
                            if (LinKeApp.PERFECT) {
                                AsyncHttpClient client = new AsyncHttpClient();
                                RequestParams params = new RequestParams();
                                params.put("quser_id", LinKeApp.spf.getquser_id());
                                System.out.println(LinKeApp.spf.getquser_id());
                                String url = URLManage.server("http://203.0.113.10/lingke/mydatashow.action");
                                // The audit state is fetched again on every selection of this tab;
                                // nothing is cached.
                                client.post(url, params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {


                                        try {
                                            System.out.println("str<<<<" + responseBody);
                                            JSONObject json = new JSONObject(responseBody);

                                            JSONObject data = null;
                                            if (json.getJSONObject("quser") == null) {
                                                data = null;
                                            } else {

                                                data = json.getJSONObject("quser");

                                            }
                                            // isAudit 2 shows the fragment, 1 or 0 shows the
                                            // "under review" toast, and any other value leaves the
                                            // fragment hidden with no message.
                                            if (data.getInt("isAudit") == 2) {
                                                getSupportFragmentManager().beginTransaction().show(qiangdan).commit();
                                            } else if (data.getInt("isAudit") == 1 || data.getInt("isAudit") == 0) {
                                                Toast.makeText(ActTabNav.this, "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                        // On failure the fragment stays hidden and the user gets
                                        // no message.
                                        super.onFailure(statusCode, headers, responseBody, error);

                                    }
                                });
                            } else {
                                // This local builder shadows the TipDialog field of the same name
                                // inside this branch.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ActTabNav.this);
                                dialog.setTitle("温馨提示");
                                dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
                                dialog.setNegativeButton("取消", null);
                                dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent it = new Intent(ActTabNav.this, PerfectDataAty.class);
                                        // PerfectDataAty receives "first" as true and the phone
                                        // that getNetData stored after a successful login.
                                        it.putExtra("first", true);
                                        it.putExtra("username", LinKeApp.phone);
                                        startActivity(it);
                                    }
                                });
                                dialog.show();
                            }

                        } else if (LinKeApp.KIND == 2) {
                            // The cancel button gets dialogdismiss, so pressing it closes the
                            // dialog and, through the dismiss listener, returns to the first tab.
                            dialog.goneOK();
                            dialog.setMsgText("　　只有全职顾问才可以抢单哦，为了获得更多佣金，快去发单吧！");
                            dialog.setcancel("去发单", dialogdismiss);
                            dialog.show();
                        }
                        break;
                    case R.id.xiaoxi_rb:
                        if (loupan == null) {
                            loupan = new FgmtTabLuPan();
                        }
                        transaction.replace(R.id.layout_frame, loupan);
                        break;
                    case R.id.wo_rb:
                        if (wo == null) {
                            wo = new FgmtTabMy();
                        }
                        transaction.replace(R.id.layout_frame, wo);
                        break;
                    default:
                        break;
                }
                // 提交事务
                transaction.commit();

            }
        });
    }

    TipDialog dialog;
    /**
     * Closing the dialog is all this does; the tab switch comes from the dismiss listener set in
     * initView.
     */
    View.OnClickListener dialogdismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };


    /**
     * Holds the time of the last back press that showed the hint. Because it starts at 0, the
     * first press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at t sets exitTime to t; a press
        // at t+1500 gives 1500, which is not greater than 2000, so the activity closes, while a
        // press at t+2500 only shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            T.showShort(this, "再次按返回键退出");
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result refreshes the city area through FgmtTabLuPan's static instance,
        // whatever the request or result code.
        FgmtTabLuPan.instance.onRefreshCityArea();
    }


    /**
     * Holds whatever LoginGetData.parse returns for the login response.
     */
    String quser_id;
    /**
     * Sends a GET with quserName, Password, cid and type "1". On success it stores the parsed id
     * and records the phone in LinKeApp.phone; errors are only logged and nothing is retried.
     */
    private void getNetData(final String phone, String pwd) {
        String Url = URLManage.server("http://203.0.113.10/lingke/androidQlogin.action");
        Map<String,String>params = new HashMap<>();
        params.put("quserName",phone);
        params.put("Password",pwd);
        params.put("cid",LinKeApp.spf.getcid());
        params.put("type","1");
        XUtil.Get(Url, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("net", "onSuccess: "+result );
                quser_id = LoginGetData.parse(result);
                LinKeApp.phone = phone;
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("net", "onSuccess: "+ex.toString() );
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {}



            @Override
            public boolean onCache(String result) {
                return false;
            }

        });
    }

    String tag = "ActTabNav";
    /**
     * Reads the installed versionName and then asks the server for its version list. If the
     * package lookup fails, version stays null.
     */
    private void init() {
        // 获取当前版本号
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
            Log.e("result", "version===========>>>>>>>>>>>>>>>>>>>>>>" + version);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
                String Url = URLManage.server("http://203.0.113.10/lingke/checkVersions.action");
                Map<String,String>params = new HashMap<>();
                params.put("","");
                XUtil.Get(Url, params, new Callback.CacheCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        Log.e("result", "result===========>>>>>>>>>>>>>>>>>>>>>>" + result);
                        Gson gson = new Gson();
                        Bean bean = gson.fromJson(result,Bean.class);
                        // Each pass overwrites number, so only the last entry in the server list
                        // is compared.
                        for (int i = 0; i < bean.getVersion().size(); i++) {
                            number = bean.getVersion().get(i).getNumber();
                            Log.e("result", "number===========>>>>>>>>>>>>>>>>>>>>>>" + number);

                        }
                        // 0 means up to date. -1 means the server's version is newer and a toast
                        // is shown. 1, a local version ahead of the server, does nothing.
                        if (compareVersion(version, number) == 0) {
                            return;
                        }
                        if (compareVersion(version, number) == -1) {
                            Toast.makeText(getContext(),"有新版本请更新",Toast.LENGTH_LONG).show();
                        }


                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {}



                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }

                });

    }
    UpdateManager updateManager;
    /**
     * version is the installed versionName; number is the last version number read from the
     * server.
     */
    String version;
    String number;
    // verTag是当前版本号 verTag2 是后台传递过来的版本号
    public static int compareVersion(String verTag, String verTag2) {
        int ret = 0;
        if (!verTag.equals(verTag2)) {
            String arrayOne[] = verTag.split("\\.");
            String arrayTwo[] = verTag2.split("\\.");
            Log.d("HomePageActivity", "version1Array==" + arrayOne.length);
            Log.d("HomePageActivity", "version2Array==" + arrayTwo.length);
            // 取最小长度值
            int len = Math.min(arrayOne.length, arrayTwo.length);
            int diff = 0;
            Log.d("HomePageActivity", "verTag2=2222=" + arrayOne[0]);
            int i = 0;
            // 循环判断每位的大小
            for (i = 0; i < len; i++) {
                // Stops at the first differing segment. For "1.10" vs "1.9", the numeric diff 10-9
                // is positive, so the result is 1, which a string comparison would get wrong.
                diff = Integer.parseInt(arrayOne[i])
                        - Integer.parseInt(arrayTwo[i]);
                if (diff != 0) {
                    break;
                }
            }
            // Set before the tie check. When all shared segments match, the trailing-segment loops
            // below decide instead.
            ret = diff > 0 ? 1 : -1;
            // 如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
            if (diff == 0) {
                // 如果第一个版本号高的情况
                int num = i;
                // Extra trailing segments count only if one is above zero. So "1.2.0" vs "1.2"
                // returns 0, and "1.2.1" vs "1.2" returns 1.
                for (num = i; num < arrayOne.length; num++) {
                    if (Integer.parseInt(arrayOne[num]) > 0) {
                        return ret = 1;
                    }
                }
                // 如果第二个版本号高的情况
                for (num = i; num < arrayTwo.length; num++) {
                    if (Integer.parseInt(arrayTwo[num]) > 0) {
                        return ret = -1;
                    }
                }
                return 0;
            }
        }
        return ret;
    }
}
