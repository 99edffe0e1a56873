package com.pelvarel.maxisgetit.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The services the app started: Robolectric records them, a test runs them as the system would. */
final class Started {

	private Started() {
	}

	/** Creates and starts the first recorded start of the service (an IntentService then works on its own thread). */
	static <T extends Service> ServiceController<T> run(Class<T> type) {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (type.getName().equals(started.getComponent().getClassName())) {
				return Robolectric.buildService(type, started).create().startCommand(0, 1);
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}
}
