/*
 * Subclasses call initActivity after super.onCreate. It runs checkAccess, then setContentLayout,
 * then registers the content view for a context menu, and it stops at the first step if access
 * fails. onStart and onStop bracket each visible period with an EventLogger session, so a screen
 * that is stopped and restarted logs a new start each time.
 */
package com.mivorio.dev500504.app654651;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: the access check, the activity list, the content layout and the screen's
 * event-logging session.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Decides whether a screen may open its content. The id "none" needs no unlock; this app sells
	 * nothing, so any other id stays locked.
	 */
	public static class AccessChecker {

		public boolean check(Activity activity, String id) {
			// The constant comes first, so a null id gives false. The match is case-sensitive, so
			// None is refused.
			return "none".equals(id);
		}
	}

	protected abstract boolean checkAccess();

	protected abstract void setContentLayout();

	/** The app's activities, relative to the package. */
	public abstract String[] getActivityClasses();

	/** Whether a long press on the content opens the screen's context menu. */
	protected boolean isContextMenuEnabled() {
		return true;
	}

	protected boolean isContentActivity() {
		return false;
	}

	/** The kind of content this screen shows. */
	protected String getActivityType() {
		return getClass().getSimpleName();
	}

	/** The name of the screen's logging session; a content screen is named by its type. */
	protected String getScreenName() {
		// Both branches give the class name unless getActivityType is overridden, and that
		// override only takes effect for content screens.
		return isContentActivity() ? getActivityType() : getClass().getSimpleName();
	}

	/**
	 * Called by the screens right after super.onCreate: sets the content layout, or closes a screen
	 * whose access check fails without opening its content.
	 */
	protected void initActivity() {
		if (!checkAccess()) {
			finish();
			// Returning right after finish keeps the layout from being set, so a locked screen has
			// no content views at all.
			return;
		}
		setContentLayout();
		if (isContextMenuEnabled()) {
			// Registers the whole content frame, so a long press anywhere in the layout opens the
			// menu.
			registerForContextMenu(findViewById(android.R.id.content));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventLogger.startSession(this, getScreenName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Logged after super.onStop; the end line names this class rather than getScreenName.
		EventLogger.endSession(this);
	}
}
