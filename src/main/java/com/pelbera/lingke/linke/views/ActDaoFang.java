/*
 * A screen for uploading a visit-proof photo for one customer. Tapping the image opens a dialog
 * whose ok opens the gallery and whose cancel opens the camera. Either path feeds the system crop
 * activity, which returns a 250×250 bitmap. That bitmap is saved as a JPEG in the app image cache
 * and uploaded, and the server's returned file name is shown in the ImageView and kept in url. The
 * right title button then posts the user id, url and customer_id. onActivityResult routes each
 * step by its request code.
 */
package com.pelbera.lingke.linke.views;

import android.app.Activity;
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
import android.widget.ImageView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.util.CommonUtils;
import com.pelbera.lingke.linke.util.MDialog;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActDaoFang extends FBaseAct {

	/**
	 * Each camera launch replaces this with a timestamped name, so the camera result can find the
	 * same file again. The names follow the form yyyyMMdd_HHmmss.jpg.
	 */
	private static String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;
	/**
	 * The gallery branch sets this from the picked image's path, through getFileName.
	 */
	private String fileName ="temp.jpg";
	/**
	 * The server file name from the last successful upload. It stays "" until then and is sent as
	 * "picture".
	 */
	private String url ="";
	private FgmtNavTitle fgmtNavTitle;
	private ImageView daofang;
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private Bitmap bitmap;
	/**
	 * onCreate replaces this with the "customer_id" extra.
	 */
	String customer_id  = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_dao_fang);
		// The starting intent must carry extras. A missing "customer_id" leaves this null.
		customer_id = getIntent().getExtras().getString("customer_id");
		initviews();
	}
	
	private void initviews(){
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("上传到访证明", View.VISIBLE);
		fgmtNavTitle.setRightText("确定",
				View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		
		daofang = (ImageView) findViewById(R.id.daofang);
		daofang.setOnClickListener(addpic);
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:

				exitAct();

				break;
			case R.id.title_right:
				
				RequestParams p = new RequestParams();
				p.put("quser_id", LinKeApp.spf.getquser_id());
				p.put("picture", url);
				p.put("customer_id",customer_id);
				// Only the base handler deals with the reply; the screen stays open.
				URLManage.shangchuandaofang(p, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
					}
				});

				break;

			}
		}
	};
	
	private View.OnClickListener addpic = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MDialog.getChooseHeadImgDialog(ActDaoFang.this,
					new MDialog.OnClickButtonListener() {
						@Override
						public void ok(Bundle bundle) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");// 相片类型
							ActDaoFang.this.startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
						}

						@Override
						public void cancel() {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							if (CommonUtils.hasSdcard()) {
								// The date pattern makes each photo name unique to the second.
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
								String date = sDateFormat.format(new Date());
								PHOTO_FILE_NAME = date+".jpg";
								// Only with storage present is the camera told to write the photo
								// to that file.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
							}
							// The camera starts even without storage, and the camera branch of
							// onActivityResult then shows the no-card toast.
							ActDaoFang.this.startActivityForResult(intent,PHOTO_REQUEST_CAMERA);
						}
					}).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				String DCIMPath = "";  
				  
		        // This looks up the most recently modified image in MediaStore, as a fallback for
		        // when the picker returns no uri.
		        Cursor cr = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
		                new String[] { MediaStore.Images.Media.DATA },null,null,  
		                MediaStore.Images.Media.DATE_MODIFIED+" desc");  
		  
		        // If the store is empty, DCIMPath stays "", and the picker gives no uri, the
		        // "未能获取到图片" toast is shown.
		        if (cr.moveToNext()) {  
		            //获取MediaStore.Images.Media.DATA该列的索引值  
		            int _dataCol = cr.getColumnIndex(MediaStore.Images.Media.DATA);  
		              
		            //获取指定列的值  
		            DCIMPath = cr.getString(_dataCol);  
		        }  
		          
		        cr.close();// 关闭游标
		        if (uri != null) {
					fileName = getFileName(getRealPathFromURI(data.getData()));
					// The crop gets the content uri itself; the resolved path is used only for
					// fileName.
					crop(uri);
				} else if(!TextUtils.isEmpty(DCIMPath)){
					fileName = getFileName(DCIMPath);
					crop(Uri.fromFile(new File(DCIMPath)));
				}else {
					T.showShort(getApplicationContext(), "未能获取到图片");
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// Any result except cancel counts, and the file is rebuilt from the same
			// PHOTO_FILE_NAME set at launch.
			if (resultCode != Activity.RESULT_CANCELED) {
				if (CommonUtils.hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					T.showShort(getApplicationContext(), "未找到存储卡，无法存储照片！");
				}

			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			//获取图片
			if (data != null) {

				try {
					// Because crop sets return-data, the cropped bitmap comes back in the "data"
					// extra and not as a file.
					bitmap = data.getParcelableExtra("data");
					
					RequestParams params = new RequestParams();
					// The same cache file is overwritten on every crop.
					File file = new File(LinKeApp.appCacherImages + "/01.jpg");
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						Log.e("sss",	"qwer");
						// The image is saved as JPEG at quality 100, the highest.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

						bos.flush();
						bos.close();

					} catch (IOException e1) {
						e1.printStackTrace();
						Log.e("iio",	e1+"");
					}

					// This reads back the file just written. A FileNotFoundException here is
					// caught by the outer catch, and nothing is uploaded.
					FileInputStream is = new FileInputStream(file);

					// The upload part is named "file" with the file name ".jpg".
					params.put("file", is, "" + ".jpg");
					
					URLManage.fileUploadImage(params, new JsonHttpResponseHandler("UTF-8"){
						
						public void onFailure(int statusCode,Header[] headers,String responseBody,Throwable e) {
							super.onFailure(statusCode, headers, responseBody, e);
							if (statusCode == 0) {
								T.showShort(getApplicationContext(),
										R.string.http_failure);
							} else {
								T.showShort(getApplicationContext(),
										R.string.server_failure);
							}
						};
						
						public void onSuccess(JSONObject json) {
							try {
								// The reply must have the form {"picture":{"fileName":...}}.
								// Otherwise the image and url stay unchanged.
								String headpicture = json.getJSONObject("picture").getString("fileName");
								ImageLoader.getInstance().displayImage(URLManage.server("http://203.0.113.10/lingke/upload/images/")+headpicture, daofang, LinKeApp.options);
								// This value is what the right title button later sends as
								// "picture".
								url = headpicture;
								
								
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("456", e+"");
							}
						};
					});


				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (data == null) {
				T.showShort(getApplicationContext(), "data为空");
			}

		}
	}

	
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// The cursor is asked only for the DATA column. A column index of -1 makes this method
		// return null, which getFileName turns into "temp.jpg".
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return column_index == -1 ? null : cursor.getString(column_index);
	}

	public String getFileName(String apath) {
		// Returns the text after the last "/", e.g. "a/b/c.jpg" gives "c.jpg". With no slash, or
		// no path, it returns "temp.jpg". end is a length and is never -1.
		if (apath == null) {
			return "temp.jpg";
		}
		int start = apath.lastIndexOf("/");
		int end = apath.length();
		if (start != -1 && end != -1) {
			return apath.substring(start + 1, end);
		} else {
			return "temp.jpg";
		}
	}

	// 裁剪方法
	private void crop(Uri uri) {
		// This asks the system crop activity for a square 1:1 crop scaled to 250×250, returned as
		// a bitmap extra under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true); // 头像识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
