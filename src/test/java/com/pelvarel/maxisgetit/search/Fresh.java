package com.pelvarel.maxisgetit.search;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.dao.MaxisStore;

/** A first start for each test: the seeded server data, and no values left from an earlier test in this JVM. */
final class Fresh {

	private Fresh() {
	}

	static void start() {
		AppHost.reset();
	}

	/** A signed-in user (the accounts area's seeded user). */
	static void signIn() {
		MaxisStore store = MaxisStore.getStore(org.robolectric.RuntimeEnvironment.getApplication());
		store.setLoggedInUser(true);
		store.setUserID("1001");
	}
}
