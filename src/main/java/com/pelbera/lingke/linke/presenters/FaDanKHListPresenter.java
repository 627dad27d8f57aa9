/*
 * Presenter for a paged list that reports each load to the IFViewUpdate given at construction.
 * refresh resets page to 1 and ends in SuccessShow. loadMore advances page and ends in FailedShow.
 * getData reads only its mode argument, never page.
 */
package com.pelbera.lingke.linke.presenters;

import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;
import com.pelbera.lingke.linke.model.entity.FaDanEntity;

import java.util.ArrayList;

public class FaDanKHListPresenter extends FPresenter {
	public ArrayList<FaDanEntity> orderDateList;
    public FaDanKHListPresenter(IFViewUpdate iFViewUpdate) {
        ifViewUpdate = iFViewUpdate;
        orderDateList = new ArrayList<FaDanEntity>();
        page = 0;
    }

	public FaDanKHListPresenter() {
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
     * The loop builds five entities from the user name and phone stored in LinKeApp.spf, each with
     * shifoubaobei set to 1. reformore then picks the callback: 1 calls SuccessShow(1, 1, null), 2
     * calls FailedShow(1, 2, null), and any other value calls neither.
     */
    public void getData(final int reformore){
    	for (int i = 0; i < 5; i++) {
    		FaDanEntity msg = new FaDanEntity();
    		msg.name = LinKeApp.spf.getquserName();
    		msg.phoneNum = LinKeApp.spf.getquserPhone();
    		msg.shifoubaobei = 1;
    	}
        if (reformore == 1) {
        	ifViewUpdate.SuccessShow(1, reformore, null);
		}else if (reformore == 2) {
			ifViewUpdate.FailedShow(1, reformore, null);
		}

    }
}
