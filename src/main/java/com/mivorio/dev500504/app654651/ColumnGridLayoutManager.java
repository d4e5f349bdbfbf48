/*
 * Grid layout manager that, on large screens, raises the requested column count so each column
 * comes close to a reference width. setSpanCount records the requested count, and attaching to a
 * RecyclerView stores a weak reference and recalculates from it. If the view has no width yet, a
 * one-shot global layout listener repeats the calculation after layout. Adjusted counts go
 * straight to GridLayoutManager's setter, so the requested count is kept for later recalculations.
 */
package com.mivorio.dev500504.app654651;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Weak so a detached RecyclerView is not kept alive; it is cleared on detach, after which
	 * calculateSpanCount returns its argument unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

	protected int columnCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Removes itself on the first layout pass, using the older method name before Jelly Bean, then
	 * reapplies the calculation now that the width is known.
	 */
	protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public SpanCountListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(columnCount));
		}

	}

	/**
	 * Returns spanCount unchanged when not attached, when not yet laid out (after scheduling a
	 * listener), or when the screen is not large.
	 */
	protected final int calculateSpanCount(int spanCount) {
		RecyclerView recyclerView = recyclerRef.get();
		if (recyclerView != null) {
			if (recyclerView.getWidth() == 0) {
				recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
						new SpanCountListener(recyclerView));
			} else {
				Context context = recyclerView.getContext();
				if (ScreenUtils.isLargeScreen(context)) {
					int width = recyclerView.getWidth();
					int target = ScreenUtils.getReferenceWidth(context) / spanCount;
					int bestSpanCount = spanCount;
					int bestRemainder = Integer.MAX_VALUE;
					int previousRemainder = Integer.MAX_VALUE;
					// Try up to 9 span counts and keep the one whose column width is closest to the target
					for (int modifier = 0; modifier < 9; modifier++) {
						int currentSpanCount = spanCount + modifier;
						int spanWidth = width / currentSpanCount;
						int remainder = Math.abs(spanWidth - target);
						if (remainder < bestRemainder) {
							bestSpanCount = currentSpanCount;
							bestRemainder = remainder;
						} else if (remainder > previousRemainder) {
							break;
						}
						previousRemainder = remainder;
					}
					return bestSpanCount;
				}
			}
		}
		return spanCount;
	}

	//
	// Overridden layout manager methods:
	//

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		this.recyclerRef = new WeakReference<>(view);
		// Recalculates from the last requested count now that a view is available.
		super.setSpanCount(calculateSpanCount(columnCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		this.recyclerRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// Later recalculations start from the count asked for here; the adjusted counts are set
		// through super, so they are not taken as asked for.
		this.columnCount = spanCount;
	}

}
