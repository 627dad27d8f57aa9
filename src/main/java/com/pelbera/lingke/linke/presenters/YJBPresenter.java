/*
 * Presenter for a commission ranking list that generates five entries with ids 0 to 4 per load and
 * informs the view through IFViewUpdate once per entry. refresh sets page to 1 and loadMore
 * increments it.
 */
package com.pelbera.lingke.linke.presenters;

import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;
import com.pelbera.lingke.linke.model.entity.YongJinBangEntity;

import java.util.LinkedList;

public class YJBPresenter extends FPresenter {
	public LinkedList<YongJinBangEntity> orderDateList;
    public YJBPresenter(IFViewUpdate iFViewUpdate) {
        ifViewUpdate = iFViewUpdate;
        orderDateList = new LinkedList<YongJinBangEntity>();
        page = 0;
    }

	public YJBPresenter() {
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
     * Mode 1 adds each entry and then calls SuccessShow, giving five calls per load. Mode 2 adds
     * nothing and calls FailedShow five times. Refreshes append, so two refreshes leave ten
     * entries with ids 0–4 repeated.
     */
    public void getData(final int reformore){

    	for (int i = 0; i < 5; i++) {
    		YongJinBangEntity entry = new YongJinBangEntity();
    		entry.name = "张三"+i;
    		entry.id = i;
    		entry.imgUrl = "http://v1.qzone.cc/avatar/201406/25/21/57/53aad52d2413c513.jpg%21200x200.jpg";
    		 if (reformore == 1) {
    			 orderDateList.add(entry);
    	        	ifViewUpdate.SuccessShow(1, reformore, null);
     		}else if (reformore == 2) {
    			ifViewUpdate.FailedShow(1, reformore, null);
    		}
		}
    }
}
