/*
 * Presenter for a hall list that appends five fixed sample TDDanTingEntity rows per load and
 * reports to the view through IFViewUpdate. page tracks refresh and loadMore calls, but getData
 * ignores it.
 */
package com.pelbera.lingke.linke.presenters;

import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;
import com.pelbera.lingke.linke.model.entity.TDDanTingEntity;

import java.util.LinkedList;

public class TDDaTingListPresents extends FPresenter {
	public LinkedList<TDDanTingEntity> orderDateList;

	public TDDaTingListPresents(IFViewUpdate iFViewUpdate) {
		ifViewUpdate = iFViewUpdate;
		orderDateList = new LinkedList<TDDanTingEntity>();
		page = 0;
	}

	public TDDaTingListPresents() {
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

	public void getData(final int reformore) {

		// Rows are appended without clearing: refresh followed by two loadMore calls leaves
		// fifteen identical rows. Every row has id 111, so ids do not tell rows apart.
		for (int i = 0; i < 5; i++) {
			TDDanTingEntity order = new TDDanTingEntity();
			order.id = 111L;
			order.transactionDate = "2015-08-09";
			order.louPanName = "奥贝公园";
			order.yongJin = "100元/套";
			order.averagePrice = "8800元/m²";
			order.jieDing = "成交为准";
			order.jieYong = "30天";
			order.youXiaoDate = "2015-08-09至2015-12-12";
			order.imgUrl = "http://pic12.nipic.com/20101224/6512957_165518094160_2.jpg";
			orderDateList.add(order);
		}
		// Mode 1 calls SuccessShow and mode 2 calls FailedShow, in both cases after the rows are
		// added.
		if (reformore == 1) {
			ifViewUpdate.SuccessShow(1, reformore,
					null);
		} else if (reformore == 2) {
			ifViewUpdate.FailedShow(1, reformore,
					null);
		}
	}
}
