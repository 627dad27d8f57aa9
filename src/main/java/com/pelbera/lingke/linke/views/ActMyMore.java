/*
 * Runs the 关于领客 settings screen. On creation it shows the size of the external image cache and
 * asks the server for the newest published version number and download URL. Taps on every row go
 * through one shared click listener. The push toggle stores its state in the "set" preferences and
 * turns PushManager on or off. When the server's number is newer than the installed versionName, a
 * notice dialog leads to a download dialog. A background thread then writes the APK and reports
 * through mHandler on the main thread, and installApk starts the installer only after the
 * archive's package name and signatures match this app.
 */
package com.pelbera.lingke.linke.views;

import com.pelbera.lingke.linke.http.URLManage;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.StartNext;
import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.common.FileUtil;
import com.pelbera.lingke.linke.network.UpdateManager;
import com.pelbera.lingke.linke.util.DataCleanManager;
import com.pelbera.lingke.linke.util.XUtil;
import com.pelbera.lingke.linke.views.fgmt.Bean;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 关于领客
 */
public class ActMyMore extends FBaseAct implements CompoundButton.OnCheckedChangeListener {

    private FgmtNavTitle fgmtNavTitle;
    CheckBox more_tuisong_onoff;
    TextView more_rl_cachesize;
    Button login_out;
    private RelativeLayout rl_changePwd, rl_check,
            rl_about, rl_yijian, rl_clear,rl_tuisong;
    Intent intent;
    UpdateManager updateManager;
    StartNext startNext;
    Dialog lDialog;
    /**
     * version is the installed versionName, set in initView. afterURL is the download URL taken
     * from the server's version list in initData.
     */
    String version,afterURL;
    /**
     * Stays null until the version request succeeds; the update row treats null as already up to
     * date.
     */
    String number;
    /**
     * Static so other classes can read it; it mirrors the "news" preference and the push checkbox.
     */
    public static boolean ALLOW_RECEIVE;
    // 下载状态
    private static final int DOWNLOAD = 4;
    //下载结束
    private static final int DOWNLOAD_FINISH = 5;
    //软件是否需要更新
    private static final int IS_UPDATE = 1;
    //保存路径
    private String mSavePath;
    //软件名称
    private String mSoftName="lingke.apk";
    private  Dialog mDownloadDialog;
    /**
     * Written by the download thread and read on the main thread in mHandler, which formats it as
     * a percentage.
     */
    private int progress;
    //是否取消更新
    private boolean cancelUpdate = false;
    private ProgressBar mProgress;
    private TextView progressText;


    /**
     * Built during field initialization on the main thread, so handleMessage runs on the main
     * looper; this lets the download thread update the views through messages instead of touching
     * them directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    //设置进度条
                    mProgress.setProgress(progress);
                    progressText.setText("正在下载.....     " + progress + "%");
                    break;
                case DOWNLOAD_FINISH:
                    //安装文件
                    installApk();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_more);
        // initView must run first because initData writes into more_rl_cachesize, which initView
        // looks up.
        initView();
        initData();
        updateManager = new UpdateManager(this);


    }


    private void initData() {
        try {
            // If measuring the cache throws, the exception is only logged and the label keeps its
            // layout text.
            more_rl_cachesize.setText(getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = URLManage.server("http://203.0.113.10/lingke/checkVersions.action");
        Map<String, String> map = new HashMap<String, String>();
        map.put("", "");
        XUtil.Get(url, map, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("result", "result===========>>>>>>>>>>>>>>>>>>>>>>"+result);
                Gson gson = new Gson();
                // Every entry in the version list overwrites number and afterURL, so the last
                // entry wins. An empty list leaves number null.
                Bean bean = gson.fromJson(result, Bean.class);
                for (int i = 0; i < bean.getVersion().size(); i++) {
                    number = bean.getVersion().get(i).getNumber();
                    afterURL = bean.getVersion().get(i).getUrl();
                    Log.e("result", "result===========>>>>>>>>>>>>>>>>>>>>>>"+result);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // After a failed request number stays null, so checking for updates reports the
                // app as up to date.
                Toast.makeText(getContext(),"网络错误",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                return false;
            }
        });

    }

    private void initView() {
        // The layout must contain a FgmtNavTitle fragment with id title; otherwise the cast result
        // is null and the next line fails.
        fgmtNavTitle = ((FgmtNavTitle) getSupportFragmentManager()
                .findFragmentById(R.id.title));
        fgmtNavTitle.setTitle("关于领客", 0);
        // The title bar shares btn_ocl with the rows, so its left button ends up in the title_left
        // case.
        fgmtNavTitle.setOnClickListeners(btn_ocl);
        rl_changePwd = (RelativeLayout) findViewById(R.id.more_rl_xgpwd);
        rl_check = (RelativeLayout) findViewById(R.id.more_rl_checkversions);
        rl_about = (RelativeLayout) findViewById(R.id.more_rl_about);
        rl_yijian = (RelativeLayout) findViewById(R.id.more_rl_yijian);
        rl_clear = (RelativeLayout) findViewById(R.id.more_rl_clearcache);
        rl_tuisong = (RelativeLayout) findViewById(R.id.more_rl_tuisong);
        login_out = (Button) findViewById(R.id.login_out);
        more_rl_cachesize = (TextView) findViewById(R.id.more_rl_cachesize);
        more_tuisong_onoff = (CheckBox) findViewById(R.id.more_tuisong_onoff);
        // The listener is attached before getBoolean runs at the end of initView. Restoring the
        // saved state therefore calls onCheckedChanged whenever it differs from the checkbox's
        // current state, which applies the push setting and saves it again.
        more_tuisong_onoff.setOnCheckedChangeListener(this);

        login_out.setOnClickListener(btn_ocl);
        rl_changePwd.setOnClickListener(btn_ocl);
        rl_check.setOnClickListener(btn_ocl);
        rl_about.setOnClickListener(btn_ocl);
        rl_yijian.setOnClickListener(btn_ocl);
        rl_clear.setOnClickListener(btn_ocl);
        rl_tuisong.setOnClickListener(btn_ocl);

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 is enough here because only versionName is read.
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionName;
            Log.e("result", "result===========>>>>>>>>>>>>>>>>>>>>>>"+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getBoolean();
    }


    // 按钮监听器
    private View.OnClickListener btn_ocl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    exitAct();
                    break;
                case R.id.more_rl_xgpwd:
                    intent = new Intent(ActMyMore.this, ActChangePwd.class);
                    startActAnim(intent);
                    break;
                // compareVersion returning 0 or 1 means installed is the same or newer; only -1
                // offers the update. For example, installed "1.2" against server "1.10" compares 2
                // with 10 and gives -1, so the dialog appears.
                case R.id.more_rl_checkversions:

                    /**
                     * 数据库的版本和现用的版本对比，版本号越大说明比现在的版本，更优。
                     * 如果版本号相同，则不能更新。
                     *
                     */
                    if (number == null) {
                        Toast.makeText(getContext(), "已是最新版本", Toast.LENGTH_LONG).show();
                    } else {
                        if (compareVersion(version, number) == 0) {
                            Toast.makeText(getContext(), "已是最新版本", Toast.LENGTH_LONG).show();
                        } else if (compareVersion(version, number) == 1) {
                            Toast.makeText(getContext(), "已是最新版本", Toast.LENGTH_LONG).show();
                        } else if (compareVersion(version, number) == -1) {

                            showNoticeDialog("软件有新版本，请及时更新哦!");

                        }
                    }
                    break;
                case R.id.more_rl_about:
                    intent = new Intent(ActMyMore.this, ActWebView.class)
                            .putExtra("url", URLManage.server("http://203.0.113.10/lingke/aboutlk.action"));
                    startActAnim(intent);
                    break;
                case R.id.more_rl_yijian://意见反馈
                    //1.判断登陆用户，是否完善资料
                    if (LinKeApp.PERFECT != true) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ActMyMore.this);
                        dialog.setTitle("温馨提示");
                        dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
                        dialog.setNegativeButton("取消", null);
                        dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent it = new Intent(ActMyMore.this,
                                        PerfectDataAty.class);
                                // The extras mark this as the first fill-in and pass the stored
                                // phone as the username.
                                it.putExtra("first", true);
                                it.putExtra("username", LinKeApp.phone);
                                startActivity(it);
                            }
                        });
                        dialog.show();

                    } else {
                        //用户资料审核是否审核通过
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        RequestParams requestParams = new RequestParams();
                        // The audit status is looked up with the quser_id stored in the app's
                        // preferences.
                        requestParams.put("quser_id",linKeApp.spf.getquser_id());
                        String url = URLManage.server("http://203.0.113.10/lingke/mydatashow.action");
                        asyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String responseBody) {
                                try {
                                    Log.e("ActMyMore", "responseBody===========" + responseBody.toString());
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    JSONObject quser = jsonObject.getJSONObject("quser");
                                    // isAudit 2 opens ActTianJiaRiZhi; 1 or 0 show the waiting
                                    // toast. Any other value does nothing.
                                    if (quser.getInt("isAudit") == 2) {
                                        intent = new Intent(ActMyMore.this, ActTianJiaRiZhi.class);
                                        startActAnim(intent);
                                    } else if (quser.getInt("isAudit") == 1 || quser.getInt("isAudit") == 0) {
                                        Toast.makeText(ActMyMore.this, "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    // A missing quser object or isAudit field lands here and is
                                    // only logged, so the tap has no visible effect.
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
                case R.id.more_rl_clearcache:
                    // After clearing, the label is blanked rather than measured again.
                    DataCleanManager.cleanExternalCache(getContext());
                    more_rl_cachesize.setText("");
                    break;
                case R.id.more_rl_tuisong:
                    // Tapping the row clicks the checkbox, so the change goes through
                    // onCheckedChanged like a direct tap.
                    more_tuisong_onoff.performClick();
                    break;
                case R.id.login_out:
                    // Logging out clears the login flag first, closes the tab screen through its
                    // static instance and this screen, and then opens the login screen.
                    linKeApp.spf.setLogin(false);
                    ActTabNav.instance.finish();
                    finish();
                    startActAnim(new Intent(getApplicationContext(), ActLogIn.class));
                    break;
            }
        }

    };

    /**
     * Returns 1, 0 or -1 when version1 is newer, equal or older. Both strings are split on dots,
     * and the parts must be decimal integers or Integer.parseInt throws NumberFormatException.
     * Pairs are compared left to right until one differs. When the shorter list is exhausted
     * without a difference, any nonzero extra part in the longer one decides. So "1.0.0" against
     * "1.0" gives 0, and "1.2.1" against "1.2" gives 1.
     */
    public static int compareVersion(String version1, String version2) {
        int result = 1;
        if (version1.equals(version2)) {
            result = 0;
        } else {
            String[] version1Array = version1.split("\\.");
            String[] version2Array = version2.split("\\.");
            Log.d("HomePageActivity", "version1Array==" + version1Array.length);
            Log.d("HomePageActivity", "version2Array==" + version2Array.length);
            int index = 0;
            // 获取最小长度值
            int minLen = Math.min(version1Array.length, version2Array.length);
            int diff = 0;
            // 循环判断每位的大小
            Log.d("HomePageActivity", "verTag2=2222=" + version1Array[index]);

            // The assignment in the condition keeps the difference of the first unequal pair in
            // diff once the loop stops.
            while (index < minLen
                    && (diff = Integer.parseInt(version1Array[index])
                    - Integer.parseInt(version2Array[index])) == 0) {
                index++;
            }
            // diff is 0 only when all shared parts matched, so index equals minLen. At most one
            // array has parts beyond it, so only one of the two loops below can change result.
            if (diff == 0) {
                result = 0;
                for (int i = index; i < version1Array.length; i++) {
                    if (Integer.parseInt(version1Array[i]) > 0) {
                        result = 1;
                        break;
                    }
                }

                for (int i = index; i < version2Array.length; i++) {
                    if (Integer.parseInt(version2Array[i]) > 0) {
                        result = -1;
                        break;
                    }
                }
            } else {
                result = diff > 0 ? 1 : -1;
            }
        }
        return result;
    }

    // 获取缓存的大小，并格式化
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = 0;

        File filecache = FileUtil.creatFolder(context.getExternalCacheDir()
                + "/image/");

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize = getFolderSize(filecache);
        }

        return getFormatSize(cacheSize);

    }

    /**
     * 取得文件夹大小
     *
     * @param f 文件对象
     * @return 文件夹大小
     * @throws Exception
     */
    public static long getFolderSize(java.io.File f) throws Exception {
        long size = 0;
        try {
            java.io.File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化文件大小, 保留两位小数
     *
     * @param size double
     */
    public static String getFormatSize(double size) {
        double KB = size / 1024;
        if (KB < 1) {
            return "0K";
        }
        double MB = KB / 1024;
        if (MB < 1) {
            // Going through Double.toString makes BigDecimal round the printed decimal value
            // instead of the binary double.
            BigDecimal temp = new BigDecimal(Double.toString(KB));
            return temp.setScale(2, RoundingMode.HALF_UP).toPlainString() + "K";
        }
        double GB = MB / 1024;
        if (GB < 1) {
            BigDecimal temp = new BigDecimal(Double.toString(MB));
            return temp.setScale(2, RoundingMode.HALF_UP).toPlainString() + "M";
        }
        double TB = GB / 1024;
        if (TB < 1) {
            BigDecimal temp = new BigDecimal(Double.toString(GB));
            return temp.setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
        }

        BigDecimal temp = new BigDecimal(TB);
        return temp.setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.more_tuisong_onoff:
                // The static flag, the push service and the saved preference are all updated
                // together, so they stay in step.
                ALLOW_RECEIVE = isChecked;
                if (isChecked) {
                    PushManager.getInstance().turnOnPush(ActMyMore.this);
                } else {
                    PushManager.getInstance().turnOffPush(ActMyMore.this);
                }
                saveBoolean("news", isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Defaults to true, so push starts enabled until the user turns it off.
     */
    private void getBoolean() {
        ALLOW_RECEIVE =
                getSharedPreferences("set", MODE_PRIVATE).getBoolean("news",
                        true);
        more_tuisong_onoff.setChecked(ALLOW_RECEIVE);
    }

    private void saveBoolean(String who, boolean Result) {
        SharedPreferences preferences = getSharedPreferences("set", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Within one edit, removals are applied before puts, so the key ends up holding Result.
        // commit writes synchronously on the calling thread.
        editor.remove(who);
        editor.putBoolean(who, Result);
        editor.commit();
    }

    // 填充APP更新时出现的自定义Dialog,提示用户 版本更新
    private void showNoticeDialog(String msg) {
        lDialog = new Dialog(this, R.style.UserDialog);
        lDialog.setContentView(R.layout.upsoftdialg_lay);
        TextView msg_tv = (TextView) lDialog
                .findViewById(R.id.dialg_tv_content);
        msg_tv.setTextColor(Color.BLACK);
        // msg is parsed as HTML, so markup in the message is rendered.
        msg_tv.setText(Html.fromHtml(msg));
        Button later_btn = (Button) lDialog.findViewById(R.id.dialg_btn_ok);
        later_btn.setText("稍后");
        Button update_btn = (Button) lDialog.findViewById(R.id.dialg_btn_cancl);
        update_btn.setText("更新");
        update_btn.setWidth(160);
        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                if (startNext != null) {
                    startNext.startNext();
                }
            }
        });

        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                showDownloadDialog();
            }
        });
        lDialog.show();
    }
    private void showDownloadDialog() {
        // 构造软件下载对话框
        if (mDownloadDialog == null) {
            mDownloadDialog = new Dialog(this, R.style.UserDialog);
            mDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    //去除掉未命名的标题栏
        }
        mDownloadDialog.setContentView(R.layout.softupdate_progress);
        mDownloadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mProgress = (ProgressBar) mDownloadDialog.findViewById(R.id.update_progress);
        progressText = (TextView) mDownloadDialog.findViewById(R.id.updata_progtext);
        progressText.setText("等待下载...");
        Button cancel_btn = (Button) mDownloadDialog.findViewById(R.id.dialg_btn_ok);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownloadDialog.dismiss();
                //取消更新
                cancelUpdate = true;
            }
        });
        mDownloadDialog.show();
        //下载APK
        downloadApk();
    }

    /**
     * Each call starts a new thread; nothing here stops a second download from starting while one
     * is running.
     */
    private void downloadApk() {
        //启动新线程下载软件
        new DownloadApkThread().start();
    }

    /**
     * 下载APK的线程
     */
    private class DownloadApkThread extends Thread {

        /**
         * Streams afterURL into mSavePath/mSoftName in 1024-byte chunks and posts progress after
         * each read. Any URL or I/O failure is logged, and in every case the dialog is dismissed
         * at the end.
         */
        @Override
        public void run() {
            try {
                mSavePath = LinKeApp.appSDDown;

                URL url = new URL(afterURL);

                //创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                //获取文件总大小
                int length = conn.getContentLength();

                //创建输入流
                InputStream is = conn.getInputStream();
                File file = new File(mSavePath);
                //判断文件是否存在
                if (!file.exists()) {
                    // mkdir creates only the last folder level, so its parent must already exist.
                    file.mkdir();
                }
                File apkFile = new File(mSavePath, mSoftName);
                FileOutputStream fos = new FileOutputStream(apkFile);

                int count = 0;
                //缓存
                byte buf[] = new byte[1024];
                // 写入到文件中
                do {
                    int numread = is.read(buf);
                    count += numread;

                    //计算进度条百分比
                    progress = (int) (((float) count / length) * 100) + 1;

                    // 更新进度条
                    mHandler.sendEmptyMessage(DOWNLOAD);

                    // read returns -1 at end of stream. The finish message is sent before anything
                    // is written, and the loop breaks.
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);//点击取消取消停止下载
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }

    }


    /**
     * 下载完成安装APK
     */
    private void installApk() {
        //获取安装包的Uri
        File apkfile = new File(mSavePath, mSoftName);
        if (!apkfile.exists()) {
            return;
        }
        if (!isUpdateOfThisApp(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The file URI together with the package-archive MIME type asks the system to open its
        // package installer on the downloaded file.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * 校验安装包与当前应用的包名及签名一致
     */
    private boolean isUpdateOfThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        if (archiveInfo.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order, each equal to
            // the installed one.
            return Arrays.equals(installed.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
