/*
 * Checks the column count ColumnGridLayoutManager settles on after layout: three on a phone-sized
 * screen, and more on an extra-large one, so each column stays near a third of the reference
 * width.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {

	/**
	 * Builds a RecyclerView with no adapter in a started activity. With attachAgain it swaps in
	 * another view and then back, to show that a second attach keeps the count chosen first.
	 */
	private int spansAfterLayout(boolean attachAgain) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView grid = new RecyclerView(activity);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
		grid.setLayoutManager(manager);
		activity.setContentView(grid);
		Screens.idle();
		if (attachAgain) {
			activity.setContentView(new View(activity));
			activity.setContentView(grid);
			Screens.idle();
		}
		return manager.getSpanCount();
	}

	@Test
	@Config(qualifiers = "w1000dp-h700dp-xlarge-mdpi")
	public void largeScreenKeepsColumnsNearThePhoneWidth() {
		// 1000 px wide with a 360 px reference for 3 columns (120 px): 8 columns of 125 px.
		assertEquals(8, spansAfterLayout(false));
		// Attached again, it starts from the 3 columns asked for, not from the 8 it chose.
		assertEquals(8, spansAfterLayout(true));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-normal-mdpi")
	public void phoneKeepsTheRequestedColumns() {
		// At 360dp and mdpi the width equals the reference, so the 3 columns asked for stay.
		assertEquals(3, spansAfterLayout(false));
	}
}
