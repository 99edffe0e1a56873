/*
 * Keeps the Scanner service alive: once started, it rechecks Scanner.RUNNING every delay
 * milliseconds on its own background HandlerThread and starts Scanner whenever the flag is false.
 * RUNNING follows this service's lifetime, set in onCreate and cleared in onDestroy.
 */
package com.briletro.ebn;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public class EBNManagerService extends Service {
	public static boolean RUNNING = false;
	private Handler handler;
	private LocalBroadcastManager broadcast;
	private static int pid = -1;
	/**
	 * Check interval in milliseconds; the first check also waits this long after each start
	 * command.
	 */
	private long delay = 60000;
	@Override
	public void onCreate() {
		super.onCreate();
		RUNNING = true;
		broadcast = LocalBroadcastManager.getInstance(this);
		HandlerThread thread = new HandlerThread(Scanner.class.getName(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		// Pending checks are removed before the looper quits, so the background thread ends
		// without another scheduled run.
		handler.getLooper().quit();
		super.onDestroy();
		RUNNING = false;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// one check loop per service, however often it is started
			handler.removeCallbacksAndMessages(null);
			checkService();
			return START_STICKY;
		} else {
			// Below API 18 the service stops itself and asks the system not to restart it.
			stopSelf();
			return START_NOT_STICKY;
		}
	}

	private void checkService() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					boolean running = Scanner.RUNNING;
					if (API.DEBUG || API.SYS_DEBUG)
						Logger.d(getClass().getName(), "Checking scanner service is running... " + (running ? "YES" : "NO"));
					if (!running) {
						if (API.DEBUG || API.SYS_DEBUG)
							Logger.d(getClass().getName(), "Scanner service is not running, run it now");
						Intent intent = new Intent(getApplication(), Scanner.class);
						getApplication().startService(intent);
					}
				} catch (Exception e) {
					//it is needed to catch this exception, to ensure not stopped the service
				}

				// Rescheduling sits outside the try, so the loop continues even when a check
				// throws.
				checkService();
			}
		}, delay);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
