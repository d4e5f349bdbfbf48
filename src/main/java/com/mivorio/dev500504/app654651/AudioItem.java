/*
 * Parcelable with no state: writeToParcel stores nothing and CREATOR builds a new empty instance,
 * so objects cross parcels carrying no data.
 */
package com.mivorio.dev500504.app654651;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	/**
	 * Private, so instances come only from CREATOR.
	 */
	private AudioItem() {
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {

		@Override
		public final AudioItem createFromParcel(Parcel source) {
			return new AudioItem();
		}

		@Override
		public final AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

}
