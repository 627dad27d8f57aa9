/*
 * Edits the user's profile and posts it to perfectUserData. Typed fields are read only at submit.
 * Pictures, area, developer and property live in fields (photoNames, areaid, cityid, developId,
 * propertyId) that getData, the pickers and the upload callback fill. A picture flows through
 * choosePhoto, which records the slot, then onActivityResult, which turns the gallery or camera
 * result into a stream, then upload, which stores the server's file name in that slot. Picking a
 * developer clears the property, because properties are fetched per developer.
 */
package com.pelbera.lingke.linke.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.HttpClient;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.model.entity.UserInfoModel;
import com.pelbera.lingke.linke.util.MDialog;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.ActTabNav;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料 / 个人资料。"first"=true 为首次完善（"username" 为注册手机号），完成后进 ActTabNav 的"我的"；
 * "first"=false 先用 mydatashow.action 的资料填好表单，保存后返回。
 * 头像和身份证正反面经 MDialog 选图、uploadFile.action 上传，开发商和楼盘从服务器列表里选。
 */
public class PerfectDataAty extends FBaseAct {

	private static final int PHOTO_REQUEST_GALLERY = 1;
	private static final int PHOTO_REQUEST_CAMERA = 2;
	/**
	 * Stored file names are appended to this base to build the display URL.
	 */
	private static final String IMAGES = URLManage.HOST + "/upload/images/";

	private FgmtNavTitle fgmtNavTitle;
	private boolean first;
	private EditText name, phone1, phone2, idNum;
	private RadioGroup sex;
	private TextView area, develop, property;
	/** 头像、身份证正面、反面 */
	private ImageView[] photos;
	/**
	 * Server file names in the order of photos; an empty name is what submit sends for a missing
	 * picture.
	 */
	private String[] photoNames = {"", "", ""};
	/** 正在选图的是 photos 的哪一个 */
	private int photoSlot;
	/**
	 * Ids sent on submit, empty until picked or loaded; developId also gates the property picker.
	 */
	private String areaid = "", cityid = "", developId = "", propertyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_perfect_data);
		// An intent without "first" counts as first-time setup.
		first = getIntent().getBooleanExtra("first", true);
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle(first ? "完善资料" : "个人资料", View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		name = (EditText) findViewById(R.id.perfect_name);
		phone1 = (EditText) findViewById(R.id.perfect_phone1);
		phone2 = (EditText) findViewById(R.id.perfect_phone2);
		idNum = (EditText) findViewById(R.id.perfect_idnum);
		sex = (RadioGroup) findViewById(R.id.perfect_sex);
		area = (TextView) findViewById(R.id.perfect_area);
		develop = (TextView) findViewById(R.id.perfect_develop);
		property = (TextView) findViewById(R.id.perfect_property);
		photos = new ImageView[]{(ImageView) findViewById(R.id.perfect_head),
				(ImageView) findViewById(R.id.perfect_front), (ImageView) findViewById(R.id.perfect_back)};
		for (ImageView photo : photos) {
			photo.setOnClickListener(btn_ocl);
		}
		area.setOnClickListener(btn_ocl);
		develop.setOnClickListener(btn_ocl);
		property.setOnClickListener(btn_ocl);
		findViewById(R.id.perfect_submit).setOnClickListener(btn_ocl);
		// A profile loaded by getData later overwrites this number with its own phone.
		if (getIntent().getStringExtra("username") != null) {
			phone1.setText(getIntent().getStringExtra("username"));
		}
		if (!first) {
			getData();
		}
	}

	/** 用 mydatashow.action 的资料填表 */
	private void getData() {
		RequestParams p = new RequestParams();
		p.put("quser_id", LinKeApp.spf.getquser_id());
		HttpClient.post(URLManage.HOST + "/mydatashow.action", p, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				// A parse failure leaves info null, and the form keeps what it had.
				UserInfoModel info = null;
				try {
					info = new Gson().fromJson(responseBody, UserInfoModel.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (info == null || info.getQuser() == null) {
					return;
				}
				UserInfoModel.Users u = info.getQuser();
				name.setText(u.getRealName());
				// A sex of 1 checks female and every other value checks male, the same mapping
				// submit uses when it sends 1 or 0.
				sex.check(u.getSex() == 1 ? R.id.perfect_sex_female : R.id.perfect_sex_male);
				phone1.setText(u.getMobile_phone1());
				phone2.setText(u.getMobile_phone2());
				idNum.setText(u.getId_num());
				String[] pictures = {u.getPicture(), u.getFrontPic(), u.getBackPic()};
				for (int i = 0; i < photos.length; i++) {
					// Missing pictures keep an empty name and show no image.
					if (pictures[i] != null && !pictures[i].equals("")) {
						photoNames[i] = pictures[i];
						ImageLoader.getInstance().displayImage(IMAGES + pictures[i], photos[i], LinKeApp.options);
					}
				}
				// Ids are restored with their names, so resubmitting an unchanged form sends the
				// same choices.
				areaid = text(u.getAreaid());
				cityid = text(u.getCityid());
				developId = text(u.getDevelop());
				propertyId = text(u.getProperty_num());
				// trim drops the joining space when a name is missing; e.g. city "A" with no area
				// shows "A".
				area.setText((text(info.getCityName()) + " " + text(info.getAreaName())).trim());
				develop.setText(text(info.getDevelopName()));
				property.setText(info.getHouse() == null ? "" : text(info.getHouse().getProperty_name()));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				T.showShort(getApplicationContext(), R.string.http_failure);
			}
		});
	}

	/**
	 * Keeps null out of the id fields, so developId.equals in chooseFrom and the submitted values
	 * never meet null.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	private void choosePhoto(int slot) {
		// Kept in a field because onActivityResult learns only the request code, not which picture
		// was tapped.
		photoSlot = slot;
		MDialog.getChooseHeadImgDialog(this, new MDialog.OnClickButtonListener() {
			@Override
			public void ok(Bundle bundle) {
				// 从相册选择
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}

			@Override
			public void cancel() {
				// 拍照（取相机返回的缩略图）
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_CAMERA);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and empty results end here without a message.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			InputStream is;
			// A gallery pick gives a content URI, which is opened as a stream.
			if (requestCode == PHOTO_REQUEST_GALLERY && data.getData() != null) {
				is = getContentResolver().openInputStream(data.getData());
			} else if (requestCode == PHOTO_REQUEST_CAMERA && data.getParcelableExtra("data") != null) {
				// The camera's Bitmap is JPEG-encoded at quality 100 in memory, so both sources
				// upload the same way.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 100, bos);
				is = new ByteArrayInputStream(bos.toByteArray());
			} else {
				T.showShort(getApplicationContext(), "未能获取到图片");
				return;
			}
			// photoSlot is read when the result arrives, so the latest choosePhoto decides where
			// the picture goes.
			upload(photoSlot, is);
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(getApplicationContext(), "未能获取到图片");
		}
	}

	/**
	 * slot is fixed per request, so each reply fills the picture it was uploaded for, even if
	 * another pick began meanwhile.
	 */
	private void upload(final int slot, InputStream is) {
		RequestParams params = new RequestParams();
		// The third argument names the uploaded part, so the server sees a .jpg file name.
		params.put("file", is, ".jpg");
		URLManage.fileUploadImage(params, new JsonHttpResponseHandler("UTF-8") {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Without picture.fileName in the reply, the exception is only printed and the
					// slot keeps its previous name.
					photoNames[slot] = response.getJSONObject("picture").getString("fileName");
					ImageLoader.getInstance().displayImage(IMAGES + photoNames[slot], photos[slot], LinKeApp.options);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				showFailure(statusCode);
			}
		});
	}

	/** 区域：当前城市的区域 */
	private void chooseArea() {
		// Areas belong to the app's current city, which is also where cityid comes from once an
		// area is picked.
		final List<HashMap<String, String>> areas = LinKeApp.getLinkeAppication().getAreasnames();
		if (areas == null || areas.size() == 0) {
			T.showShort(getApplicationContext(), "暂无区域");
			return;
		}
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.get(i).get("areaname");
		}
		new AlertDialog.Builder(this).setTitle("选择区域").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes areas directly, since names was built from that list in the same
				// order.
				areaid = areas.get(which).get("areaid");
				cityid = LinKeApp.getLinkeAppication().getCityid();
				area.setText(LinKeApp.getLinkeAppication().getCity() + " " + areas.get(which).get("areaname"));
			}
		}).show();
	}

	/** 开发商（selectalldevelop）或其下的楼盘（selectprobydevelop）：data 数组中的 id 与名称 */
	private void chooseFrom(final boolean isDevelop) {
		// Properties are fetched per developer, so none can be listed before a developer is
		// chosen.
		if (!isDevelop && developId.equals("")) {
			T.showShort(getApplicationContext(), "请先选择开发商");
			return;
		}
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				final JSONArray ja = response.optJSONArray("data");
				if (ja == null || ja.length() == 0) {
					T.showShort(getApplicationContext(), "暂无数据");
					return;
				}
				// Developers carry their label under "name" and properties under "property_name";
				// both use "id".
				final String key = isDevelop ? "name" : "property_name";
				String[] names = new String[ja.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = ja.optJSONObject(i).optString(key);
				}
				new AlertDialog.Builder(PerfectDataAty.this).setTitle(isDevelop ? "选择开发商" : "选择楼盘")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								JSONObject jo = ja.optJSONObject(which);
								if (isDevelop) {
									developId = jo.optString("id");
									develop.setText(jo.optString(key));
									// A new developer invalidates the old property, so the
									// property must be picked again.
									propertyId = "";
									property.setText("");
								} else {
									propertyId = jo.optString("id");
									property.setText(jo.optString(key));
								}
							}
						}).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, error, errorResponse);
				showFailure(statusCode);
			}
		};
		// One handler serves both lists; only the request differs, with the property list filtered
		// by develop.
		if (isDevelop) {
			URLManage.kaifashang(handler);
		} else {
			RequestParams p = new RequestParams();
			p.put("develop", developId);
			URLManage.loupandata(p, handler);
		}
	}

	private void submit() {
		// Only name and first phone are checked; every other value may go out empty.
		if (name.getText().toString().trim().equals("") || phone1.getText().toString().trim().equals("")) {
			T.showShort(getApplicationContext(), "请填写姓名和手机号");
			return;
		}
		RequestParams p = new RequestParams();
		p.put("quser_id", LinKeApp.spf.getquser_id());
		p.put("realName", name.getText().toString().trim());
		// Female sends "1" and anything else sends "0", the mapping getData reads back.
		p.put("sex", sex.getCheckedRadioButtonId() == R.id.perfect_sex_female ? "1" : "0");
		p.put("mobile_phone1", phone1.getText().toString().trim());
		p.put("mobile_phone2", phone2.getText().toString().trim());
		p.put("id_num", idNum.getText().toString().trim());
		p.put("picture", photoNames[0]);
		p.put("frontPic", photoNames[1]);
		p.put("backPic", photoNames[2]);
		p.put("areaid", areaid);
		p.put("cityid", cityid);
		p.put("develop", developId);
		p.put("property_num", propertyId);
		URLManage.perfectUserData(p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// state stays 0 when the body is not JSON or lacks "data", so such replies count
				// as failures.
				int state = 0;
				try {
					state = new JSONObject(new String(responseBody, "UTF-8")).optInt("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (state != 1) {
					T.showShort(getApplicationContext(), "提交失败");
					return;
				}
				// 资料已完善，同登录时 isAudit 不为 0 的状态
				LinKeApp.PERFECT = true;
				T.showShort(getApplicationContext(), "提交成功");
				// First-time setup opens ActTabNav with CLEAR_TOP and isfirst; both paths then
				// close this screen.
				if (first) {
					startActAnim(new Intent(PerfectDataAty.this, ActTabNav.class)
							.putExtra("isfirst", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				exitAct();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showFailure(statusCode);
			}
		});
	}

	/**
	 * Status 0 means no HTTP response arrived; other codes mean the server answered with an error.
	 */
	private void showFailure(int statusCode) {
		if (statusCode == 0)
			T.showShort(getApplicationContext(), R.string.http_failure);
		else
			T.showShort(getApplicationContext(), R.string.server_failure);
	}

	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the title bar, pictures, pickers and submit; the picture cases
			// pass their index into photos.
			switch (v.getId()) {
				case R.id.title_left:
					exitAct();
					break;
				case R.id.perfect_head:
					choosePhoto(0);
					break;
				case R.id.perfect_front:
					choosePhoto(1);
					break;
				case R.id.perfect_back:
					choosePhoto(2);
					break;
				case R.id.perfect_area:
					chooseArea();
					break;
				case R.id.perfect_develop:
					chooseFrom(true);
					break;
				case R.id.perfect_property:
					chooseFrom(false);
					break;
				case R.id.perfect_submit:
					submit();
					break;
			}
		}
	};
}
