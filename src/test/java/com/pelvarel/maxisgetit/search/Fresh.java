package com.pelvarel.maxisgetit.search;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.dao.MaxisStore;

import org.robolectric.util.ReflectionHelpers;

/** A first start for each test: the seeded server data, and no values left from an earlier test in this JVM. */
final class Fresh {

	private Fresh() {
	}

	static void start() {
		AppHost.server().store.reset();
		// the app keeps its preference store and popular categories in statics, which outlive a test's application
		ReflectionHelpers.setStaticField(MaxisStore.class, "store", null);
		MyApplication.popularCategoryList = null;
	}

	/** A signed-in user (the accounts area's seeded user). */
	static void signIn() {
		MaxisStore store = MaxisStore.getStore(org.robolectric.RuntimeEnvironment.getApplication());
		store.setLoggedInUser(true);
		store.setUserID("1001");
	}
}
