/*
 * Presenter for the property list screen that also loads banner images. Construction starts an
 * asynchronous banner request, and its success handler rebuilds bannerList from the response and
 * pushes it to the static FgmtTabLuPan.instance, which must be set before a response arrives.
 * refresh and loadMore only report success or failure to the view through IFViewUpdate. bannerList
 * and orderDateList are public fields the view reads directly.
 */
package com.pelbera.lingke.linke.presenters;

import android.util.Log;

import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;
import com.pelbera.lingke.linke.http.URLManage;
import com.pelbera.lingke.linke.model.entity.BannerEntity;
import com.pelbera.lingke.linke.model.entity.OrderEntity;
import com.pelbera.lingke.linke.views.fgmt.FgmtTabLuPan;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LouPanListPresents extends FPresenter {
    public LouPanListPresents(IFViewUpdate iFViewUpdate) {
        ifViewUpdate = iFViewUpdate;
        orderDateList = new LinkedList<OrderEntity>();
        bannerList = new ArrayList<BannerEntity>();
        getBannerData();
        // The request above is asynchronous, so this logs bannerList before any response is
        // parsed, while it is still the freshly created empty list.
        Log.e("bannerList", "bannerListW=======" + bannerList.toString());
        page = 0;
    }

    public LinkedList<OrderEntity> orderDateList;
    public int page;

    public void refresh() {
        page = 1;
        getData(1);
    }

    /**
     * The passed list shadows the orderDateList field. Only page and the mode-2 callback are
     * affected, so the view receives FailedShow.
     */
    public void loadMore(LinkedList<OrderEntity> orderDateList) {
        page++;
        getData(2);
    }

    /**
     * Mode 1 calls SuccessShow(1, 1, null), mode 2 calls FailedShow(1, 2, null), and any other
     * value calls nothing. No data is fetched here.
     */
    public void getData(final int reformore) {
        if (reformore == 1) {
            ifViewUpdate.SuccessShow(1, reformore, null);
        } else if (reformore == 2) {
            ifViewUpdate.FailedShow(1, reformore, null);
        }
    }

    public ArrayList<BannerEntity> bannerList;

    public void getBannerData() {
        RequestParams params = new RequestParams();
        URLManage.getlunbopic(params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e("bannerList","response======="+response.toString());
                super.onSuccess(response);
                JSONArray jsonArray;

                try {
                    // Clearing first makes each response replace rather than append. If "show_pic"
                    // is missing, the exception is thrown after the clear, leaving bannerList
                    // empty and setData uncalled.
                    bannerList.clear();
                    jsonArray = response.getJSONArray("show_pic");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BannerEntity be = new BannerEntity();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        be.setTitle("广告");
                        String url = jsonObject.getString("p_picture");
                        // banner images are loaded from the test upload directory
                        url = url.replace(URLManage.server("http://203.0.113.10/lingke/upload/images/"),URLManage.server("http://203.0.113.10/lingketest/upload/images/"));
                        Log.e("bannerList","url======="+url);
                        be.setImgaddr(url);
                        // jumpUrl keeps the raw p_picture value, not the rewritten path stored in
                        // imgaddr.
                        be.setJumpUrl(jsonObject.getString("p_picture"));
                        bannerList.add(be);
                    }

                    Log.e("bannerList","bannerListN======="+bannerList.size());
                    Log.e("bannerList","bannerListN======="+bannerList.toString());
                    // Reached only when every entry parsed. Any JSONException skips it, so the
                    // fragment keeps whatever banners it had.
                    FgmtTabLuPan.instance.setData(bannerList);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // Failure defers to the base handler only, and bannerList and the view are left as
                // they were.
                super.onFailure(e, errorResponse);
            }
        });
        // This fires as soon as the request is queued, not when the banners arrive.
        ifViewUpdate.SuccessShow(2, 0, null);
    }

}
