package com.briletro.ebn;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Manager {

	private Callback callback;
	private Context context;
	private String token;
	private BroadcastReceiver receiver;
	private List<Intent> intents = new ArrayList<Intent>();
	private boolean saving;
	private Handler handler;
	private boolean receiverRegistered;
	private static boolean background = false;
	private static HandlerThread thread;
	private LocalBroadcastManager broadcast;
	private IntentFilter filter;


	protected static final String ACTION_MANAGER_START = "com.briletro.ebn.ACTION_MANAGER_START";
	protected static final String ACTION_MANAGER_STOP = "com.briletro.ebn.ACTION_MANAGER_STOP";
	protected static final String ACTION_SAVE_CONFIG = "com.briletro.ebn.ACTION_SAVE_CONFIG";
	protected static final String ACTION_INITIALIZE_SCANNER = "com.briletro.ebn.ACTION_INITIALIZE_SCANNER";
	protected static final String ACTION_REINITIALIZE_SCANNER = "com.briletro.ebn.ACTION_REINITIALIZE_SCANNER";

	/**
	 * Event ON_BEACON_DETECTED will be broadcast/triggered each time a beacon detected
	 */
	public static final String ACTION_ON_BEACON_DETECTED = "com.briletro.ebn.ACTION_ON_BEACON_DETECTED";

	/**
	 * Event ON_ERROR will be broadcast/triggered when there is an error occurs
	 */
	public static final String ACTION_ON_ERROR = "com.briletro.ebn.ACTION_ON_ERROR";

	/**
	 * Event ON_REGION_ENTERED will be broadcast/triggered when region has been entered
	 */
	public static final String ACTION_ON_REGION_ENTERED = "com.briletro.ebn.ACTION_ON_REGION_ENTERED";

	/**
	 * Event ON_REGION_EXITED will be broadcast/triggered when region has been exited
	 */
	public static final String ACTION_ON_REGION_EXITED = "com.briletro.ebn.ACTION_ON_REGION_EXITED";

	/**
	 * Event beacon detected
	 */
	public static final String EVENT_BEACON_DETECTED = "com.briletro.ebn.EVENT_BEACON_DETECTED";

	/**
	 * Event region entered
	 */
	public static final String EVENT_REGION_ENTERED = "com.briletro.ebn.EVENT_REGION_ENTERED";

	/**
	 * Event region exited
	 */
	public static final String EVENT_REGION_EXITED = "com.briletro.ebn.EVENT_REGION_EXITED";

	public static int ERROR_API = Scanner.ERROR_API.code;

	public static int ERROR_APP_REACH_DAILY_LIMIT = Scanner.ERROR_APP_REACH_DAILY_LIMIT.code;

	public static int ERROR_BEACON_NOT_SUBSCRIBED = Scanner.ERROR_BEACON_NOT_SUBSCRIBED.code;

	public static int ERROR_BEACON_REACH_DAILY_LIMIT = Scanner.ERROR_BEACON_REACH_DAILY_LIMIT.code;

	public static int ERROR_BLUETOOTH_DISABLED = Scanner.ERROR_BLUETOOTH_DISABLED.code;

	public static int ERROR_BLUETOOTH_UNAVAILABLE = Scanner.ERROR_BLUETOOTH_UNAVAILABLE.code;

	/**
	 * Error code not in proximity
	 */
	public static int ERROR_NOT_IN_PROXIMITY = Scanner.ERROR_NOT_IN_PROXIMITY.code;

	public static int ERROR_REGION_MONITORED_ENABLED = Scanner.ERROR_REGION_MONITORED_ENABLED.code;

	public static int ERROR_REGION_MONITORED_DISABLED = Scanner.ERROR_REGION_MONITORED_DISABLED.code;

	/**
	 * Error for a missing uses-permission
	 */
	public static int ERROR_USES_PERMISSION = Scanner.ERROR_USES_PERMISSION.code;

	/**
	 * Error for a missing uses-feature
	 */
	public static int ERROR_USES_FEATURE = Scanner.ERROR_USES_FEATURE.code;

	/**
	 * Error unknowns
	 */
	public static int ERROR_UNKNOWN = Scanner.ERROR_UNKNOWN.code;

	/**
	 * Error version not supported
	 */
	public static int ERROR_VERSION_NOT_SUPPORTED = Scanner.ERROR_VERSION_NOT_SUPPORTED.code;

	/**
	 * Instantly initializing manager with given token from context
	 * @param context Context from Activity or Application you create
	 * @param token Token used to match broadcasts from the scanner
	 */
	public Manager(Context context, String token) {
		if (API.DEBUG || API.SYS_DEBUG) Logger.d(Manager.class.getName(), "Initializing manager");
		broadcast = LocalBroadcastManager.getInstance(context);
		SharedPreferences preference = Scanner.getSharedPreference(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("token", token);
		editor.commit();
		synchronized (Manager.class) {
			if (thread == null) {
				thread = new HandlerThread(Scanner.class.getName(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
				thread.start();
			}
		}
		handler = new Handler(thread.getLooper());
		this.context = context;
		this.token = token;

		filter = new IntentFilter();
		filter.addAction(ACTION_ON_BEACON_DETECTED);
		filter.addAction(ACTION_ON_ERROR);
		filter.addAction(ACTION_ON_REGION_ENTERED);
		filter.addAction(ACTION_ON_REGION_EXITED);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (callback != null) {
					if (token != null && token.equals(intent.getStringExtra("token"))) {
						if (ACTION_ON_BEACON_DETECTED.equals(intent.getAction())) {
							callback.onBeaconDetected(EVENT_BEACON_DETECTED, intent.getStringExtra("serial"), intent.getStringExtra("proximity"), null);
						} else if (ACTION_ON_ERROR.equals(intent.getAction())) {
							callback.onError(intent.getIntExtra("code", 0), intent.getStringExtra("message"));
						} else if (ACTION_ON_REGION_ENTERED.equals(intent.getAction())) {
							callback.onBeaconDetected(EVENT_REGION_ENTERED, intent.getStringExtra("serial"), intent.getStringExtra("proximity"), null);
						} else if (ACTION_ON_REGION_EXITED.equals(intent.getAction())) {
							callback.onBeaconDetected(EVENT_REGION_EXITED, intent.getStringExtra("serial"), intent.getStringExtra("proximity"), intent.getLongExtra("value", 0));
						}
					}
				}
			}
		};
		setConfig("hash", getHashKey());
		setConfig("url", "https://api.briletro.com");
	}

	/**
	 * It captures and stores all engagement values
	 * @param engagement key mapping to engagement value
	 */
	public void setEngagement(Map<String, String> engagement) {
		JSONObject json = new JSONObject();
		for(Map.Entry<String, String> entry : engagement.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (Exception e) {
				//not need to abort the procedure
			}
		}
		setConfig("engagement", json.toString());
	}

	/**
	 * Save config into preferences and reinitialize scanner service
	 */
	private void setConfig(String key, String value) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SAVE_CONFIG);
		intent.putExtra("token", token);
		intent.putExtra("key", key);
		intent.putExtra("value", value);
		synchronized (intents) {
			intents.add(intent);
		}
		SharedPreferences preference = Scanner.getSharedPreference(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(key, value);
		editor.commit();
		if (!saving)
			saveConfig();
	}

	private void saveConfig() {
		saving = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Scanner.RUNNING) {
					synchronized (intents) {
						for (Intent intent : intents) {
							broadcast.sendBroadcast(intent);
						}
						intents.clear();
					}
					Intent intent = new Intent();
					intent.setAction(ACTION_INITIALIZE_SCANNER);
					intent.putExtra("token", token);
					broadcast.sendBroadcast(intent);
					saving = false;
				} else {
					saving = false;
					if (!background) {
						saveConfig();
					}
				}
			}
		}, 1000);
	}


	/**
	 * Register callback to obtain events from manager (e.g Error message and beacon detected)
	 * @param callback to inform all event occurs
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Enabling debug mode will show all error-messages into logcat
	 * @param yes true if we want to enable debug mode
	 */
	public void setDebugMode(boolean yes) {
		API.DEBUG = yes;
		setConfig("debugMode", yes + "");
	}

	/**
	 * To run scanner as a service
	 * @param yes true for service
	 */
	public void setRunAsService(boolean yes) {
		setConfig("runAsService", yes + "");
	}

	public void setStaging(boolean staging) {
		if (staging) {
			setConfig("url", "https://apis.briletro.com");
		}
	}

	public void setSandbox(boolean debug) {
		if (debug) {
			setConfig("url", "https://apix.briletro.com");
		}
	}

	public void setDemo(boolean demo) {
		if (demo) {
			setConfig("url", "https://demoapi.briletro.com");
		}
	}

	/**
	 * Start manager service, every calling to this method always refresh application-related service lists without destroying scanner service
	 */
	public void start() {
		if (!Scanner.RUNNING) {
			if (API.DEBUG || API.SYS_DEBUG)
				Logger.d(Manager.class.getName(), "Scanner service is not running, run it now");
			Intent intent = new Intent(context, Scanner.class);
			context.startService(intent);
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			ServiceInfo [] services = info.services;
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for(ServiceInfo service : services) {
				try {
					Class <EBNManagerService> serviceClass = EBNManagerService.class;
					Class<?> runClass = Class.forName(service.name);
					if (serviceClass.isAssignableFrom(runClass)) {
						boolean found = false;
						for (ActivityManager.RunningServiceInfo run : manager.getRunningServices(Integer.MAX_VALUE)) {
							if (runClass.getName().equals(run.service.getClassName())) {
								found = true;
								break;
							}
						}
						if (!found) {
							if (API.DEBUG || API.SYS_DEBUG) {
								Logger.d(StartUp.class.getName(), "Starting app service " + runClass.getName());
							}
							Intent runService = new Intent(context, runClass);
							context.startService(runService);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (API.DEBUG || API.SYS_DEBUG) {
			Logger.d(Manager.class.getName(), "Registering broadcast receiver");
		}
		if (!receiverRegistered) {
			context.registerReceiver(receiver, filter);
			receiverRegistered = true;
			background = false;
		}

		Intent intent = new Intent();
		intent.setAction(ACTION_MANAGER_START);
		broadcast.sendBroadcast(intent);
	}

	public void stop() {
		if (API.DEBUG || API.SYS_DEBUG)
			Logger.d(Manager.class.getName(), "Unregistering broadcast receiver");
		if (receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered = false;
			background = true;
		}
		Intent intent = new Intent();
		intent.setAction(ACTION_MANAGER_STOP);
		broadcast.sendBroadcast(intent);
	}

	/**
	 * Hash of the app's first signing certificate
	 * @return Base64 SHA hash, or empty string if it can't be computed
	 */
	@SuppressWarnings("deprecation")
	private String getHashKey() {
		String hashKey = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures.length > 0) {
				Signature signature = info.signatures[0];
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				final String keyHashString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				hashKey = keyHashString.trim();
			}
		} catch (Exception e) {

		}
		return hashKey;
	}

	/**
	 * To indicate if current app is running in background or not
	 * @return true if app is in background mode
	 */
	public static boolean isOnBackground() {
		return background;
	}
}
