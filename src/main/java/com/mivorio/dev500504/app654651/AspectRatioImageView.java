/*
 * Image view that sizes itself from its drawable's proportions, filling the space it is allowed on
 * the axis or axes it adjusts. The constructor reads the adjust mask, an ancestor id and two
 * ratios from layout attributes. onMeasure narrows the available width and height by that
 * ancestor's size times the ratios. It then turns the drawable's intrinsic proportions into exact
 * measure specs for ImageView's own measuring. When nothing can be computed, the incoming specs
 * are passed through unchanged.
 */
package com.mivorio.dev500504.app654651;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	private final boolean adjustWidth;

	private final boolean adjustHeight;

	// Id of the ancestor view whose size limits this view, or -1
	private final int parentId;
	/**
	 * Fractions of the ancestor's width and height used as limits; both default to 1.0, and while
	 * both stay 1.0 the ancestor is never consulted.
	 */
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// adjust is a bit mask: bit 1 adjusts width, bit 2 adjusts height, and 3 sets both.
		this.adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
		this.adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
		this.parentId = a.getResourceId(R.styleable.AspectRatioImageView_ancestorId, -1);
		this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int hPadding = getPaddingLeft() + getPaddingRight();
		int vPadding = getPaddingTop() + getPaddingBottom();
		// An unspecified axis, e.g. the height inside a scrolling container, sets no limit.
		double availableWidth = widthMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY
				: MeasureSpec.getSize(widthMeasureSpec) - hPadding;
		double availableHeight = heightMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY
				: MeasureSpec.getSize(heightMeasureSpec) - vPadding;

		// Walks up the parents to the first view with the configured id, stopping at the first
		// parent that is not a View, e.g. the view root.
		if (this.parentId != -1 && (this.widthRatio != 1.0 || this.heightRatio != 1.0)) {
			for (ViewParent ancestor = getParent(); ancestor instanceof View; ancestor = ancestor.getParent()) {
				View parent = (View) ancestor;
				if (parent.getId() == parentId) {
					ViewGroup.LayoutParams lp = parent.getLayoutParams();
					if (lp != null) {
						double ancestorWidth;
						double ancestorHeight;
						// A fixed positive layout size is preferred; match_parent and wrap_content
						// are negative, so the ancestor's last measured size is used instead,
						// which is zero before it has been measured. Example: lp.width 400,
						// widthRatio 0.5 and horizontal padding 20 give a 180 limit.
						if (lp.width > 0) {
							ancestorWidth = lp.width * this.widthRatio - hPadding;
						} else {
							ancestorWidth = parent.getMeasuredWidth() * this.widthRatio - hPadding;
						}
						if (lp.height > 0) {
							ancestorHeight = lp.height * this.heightRatio - vPadding;
						} else {
							ancestorHeight = parent.getMeasuredHeight() * this.heightRatio
									- vPadding;
						}
						// The ancestor can only tighten a limit; a non-positive value, such as
						// from an unmeasured ancestor, is ignored.
						availableHeight = ancestorHeight > 0 && availableHeight > ancestorHeight
								? ancestorHeight : availableHeight;
						availableWidth = ancestorWidth > 0 && availableWidth > ancestorWidth
								? ancestorWidth : availableWidth;
					}
					break;
				}
			}
		}

		Drawable d = getDrawable();
		if (d != null) {
			if (adjustWidth && adjustHeight) {
				double drawableWidth = d.getIntrinsicWidth();
				double drawableHeight = d.getIntrinsicHeight();

				// With no limit on either axis the drawable keeps its own size.
				if (drawableWidth > 0 && drawableHeight > 0 && !Double.isInfinite(Math.min(availableWidth, availableHeight))) {
					// The smaller factor makes the image fit both axes. Example: available 300x200
					// and a 100x100 drawable give factors 3 and 2, so 2 is used, for 200x200
					// content plus padding.
					double ratioW = Math.abs(availableWidth / drawableWidth);
					double ratioH = Math.abs(availableHeight / drawableHeight);
					double aspectRatio = Math.min(ratioW, ratioH);

					// Adding 0.5 before the int cast rounds to the nearest pixel.
					int width = (int) (drawableWidth * aspectRatio + 0.5) + hPadding;
					int height = (int) (drawableHeight * aspectRatio + 0.5) + vPadding;

					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (adjustWidth) {
				double drawableWidth = d.getIntrinsicWidth();
				double drawableHeight = d.getIntrinsicHeight();
				if (drawableWidth > 0 && !Double.isInfinite(availableWidth)) {
					// Width keeps the incoming spec; height is the available width times the
					// drawable's height-to-width ratio. Example: width 300 and a 600x400 drawable
					// give height 200 plus vertical padding.
					int height = (int) (availableWidth * drawableHeight / drawableWidth + 0.5) + vPadding;
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height,
							MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (adjustHeight) {
				double drawableWidth = d.getIntrinsicWidth();
				double drawableHeight = d.getIntrinsicHeight();
				if (drawableHeight > 0 && !Double.isInfinite(availableHeight)) {
					// Mirror of the width case: width comes from the available height, and the
					// height spec passes through unchanged.
					int width = (int) (availableHeight * drawableWidth / drawableHeight + 0.5) + hPadding;

					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
