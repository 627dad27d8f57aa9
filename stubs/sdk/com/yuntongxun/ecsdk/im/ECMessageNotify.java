/*
 * Stand-in written for this project for the IM/VoIP SDK (com.yuntongxun.ecsdk), which no registry serves.
 * A notice about a message (e.g. that it was read or withdrawn).
 * The app only passes it on in Intents, so it carries nothing but itself.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels as nothing: writeToParcel writes no bytes, so createFromParcel always yields a new,
 * empty instance.
 */
public class ECMessageNotify implements Parcelable {

	public static final Creator<ECMessageNotify> CREATOR = new Creator<ECMessageNotify>() {
		@Override
		public ECMessageNotify createFromParcel(Parcel in) {
			return new ECMessageNotify();
		}

		@Override
		public ECMessageNotify[] newArray(int size) {
			return new ECMessageNotify[size];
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
