/*
 * Shows a single proof image and submits it. Tapping the image view opens a gallery-or-camera
 * dialog. onActivityResult then routes by request code: gallery and camera results go to crop, and
 * the crop result goes to an upload of the 250 by 250 JPEG. A successful upload displays the image
 * from the server and stores its file name in url. The right title button later posts that name
 * with the stored user id and customer_id, and a successful post closes the activity. Nothing
 * stops a submit while url is still empty.
 */
package com.pelbera.lingke.linke.views;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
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

	/**
	 * 上传登记证明
	 * 
	 * Picks or shoots a photo, crops it square, uploads it, then submits the returned file name as
	 * the registration proof for the customer passed in.
	 */
public class ActAddDengJi extends FBaseAct {

	/**
	 * Camera target file, rebuilt from PHOTO_FILE_NAME when the camera returns.
	 */
	private File tempFile;
	/**
	 * Request codes 1, 2 and 3 mark which stage onActivityResult is handling: camera, gallery or
	 * crop.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/**
	 * Static, and reset to a "yyyyMMdd_HHmmss.jpg" name before each camera launch; the camera
	 * result reads it back.
	 */
	private static String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set to the last path segment of a picked gallery image.
	 */
	private String fileName = "temp.jpg";
	private Bitmap bitmap;
	private ImageView dengji;
	private FgmtNavTitle fgmtNavTitle;
	/**
	 * File name returned by the last successful upload, posted as "picture"; empty until then.
	 */
	private String url = "";
	String customer_id = "0";
	private static final int PHOTO_REQUEST_CUT = 3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_add_deng_ji);
		// Requires extras on the launching intent; a missing "customer_id" key leaves customer_id
		// null.
		customer_id = getIntent().getExtras().getString("customer_id");
		initviews();
	}

	private void initviews() {
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager()
				.findFragmentById(R.id.title);
		fgmtNavTitle.setTitle("上传登记证明", View.VISIBLE);
		fgmtNavTitle.setRightText("确定", View.VISIBLE);
		// Both title buttons share one listener that switches on view id.
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		dengji = (ImageView) findViewById(R.id.dengji);
		dengji.setOnClickListener(addpic);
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
				p.put("customer_id", customer_id);
				// Only a successful response closes the screen; a failed post leaves it open.
				URLManage.shangchuandengji(p, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						exitAct();
					}

				});
				break;
			}
		}
	};

	private View.OnClickListener addpic = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog's ok button opens the gallery and its cancel button opens the camera.
			MDialog.getChooseHeadImgDialog(ActAddDengJi.this,
					new MDialog.OnClickButtonListener() {

						@Override
						public void ok(Bundle bundle) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									PHOTO_REQUEST_GALLERY);
						}

						@Override
						public void cancel() {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							// 判断存储卡是否可以用，可用进行存储
							if (CommonUtils.hasSdcard()) {

								// Each shot gets a timestamped file, so earlier photos are not
								// overwritten.
								SimpleDateFormat sDateFormat = new SimpleDateFormat(
										"yyyyMMdd_HHmmss");
								PHOTO_FILE_NAME = sDateFormat
										.format(new Date()) + ".jpg";

								// With a storage card the camera writes the full image to this
								// file. Without one no output is set, and the camera result later
								// shows the no-card message.
								intent.putExtra(
										android.provider.MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												PHOTO_FILE_NAME)));
							}

							startActivityForResult(intent,
									PHOTO_REQUEST_CAMERA);
						}
					}).show();

		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PHOTO_REQUEST_GALLERY) {// 选择相册

			if (data != null) {

				Uri uri = data.getData();
				String DCIMPath = "";
				ContentResolver cr = getContentResolver();
				// Takes the newest image on external storage by modification date, used only when
				// the picker returns no uri.
				Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI,
						new String[] { Media.DATA }, null, null,
						Media.DATE_MODIFIED + " desc");
				if (cursor.moveToNext()) {
					DCIMPath = cursor.getString(cursor
							.getColumnIndex(Media.DATA));
				}
				cursor.close();

				if (uri != null) {
					// The uri's file path serves only fileName; crop receives the uri directly.
					fileName = getFileName(getRealPathFromURI(data.getData()));
					crop(uri);
				} else {
					if (!TextUtils.isEmpty(DCIMPath)) {
						fileName = getFileName(DCIMPath);
						crop(Uri.fromFile(new File(DCIMPath)));
					} else {
						T.showShort(getApplicationContext(), "未能获取到图片");
					}
				}

			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA) {// 相机
			// A dismissed camera skips cropping.
			if (resultCode != RESULT_CANCELED) {
				if (CommonUtils.hasSdcard()) {
					tempFile = new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					T.showShort(getApplicationContext(), "未找到存储卡，无法存储照片！");
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {// 图片更改
			if (data != null) {

				try {
					// return-data was requested, so the cropped bitmap comes back in the "data"
					// extra.
					bitmap = data.getParcelableExtra("data");

					RequestParams params = new RequestParams();
					// A fixed cache file, overwritten on each upload.
					File file = new File(LinKeApp.appCacherImages + "/01.jpg");
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						Log.e("sss", "qwer");
						// Quality 100 writes the JPEG at full quality.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

						bos.flush();
						bos.close();

					} catch (IOException e1) {
						e1.printStackTrace();
						Log.e("iio", String.valueOf(e1));
					}

					// Opened after the writer is closed, so the stream reads the complete JPEG.
					FileInputStream is = new FileInputStream(file);
					params.put("file", is, ".jpg");
					URLManage.fileUploadImage(params,
							new JsonHttpResponseHandler("UTF-8") {

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseBody,
										Throwable error) {
									super.onFailure(statusCode, headers,
											responseBody, error);
									// Status 0 means no HTTP response, shown as a network failure;
									// other codes count as server failures.
									if (statusCode == 0) {
										T.showShort(getApplicationContext(),
												R.string.http_failure);
									} else {
										T.showShort(getApplicationContext(),
												R.string.server_failure);
									}
								}

								@Override
								public void onSuccess(JSONObject json) {

									try {
										// Expects {"picture": {"fileName": ...}}; if either key is
										// missing, the catch logs it and url keeps its old value.
										String headpicture = json
												.getJSONObject("picture")
												.getString("fileName");
										// The preview is loaded from the server copy, not from the
										// local bitmap.
										ImageLoader.getInstance()
												.displayImage(URLManage.server("http://203.0.113.10/lingke/upload/images/")
														+ headpicture, dengji,
														LinKeApp.options);
										url = headpicture;
									} catch (JSONException e) {
										e.printStackTrace();
										Log.e("456", String.valueOf(e));
									}

								}

							});

				} catch (Exception e1) {
					// Any other failure while preparing the upload, such as a missing cache file,
					// is only logged.
					e1.printStackTrace();
				}

			} else if (data == null) {
				T.showShort(getApplicationContext(), "data为空");
			}
		}
	}

	/**
	 * 获取图片的真实路径
	 * 
	 * @param contentUri
	 * @return
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row (null when the provider has no such column), and
		// managedQuery ties the cursor to this activity.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		// getColumnIndex yields -1 when the provider has no DATA column, which maps to null below.
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return column_index == -1 ? null : cursor.getString(column_index);
	}

	public String getFileName(String apath) {
		String fileName2;
		// For example, "/sdcard/DCIM/a.jpg" gives "a.jpg", and a path with no slash, or none,
		// gives "temp.jpg".
		if (apath == null) {
			return "temp.jpg";
		}
		int start = apath.lastIndexOf("/");
		int end = apath.length();

		if (start != -1 && end != -1) {
			fileName2 = apath.substring(start + 1, end);
		} else {
			fileName2 = "temp.jpg";
		}
		return fileName2;
	}

	/**
	 * 拍摄、相册图片裁剪
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Requests a square crop scaled to 250 by 250 from the system crop activity; the result
		// comes back under PHOTO_REQUEST_CUT.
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
