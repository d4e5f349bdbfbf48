/*
 * A ViewPager that only adds a package-visible field for the current page's photo view; the
 * two-argument constructor lets layouts inflate it from XML.
 */
package com.mivorio.dev500504.app654651;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The viewer's pager of photos. */
public class PhotoViewPager extends ViewPager {

	/** The photo view of the page being shown; cleared when another page is selected. */
	View currentPhotoView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
