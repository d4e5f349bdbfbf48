/*
 * newInstance stores the path, title, caption and captions flag in the arguments and keeps the
 * loader in a field; onCreateView builds the page from those arguments and asks the loader for the
 * photo. The arguments hold the current captions state, so setCaptionsShown writes it there and
 * showCaptions reads it back. A page rebuilt later therefore shows the last state set.
 */
package com.mivorio.dev500504.app654651;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption, shown or hidden as the captions
 * toggle says. What the page needs to come back is kept in its arguments.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ASSET_PATH = "assetPath";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_SHOWN = "captionsShown";

	private ImageLoader imageLoader;

	private TextView titleView;

	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsShown, ImageLoader imageLoader) {
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_SHOWN, captionsShown);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		titleView = view.findViewById(R.id.title);
		titleView.setText(args.getString(TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(CAPTION));
		// Applies the stored flag now that titleView exists; calls made before this point only
		// changed the arguments.
		showCaptions();

		// A page rebuilt from its saved state has no loader handed to it.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance(getActivity());
		}
		String assetPath = args.getString(ASSET_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		// The tag must be set before the load starts, because ImageTarget checks it when the photo
		// arrives.
		photo.setTag(assetPath);
		BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ImageTarget(photo, assetPath));
		// On a cache hit the drawable comes back at once and no load is started; on a miss it is
		// null, and the ImageTarget sets the photo later.
		if (drawable != null) {
			photo.setImageDrawable(drawable);
		}
		return view;
	}

	/** Shows or hides title and caption; forceRedraw applies the state even when it is unchanged. */
	public void setCaptionsShown(boolean shown, boolean forceRedraw) {
		Bundle args = getArguments();
		// Compares with the stored value before overwriting it. Stored true and shown false gives
		// changed true; stored true and shown true redraws only with forceRedraw.
		boolean changed = args.getBoolean(CAPTIONS_SHOWN) != shown;
		args.putBoolean(CAPTIONS_SHOWN, shown);
		if (changed || forceRedraw) {
			showCaptions();
		}
	}

	private void showCaptions() {
		// Before onCreateView the views are null, so only the stored flag changes. GONE also frees
		// the space the texts took.
		if (titleView != null) {
			int visibility = getArguments().getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE;
			titleView.setVisibility(visibility);
			captionView.setVisibility(visibility);
		}
	}
}
