package com.mivorio.dev500504.app654651;

/** The app's declared attribute arrays, in the order that their views read them. */
public final class Attributes {

	private Attributes() {
	}

	public static final class Styleable {

		/** 0: adjust flags, 1: ancestor id, 2: width ratio, 3: height ratio. */
		public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

		private Styleable() {
		}
	}
}
