/*
 * Presenter for a message list that appends five generated strings on every load and reports to
 * the view through IFViewUpdate. refresh sets page to 1 and loadMore increments it.
 */
package com.pelbera.lingke.linke.presenters;

import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;

import java.util.ArrayList;

public class MyMsgListPresenter extends FPresenter {
	public ArrayList<String> orderDateList;
    public MyMsgListPresenter(IFViewUpdate iFViewUpdate) {
        ifViewUpdate = iFViewUpdate;
        orderDateList = new ArrayList<String>();
        page = 0;
    }

	public MyMsgListPresenter() {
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
     * Entries are appended and never cleared, so refresh followed by loadMore leaves ten strings.
     * Mode 1 calls SuccessShow and mode 2 calls FailedShow.
     */
    public void getData(final int reformore){
    	for (int i = 0; i < 5; i++) {
			String msg = "消息"+i;
			orderDateList.add(msg);
		}
        if (reformore == 1) {
        	ifViewUpdate.SuccessShow(1, reformore, null);
		}else if (reformore == 2) {
			ifViewUpdate.FailedShow(1, reformore, null);
		}

    }
}
