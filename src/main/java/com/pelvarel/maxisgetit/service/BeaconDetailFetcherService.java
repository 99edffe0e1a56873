/*
 * Turns a sighted beacon into a deal notification. startFetchingBeaconDetails queues an intent. On
 * the worker thread, the beacon id is merged with the ids behind every stored notification and
 * POSTed as JSON through the shared Volley queue. When the response holds a beacon/deal pair not
 * yet in BeaconsLogTable, the notification table is replaced with the returned records, each
 * stamped with the shared title, text and image URL. A notification is then built from those rows.
 * The image is fetched on an AsyncTask before posting under the fixed NOTIFICATION_CODE, and
 * dismissing the notification broadcasts to NotificationClearReceiver.
 */
package com.pelvarel.maxisgetit.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.NotificationResults;
import com.pelvarel.maxisgetit.dao.Record;
import com.pelvarel.maxisgetit.db.BeaconsLogTable;
import com.pelvarel.maxisgetit.db.BeaconsNotificationTable;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.ui.activities.FindItSplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BeaconDetailFetcherService extends IntentService {
    private static final String TAG = BeaconDetailFetcherService.class.getSimpleName();
    /**
     * Fixed id passed to NotificationManager.notify, so each new deal notification replaces the
     * one already shown instead of stacking.
     */
    public static final int NOTIFICATION_CODE = 1234;

    public BeaconDetailFetcherService() {
        super("BeaconDetailFetcherService");
    }

    /**
     * The action string and extra key written here must match the ones onHandleIntent checks, or
     * the intent is silently ignored. Despite the plural parameter name, the value is added to the
     * request set as a single id.
     */
    public static void startFetchingBeaconDetails(Context context, String beaconIds) {
        Intent intent = new Intent(context, BeaconDetailFetcherService.class);
        intent.setAction("com.pelvarel.maxisgetit.service.action.Fetch.details");
        intent.putExtra("com.pelvarel.maxisgetit.service.extra.beacon.id", beaconIds);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.pelvarel.maxisgetit.service.action.Fetch.details".equals(action)) {
                final String beaconId = intent.getStringExtra("com.pelvarel.maxisgetit.service.extra.beacon.id");
                if (beaconId != null)
                    handleFetchBeaconDetial(beaconId);
            }
        }
    }

    private void handleFetchBeaconDetial(final String beaconId) {
        // The set always holds at least the sighted beacon, plus each beacon behind a stored
        // notification, so the request body is never empty and each id is sent once.
        final HashSet<String> beacons = getUniqueBeacons(beaconId);
        String url="http://webservice.example/restapi/getDealsByBeaconIds.json?plateform=web&language_code=en";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                NotificationResults   results = null;
                try {
                    results = new Gson().fromJson(response, NotificationResults.class);
                }catch (Exception e){
                    Log.e(TAG, e.toString());
                }
                if(results != null && results.getResults() != null && results.getResults().getError_Code() == 0
                        && results.getResults().getRecord() != null) {
                    SQLiteDatabase db = ((MyApplication)getApplicationContext()).getDataHelper().getWritableDatabase();
                    // Replace the stored notifications only when a new deal was found
                    if(isNewDealAvailable(db, results.getResults().getRecord())){
                        // Order matters here. Old rows are cleared first. The records then get
                        // their shared title, text and image before insert, so each stored row
                        // carries them. Last, displayNotification reads back the freshly inserted
                        // rows.
                        BeaconsNotificationTable.deleteAll(db);
                        updateTitleDescriptionAndImage(results);
                        BeaconsNotificationTable.insert(db, (ArrayList<Record>)results.getResults().getRecord());
                        displayNotification(db);
                    }
                }

            }

        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are only logged; nothing is stored and no notification
                // is shown.
                Log.e("Error", error.toString());

            }

        }) {

            /**
             * This method will be used to generate the body for this call.
             * @throws com.android.volley.AuthFailureError
             */
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The beacon set was built and captured as final before the request was queued, so
                // the body reflects the notification table as it was when the intent was handled.
                return getForammedBeacons(beacons).getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // Parsing, database updates and the notification all happen in the listeners above, once
        // the shared queue delivers a response.
        MyApplication.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Title, description and image URL arrive once per response at the results level; copying them
     * onto each record lets displayNotification rebuild the notification from any stored row.
     */
    private void updateTitleDescriptionAndImage(NotificationResults result) {
        String title = result.getResults().getTitle();
        String desc = result.getResults().getDescription();
        String imgUrl = result.getResults().getImg_url();

        for(Record record : result.getResults().getRecord()){
            record.setNotificationTitle(title);
            record.setNotificationDetail(desc);
            record.setNotificationImage(imgUrl);
        }

    }

    /**
     * Builds the JSON body by hand. With ids A and B, the loop leaves {"beacons" : ["A","B"," and
     * deleting the last two characters gives {"beacons" : ["A","B" before "]}" closes it. This
     * relies on the set never being empty. HashSet iteration order is unspecified, so id order in
     * the body may vary.
     */
    private String getForammedBeacons(HashSet<String> beacons) {

        StringBuffer sb = new StringBuffer();
        sb.append("{\"beacons\" : [\"");
        for(String beacon : beacons){
            sb.append(beacon).append("\",\"");
        }
        sb.delete(sb.length() - 2, sb.length());
        sb.append("]}");
        return sb.toString();
    }

    private HashSet<String> getUniqueBeacons(String beaconId) {
        SQLiteDatabase db = ((MyApplication)getApplicationContext()).getDataHelper().getWritableDatabase();
        ArrayList<Record> allNotifications = BeaconsNotificationTable.getAllNotifications(db);
        HashSet<String> beaconSet = new HashSet<>();
        beaconSet.add(beaconId);
        for (Record notification : allNotifications) {
            beaconSet.add(notification.getBeacon_Id());
        }
        return beaconSet;
    }

    /**
     * Every stored row carries the same title, text and image, so the first row supplies them; an
     * empty table posts nothing.
     */
    private void displayNotification(SQLiteDatabase db){

        ArrayList<Record> allNotifications = BeaconsNotificationTable.getAllNotifications(db);
        if(!allNotifications.isEmpty()){
            Record rec = allNotifications.get(0);
            String notificationTitle = rec.getNotificationTitle();
            String notificationDetail = rec.getNotificationDetail();
            String notificationImage = rec.getNotificationImage();
            new sendNotification(this, notificationTitle, notificationDetail, notificationImage, allNotifications).execute();
        }
    }

    /**
     * This method is used for checking new deals
     */
    private boolean isNewDealAvailable(SQLiteDatabase db, List<Record> records) {

        // Expired log entries are pruned first, so a pair whose entry has expired counts as new
        // again and can trigger another notification.
        BeaconsLogTable.deleteExpiredBeacons(db);
        ArrayList<BeaconsLogTable.Entry> dbBeacons = BeaconsLogTable.getAllBeacons(db);
        ArrayList<BeaconsLogTable.Entry> gettingSavedBeacons = new ArrayList<>();
        // A record is new only when no logged entry matches both its beacon id and its deal id;
        // the same deal seen at a different beacon counts as new.
        for(Record new_rec : records){
            boolean found = false;
                for(BeaconsLogTable.Entry dbRec : dbBeacons){
                    if(dbRec.beaconId.equals(new_rec.getBeacon_Id()) && dbRec.dealId.equals(new_rec.getId())){
                        found = true;
                        break;
                    }
                }
                if(!found){
                    BeaconsLogTable.Entry newEntry = new BeaconsLogTable.Entry();
                    newEntry.beaconId = new_rec.getBeacon_Id();
                    newEntry.dealId = new_rec.getId();
                    gettingSavedBeacons.add(newEntry);
                }
        }

        // Only unseen pairs are logged, and only when at least one exists; returning false leaves
        // both the log and the notification table untouched.
        if(gettingSavedBeacons.isEmpty())
            return false;
        else{
            BeaconsLogTable.insertBeacon(db, gettingSavedBeacons);
        }
        return true;
    }

    /**
     * One entry per record in list order, so a beacon with several deals appears more than once.
     */
    private String[] getAllBeaconsIds(ArrayList<Record> allNotifications) {
        String[] ids=new String[allNotifications.size()];
        for(int i=0;i<allNotifications.size();i++){
            ids[i]=allNotifications.get(i).getBeacon_Id();
        }
        return ids;
    }

    /**
     * Fired when the user swipes the notification away; request code 0 with FLAG_UPDATE_CURRENT
     * reuses a single PendingIntent.
     */
    private PendingIntent getDeleteIntent() {
        Intent intent = new Intent(getApplicationContext(), NotificationClearReceiver.class);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return deleteIntent;
    }

    /**
     * Downloads the notification image off the main thread, then builds and posts the notification
     * in onPostExecute using the outer service's resources and system services.
     */
    private class sendNotification extends AsyncTask<String, Void, Bitmap> {

        String imgUrl;
        String msg;
        String title;
        Context ctx;

        private final ArrayList<Record> allNotifications;

        public sendNotification(Context ctx,String title,String msg, String imgUrl, ArrayList<Record> allNotifications) {
            this.ctx = ctx;
            this.imgUrl = imgUrl;
            // A null message becomes empty, so the length checks in the text and style helpers
            // never see null; the title is passed through as given.
            this.msg=msg != null ? msg : "";
            this.title=title;
            this.allNotifications = allNotifications;
        }

        /**
         * Returns null when the URL is missing or malformed, the connection fails, or the stream
         * doesn't decode; the notification is still posted, just without a picture. The stream and
         * connection are closed in finally on every path.
         */
        protected Bitmap doInBackground(String... args) {

            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                URL url = new URL(imgUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try
            {
                Bitmap icon = bitmap;
                // The large icon is always the app icon; the downloaded image appears only through
                // the expanded style.
                Bitmap largeIcon=BitmapFactory.decodeResource(getResources(),R.drawable.app_icon);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(largeIcon)
                        .setColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getColor(R.color.listing_text_grey):getResources().getColor(R.color.transparent))
                        .setAutoCancel(true)
                        .setContentIntent(getNotificationIntent(allNotifications))
                        .setDeleteIntent(getDeleteIntent())
                        .setContentTitle(title)
                        .setContentText(setFirstLineText(msg))
                        .setSubText(setSecondLineText(msg))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setStyle(setNotificationStyle(msg,icon));

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Reusing NOTIFICATION_CODE replaces any earlier deal notification, then a 500 ms
                // vibration follows. An exception before notify means nothing is shown, and it is
                // only printed.
                mNotificationManager.notify(NOTIFICATION_CODE, mBuilder.build());
                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                v.vibrate(500);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        private PendingIntent getNotificationIntent(ArrayList<Record> allNotifications) {

            PendingIntent resultPendingIntent;
            // A single deal opens the splash screen with landing screen 3 and that deal's id.
            // Several deals use landing screen 20 with no id. Both carry every beacon id. Request
            // code 0 with FLAG_UPDATE_CURRENT lets the latest extras overwrite those of the
            // earlier PendingIntent.
            if(allNotifications.size() == 1){
                Intent resultIntent = new Intent(getApplicationContext(), FindItSplashActivity.class);
                resultIntent.putExtra("FROM_NOTIFICATION", true);
                resultIntent.putExtra("COMP_ID", allNotifications.get(0).getId());
                NotificationData notificationData = new NotificationData();
                notificationData.setLandingScreen(3);
                notificationData.setId(allNotifications.get(0).getId());
                resultIntent.putExtra("NOTIFICATION_DATA",notificationData);
                resultIntent.putExtra("beaconID", getAllBeaconsIds(allNotifications));
                resultPendingIntent = PendingIntent.getActivity(getApplicationContext(),0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                Intent resultIntent = new Intent(getApplicationContext(), FindItSplashActivity.class);
                resultIntent.putExtra("FROM_NOTIFICATION", true);

                NotificationData notificationData = new NotificationData();
                notificationData.setLandingScreen(20);
                resultIntent.putExtra("NOTIFICATION_DATA",notificationData);
                resultIntent.putExtra("beaconID", getAllBeaconsIds(allNotifications));

                resultPendingIntent = PendingIntent.getActivity(getApplicationContext(),0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            return resultPendingIntent;
        }

        /**
         * Picks the expanded layout. With an image, it returns a big picture. Without one, it
         * returns null (plain text) when the message has 100 characters or fewer, and big text
         * otherwise. Example: no image and a 150-character message give BigTextStyle.
         */
        private NotificationCompat.Style setNotificationStyle(String msg,Bitmap bitmap)
        {
            if(bitmap!=null){
                return  new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
            }else if(bitmap==null && msg.length()<=100){
                return null;
            }else{
                return  new NotificationCompat.BigTextStyle().bigText(msg).setSummaryText("");
            }


        }

        private int getNotificationIcon() {
            // Lollipop and newer use a separate small-icon drawable; older versions reuse the app
            // icon.
            boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            return useWhiteIcon ? R.drawable.app_icon_lollipop : R.drawable.app_icon;
        }


        private String setSecondLineText(String msg)
        {
            // Splits the message at 42 characters across content text and subtext. Example: 50
            // characters put characters 0–41 on the first line and 42–49 here; 42 or fewer put
            // everything on the first line and leave this empty.
            return msg.length()>42 ? msg.substring(42):"";
        }

        private String setFirstLineText(String msg)
        {
            return msg.length()>42 ? msg.substring(0,42):msg;
        }
    }
}
