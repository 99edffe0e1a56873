package com.pelvarel.maxisgetit.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The business owner's side of the tests: the signed-in owner, the screens the app opens, its dialogs. */
final class Owner {

	private Owner() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Store store() {
		return AppHost.server().store;
	}

	/** A fresh store and the seeded owner (uid 1001, owner of business 1) signed in. */
	static void signIn() {
		AppHost.reset();
		MaxisStore user = MaxisStore.getStore(app());
		user.setUserID("1001");
		user.setUserEmailId("user@example.com");
		user.setUserName("Aminah Yusof");
		user.setLoggedInUser(true);
	}

	/** The home screen, with the drawer entry tapped. */
	static Activity drawer(int entry) {
		Activity home = Robolectric.buildActivity(FindItHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.drawer_list_right);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (home.getString(entry).equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		return home;
	}

	/** The intent of the screen the drawer entry opened. */
	static Intent fromDrawer(int entry, Class<?> screen) {
		return next(drawer(entry), screen);
	}

	/** The intent of the screen an activity opened (after its requests came back); earlier ones are passed over. */
	static Intent next(Activity activity, Class<?> screen) {
		return opened(activity, screen).intent;
	}

	/** The same, with the request code of a screen opened for a result. */
	static IntentForResult opened(Activity activity, Class<?> screen) {
		final IntentForResult[] next = new IntentForResult[1];
		AppHost.until(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
				&& next[0].intent.getComponent() != null
				&& screen.getName().equals(next[0].intent.getComponent().getClassName()));
		return next[0];
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static AlertDialog seen;

	/** The text of the next dialog shown (waits for it). */
	static String dialog() {
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != seen && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		seen = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) seen.findViewById(android.R.id.message)).getText().toString();
	}

	/** Taps OK on the dialog shown last. */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
	}

	/** Picks a photo from the gallery through the screen's picture chooser: a small JPEG of the user's. */
	static File pickPhoto(FragmentActivity screen) {
		AppHost.settle(50);
		CameraFragmentDialog chooser = (CameraFragmentDialog) screen.getSupportFragmentManager()
				.findFragmentByTag(CameraFragmentDialog.class.getSimpleName());
		chooser.getView().findViewById(R.id.galleryBtn).performClick();
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = new File(app().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return pick(screen, file);
	}

	/** The user picks the file in the gallery (or video list) the screen opened. */
	static File pick(Activity screen, File file) {
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		while (!Intent.ACTION_PICK.equals(gallery.intent.getAction())) {
			gallery = shadowOf(screen).getNextStartedActivityForResult();
		}
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Gallery.add(file)));
		return file;
	}

	/** The device's media store as far as the screens ask it: the file of a picked picture or video. */
	public static class Gallery extends ContentProvider {

		private static final ArrayList<String> files = new ArrayList<String>();

		static Uri add(File file) {
			Robolectric.setupContentProvider(Gallery.class, "media");
			files.add(file.getAbsolutePath());
			return Uri.parse("content://media/external/images/media/" + (files.size() - 1));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment())) });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}
}
