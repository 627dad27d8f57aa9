/*
 * Presenter for a friend list that fills orderDateList with five generated FriendEntity rows per
 * refresh and informs the view through IFViewUpdate. refresh sets page to 1 and loadMore
 * increments it, but getData reads only its mode argument.
 */
package com.pelbera.lingke.linke.presenters;

import com.pelbera.lingke.linke.base.FPresenter;
import com.pelbera.lingke.linke.base.IFViewUpdate;
import com.pelbera.lingke.linke.model.entity.FriendEntity;

import java.util.LinkedList;

public class FriendListPresenter extends FPresenter {
	public LinkedList<FriendEntity> orderDateList;
    public FriendListPresenter(IFViewUpdate iFViewUpdate) {
        ifViewUpdate = iFViewUpdate;
        orderDateList = new LinkedList<FriendEntity>();
        page = 0;
    }

	public FriendListPresenter() {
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
     * The view callback fires inside the loop, once per entity. With reformore 1, each of the five
     * adds is followed by SuccessShow, so the view is told five times and sees 1, 2, … 5 new rows.
     * With reformore 2 nothing is added and FailedShow fires five times. Refreshes append without
     * clearing.
     */
    public void getData(final int reformore){

    	for (int i = 0; i < 5; i++) {
    		FriendEntity friend = new FriendEntity();
    		friend.Name = "张三"+i;
    		friend.phoneNum = "13900000000";
    		friend.imgUrl = "http://v1.qzone.cc/avatar/201406/25/21/57/53aad52d2413c513.jpg%21200x200.jpg";
    		 if (reformore == 1) {
    			 orderDateList.add(friend);
    	        	ifViewUpdate.SuccessShow(1, reformore, null);
     		}else if (reformore == 2) {
    			ifViewUpdate.FailedShow(1, reformore, null);
    		}
		}
    }
}
