/*
 * Shows a property listing's detail screen for the long "id" passed in the launching Intent.
 * onCreate reads the id and builds the views; a handler message then asks the presenter for banner
 * images, which return through setData and SuccessShow. In parallel, getLOuPanXiangQing fetches
 * the listing, parses it into lpod, and fills the info fields (setcustomer) and the house-type
 * list (sethousetype, through HuXingAdp). The report button checks the profile flag and the
 * server-side audit state before opening the customer form. The click handlers share listlpxq and
 * housedata and only ever read the first listing entry.
 */
package com.pelbera.lingke.linke.views;

import com.pelbera.lingke.linke.http.URLManage;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.activity.PerfectDataAty;
import com.pelbera.lingke.linke.activity.showBigImage;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.datamodel.HouseTypeData;
import com.pelbera.lingke.linke.datamodel.LouPanOneData;
import com.pelbera.lingke.linke.datamodel.LouPanXiangQingData;
import com.pelbera.lingke.linke.model.entity.BannerEntity;
import com.pelbera.lingke.linke.presenters.LouPanXQPresents;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.view.ListViewForScrollView;
import com.pelbera.lingke.linke.view.ScrollViewExtend;
import com.pelbera.lingke.linke.views.custom.CustomBanner;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.pelbera.lingke.linke.web.LouPanXiangQingAct2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.Event;
import org.xutils.x;

public class Act2LouPanXiangQing extends FBaseAct {

	/**
	 * Assigned in onCreate to the newest screen and never reset by this class, so static callers
	 * reach whichever instance was created last.
	 */
	@SuppressLint("HandlerLeak")
	public static Act2LouPanXiangQing instance = null;

	/**
	 * Replaced as a whole by setData rather than appended to.
	 */
	ArrayList<BannerEntity> bannerList;
	/* 楼盘数据 */
	List<LouPanXiangQingData> listlpxq = new ArrayList<>();
	/* 户型数据 */
	List<HouseTypeData> listht = new ArrayList<>();
	/* 楼盘户型json封装对象 */
	private LouPanOneData lpod;

	/* 户型adp */
	private HuXingAdp sa;
	/* 户型数据list */
	private ArrayList<Map<String, Object>> housedata;
	/**
	 * Passed on in several forms: as a string to the detail request and the customer form, as a
	 * long to ActLouPanParam, and narrowed with intValue() for ActCommonList.
	 */
	private Long id;

	private FgmtNavTitle fgmtNavTitle;
	private UMSocialService mController;

	private CustomBanner custBanner;

	private RelativeLayout loupanParam;
	private RelativeLayout dizhi;
	private TextView yongjin;
	private TextView junjia;
	private TextView jieding;
	private TextView jieyong;
	private TextView youxiaoqi;
	private TextView loupandizhi;
	private Button baobei;

	private ListViewForScrollView listview;
	private ScrollViewExtend scrollView;// scrollview扩展
	private LouPanXQPresents lpPresenter;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// Copies the listing id into the presenter's public field before the banner request
			// runs. Because the message is posted from initView, it is handled only after onCreate
			// returns, when lpPresenter is already set.
			if (msg.what == 39321) {// 加载轮播图数据
				lpPresenter.id = id;
				lpPresenter.getBannerData();
			}
		};
	};

	AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_act2_lou_pan_xiang_qing);
		// The launcher must supply extras; if the "id" key is missing, getLong yields 0.
		id = this.getIntent().getExtras().getLong("id");
		initView();
		// Runs after initView because both success paths write straight into the views that
		// initView looks up.
		getLOuPanXiangQing();
	}

	@Override
	protected void onStart() {

		// 开始轮播页面
		if (custBanner != null)
			custBanner.startPlay();
		super.onStart();
	}

	@Override
	public void onResume() {
		if (custBanner != null)
			custBanner.startPlay();
		super.onResume();
	}

	@Override
	public void onPause() {
		// 停止轮播页面
		if (custBanner != null)
			custBanner.stopPlay();
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {

		// Binds the @Event-annotated methods, such as onWeiQianDanAll, to their view ids; it must
		// run before any of those clicks can work.
		x.view().inject(this);

		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		custBanner = (CustomBanner) findViewById(R.id.loupan_banners);

		Log.e("custBanner", "custBanner=====" + custBanner);
		bannerList = new ArrayList<BannerEntity>();
		lpPresenter = new LouPanXQPresents(this);
		// Posting a message instead of calling the presenter directly defers the banner request
		// until the main loop runs again.
		handler.sendEmptyMessage(39321);
		loupanParam = (RelativeLayout) findViewById(R.id.loupan_param);
		dizhi = (RelativeLayout) findViewById(R.id.loupan_addr);
		yongjin = (TextView) findViewById(R.id.item_my_order_yongjin);
		junjia = (TextView) findViewById(R.id.item_my_order_junjia);
		jieding = (TextView) findViewById(R.id.item_my_order_jieding);
		jieyong = (TextView) findViewById(R.id.item_my_order_jieyong);
		youxiaoqi = (TextView) findViewById(R.id.item_my_order_youxiaoqi);
		loupandizhi = (TextView) findViewById(R.id.lp_addr);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent("this is share content");
		scrollView = (ScrollViewExtend) findViewById(R.id.scrollView1);
		baobei = (Button) findViewById(R.id.lp_btn_baobei);

		loupanParam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Opens the parameter screen with the same listing id; it works even before the
				// detail data arrives.
				startActAnim(new Intent(Act2LouPanXiangQing.this, ActLouPanParam.class).putExtra("id", id));
			}
		});

		dizhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 楼盘数据尚未加载
				if (listlpxq.size() == 0) {
					return;
				}
				// The map screen receives the listing name and address packed in a Bundle under
				// the key "address".
				LouPanXiangQingData lpxqd = listlpxq.get(0);
				Bundle address = new Bundle();
				address.putString("name", lpxqd.getName());
				address.putString("location", lpxqd.getAddress());
				startActAnim(new Intent(Act2LouPanXiangQing.this, ActMap.class).putExtra("address", address));
			}
		});

		baobei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While LinKeApp.PERFECT is false, only a prompt appears; confirming it opens
				// PerfectDataAty with first=true and the stored phone as username.
				if (!LinKeApp.PERFECT) {

					AlertDialog.Builder dialog = new AlertDialog.Builder(Act2LouPanXiangQing.this);
					dialog.setTitle("温馨提示");
					dialog.setMessage("　　您还未完善个人资料哦，为了保证您的个人收益快去完善资料吧！");
					dialog.setNegativeButton("取消", null);

					dialog.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent it = new Intent(Act2LouPanXiangQing.this, PerfectDataAty.class);
							it.putExtra("first", true);
							it.putExtra("username", LinKeApp.phone);
							startActivity(it);
						}

					});
					dialog.show();
				} else {
					// 初始化异步网络框架
					AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
					// 请求参数集合
					RequestParams requestParams = new RequestParams();
					// 请求的数据
					requestParams.put("quser_id", LinKeApp.spf.getquser_id());
					System.out.println(LinKeApp.spf.getquser_id());
					// 提交网络请求
					asyncHttpClient.post(URLManage.server("http://203.0.113.10/lingke/mydatashow.action"), requestParams,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseBody) {
									try {
										Log.e("Act2LouPanXiangQing", "responseBody===========" + responseBody);

										JSONObject jsonObject = new JSONObject(responseBody);
										JSONObject quserObject = null;
										if (jsonObject.getJSONObject("quser") == null) {
											quserObject = null;
										} else {
											quserObject = jsonObject.getJSONObject("quser");
										}

										if (quserObject.getInt("isAudit") == 2) {

											// Even an approved user stays on this screen until the
											// listing data has arrived, because the form needs the
											// listing name.
											if (listlpxq.size() != 0) {
												Intent i = new Intent(Act2LouPanXiangQing.this, ActBianjiKehuXinxi.class);
												i.putExtra("loupanname", listlpxq.get(0).getName());
												i.putExtra("property_id", String.valueOf(id));
												startActAnim(i);
											}
										} else if (quserObject.getInt("isAudit") == 1 || quserObject.getInt("isAudit") == 0) {

											Toast.makeText(Act2LouPanXiangQing.this, "账号正在审核，请耐心等待", Toast.LENGTH_LONG).show();

										}
									} catch (JSONException e) {
										// A malformed reply is only printed to the log; the user
										// sees no message.
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, String responseBody,
										Throwable error) {
									super.onFailure(statusCode, headers, responseBody, error);
								}
							});
				}
			}
		});
		// Resets the page to the top; the same call is repeated after every content update for the
		// same reason.
		scrollView.scrollTo(0, 0);
	}

	/**
	 * 抢单
	 * 
	 * @param v
	 *            第二个子控件显示状态文字的LinearLayout
	 */
	public void onCustomer(View v) {

		// Requires v to be a LinearLayout whose child at index 1 is a TextView; only the exact
		// text "未抢单" leads anywhere.
		String text = ((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString();
		if (("未抢单").equals(text)) {
			onWeiQianDanAll(v);
		}
	}

	@Event(type = OnClickListener.class, value = R.id.allWeiQianDan)
	private void onWeiQianDanAll(View v) {
		// Opens the shared list screen in its QIANGDAN mode for this listing; the id is narrowed
		// to int, so only its low 32 bits are passed.
		startActAnim(new Intent(this, ActCommonList.class).putExtra("jmpCode", ActCommonList.QIANGDAN).putExtra("title", "未抢单")
				.putExtra("loupanid", id.intValue()));
	}

	/**
	 * 返回按钮及右上角分享事件 点击事件
	 */
	private View.OnClickListener btn_ocl = new OnClickListener() {
		public void onClick(View v) {
			// Handles the back, favorite and share buttons of the title fragment; the favorite
			// click only swaps the icon in this view.
			switch (v.getId()) {
			case R.id.title_left:
				exitAct();
				break;
			case R.id.favorite:
				((ImageView) v).setImageResource(R.mipmap.favorited);
				break;
			case R.id.share:
				// 启动 友盟 自带分享界面
				if (mController.isOpenShareBoard()) {
					mController.dismissShareBoard();
				} else {
					mController.openShare(Act2LouPanXiangQing.this, false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Closes a share board still open when fragments resume, e.g. on return from another
		// screen.
		if (mController.isOpenShareBoard()) {
			mController.dismissShareBoard();
		}
	}

	@Override
	public void SuccessShow(int tag, int flag, Object obj) {
		// Only tag 2, and only once the banner has an adapter, restarts the banner; every tag
		// still reaches the base class.
		if (tag == 2 && custBanner != null) {
			if (custBanner.bAdp != null) {
				if (custBanner != null) {
					custBanner.startPlay();// 开始轮播页面
				}
			}
		}
		super.SuccessShow(tag, flag, obj);
	}

	@Override
	public void FailedShow(int tag, int flag, Object obj) {
		super.FailedShow(tag, flag, obj);
	}

	@Override
	public void viewGoNext(int tag, int flag, Object obj) {
		super.viewGoNext(tag, flag, obj);
	}

	/**
	 * 设置轮播图数据
	 */
	public void setData(ArrayList<BannerEntity> list) {
		this.bannerList = list;
		Log.e("Act2LouPanXiangQing", "bannerList=======" + bannerList.size());
		// An empty list replaces bannerList but leaves the banner showing whatever images it
		// already had.
		if (bannerList.size() > 0) {
			// 有banner图之后的方法（可以滑动切换图片及文字）
			custBanner.setImageUris(bannerList);
		}
	}

	@SuppressLint("HandlerLeak")


	private class GetLOuPanXiangQing extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				T.showShort(getApplicationContext(), result);
			} else {
				setcustomer(listlpxq.get(0));
				sethousetype();
			}
			scrollView.scrollTo(0, 0);
		}

		@Override
		protected String doInBackground(Void... params) {
			String errorMessage = null;
			try {
				/* 得到楼盘数据 */
				LouPanXiangQingAct2 lp = new LouPanXiangQingAct2(id);

				lpod = lp.change();
				listlpxq = lpod.getLpxqdata();
				listht = lpod.getHtdata();
			} catch (Exception e) {
				// Falls back to toString when an exception has no message, so a failure never
				// returns null, and null always means success.
				errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return errorMessage;
		}
	}

	private void getLOuPanXiangQing() {

		/* 得到楼盘数据 */
		LouPanXiangQingAct2.getNetDataForGet(id + "", LinKeApp.getLinkeAppication().spf.getquser_id(), new CacheCallback<String>() {

			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(String result) {
				// Both lists must be replaced before setcustomer and sethousetype run, since those
				// read the fields rather than the parsed object.
				lpod = LouPanXiangQingAct2.parse(result);
				listlpxq = lpod.getLpxqdata();
				listht = lpod.getHtdata();
				setcustomer(listlpxq.get(0));
				sethousetype();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Any request failure shows the same short network-error toast; the screen keeps
				// its empty fields.
				T.showShort(getApplicationContext(), "网络连接错误");
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	private void setcustomer(LouPanXiangQingData l) {
		// A zhanshi value of 0 hides the report button; any other value leaves it as it was and
		// never shows it again.
		if (l.getZhanshi() == 0) {
			baobei.setVisibility(View.GONE);
		}

		// Numbers are written as they are, e.g. money 5000 gives "佣金:  5000元/套".
		yongjin.setText("佣金:  " + String.valueOf(l.getMoney()) + "元/套");
		junjia.setText("均价:  " + String.valueOf(l.getMoney_p()) + "元/m²");
		jieding.setText("界定:  " + l.getDefinition());
		jieyong.setText("结佣:  " + String.valueOf(l.getJunction()) + "天");
		// Shown as a range, e.g. begin "A" and date "B" give "有效期:  A至B".
		youxiaoqi.setText("有效期:  " + l.getBegin_date() + "至" + l.getDate());
		fgmtNavTitle.setTitle(l.getName() + "详情", View.VISIBLE);
		loupandizhi.setText("地址： " + l.getAddress());

		scrollView.scrollTo(0, 0);
	}

	private void sethousetype() {
		// Rebuilt on every call, so the adapter and itemocl always index the same list; the map
		// keys must match what HuXingAdp.getView reads.
		housedata = new ArrayList<Map<String, Object>>();
		Log.e("asfd", String.valueOf(listht.size()));
		for (int i = 0; i < listht.size(); i++) {
			Log.e("asfd", "adsfaf");
			HouseTypeData ht = listht.get(i);
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("lp_hximg", ht.getShow_picture());
			m.put("lp_huxing", "户型:" + ht.getType());
			m.put("lp_mianji", "面积:" + ht.getArea());
			m.put("lp_huxing_jiage", "价格:" + ht.getPrice());
			housedata.add(m);
		}
		listview = (ListViewForScrollView) findViewById(R.id.housetype);
		// 准备适配器
		sa = new HuXingAdp(getApplicationContext());

		sa.setListData(housedata);
		listview.setAdapter(sa);
		listview.setOnItemClickListener(itemocl);
		scrollView.scrollTo(0, 0);
	}

	private OnItemClickListener itemocl = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(Act2LouPanXiangQing.this, showBigImage.class);
			// Row position i opens the image of housedata entry i; the "" + prefix turns a missing
			// value into the text "null".
			Map<String, Object> map = housedata.get(position);
			intent.putExtra("img", "" + map.get("lp_hximg"));
			startActivity(intent);
		}
	};

	/*
	 * 设置listview的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Expects the list's adapter to be a HuXingAdp and does nothing when none is set.
		HuXingAdp listAdapter = (HuXingAdp) listView.getAdapter();
		if (listAdapter == null)
			return;

		int totalHeight = 0; // 统计高度和
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView); // 获取listview的每一个item
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		LayoutParams params = listView.getLayoutParams();
		// Adds the dividers between rows, e.g. three rows of 200px with 2px dividers give 600 + 2
		// × 2 = 604px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Turns the housedata maps into rows of item_typeinfo; getCount reports 0 until setListData
	 * has been called.
	 */
	class HuXingAdp extends BaseAdapter {

		private LayoutInflater layoutInflator;
		private ArrayList<Map<String, Object>> dateList;

		public HuXingAdp(Context context) {
			this.layoutInflator = LayoutInflater.from(context);
			Log.e("adter", "123");
			this.context= context;
		}

		/**
		 * Stores the list itself, so rows reflect later changes to it only after the list view
		 * refreshes.
		 */
		public void setListData(ArrayList<Map<String, Object>> dateList) {
			Log.e("adter", "123");
			this.dateList = dateList;
		}
        private Context context;
		@Override
		public int getCount() {
			return dateList == null ? 0 : dateList.size();

		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id; onItemClick gets it but only uses position.
			return position;
		}

		/**
		 * Holds the row's views so that recycled rows skip the findViewById lookups.
		 */
		class ViewHandler {
			ImageView lp_hximg;
			TextView lp_huxing;
			TextView lp_mianji;
			TextView lp_huxing_jiage;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandler vh;

			// Inflates and tags a new row only when no recycled view is offered; after that, the
			// holder always comes from the tag.
			if (convertView == null) {
				// 初始化数据
				Log.e("adter", "123");
				vh = new ViewHandler();
				convertView = layoutInflator.inflate(R.layout.item_typeinfo, null);
				vh.lp_huxing_jiage = (TextView) convertView.findViewById(R.id.lp_huxing_jiage);
				Log.e("adter", "123");
				vh.lp_mianji = (TextView) convertView.findViewById(R.id.lp_mianji);
				vh.lp_huxing = (TextView) convertView.findViewById(R.id.lp_huxing);
				vh.lp_hximg = (ImageView) convertView.findViewById(R.id.lp_hximg);
				convertView.setTag(vh);

			}
			vh = (ViewHandler) convertView.getTag();
			// String.valueOf prints "null" for a missing key instead of throwing.
			vh.lp_huxing_jiage.setText(String.valueOf(dateList.get(position).get("lp_huxing_jiage")));
			Log.e("adter", "123");
			vh.lp_mianji.setText(String.valueOf(dateList.get(position).get("lp_mianji")));
			Log.e("adter", "123");
			vh.lp_huxing.setText(String.valueOf(dateList.get(position).get("lp_huxing")));
			Log.e("adter", "123");
	    
			// The image is loaded with the app-wide display options in LinKeApp.options; the same
			// URL string is passed to showBigImage on click.
			ImageLoader.getInstance().displayImage(String.valueOf(dateList.get(position).get("lp_hximg")), vh.lp_hximg, LinKeApp.options);
			return convertView;
		}



	}
}
