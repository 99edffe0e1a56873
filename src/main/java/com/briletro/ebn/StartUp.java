/*
 * Reacts to system broadcasts. After boot it starts every service declared in this app's manifest
 * whose class is EBNManagerService or a subclass of it. When power is connected it waits a random
 * whole number of seconds from 0 to 9 on the main thread, then starts Scanner unless
 * Scanner.RUNNING is already set. A power-disconnected broadcast is matched but does nothing.
 */
package com.briletro.ebn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class StartUp extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            try {

                // GET_SERVICES makes packageInfo.services hold the manifest's service entries; if
                // that array is null, the loop's exception lands in the empty outer catch.
                final PackageInfo packageInfo = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);


                for (ServiceInfo serviceInfo : packageInfo.services) {
                    // Each service gets its own catch, so one class that fails to load does not
                    // stop the rest from starting.
                    try {
                        Logger.d(StartUp.class.getName(), "::serviceInfo " + serviceInfo.name);
                        final Class<?> serviceClass = Class.forName(serviceInfo.name);

                        // isAssignableFrom keeps only EBNManagerService itself and its subclasses,
                        // and skips every other declared service.
                        if (EBNManagerService.class.isAssignableFrom(serviceClass)) {
                            if (API.DEBUG || API.SYS_DEBUG)
                                Logger.d(StartUp.class.getName(), "Starting app service " + serviceClass.getName());

                            Intent i = new Intent(context, serviceClass);
                            context.startService(i);
                        }
                    }
                    catch (Exception err) {
                        err.printStackTrace();
                    }

                }
            } catch (Exception e) {}


        }
        else if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())){
            // For example, if nextInt(10) returns 7, the string is "7" and the delay is 7000 ms.
            Random r = new Random();
            String _rr = "" + r.nextInt(10);
            //since input 0-9, multiply by 1 second for interval
            long delay = 1000 * Long.parseLong(_rr);

            Logger.d(StartUp.class.getName(), "Starting (" + context.getPackageName() + ") scanner in " + delay + " ms");
            // A Handler bound to the main looper runs the delayed start on the main thread after
            // onReceive has returned.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScanner(context);
                }
            }, delay);
        }else if(Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())){

        }
    }

    public void startScanner(final Context context){
        if (API.DEBUG || API.SYS_DEBUG) {
            Logger.d(StartUp.class.getName(), "Checking scanner service is running?");
        }

        // The static RUNNING flag is checked so that a service the flag marks as running is not
        // asked to start again.
        if(!Scanner.RUNNING){
            if (API.DEBUG || API.SYS_DEBUG) {
                Logger.d(StartUp.class.getName(), "Scanner service is not running, run it now");
            }
            Intent i = new Intent(context, Scanner.class);
            context.startService(i);
        }
    }
}
