/*
 * Robolectric tests of the beacon flow. With Bluetooth LE reported as present, bringing the home
 * screen up starts the scanner service, and a fake iBeacon scan result is fed to its callback. The
 * tests then check the app's broadcasts, the stub server's records, the notification and the
 * notification table. Services the app only starts are run by hand through Started after
 * AppHost.settle. The scanner controller is kept in a field so that @After destroys it, including
 * when the boot test starts it.
 */
package com.pelvarel.maxisgetit.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;

import com.briletro.ebn.Manager;
import com.briletro.ebn.Scanner;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.db.BeaconsNotificationTable;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.service.AppEBNManagerService;
import com.pelvarel.maxisgetit.service.BeaconDetailFetcherService;
import com.pelvarel.maxisgetit.service.BeaconNotificationClearService;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import stubserver.Store;

/** Beacons: the scanner the app runs while it is in front, up to the notification of a beacon's deals. */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The test app's Bluetooth adapter, switched on or off by each test before the scanner starts.
	 */
	private final BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	private Store store;
	private ServiceController<Scanner> scanner;

	@Before
	public void fresh() {
		AppHost.reset();
		store = AppHost.server().store;
		// Reports BLE as supported on the shadow package manager for every test.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	@After
	public void stopScanner() {
		if (scanner != null) {
			scanner.destroy();
		}
	}

	/** The app comes to the front: its beacon manager starts the scanner service, which the system then runs. */
	private void startApp() {
		Robolectric.buildActivity(FindItHomeActivity.class).setup();
		scanner = Started.run(Scanner.class);
	}

	/** An iBeacon advertisement: flags, then Apple's manufacturer data 0x02 0x15, UUID, major, minor, power. */
	private static ScanRecord iBeacon(int minor) {
		// The record is 30 bytes: the 9-byte head, the UUID at 9 to 24 built from hex pairs, major
		// at 25 and 26, minor at 27 and 28, and power at 29. Only the low bytes of major (1) and
		// minor are set, so a minor above 255 would wrap.
		byte[] adv = new byte[30];
		byte[] head = { 2, 1, 6, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, adv, 0, head.length);
		String uuid = "E2C56DB5DFFB48D2B060D0F5A71096E0";
		for (int i = 0; i < 16; i++) {
			adv[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
		}
		adv[26] = 1;
		adv[28] = (byte) minor;
		adv[29] = (byte) -59;
		return ScanRecord.parseFromBytes(adv);
	}

	/** Waits for the app's first broadcast of the action. */
	private Intent broadcast(String action) {
		// A one-element array lets the lambda hand the matching intent out. Each poll rescans
		// every broadcast sent so far, so a broadcast sent earlier also counts.
		Intent[] found = new Intent[1];
		AppHost.until(() -> {
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if (action.equals(sent.getAction())) {
					found[0] = sent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The app is in front with Bluetooth on, and the scanner hears the beacon. */
	private void hear(int minor) {
		bluetooth.enable();
		startApp();
		// Waits until the scanner has registered a scan callback, then delivers one result with
		// RSSI -60 for the given minor to the first callback.
		AppHost.until(() -> !shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
		shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
				.onScanResult(1, new ScanResult(bluetooth.getRemoteDevice("00:11:22:33:44:55"), iBeacon(minor), -60, 0));
	}

	@Test
	public void aBeaconNearByNotifiesItsDealUntilDismissed() {
		// Minor 1 is a beacon the stub server knows, entered as serial EBN-0001. The fetcher
		// service, run by hand, must post notification 1234 for its deal.
		hear(1);
		assertEquals("EBN-0001", broadcast(Manager.ACTION_ON_REGION_ENTERED).getStringExtra("serial"));
		AppHost.settle(0);
		Started.run(BeaconDetailFetcherService.class);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost.until(() -> shadowOf(notifications).getNotification(1234) != null);
		Notification shown = shadowOf(notifications).getNotification(1234);
		assertEquals("A deal near you", shadowOf(shown).getContentTitle().toString());

		// Tapping leads to the splash screen with the deal's data (landing screen 3, ID 101) and
		// the beacon serial. The visit is stored under the app's token.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(FindItSplashActivity.class.getName(), tap.getComponent().getClassName());
		NotificationData data = tap.getParcelableExtra("NOTIFICATION_DATA");
		assertEquals(3, data.getLandingScreen());
		assertEquals("101", data.getId());
		assertArrayEquals(new String[] { "EBN-0001" }, tap.getStringArrayExtra("beaconID"));
		assertEquals("EBN-0001", store.find("beaconVisits", "token", "YOUR_EBN_TOKEN").get("serial").getAsString());

		// dismissing the notification forgets the stored deals
		SQLiteDatabase db = ((MyApplication) app).getDataHelper().getWritableDatabase();
		assertEquals(1, BeaconsNotificationTable.getAllNotifications(db).size());
		// The delete intent is broadcast as it would be on dismiss. The clear service it starts is
		// run by hand and must empty the table.
		app.sendBroadcast(shadowOf(shown.deleteIntent).getSavedIntent());
		AppHost.settle(0);
		Started.run(BeaconNotificationClearService.class);
		AppHost.until(() -> BeaconsNotificationTable.getAllNotifications(db).isEmpty());
	}

	@Test
	public void bluetoothTurnedOffEndsTheVisit() {
		hear(1);
		broadcast(Manager.ACTION_ON_REGION_ENTERED);
		// A Bluetooth state change to off must end the region, and the server's visit gains a
		// duration.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		assertEquals("EBN-0001", broadcast(Manager.ACTION_ON_REGION_EXITED).getStringExtra("serial"));
		assertTrue(store.find("beaconVisits", "serial", "EBN-0001").has("duration"));
	}

	@Test
	public void aBeaconTheServerDoesNotKnowIsReported() {
		// Minor 9 is unknown to the stub server, so the app reports ERROR_BEACON_NOT_SUBSCRIBED.
		hear(9);
		Intent error = broadcast(Manager.ACTION_ON_ERROR);
		assertEquals(Manager.ERROR_BEACON_NOT_SUBSCRIBED, error.getIntExtra("code", 0));
	}

	@Test
	public void bluetoothOffIsReported() {
		// Disabling Bluetooth before the app starts makes the scanner report
		// ERROR_BLUETOOTH_DISABLED.
		bluetooth.disable();
		startApp();
		Intent error = broadcast(Manager.ACTION_ON_ERROR);
		assertEquals(Manager.ERROR_BLUETOOTH_DISABLED, error.getIntExtra("code", 0));
	}

	@Test
	public void bootStartsTheWatchdogAndPowerTheScanner() {
		// Sends boot and runs the manager service by hand, then sends power-connected and advances
		// the main looper ten seconds before running the scanner. There is no assertion, so the
		// test fails only if a step throws.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.settle(0);
		Started.run(AppEBNManagerService.class).destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		scanner = Started.run(Scanner.class);
	}
}
