/*
 * Stand-in written for this project for the IM/VoIP SDK (com.yuntongxun.ecsdk), which no registry serves.
 * An instant message.
 * The app only passes it on in Intents, so it carries nothing but itself.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMessage implements Parcelable {

	public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
		@Override
		public ECMessage createFromParcel(Parcel in) {
			return new ECMessage();
		}

		@Override
		public ECMessage[] newArray(int size) {
			return new ECMessage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, unlike the real ECMessage; a parceled copy comes back blank.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
