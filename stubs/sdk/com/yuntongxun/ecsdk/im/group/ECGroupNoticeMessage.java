/*
 * Stand-in written for this project for the IM/VoIP SDK (com.yuntongxun.ecsdk), which no registry serves.
 * A notice from a group (e.g. a member joined or left).
 * The app only passes it on in Intents, so it carries nothing but itself.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels as nothing: writeToParcel writes no bytes, so createFromParcel always yields a new,
 * empty instance.
 */
public class ECGroupNoticeMessage implements Parcelable {

	public static final Creator<ECGroupNoticeMessage> CREATOR = new Creator<ECGroupNoticeMessage>() {
		@Override
		public ECGroupNoticeMessage createFromParcel(Parcel in) {
			return new ECGroupNoticeMessage();
		}

		@Override
		public ECGroupNoticeMessage[] newArray(int size) {
			return new ECGroupNoticeMessage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
