/*
 * Runs under Robolectric with native graphics, so the drawn screen has real pixels. It resolves
 * the launcher activity from the package manager's launch intent, sets it up with that intent and
 * then calls Screens.idle. It prints the title, every visible text and how many grid cells already
 * show a thumbnail, and saves the window as a PNG.
 */
package com.mivorio.dev500504.app654651;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, with Robolectric as its host: it creates and resumes the launcher
 * activity that the manifest names, prints what the screen holds and writes target/start.png. It is
 * no test: the README's start command runs it, the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Loads the class named by the launch intent's component, so whichever activity the
		// manifest marks as launcher starts without being named here.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Screens.idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + " (" + activity.getTitle() + ")");
		printTexts(screen);
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		int shown = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			// Counts only cells whose thumbnail already has a drawable; a photo still loading
			// leaves it null.
			shown += thumbnail.getDrawable() != null ? 1 : 0;
		}
		System.out.println("Grid: " + grid.getChildCount() + " entries, " + shown + " thumbnails shown");

		// The bitmap takes the decor view's laid-out size, so the activity must be set up before
		// this point.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; FileOutputStream fails if the
		// target folder does not exist.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Only TextViews that are shown and non-empty print, so hidden or blank labels are
		// skipped; buttons count too, being TextViews.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Depth first in child order, so a group's texts print before those of its later
			// siblings.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
