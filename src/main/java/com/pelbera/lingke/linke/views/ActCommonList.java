/*
 * A single list screen that runs in one of three modes, chosen by the "jmpCode" intent extra:
 * transaction orders, messages and grab orders. The order mode fetches its own rows over HTTP in
 * getdata and puts a new adapter on the list each time. The other two modes give the adapter a
 * list owned by a presenter and call refresh or loadMore on that presenter. Those results come
 * back through SuccessShow or FailedShow, where flag 1 or 2 ends the matching pull and the adapter
 * is redrawn. initView sets everything up and ends by starting a header refresh, which triggers
 * the first load.
 */
package com.pelbera.lingke.linke.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FBaseAct;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.model.entity.OrderEntity;
import com.pelbera.lingke.linke.presenters.MyMsgListPresenter;
import com.pelbera.lingke.linke.presenters.QiangDanListPresenter;
import com.pelbera.lingke.linke.util.T;
import com.pelbera.lingke.linke.views.adapter.CustomerQiangDanListAdapter;
import com.pelbera.lingke.linke.views.adapter.MyGongNengListAdp;
import com.pelbera.lingke.linke.views.adapter.MyOrderListAdp;
import com.pelbera.lingke.linke.views.custom.PopMenus;
import com.pelbera.lingke.linke.views.custom.PullToRefreshView;
import com.pelbera.lingke.linke.views.fgmt.FgmtNavTitle;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 1、交易订单
 * 2、我的消息
 * 3、抢单
 * 
 *
 */
public class ActCommonList extends FBaseAct implements PopMenus.OnPopMenusItemClickListener,
	PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	/**
	 * These are the jmpCode values. Any other value, including 0 when the extra is missing, builds
	 * no adapter, so refresh and item clicks do nothing.
	 */
	public static final int TRANSACTION_ORDER_LIST=1;
	public static final int MY_MSG_LIST=2;
	public static final int QIANGDAN=3;
	/**
	 * Only the first ActCommonList created sets this; later ones leave it alone. The toasts in
	 * getdata use it as their context.
	 */
	public static ActCommonList instance = null;
	
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	
	private PopMenus popMenu;
	private FgmtNavTitle fgmtNavTitle;
	/**
	 * This is read once in initView. After that, every branch in the listeners and callbacks tests
	 * it.
	 */
	private int jmpCode;
	
	
	
	//--------------- 1、交易订单 --------------------------
	private MyOrderListAdp myOrderListAdp;
	/**
	 * In order-list mode this one list object is cleared and refilled in place by getdata's answer,
	 * then handed to a new adapter.
	 */
	public LinkedList<OrderEntity> orderDateList ;
	
	//--------------- 2、我的消息 --------------------------
	private MyGongNengListAdp myMsgListAdp;
	/**
	 * This is created only in MY_MSG_LIST mode. Its orderDateList is the message adapter's data
	 * and also the source of the title_right menu items.
	 */
	private MyMsgListPresenter myMsgListPresenter;

	//--------------- 3、抢单 ---------------------------
	// 抢单
	private CustomerQiangDanListAdapter cqdAdapter;
	/**
	 * This is created only in QIANGDAN mode, with the "loupanid" extra, which defaults to 0.
	 */
	private QiangDanListPresenter qdPresenter;

	
	
	/*----- Activity life cycle ---------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up the title fragment and the views.
		setContentView(R.layout.act_commonlist);
		
		initView();
	}
	
	/************************** init control ********************************************/
	private void initView() {
		// The default is 0 when the extra is missing, and 0 matches no mode.
		jmpCode = getIntent().getIntExtra("jmpCode", 0);
		
		fgmtNavTitle = (FgmtNavTitle) getSupportFragmentManager().findFragmentById(R.id.title);
		fgmtNavTitle.setTitle(getIntent().getStringExtra("title"), View.VISIBLE);
		fgmtNavTitle.setOnClickListeners(btn_ocl);
		
		// Must exist before getdata's answer, which clears it first.
		orderDateList = new LinkedList<OrderEntity>();
		if(instance==null)
			instance = this;
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.msg_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listView = (ListView)findViewById(R.id.yongjin_listview);
		listView.setOnItemClickListener(list_ocl);
		
		// The order list loads through onHeaderRefresh, which headerRefreshing calls below.
		if(jmpCode== TRANSACTION_ORDER_LIST)
		{
		}
		else if(jmpCode== MY_MSG_LIST)
		{
			myMsgListAdp = new MyGongNengListAdp(this, false);
			myMsgListPresenter = new MyMsgListPresenter(this);
			// The adapter shares the presenter's list. Once the presenter fills it,
			// notifyDataSetChanged in SuccessShow is enough to show the rows.
			myMsgListAdp.setListData(myMsgListPresenter.orderDateList);
			listView.setAdapter(myMsgListAdp);
			listView.setDividerHeight(1);
			
			fgmtNavTitle.setRightText("编辑", View.VISIBLE);
			fgmtNavTitle.setRightVisibility(View.VISIBLE);
			// The popup starts empty and is filled only when the right title button is pressed.
			popMenu = new PopMenus(this, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else if(jmpCode== QIANGDAN)
		{
			cqdAdapter = new CustomerQiangDanListAdapter();
			qdPresenter = new QiangDanListPresenter(this, getIntent().getIntExtra("loupanid", 0));
			cqdAdapter.setListData(qdPresenter.orderDateList);
			listView.setAdapter(cqdAdapter);
			listView.setDividerHeight(1);
		}
		
		// This runs in every mode and starts the first load.
		mPullToRefreshView.headerRefreshing();
	}

	
	// 初始化顶部栏的点击
	private View.OnClickListener btn_ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				exitAct();
				break;
			case R.id.title_right:
				{
					// The presenter's entries are copied into an array for the popup. For example,
					// three messages give a three-element array for addItems. Only message mode
					// creates both popMenu and myMsgListPresenter.
					String[] temp = new String[myMsgListPresenter.orderDateList.size()];
					for(int i=0; i<myMsgListPresenter.orderDateList.size(); i++)
						temp[i] = myMsgListPresenter.orderDateList.get(i);
					popMenu.addItems(temp);
					popMenu.showAsDropDown(v);
				}
				break;
					

			}
		}
	};
	
	private AdapterView.OnItemClickListener list_ocl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Item clicks currently do nothing in any mode.
			if(jmpCode== TRANSACTION_ORDER_LIST)
			{
				
			}
			else if(jmpCode== MY_MSG_LIST)
			{
				
			}
			else if(jmpCode== QIANGDAN)
			{
				
			}
		}
	};

	/************************* Transaction order list *****************************/
	public void getdata()
	{
		RequestParams p = new RequestParams();
		// The request is keyed by the user id from the app's shared preferences.
		p.put("quser_id", LinKeApp.spf.getquser_id());
		URLManage.chengjiaoqueren(p, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// A missing "data" key throws JSONException, which shows the "没有记录" toast and
					// leaves the rows unchanged.
					JSONArray ja = response.getJSONArray("data");
					// Removing the list from itself empties it, so results from an earlier fetch are
					// not kept; the rows shown stay until then.
					orderDateList.removeAll(orderDateList);
					for (int i =0;i<ja.length();i++){
						JSONObject jo = ja.getJSONObject(i);
						OrderEntity order = new OrderEntity();
						// Every parsed row gets the same id, 1111.
						order.id=1111L;
						order.transactionDate = jo.getString("datetime");
						order.louPanName = jo.getString("property_name");
						// The integer money is turned into text. For example, 5000 becomes
						// "5000元/套"; money_p and junction get "元/m²" and "天" the same way.
						order.yongJin = String.valueOf(jo.getInt("money"))+"元/套";
						order.averagePrice = String.valueOf(jo.getInt("money_p"))+"元/m²";
						order.jieDing = jo.getString("definition");
						order.jieYong = String.valueOf(jo.getInt("junction"))+"天";
						// The validity period reads "begin至end", built from the begin_date and
						// date fields.
						order.youXiaoDate = jo.getString("begin_date")+"至"+jo.getString("date");
						order.imgUrl = jo.getString("p_picture");
						// If any element lacks a field, the loop stops with JSONException, and the
						// rows added so far stay in the list without a new adapter.
						orderDateList.add( order);
					}
					
					// A new adapter is made for every successful fetch instead of notifying the
					// old one.
					myOrderListAdp = new MyOrderListAdp(ActCommonList.this);
					myOrderListAdp.setListData(orderDateList);
					listView.setAdapter(myOrderListAdp);
					
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(instance, "没有记录");
				}

				// This runs after both a parse and a JSON error, so the header spinner always
				// stops on a success response.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e,
					String responseString) {
				super.onFailure(statusCode, headers, e, responseString);
				// Status 0 shows the http_failure message, and any other status shows
				// server_failure. Either way the header refresh ends.
				if (statusCode == 0) {
					T.showShort(instance,
							R.string.http_failure);
				} else {
					T.showShort(instance,
							R.string.server_failure);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e,
					JSONObject errorResponse) {
				// No answer at all, or a JSON one, comes here: handled as the text answer above.
				onFailure(statusCode, headers, e, (String) null);
			}
			
		});
	}
	
	
	
	/****************************** others callback listener ************************************/
	@Override
	public void SuccessShow(int tag, int flag, Object obj) {
		// Flag 1 ends a header refresh and flag 2 ends a footer refresh. Every flag redraws
		// the current mode's adapter.
		if (flag == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (flag == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
			// Order mode has nothing to redraw here, because getdata sets a fresh adapter itself.
			if(jmpCode== TRANSACTION_ORDER_LIST)
			{

			}
			else if(jmpCode== MY_MSG_LIST)
			{
				myMsgListAdp.notifyDataSetChanged();
			}
			else if(jmpCode== QIANGDAN)
			{
				cqdAdapter.notifyDataSetChanged();
			}
		// The base class's handling runs after the pull has ended and the list has been redrawn.
		super.SuccessShow(tag, flag, obj);
	}
	
	@Override
	public void FailedShow(int tag, int flag, Object obj) {
		// Uses the same flag meanings as SuccessShow: 1 header, 2 footer, and redraws the
		// adapter.
		if (flag == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (flag == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
			if(jmpCode== TRANSACTION_ORDER_LIST)
			{
				
			}
			else if(jmpCode== MY_MSG_LIST)
			{
				myMsgListAdp.notifyDataSetChanged();
			}
			else if(jmpCode== QIANGDAN)
			{
				cqdAdapter.notifyDataSetChanged();
			}
		// The base class's failure handling runs last, as in SuccessShow.
		super.FailedShow(tag, flag, obj);
	}
	
	@Override
	public void viewGoNext(int tag, int flag, Object obj) {
		
		super.viewGoNext(tag, flag, obj);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The order-list mode has no paging, so a footer pull only ends there.
		if(jmpCode== TRANSACTION_ORDER_LIST)
		{
			view.onFooterRefreshComplete();
		}
		else if(jmpCode== MY_MSG_LIST)
		{
			// The footer spinner stays until a flag 2 callback reaches SuccessShow or FailedShow.
			myMsgListPresenter.loadMore();
		}
		else if(jmpCode== QIANGDAN)
		{
			qdPresenter.loadMore();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(jmpCode== TRANSACTION_ORDER_LIST)
		{
			// getdata ends the header refresh itself, in its success and failure paths.
			getdata();
		}
		else if(jmpCode== MY_MSG_LIST)
		{
			myMsgListPresenter.refresh();
		}
		else if(jmpCode== QIANGDAN)
		{
			qdPresenter.refresh();
		}
	}

	/**
	 * Popup menu item clicks are ignored.
	 */
	@Override
	public void onItemClick(int index) {
		
		
	}

}
