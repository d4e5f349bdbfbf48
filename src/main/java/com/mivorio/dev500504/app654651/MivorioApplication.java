/*
 * Publishes the running application through a static field set in onCreate, so helpers without a
 * Context can read preferences and services. Before onCreate runs, getInstance returns null.
 */
package com.mivorio.dev500504.app654651;

import android.app.Application;

public class MivorioApplication extends Application {

	private static MivorioApplication instance;

	/** The running application. */
	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
