/*
 * Collects a written reason and one uploaded image for a return request, posts both to the server,
 * then closes. Tapping the image opens a chooser for gallery or camera, and either result goes to
 * the system crop activity. The cropped 250x250 bitmap is written to a cache JPEG and uploaded
 * through URLManage.fileUploadImage. The name the server gives the file is kept in urls and shown
 * in the image view, and submitting is refused until both the reason text and urls are non-empty.
 * Request codes tie each startActivityForResult call to its branch in onActivityResult.
 */
package com.pelbera.lingke.linke.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.CommonUtils;
import com.pelbera.lingke.linke.util.MDialog;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
  退单申请
 */
public class ChargebackApplyActivity extends FBaseAct implements View.OnClickListener {
    /**
     * Request codes select the branch in onActivityResult; crop is the last step for both the
     * gallery and the camera paths.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Static, and renamed with a timestamp each time the camera is chosen; the camera branch of
     * onActivityResult rebuilds the same external storage path from it, so the two must stay in
     * step.
     */
    private static String PHOTO_FILE_NAME = "temp_photo.jpg";
    private String fileName = "temp.jpg";
    private TextView tv_tj;
    private ImageView miv_add;
    private EditText et_content;
    private int number;
    private FgmtNavTitle fgmtNavTitle;
    private File tempFile;
    /**
     * Server-side file name of the last uploaded image; empty means nothing has been uploaded yet,
     * which blocks submission.
     */
    private String urls="";
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargeback_apply);
        init();
        initView();
    }

    private void init() {
        fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.chargeback_title);
        fgmtNavTitle.setTitle("退单申请", View.VISIBLE);
        fgmtNavTitle.setOnClickListeners(this);
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content_chargeback_apply);
        tv_tj = (TextView) findViewById(R.id.tv_btn_tijiao);
        tv_tj.setOnClickListener(this);
        miv_add = (ImageView) findViewById(R.id.btn_photo_pic_chargeback_apply);
        miv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                exitAct();
                break;
            case R.id.btn_photo_pic_chargeback_apply:
                getPic();
                break;
            case R.id.tv_btn_tijiao:
                // Both checks must pass before any network call: an empty reason or a missing
                // upload each stop here with a toast.
                if ("".equals(et_content.getText().toString())){
                    Toast.makeText(this,"请填写原因",Toast.LENGTH_LONG).show();
                    return;
                }
                if ("".equals(urls)){
                    Toast.makeText(this,"请上传退单批复表",Toast.LENGTH_LONG).show();
                    return;
                }
                submitApplication(et_content.getText().toString());
                break;
        }
    }

    String requestUrl;
    //退单申请上传信息
    private void submitApplication(String reason) {
        // URLEncoder form-encodes the text, so spaces become '+' and Chinese characters become
        // percent-escaped UTF-8 bytes.
        String encodedReason = null;
        try {
             encodedReason = URLEncoder.encode(reason, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = URLManage.server("http://203.0.113.1/lingke/returnApplication.action");
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // The extras arrive as strings that may carry a decimal part, so they are parsed as double
        // and truncated: "42.0" becomes 42. Both extras must be present and numeric.
        double recordIdValue = Double.valueOf(getIntent().getStringExtra("recordId"));
        int recordId = (int) recordIdValue;
        double customerIdValue = Double.valueOf(getIntent().getStringExtra("customerId"));
        int customerId = (int) customerIdValue;
        params.put("recordId", recordId);
        params.put("reason", reason);
        params.put("address", urls);
        params.put("customerId", customerId);
        System.out.println(params.toString());
        // The post below sends its data only in this query string: recordId, the encoded reason,
        // the uploaded file name and customerId, in that order.
        requestUrl = url + "?recordId=" + recordId + "&reason=" + encodedReason + "&address=" + urls + "&customerId=" + customerId;

        // On any successful HTTP reply the body is parsed as JSON into Bean, its msg is shown in a
        // toast, and the activity finishes.
        client.post(requestUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String message = new String(bytes);
                System.out.println("message--" + message);
                Gson gson = new Gson();
                Bean bean = gson.fromJson(message, Bean.class);
                Toast.makeText(ChargebackApplyActivity.this, bean.getMsg() + "", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * The dialog's ok button picks from the gallery and its cancel button takes a photo.
     */
    private void getPic() {
        MDialog.getChooseHeadImgDialog(this, new MDialog.OnClickButtonListener() {

            @Override
            public void ok(Bundle bundle) {
                // 从相册中选择图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

            }

            @Override
            public void cancel() {
                // 拍照
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                if (CommonUtils.hasSdcard()) {
                    // 以当前时间命名照片文件
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    // The name is the time to the second plus .jpg, so two captures within the
                    // same second reuse one file.
                    PHOTO_FILE_NAME = sDateFormat.format(new Date()) + ".jpg";
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME));
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // Started even without storage; in that case no EXTRA_OUTPUT is given, and the
                // result branch shows a no-card message instead of cropping.
                startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAMERA);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The newest image in the external MediaStore is read first, as a fallback for when the
        // picker returns no Uri.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                String DCIMPath = "";
                Cursor cr = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null,
                        "date_modified desc");
                // Only the first row is used; the date_modified desc sort makes it the most recent
                // image.
                while (cr.moveToNext()) {
                    //这里获取到的就是最近的图片路径
                    DCIMPath = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
                    break;
                }
                cr.close();
                if (uri != null) {
                    // fileName is taken from the file path behind the Uri, or is temp.jpg when no
                    // path can be found.
                    fileName = getFileName(getRealPathFromURI(data.getData()));
                    crop(uri);
                } else if (!TextUtils.isEmpty(DCIMPath)) {
                    fileName = getFileName(DCIMPath);
                    crop(Uri.fromFile(new File(DCIMPath)));
                } else {
                    T.showShort(getApplicationContext(), "未能获取到图片");
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode != RESULT_CANCELED) {
            // The camera wrote the photo to the file named by PHOTO_FILE_NAME, so its path is
            // rebuilt here rather than read from data.
            if (CommonUtils.hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                T.showShort(getApplicationContext(), "未找到存储卡，无法存储照片！");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
try{
    // Crop was started with return-data, so the cropped bitmap comes back in the "data" extra.
    bitmap = data.getParcelableExtra("data");

    //上传图片
    RequestParams params = new RequestParams();
    // Every crop overwrites this same cache file, so only the latest image is kept locally.
    String portraitPath = LinKeApp.appCacherImages + "/" + "01" + ".jpg";
    File file = new File(portraitPath);
    try {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        Log.e("sss","qwer");
        // Quality 100 is the highest JPEG quality; the stream is flushed and closed before the
        // file is reopened for upload below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
    } catch (IOException e) {
        e.printStackTrace();
        Log.e("iio", String.valueOf(e));
    }
    FileInputStream is = new FileInputStream(file);
    // Sent as the form field "file", with ".jpg" as its file name.
    params.put("file", is, ".jpg");
    URLManage.fileUploadImage(params,
            new JsonHttpResponseHandler("UTF-8") {
                @Override
                public void onFailure(int statusCode,
                                      Header[] errorResponse, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, errorResponse, responseString,
                            throwable);
                    // Status 0 means no HTTP response arrived, so the network message is shown;
                    // any other code gets the server message.
                    if (statusCode == 0) {
                        T.showShort(getApplicationContext(), R.string.http_failure);

                    } else {
                        T.showShort(getApplicationContext(), R.string.server_failure);
                    }
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The reply is expected as {picture:{fileName:...}}. The name is joined to
                        // the server image folder for display and stored in urls for
                        // submitApplication.
                        String headpicture = response.getJSONObject("picture").getString("fileName");
                        String urlimage = URLManage.server("http://203.0.113.1/lingke/upload/images/") + headpicture;
                        ImageLoader.getInstance()
                                .displayImage(urlimage, miv_add, LinKeApp.options);

                        urls = headpicture;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("456", String.valueOf(e));
                    }

                }

            });
}catch (Exception e){
    e.printStackTrace();
}

            } else if (data == null) {
                // A crop that returns no data only shows a toast and leaves urls unchanged.
                T.showShort(getApplicationContext(), "data为空");
            }
        }


    }

    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery leaves the cursor's lifecycle to this activity.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        // A null cursor is treated the same as a missing column.
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index == -1 || !cursor.moveToFirst()) {
            return null; // a provider that keeps no file path (documents, cloud)
        }
        return cursor.getString(column_index);
    }


    public String getFileName(String apath) {// /storage/emulated/0/DCIM/Camera/IMG_20160121_114915.jpg
        // The name is everything after the last slash, so "/a/b/pic.jpg" gives "pic.jpg"; a null
        // path or one without a slash gives "temp.jpg".
        int start = apath == null ? -1 : apath.lastIndexOf("/");
        int end = apath == null ? -1 : apath.length();
        if (start != -1 && end != -1) {
            return apath.substring(start + 1, end);
            //IMG_20160121_114915.jpg
        } else {
            return "temp.jpg";
        }

    }

    private void crop(Uri uri) {
        // Uses the crop action with a 1:1 aspect and 250x250 output. Because return-data is true,
        // the result arrives as a bitmap extra rather than a file and is read in the
        // PHOTO_REQUEST_CUT branch.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


}
