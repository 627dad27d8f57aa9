/*
 * Stand-in written for this project for the share SDK (com.umeng.socialize), which no registry serves.
 * openShare opens a share board: a dialog listing the apps on the device that take shared text; picking one
 * sends them the share content. isOpenShareBoard and dismissShareBoard follow that dialog.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class UMSocialService {

	private String shareContent;
	private Dialog shareBoard;

	UMSocialService() {
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public boolean isOpenShareBoard() {
		return shareBoard != null && shareBoard.isShowing();
	}

	public void dismissShareBoard() {
		if (shareBoard != null) {
			shareBoard.dismiss();
		}
	}

	// forceLogin: the stand-in shares through the device's apps, which need no sign-in here.
	public void openShare(final Activity activity, boolean forceLogin) {
		final Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		PackageManager pm = activity.getPackageManager();
		final List<ResolveInfo> targets = pm.queryIntentActivities(send, 0);
		CharSequence[] names = new CharSequence[targets.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = targets.get(i).loadLabel(pm);
		}
		shareBoard = new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityInfo target = targets.get(which).activityInfo;
						activity.startActivity(new Intent(send).setClassName(target.packageName, target.name));
					}
				}).setNegativeButton("取消", null).show();
	}
}
