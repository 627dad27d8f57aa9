/*
 * Presenter for a transaction order list with the same page counter as the other list presenters.
 * refresh sets page to 1 and loadMore increments it, and both go through getData.
 */
package com.pelbera.lingke.linke.presenters;

import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;
import com.pelbera.lingke.linke.model.entity.OrderEntity;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

public class TransactionOrderListPresents extends FPresenter {
	public LinkedList<OrderEntity> orderDateList;
	public TransactionOrderListPresents(IFViewUpdate iFViewUpdate) {
		ifViewUpdate = iFViewUpdate;
		orderDateList = new LinkedList<OrderEntity>();
		page = 0;
	}
	public TransactionOrderListPresents() {
	}
	public int page;
	public void refresh() {
		page = 1;
		getData(1);
	}
	public void loadMore() {
		page++;
		getData(2);
	}
	/**
	 * Builds a local RequestParams with quser_id set to "3". It makes no view callback, so neither
	 * SuccessShow nor FailedShow fires from here.
	 */
	public void getData(final int reformore) {
		RequestParams params = new RequestParams();
		params.put("quser_id", "3");
	}
}
