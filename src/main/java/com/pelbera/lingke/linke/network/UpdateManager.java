/*
 * Checks a server for a newer app build, asks the user whether to update, downloads the APK with a
 * progress dialog, and starts installation after checking its signature. checkUpdate starts
 * UpDataTask, which fetches JSON off the main thread and posts IS_UPDATE to mHandler. The handler
 * compares the reported version number with the installed versionCode and either shows the notice
 * dialog or calls startNext. Choosing update opens the download dialog, whose DownloadApkThread
 * streams the file, posts DOWNLOAD progress, and finally posts DOWNLOAD_FINISH, which triggers
 * installApk. afterURL, mSavePath, progress and cancelUpdate are shared between that thread and
 * the handler.
 */
package com.pelbera.lingke.linke.network;

import com.pelbera.lingke.linke.http.URLManage;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.StartNext;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.model.entity.HttpMsg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    
	/**
	 * This static flag is shared by all instances. checkUpdate clears it, and it is set again only
	 * when the IS_UPDATE result is handled, so it stays false while a check is in flight.
	 */
	public static boolean isEnd=true;
    /* 检查更新结果 */
    private static final int IS_UPDATE = 1;
    /* 下载中 */
    private static final int DOWNLOAD = 4;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 5;
    HashMap<String, String> mHashMap;
    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;
    
    /**
     * Used as a plain Context and also cast to Activity in showNoticeDialog, so callers must pass
     * an Activity.
     */
    private Context mContext;
    /* 更新进度条 */
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;
    /* 下载地址URL*/
    private String afterURL = "";
    /* 软件名称*/
    private String mSoftName = "WillingOX.apk";
    
    public boolean isTs = false;
    public UpdateManager(Context context) {
        this.mContext = context;
    }
    public void checkUpdate() {
    	isEnd=false;
        // The version check always goes to the fixed checkVersions endpoint, passed through
        // URLManage.server first.
        new UpDataTask(mContext).execute(new String[]{URLManage.server("http://203.0.113.10/lingke/checkVersions.action")});   
       
    }
    
 
  
    /**
     * 获取当前客户端版本信息
     */
    public int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获得包管理器 
            PackageManager pm = context.getPackageManager()   ;
            // 获得包信息 
            PackageInfo pi = pm.getPackageInfo(
                    "com.pelbera.lingke.linke", 0);
            // Stays 0 if the package is not found, so any positive server version then counts as
            // newer.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode   ;
    }
    
    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog(String msg)
    {
    	final Dialog lDialog = new Dialog((Activity)mContext,R.style.UserDialog);
    	lDialog.setContentView(R.layout.upsoftdialg_lay);
    	
    	TextView msg_tv = lDialog.findViewById(R.id.dialg_tv_content);
    	msg_tv.setTextColor(Color.BLACK);
    	msg_tv.setText(Html.fromHtml(msg));
    	
    	// The layout's dialg_btn_ok acts as the later button and dialg_btn_cancl as the update
    	// button; only the labels set here tell them apart.
    	Button laterBtn = lDialog.findViewById(R.id.dialg_btn_ok);
    	 laterBtn.setText("稍后");
    	 
    	 Button updateBtn = lDialog.findViewById(R.id.dialg_btn_cancl);
    	 updateBtn.setText("更新");
    	 updateBtn.setWidth(160);
    	 
    	 laterBtn.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				lDialog.dismiss();
 				// Declining continues through startNext, the same path taken when no update is
 				// needed.
 				if(startNext != null){
                  	startNext.startNext();
                  }
 			}
 		});
        updateBtn.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				lDialog.dismiss();
  				// 显示下载对话框   
                showDownloadDialog();
  			}
  		});
        lDialog.show();	
    }
    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        //构造软件下载对话框
    	if(mDownloadDialog == null){
            // The dialog object is reused across downloads, but its content view and listeners are
            // rebuilt each time, so mProgress and progressText refer to the current views.
            mDownloadDialog = new Dialog(mContext,R.style.UserDialog);
            mDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	}
    	
        mDownloadDialog.setContentView(R.layout.softupdate_progress);
        mDownloadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        mProgress = mDownloadDialog.findViewById(R.id.update_progress);
        progressText = mDownloadDialog.findViewById(R.id.updata_progtext);
        progressText.setText("等待下载...");
        Button cancelBtn  = mDownloadDialog.findViewById(R.id.dialg_btn_ok);
        cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel only sets the flag. The download thread notices it at the end of its
				// current loop pass and stops without sending DOWNLOAD_FINISH, so nothing is
				// installed.
				mDownloadDialog.dismiss();
                // 设置取消状态    
                cancelUpdate = true;
			}
        	
        });
        
        mDownloadDialog.show();
        // 下载文件    
        downloadApk();
    }

    private void downloadApk() {
        // Resetting the flag lets a new download run after an earlier cancel.
        cancelUpdate = false;
        new DownloadApkThread().start();
    }

    /**
     * 下载文件线程    
     */
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            try {   
                // mkdir creates only the last path element, so the parent of this download folder
                // must already exist.
                mSavePath = LinKeApp.appSDDown;
                URL url = new URL(afterURL);
                // 创建连接    
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();   
                conn.connect();
                // 获取文件大小    
                int length = conn.getContentLength();
                // 创建输入流
                InputStream is = conn.getInputStream();
                
                File file = new File(mSavePath);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(mSavePath, mSoftName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                // 缓存
                byte buf[] = new byte[1024];
                // 写入到文件中
                do {
                    int numread = is.read(buf);  
                    count += numread;
                    // 计算进度条位置  
                    progress = (int) (((float) count / length) * 100)+1;
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    // A read of -1 marks the end of the stream. The finish message is sent, then
                    // the loop exits and the streams are closed.
                    if (numread <= 0) {
                        // 下载完成   
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);// 点击取消就停止下载.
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
     * 安装APK文件
     */
    private void installApk() {
        // Uses the same directory and file name the download thread wrote to, and returns silently
        // if no file is there.
        File apkfile = new File(mSavePath,mSoftName);
        if (!apkfile.exists()) {
            return;
        }  
        // 校验安装包签名与当前应用一致
        if (!hasSameSignature(apkfile)) {
            // A package whose name or signatures differ from the installed app is deleted instead
            // of being offered for installation.
            apkfile.delete();
            return;
        }
        // 通过Intent安装APK文件    
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * 比较安装包与当前客户端的包名和签名
     */
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(
                    "com.pelbera.lingke.linke", PackageManager.GET_SIGNATURES);
            // Missing archive info or an empty signature list counts as a mismatch, so an
            // unreadable or unsigned file never reaches the install intent.
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0 || installed.signatures == null) {
                return false;
            }
            // Arrays.equals compares the signature arrays element by element in order, so the
            // package name and every signature must match.
            return installed.packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    private TextView progressText;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case IS_UPDATE:
            	// obj is null when the request failed or no network was available; then no dialog
            	// appears and startNext is not called.
            	HttpMsg hm = (HttpMsg)msg.obj;
            	isEnd=true;
            	if(hm != null){
            		try
					{
						JSONObject json = new JSONObject(hm.content);
						JSONArray versions = json.getJSONArray("version");
						int newCode=0;
						String url = null;
						// Each entry overwrites newCode and url, so only the last element counts.
						// For entries numbered 3 then 5, version 5 and its url are used.
						for(int i = 0; i < versions.length(); i++)
						{
							JSONObject jsonObj = versions.getJSONObject(i);
							newCode = jsonObj.getInt("number");
							url = jsonObj.getString("url");
						}
						int code = getVersionCode(mContext);
						// Example: server number 12 against installed versionCode 11 stores the
						// url and shows the prompt; a number of 11 or less goes straight to
						// startNext.
						if(newCode > code)
						{
							afterURL = url;
							showNoticeDialog("更新内容:");
						}else if(startNext != null)
						{
							startNext.startNext();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
            		
            	}
            	if(isTs)
            	{
            	}
            	break;
            case DOWNLOAD:
                //设置进度条
                mProgress.setProgress(progress);
                progressText.setText("正在下载.....     "+progress+"%");
                break;
            case DOWNLOAD_FINISH:
                //安装文件
                installApk();
                break;
            default:
                break;
            }
        }   
    };
    /**
     * Continuation called when no update is needed or the user picks later; when it is null,
     * nothing happens at those points.
     */
    StartNext startNext;
    
    /**
     * Runs the version request off the main thread; onPostExecute runs on the main thread and
     * forwards the result to mHandler as IS_UPDATE.
     */
    private class UpDataTask extends AsyncTask<String, Integer, HttpMsg> {
	    private Context mContext;
		public UpDataTask(Context c)
	    {
	    	mContext = c;
	    }
		@Override
		protected HttpMsg doInBackground(String... params)
		{
			HttpMsg result = null;
			try
			{
				result = getYNData(params[0]);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMsg result)
		{
			Message msg  = mHandler.obtainMessage();
			msg.what = IS_UPDATE;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		public HttpMsg getYNData(String url) throws IOException
	   	{
			HttpMsg msg = null;
	    	// When NetCheck reports no open network, no request is made and null is returned.
	    	if(NetCheck.isOpenNetwork(mContext))
	    	{
	    		HttpGet request = new HttpGet(url);
	    		try
	    		{
	    			HttpClient client = new DefaultHttpClient();
	    			Log.e("url", url);
	    			HttpResponse response = client.execute(request);
	    			// Only a 200 response creates an HttpMsg; any other status returns null.
	    			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	    			{
	    				msg = new HttpMsg();
	    				HttpEntity he = response.getEntity();
	    				InputStream in = he.getContent();
	    				BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    				String s; 
	    				StringBuilder sb = new StringBuilder();   
	    				// readLine drops the line terminators, so a multi-line body is joined into
	    				// a single string.
	    				while((s = br.readLine()) != null)
	    				{
	    				    sb.append(s);
	    				}
	    				String result = sb.toString();   
	    				Log.e("result",result);
	    				if(result !=null)
	    				{
	    					msg.content = result;
	    				}
	    			}
	    		} catch (UnsupportedEncodingException e)
	    		{
	    			e.printStackTrace();
	    		} catch (ClientProtocolException e)
	    		{
	    			e.printStackTrace();
	    		} catch (IOException e)
	    		{
	    			e.printStackTrace();
	    		} catch(Exception e)
	    		{
	    		}
	    	}
			return msg;
	    }
	}
}
