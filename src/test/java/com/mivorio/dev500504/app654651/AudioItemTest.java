/*
 * Checks that AudioItem's Parcelable form is empty: an item read from an empty parcel writes zero
 * bytes, reading it back consumes none, and CREATOR.newArray returns an array of the length asked
 * for.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {

	@Test
	public void writesNothingAndReadsBackAFreshItem() {
		Parcel parcel = Parcel.obtain();
		AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
		item.writeToParcel(parcel, 0);
		assertEquals(0, parcel.dataSize());
		// Rewound even though nothing was written, to show that reading from position 0 leaves it
		// at 0.
		parcel.setDataPosition(0);
		assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
		assertEquals(0, parcel.dataPosition());
		assertEquals(3, AudioItem.CREATOR.newArray(3).length);
		parcel.recycle();
	}
}
