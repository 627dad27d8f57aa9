/*
 * Presenter for a property detail screen that fetches that property's carousel images and hands
 * them to the static Act2LouPanXiangQing.instance. The constructor calls getBannerData before id
 * can be assigned, so that first request sends id "0". Calling getBannerData again after setting
 * id sends the real value. The view is notified through IFViewUpdate right after the request is
 * queued.
 */
package com.pelbera.lingke.linke.presenters;

import android.util.Log;

import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.model.entity.BannerEntity;
import com.pelbera.lingke.linke.model.entity.OrderEntity;
import com.pelbera.lingke.linke.views.Act2LouPanXiangQing;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LouPanXQPresents extends FPresenter {
	public LouPanXQPresents(IFViewUpdate iFViewUpdate) {
		ifViewUpdate = iFViewUpdate;
		bannerList = new ArrayList<BannerEntity>();
		getBannerData();
		page = 0;
	}

	public ArrayList<BannerEntity> bannerList;
	public OrderEntity orderDateList;
	public int page;
	public long id;
	public void getBannerData() {
		// Removing the list from itself empties it before the request is sent, so the list stays
		// empty while the request is pending.
		bannerList.removeAll(bannerList);
		RequestParams params = new RequestParams();
		// id is sent as a decimal string, for example 42 becomes "42".
		params.put("id",String.valueOf(id));
		URLManage.getonelunbopic(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray js;
				Log.e("LouPanXQPresents","response==========="+response.toString());
				try {
					js = response.getJSONArray("housecarousel");

					for (int i = 0; i < js.length(); i++) {
						BannerEntity be = new BannerEntity();
						JSONObject jo = js.getJSONObject(i);
						be.title = "广告";
						// Both imgaddr and jumpUrl come from the "pictrue" key, spelled as the
						// response uses it.
						be.imgaddr = jo.getString("pictrue");
						be.jumpUrl = jo.getString("pictrue");
						bannerList.add(be);
					}

					Log.e("LouPanXQPresents","bannerList======="+bannerList.size());
					// Runs only if every entry parsed. A JSONException leaves a partly filled
					// bannerList and skips setData.
					Act2LouPanXiangQing.instance.setData(bannerList);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		// Fires immediately after queueing, before the response arrives.
		ifViewUpdate.SuccessShow(2, 0, null);
	}
}
