/*
 * Checks how AspectRatioImageView sizes itself from a 100x50 drawable, a 2:1 ratio, in each adjust
 * mode, with an unbounded height, and with the widthRatio limit taken from an ancestor found by
 * ancestorId. Most cases go through measure, which builds the view from attributes inside a
 * FrameLayout and returns the measured size.
 */
package com.mivorio.dev500504.app654651;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

	/**
	 * Only created, not started, which is enough to build views from attributes and measure them.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	private static final int EXACTLY_300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);

	/** Measures a view with a 100x50 drawable, 300 wide, inside a 200x400 ancestor. */
	private int[] measure(String adjust, String widthRatio, int heightSpec) {
		FrameLayout ancestor = new FrameLayout(activity);
		// The ancestor carries the id that the ancestorId attribute names, so the view can find it
		// among its parents.
		ancestor.setId(R.id.pref_content);
		ancestor.setLayoutParams(new FrameLayout.LayoutParams(200, 400));
		AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust);
		if (widthRatio != null) {
			attrs.addAttribute(R.attr.ancestorId, "@id/pref_content").addAttribute(R.attr.widthRatio, widthRatio);
		}
		AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
		ancestor.addView(view);
		// The drawable is set after the view is attached to the ancestor and before it is
		// measured.
		view.setImageDrawable(new BitmapDrawable(null, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
		view.measure(EXACTLY_300, heightSpec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	@Test
	public void sizesItselfFromItsDrawableInEachAdjustMode() {
		// With the width fixed at 300, width|height and width both give a height of 150. Height
		// mode takes the 300 height and derives a width of 600, overriding the width spec.
		assertEquals("300x150", size(measure("width|height", null, EXACTLY_300)));
		assertEquals("300x150", size(measure("width", null, EXACTLY_300)));
		assertEquals("600x300", size(measure("height", null, EXACTLY_300)));
	}

	@Test
	public void unboundedHeightLimitsNothing() {
		int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// An unspecified height sets no cap, so width|height still gives 300x150 from the fixed
		// width.
		assertEquals("300x150", size(measure("width|height", null, unbounded)));
		// With no height to follow, the drawable keeps its own height.
		assertEquals("300x50", size(measure("height", null, unbounded)));
	}

	@Test
	public void ancestorIdMissingFromTheWindowLimitsNothing() {
		// Set up fully, so the view is laid out in a real window whose tree has no toolbar id.
		Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
		AspectRatioImageView view = new AspectRatioImageView(shown, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.adjust, "width|height").addAttribute(R.attr.ancestorId, "@id/toolbar")
				.addAttribute(R.attr.widthRatio, "0.5").build());
		view.setImageDrawable(new BitmapDrawable(null, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
		shown.setContentView(view);
		Screens.idle();
		// Equal widths show that the ancestor that could not be found imposed no 0.5 cut.
		assertEquals(((View) view.getParent()).getWidth(), view.getWidth());
	}

	@Test
	public void ancestorSizeTimesRatioLimitsTheSpace() {
		// Ratio 0.5 gives 100x50, still 2:1; ratio 1.0 leaves 300x150, the same as without the
		// attribute.
		assertEquals("100x50", size(measure("width|height", "0.5", EXACTLY_300)));
		assertEquals("300x150", size(measure("width|height", "1.0", EXACTLY_300)));
	}

	private static String size(int[] size) {
		// One string per size, so a failure shows both numbers, as in expected 300x150 but was
		// 600x300.
		return size[0] + "x" + size[1];
	}
}
