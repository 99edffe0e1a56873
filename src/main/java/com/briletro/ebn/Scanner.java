package com.briletro.ebn;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The scanner service: scans for iBeacon advertisements through Android's Bluetooth LE API, asks the
 * beacon server about each beacon it comes near and broadcasts what happens to the app
 * (ACTION_ON_REGION_ENTERED, ACTION_ON_BEACON_DETECTED, ACTION_ON_REGION_EXITED, ACTION_ON_ERROR, each
 * with the token). It is configured through the local broadcasts of {@link Manager} and the
 * preferences of {@link #getSharedPreference(Context)}.
 *
 * Beacon server (transport in {@link API}; every reply carries "code", 0 for success, otherwise one
 * of the ERROR_* codes, and "message"):
 * - PATH_INIT {token, package, platform, os} -> {code, message, key?, uuids?}: the app is known;
 *   "key" is the session key of {@link Security}, "uuids" the beacon UUIDs to watch (all if absent).
 * - PATH_ENTER {token, package, platform, uuid, major, minor, proximity, rssi, engagement} ->
 *   {code, message, serial}: a beacon came near; "serial" is the beacon's serial.
 * - PATH_EXIT {token, package, platform, serial, uuid, major, minor, proximity, duration (ms),
 *   engagement} -> {code, message, value}: the beacon is out of reach; "value" its engagement value.
 */
public class Scanner extends Service {

	/**
	 * True while the service is alive and listens to the manager's broadcasts.
	 */
	public static boolean RUNNING = false;

	/**
	 * One error the scanner reports: its code (Manager.ERROR_*) and what it says.
	 */
	static class ErrorType {
		final int code;
		final String message;

		ErrorType(int code, String message) {
			this.code = code;
			this.message = message;
		}
	}

	static final ErrorType ERROR_UNKNOWN = new ErrorType(1, "Unknown error");
	static final ErrorType ERROR_VERSION_NOT_SUPPORTED = new ErrorType(2, "Bluetooth LE needs Android 4.3 or later");
	static final ErrorType ERROR_BLUETOOTH_UNAVAILABLE = new ErrorType(3, "This device has no Bluetooth");
	static final ErrorType ERROR_BLUETOOTH_DISABLED = new ErrorType(4, "Bluetooth is turned off");
	static final ErrorType ERROR_USES_PERMISSION = new ErrorType(5, "Missing uses-permission");
	static final ErrorType ERROR_USES_FEATURE = new ErrorType(6, "This device does not support Bluetooth LE (android.hardware.bluetooth_le)");
	static final ErrorType ERROR_API = new ErrorType(7, "The beacon server gave no usable reply");
	static final ErrorType ERROR_APP_REACH_DAILY_LIMIT = new ErrorType(8, "The app has reached its daily limit");
	static final ErrorType ERROR_BEACON_NOT_SUBSCRIBED = new ErrorType(9, "The beacon is not subscribed");
	static final ErrorType ERROR_BEACON_REACH_DAILY_LIMIT = new ErrorType(10, "The beacon has reached its daily limit");
	static final ErrorType ERROR_NOT_IN_PROXIMITY = new ErrorType(11, "Not in proximity of the beacon");
	static final ErrorType ERROR_REGION_MONITORED_ENABLED = new ErrorType(12, "Region monitoring is enabled");
	static final ErrorType ERROR_REGION_MONITORED_DISABLED = new ErrorType(13, "Region monitoring is disabled");

	private static final ErrorType[] ERRORS = { ERROR_UNKNOWN, ERROR_VERSION_NOT_SUPPORTED, ERROR_BLUETOOTH_UNAVAILABLE,
			ERROR_BLUETOOTH_DISABLED, ERROR_USES_PERMISSION, ERROR_USES_FEATURE, ERROR_API, ERROR_APP_REACH_DAILY_LIMIT,
			ERROR_BEACON_NOT_SUBSCRIBED, ERROR_BEACON_REACH_DAILY_LIMIT, ERROR_NOT_IN_PROXIMITY,
			ERROR_REGION_MONITORED_ENABLED, ERROR_REGION_MONITORED_DISABLED };

	static final String PATH_INIT = "/sdk/init";
	static final String PATH_ENTER = "/sdk/enter";
	static final String PATH_EXIT = "/sdk/exit";

	private static final String PREFERENCE = "com.briletro.ebn.preference";
	private static final String DEFAULT_URL = "https://api.briletro.com";
	/** Apple's company id, under which iBeacons advertise. */
	private static final int IBEACON_COMPANY = 0x004C;
	/** A beacon not heard for this long is out of reach. */
	private static final long EXIT_TIMEOUT = 15000;
	private static final long CHECK_INTERVAL = 5000;
	/** ON_BEACON_DETECTED of one beacon at most this often, unless its proximity changes. */
	private static final long DETECT_INTERVAL = 5000;
	/** A beacon the server refused, or could not be asked about, is asked about again after this. */
	private static final long RETRY_INTERVAL = 60000;

	private static String TAG = Scanner.class.getName();

	/**
	 * A beacon in reach.
	 */
	private static class Beacon {
		String uuid;
		int major;
		int minor;
		String serial;
		String proximity;
		long firstSeen;
		long lastSeen;
		long lastDetected;
		long retryAt;
		boolean pending;
	}

	private LocalBroadcastManager broadcast;
	private Handler handler;
	private boolean foreground;
	private boolean initialized;
	private boolean initializing;
	private boolean reinitialize;
	private boolean scanning;
	private int lastError;
	private List<String> uuids = new ArrayList<String>();
	private Map<String, Beacon> beacons = new HashMap<String, Beacon>();
	private Object scanCallback;

	/**
	 * The SDK's own preferences: token, hash, url, engagement, debugMode, runAsService (all text).
	 */
	public static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	private final BroadcastReceiver managerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String token = getSharedPreference(Scanner.this).getString("token", null);
			boolean tokenMatches = token != null && token.equals(intent.getStringExtra("token"));
			if (Manager.ACTION_SAVE_CONFIG.equals(action)) {
				if (tokenMatches) {
					String key = intent.getStringExtra("key");
					String value = intent.getStringExtra("value");
					getSharedPreference(Scanner.this).edit().putString(key, value).commit();
					if ("debugMode".equals(key)) {
						API.DEBUG = Boolean.parseBoolean(value);
					} else if ("runAsService".equals(key)) {
						updateScanning();
					}
				}
			} else if (Manager.ACTION_INITIALIZE_SCANNER.equals(action)) {
				if (tokenMatches) {
					initialize();
				}
			} else if (Manager.ACTION_REINITIALIZE_SCANNER.equals(action)) {
				initialize();
			} else if (Manager.ACTION_MANAGER_START.equals(action)) {
				foreground = true;
				if (!initialized && !initializing) {
					initialize();
				} else {
					updateScanning();
				}
			} else if (Manager.ACTION_MANAGER_STOP.equals(action)) {
				foreground = false;
				updateScanning();
			}
		}
	};

	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_ON) {
				if (API.DEBUG || API.SYS_DEBUG) Logger.d(TAG, "Bluetooth is on");
				Intent reinitialize = new Intent();
				reinitialize.setAction(Manager.ACTION_REINITIALIZE_SCANNER);
				broadcast.sendBroadcast(reinitialize);
			} else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
				if (scanning) {
					stopScanning();
					report(ERROR_BLUETOOTH_DISABLED, null);
				}
			}
		}
	};

	private final Runnable exitCheck = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.elapsedRealtime();
			Iterator<Map.Entry<String, Beacon>> it = beacons.entrySet().iterator();
			while (it.hasNext()) {
				Beacon beacon = it.next().getValue();
				if (now - beacon.lastSeen > EXIT_TIMEOUT) {
					it.remove();
					if (beacon.serial != null) {
						exit(beacon, now);
					}
				}
			}
			if (scanning) {
				handler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		if (API.DEBUG || API.SYS_DEBUG) Logger.d(TAG, "Scanner service created");
		handler = new Handler(Looper.getMainLooper());
		broadcast = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Manager.ACTION_SAVE_CONFIG);
		filter.addAction(Manager.ACTION_INITIALIZE_SCANNER);
		filter.addAction(Manager.ACTION_REINITIALIZE_SCANNER);
		filter.addAction(Manager.ACTION_MANAGER_START);
		filter.addAction(Manager.ACTION_MANAGER_STOP);
		broadcast.registerReceiver(managerReceiver, filter);
		registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		API.DEBUG = API.DEBUG || "true".equals(getSharedPreference(this).getString("debugMode", "false"));
		foreground = !Manager.isOnBackground();
		RUNNING = true;
		// started again by the system, at boot or by the watchdog: go on with the stored config
		initialize();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		RUNNING = false;
		stopScanning();
		broadcast.unregisterReceiver(managerReceiver);
		unregisterReceiver(bluetoothReceiver);
		handler.removeCallbacksAndMessages(null);
		if (API.DEBUG || API.SYS_DEBUG) Logger.d(TAG, "Scanner service destroyed");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Announces the app to the beacon server with the stored token; scanning starts once it agrees.
	 */
	private void initialize() {
		SharedPreferences preference = getSharedPreference(this);
		String token = preference.getString("token", null);
		if (token == null || token.length() == 0) {
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			report(ERROR_VERSION_NOT_SUPPORTED, null);
			return;
		}
		if (initializing) {
			reinitialize = true;
			return;
		}
		initializing = true;
		reinitialize = false;
		JSONObject request = newRequest();
		post(PATH_INIT, request, new Callback() {
			@Override
			void onFinish(JSONObject response) {
				initializing = false;
				boolean answered = response != null && response.has("code");
				if (!answered) {
					// no reply, or one that could not be read: announce the app plain next time; what
					// was agreed before still holds
					Security.getInstance().setKey(null);
					report(ERROR_API, null);
				} else if (accepted(response)) {
					Security.getInstance().setKey(response.optString("key", null));
					List<String> watched = new ArrayList<String>();
					JSONArray list = response.optJSONArray("uuids");
					for (int i = 0; list != null && i < list.length(); i++) {
						watched.add(list.optString(i).toUpperCase(Locale.US));
					}
					uuids = watched;
					initialized = true;
					if (API.DEBUG || API.SYS_DEBUG) Logger.d(TAG, "Initialized, watching " + (uuids.isEmpty() ? "all beacons" : uuids));
				} else {
					// the server refused the app
					initialized = false;
				}
				updateScanning();
				if (reinitialize) {
					initialize();
				}
			}
		});
	}

	/**
	 * Scans while the app is in front, or always when it runs as a service.
	 */
	private void updateScanning() {
		boolean runAsService = "true".equals(getSharedPreference(this).getString("runAsService", "false"));
		boolean wanted = RUNNING && initialized && (foreground || runAsService);
		if (wanted && !scanning) {
			startScanning();
		} else if (!wanted && scanning) {
			stopScanning();
		}
	}

	private BluetoothAdapter getAdapter() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
	}

	private void startScanning() {
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null) {
			report(ERROR_BLUETOOTH_UNAVAILABLE, null);
			return;
		}
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			report(ERROR_USES_FEATURE, null);
			return;
		}
		String missing = getMissingPermission();
		if (missing != null) {
			report(ERROR_USES_PERMISSION, ERROR_USES_PERMISSION.message + " " + missing);
			return;
		}
		if (!adapter.isEnabled()) {
			report(ERROR_BLUETOOTH_DISABLED, null);
			return;
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
				if (scanner == null) {
					report(ERROR_BLUETOOTH_DISABLED, null);
					return;
				}
				LeScanCallback21 callback = new LeScanCallback21();
				ScanSettings settings = new ScanSettings.Builder()
						.setScanMode(foreground ? ScanSettings.SCAN_MODE_LOW_LATENCY : ScanSettings.SCAN_MODE_LOW_POWER)
						.build();
				scanCallback = callback;
				scanning = true;
				scanner.startScan(null, settings, callback);
			} else {
				LeScanCallback18 callback = new LeScanCallback18();
				scanCallback = callback;
				scanning = true;
				if (!adapter.startLeScan(callback)) {
					scanning = false;
					scanCallback = null;
					report(ERROR_UNKNOWN, "Bluetooth LE scan could not be started");
					return;
				}
			}
		} catch (SecurityException e) {
			scanning = false;
			scanCallback = null;
			report(ERROR_USES_PERMISSION, ERROR_USES_PERMISSION.message + " " + e.getMessage());
			return;
		} catch (Exception e) {
			scanning = false;
			scanCallback = null;
			report(ERROR_UNKNOWN, e.getMessage());
			return;
		}
		lastError = 0;
		if (API.DEBUG || API.SYS_DEBUG) Logger.d(TAG, "Scanning for beacons");
		handler.removeCallbacks(exitCheck);
		handler.postDelayed(exitCheck, CHECK_INTERVAL);
	}

	private void stopScanning() {
		if (!scanning) {
			return;
		}
		scanning = false;
		handler.removeCallbacks(exitCheck);
		try {
			BluetoothAdapter adapter = getAdapter();
			if (adapter != null && scanCallback != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
					if (scanner != null) {
						scanner.stopScan((ScanCallback) scanCallback);
					}
				} else {
					adapter.stopLeScan((BluetoothAdapter.LeScanCallback) scanCallback);
				}
			}
		} catch (Exception e) {
			// Bluetooth may already be off; the scan is over either way
		}
		scanCallback = null;
		long now = SystemClock.elapsedRealtime();
		for (Beacon beacon : beacons.values()) {
			if (beacon.serial != null) {
				exit(beacon, now);
			}
		}
		beacons.clear();
		if (API.DEBUG || API.SYS_DEBUG) Logger.d(TAG, "Scanning stopped");
	}

	/**
	 * The Bluetooth permission the manifest lacks for scanning, or null.
	 */
	private String getMissingPermission() {
		String[] needed;
		if (Build.VERSION.SDK_INT >= 31 && getApplicationInfo().targetSdkVersion >= 31) {
			needed = new String[] { "android.permission.BLUETOOTH_SCAN" };
		} else {
			needed = new String[] { android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN };
		}
		List<String> requested = new ArrayList<String>();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				requested = Arrays.asList(info.requestedPermissions);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// own package; cannot happen
		}
		for (String permission : needed) {
			if (!requested.contains(permission)) {
				return permission;
			}
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private class LeScanCallback21 extends ScanCallback {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			ScanRecord record = result.getScanRecord();
			if (record != null) {
				onAdvertisement(record.getManufacturerSpecificData(IBEACON_COMPANY), result.getRssi());
			}
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			for (ScanResult result : results) {
				onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			scanning = false;
			scanCallback = null;
			report(ERROR_UNKNOWN, "Bluetooth LE scan failed (" + errorCode + ")");
		}
	}

	private class LeScanCallback18 implements BluetoothAdapter.LeScanCallback {
		@Override
		public void onLeScan(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// may come on a binder thread; the scanner's state lives on the main thread
			handler.post(new Runnable() {
				@Override
				public void run() {
					onAdvertisement(getManufacturerData(scanRecord, IBEACON_COMPANY), rssi);
				}
			});
		}
	}

	/**
	 * The manufacturer specific data of the company in a raw advertisement, or null.
	 */
	static byte[] getManufacturerData(byte[] scanRecord, int company) {
		int i = 0;
		while (scanRecord != null && i + 1 < scanRecord.length) {
			int length = scanRecord[i] & 0xff;
			// a structure is its length byte, then length bytes (type and data)
			if (length == 0 || i + length >= scanRecord.length) {
				break;
			}
			int type = scanRecord[i + 1] & 0xff;
			if (type == 0xff && length >= 3) {
				int id = (scanRecord[i + 2] & 0xff) | ((scanRecord[i + 3] & 0xff) << 8);
				if (id == company) {
					return Arrays.copyOfRange(scanRecord, i + 4, i + 1 + length);
				}
			}
			i += length + 1;
		}
		return null;
	}

	/**
	 * An iBeacon advertisement (Apple manufacturer data 0x02 0x15, UUID, major, minor, measured power)
	 * was heard with the given signal strength.
	 */
	private void onAdvertisement(byte[] data, int rssi) {
		if (!scanning || data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
			return;
		}
		StringBuilder hex = new StringBuilder();
		for (int i = 2; i < 18; i++) {
			hex.append(String.format(Locale.US, "%02X", data[i] & 0xff));
		}
		String uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
				+ hex.substring(16, 20) + "-" + hex.substring(20, 32);
		if (!uuids.isEmpty() && !uuids.contains(uuid)) {
			return;
		}
		int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
		int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
		int txPower = data[22];
		long now = SystemClock.elapsedRealtime();
		String key = uuid + ":" + major + ":" + minor;
		Beacon beacon = beacons.get(key);
		String proximity = getProximity(rssi, txPower);
		if (beacon == null) {
			beacon = new Beacon();
			beacon.uuid = uuid;
			beacon.major = major;
			beacon.minor = minor;
			beacon.firstSeen = now;
			beacons.put(key, beacon);
		}
		beacon.lastSeen = now;
		boolean changed = !proximity.equals(beacon.proximity);
		beacon.proximity = proximity;
		if (beacon.serial == null) {
			if (!beacon.pending && now >= beacon.retryAt) {
				enter(beacon, rssi);
			}
		} else if (changed || now - beacon.lastDetected >= DETECT_INTERVAL) {
			beacon.lastDetected = now;
			send(Manager.ACTION_ON_BEACON_DETECTED, beacon.serial, proximity, null);
		}
	}

	/**
	 * immediate (under half a metre), near (under four metres), far, or unknown without a measured
	 * power, estimated from the signal strength against the power measured at one metre.
	 */
	static String getProximity(int rssi, int txPower) {
		if (txPower == 0 || rssi == 0) {
			return "unknown";
		}
		double ratio = rssi * 1.0 / txPower;
		double distance = ratio < 1.0 ? Math.pow(ratio, 10) : 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
		if (distance < 0.5) {
			return "immediate";
		} else if (distance < 4.0) {
			return "near";
		}
		return "far";
	}

	private void enter(final Beacon beacon, int rssi) {
		beacon.pending = true;
		JSONObject request = newRequest();
		try {
			request.put("uuid", beacon.uuid);
			request.put("major", beacon.major);
			request.put("minor", beacon.minor);
			request.put("proximity", beacon.proximity);
			request.put("rssi", rssi);
			request.put("engagement", getEngagement());
		} catch (Exception e) {
			// values are plain; cannot fail
		}
		post(PATH_ENTER, request, new Callback() {
			@Override
			void onFinish(JSONObject response) {
				beacon.pending = false;
				long now = SystemClock.elapsedRealtime();
				String serial = response == null ? "" : response.optString("serial", "");
				if (!accepted(response)) {
					beacon.retryAt = now + RETRY_INTERVAL;
				} else if (serial.length() == 0) {
					beacon.retryAt = now + RETRY_INTERVAL;
					report(ERROR_API, "The beacon server named no serial");
				} else if (beacons.get(beacon.uuid + ":" + beacon.major + ":" + beacon.minor) == beacon) {
					beacon.serial = serial;
					beacon.firstSeen = now;
					beacon.lastDetected = now;
					send(Manager.ACTION_ON_REGION_ENTERED, serial, beacon.proximity, null);
					send(Manager.ACTION_ON_BEACON_DETECTED, serial, beacon.proximity, null);
				}
			}
		});
	}

	private void exit(final Beacon beacon, long now) {
		JSONObject request = newRequest();
		try {
			request.put("serial", beacon.serial);
			request.put("uuid", beacon.uuid);
			request.put("major", beacon.major);
			request.put("minor", beacon.minor);
			request.put("proximity", beacon.proximity);
			request.put("duration", beacon.lastSeen - beacon.firstSeen);
			request.put("engagement", getEngagement());
		} catch (Exception e) {
			// values are plain; cannot fail
		}
		post(PATH_EXIT, request, new Callback() {
			@Override
			void onFinish(JSONObject response) {
				// the beacon is out of reach whatever the server says; its value only when it says so
				long value = accepted(response) ? response.optLong("value", 0) : 0;
				send(Manager.ACTION_ON_REGION_EXITED, beacon.serial, beacon.proximity, value);
			}
		});
	}

	private JSONObject newRequest() {
		SharedPreferences preference = getSharedPreference(this);
		JSONObject request = new JSONObject();
		try {
			request.put("token", preference.getString("token", ""));
			request.put("package", getPackageName());
			request.put("platform", "android");
			request.put("os", Build.VERSION.SDK_INT);
		} catch (Exception e) {
			// values are plain; cannot fail
		}
		return request;
	}

	private JSONObject getEngagement() {
		try {
			return new JSONObject(getSharedPreference(this).getString("engagement", "{}"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private void post(String path, JSONObject request, Callback callback) {
		SharedPreferences preference = getSharedPreference(this);
		String url = preference.getString("url", null);
		API.post(this, preference.getString("hash", ""), url == null || url.length() == 0 ? DEFAULT_URL : url, path,
				request, callback);
	}

	/**
	 * True for a reply with code 0; any other reply is reported as its error.
	 */
	private boolean accepted(JSONObject response) {
		if (response == null || !response.has("code")) {
			report(ERROR_API, null);
			return false;
		}
		int code = response.optInt("code", ERROR_API.code);
		if (code == 0) {
			return true;
		}
		ErrorType error = ERROR_API;
		for (ErrorType type : ERRORS) {
			if (type.code == code) {
				error = type;
			}
		}
		String message = response.optString("message", "");
		report(error, message.length() == 0 ? null : message);
		return false;
	}

	/**
	 * Broadcasts an event of a beacon to the app (the manager and the app's EBNBroadcastReceiver).
	 */
	private void send(String action, String serial, String proximity, Long value) {
		if (API.DEBUG || API.SYS_DEBUG) Logger.d(TAG, action + " " + serial + " " + proximity + (value == null ? "" : " " + value));
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra("token", getSharedPreference(this).getString("token", ""));
		intent.putExtra("serial", serial);
		intent.putExtra("proximity", proximity);
		if (value != null) {
			intent.putExtra("value", value.longValue());
		}
		sendBroadcast(intent);
	}

	/**
	 * Broadcasts an error to the app; the same scanner error is told once until scanning starts
	 * again, a server's refusal every time.
	 */
	private void report(ErrorType error, String message) {
		boolean local = error.code < ERROR_API.code;
		if (local && error.code == lastError) {
			return;
		}
		if (local) {
			lastError = error.code;
		}
		String text = message == null ? error.message : message;
		if (API.DEBUG || API.SYS_DEBUG) Logger.e(TAG, "Error " + error.code + ": " + text);
		Intent intent = new Intent(Manager.ACTION_ON_ERROR);
		intent.setPackage(getPackageName());
		intent.putExtra("token", getSharedPreference(this).getString("token", ""));
		intent.putExtra("code", error.code);
		intent.putExtra("message", text);
		sendBroadcast(intent);
	}
}
