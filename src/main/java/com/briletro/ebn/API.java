/*
 * Sends one JSON request to address + path as an HTTPS POST on a background thread and reports
 * back through a Callback. doInBackground adds the hash key, encrypts with Security when it is
 * ready, form-encodes the result, streams it out, then reads and decrypts the reply. Progress
 * steps and the parsed JSONObject reach the callback on the UI thread; a failed request or a
 * non-JSON body arrives as onFinish(null).
 */
package com.briletro.ebn;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * An AsyncTask can be executed only once, so post builds a fresh instance for every request.
 */
class API extends AsyncTask<String, API.Progress, API.TaskResult> {
	private static String TAG = API.class.getName();

	public static boolean DEBUG = false;

	/**
	 * Determine if the system running in debug mode
	 */
	public static boolean SYS_DEBUG = false;

	/**
	 * Holds either a response body or an error code and message; the error constructor leaves
	 * response null.
	 */
	class TaskResult {
		String response;
		int errorCode;
		String errorMessage;
		public TaskResult(int errorCode, String errorMessage) {
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
		}

		public TaskResult(String response) {
			this.response = response;
		}
	}

	class Progress {
		Callback.Step step;
		int progress;
		public Progress(Callback.Step step, int progress) {
			this.step = step;
			this.progress = progress;
		}
	}

	private Context context;
	private String hashKey;
	private String address;
	private String path;
	private JSONObject request;
	private Callback callback;
	private HttpURLConnection connection;
	public API(Context context, String hashKey, String address, String path, JSONObject request, Callback callback) {
		this.address = "https://api.briletro.com";
		this.context = context;
		this.hashKey = hashKey;
		this.address = address;
		this.path = path;
		this.request = request;
		this.callback = callback;
	}

	public static void post(Context context, String hashKey, String address, String path, JSONObject request, Callback callback) {
		API api = new API(context, hashKey, address, path, request, callback);
		api.execute();
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		super.onProgressUpdate(values);
		if (callback != null) {
			// Only the first value is forwarded, matching the single Progress passed to each
			// publishProgress call.
			callback.onProgress(values[0].step, values[0].progress);
		}
	}

	@Override
	protected void onPostExecute(TaskResult taskResult) {
		if (callback != null) {
			try {
				// A null response from an error result, or a body that is not JSON, makes the
				// JSONObject constructor throw, so the callback then receives null.
				callback.onFinish(new JSONObject(taskResult.response));
			} catch (Exception e) {
				callback.onFinish(null);
			}
		}
	}
	@Override
	protected TaskResult doInBackground(String... params) {

		try {
			// This adds the key to the caller's own JSONObject under "h"; if it fails, the request
			// is still sent without it.
			request.put("h", hashKey);
		} catch (Exception e) {
			//in case hash key could not be put to json object
		}

		try {
			Security security = Security.getInstance();
			String sData = "";
			if (security.isReady()) {
				sData = security.encrypt(request + "");
			} else {
				sData = request + "";
			}
			// URL-encoding keeps characters such as & or = in the payload from breaking the single
			// form field r.
			byte [] data = ("r=" + URLEncoder.encode(sData, "UTF-8")).getBytes("UTF-8");
			publishProgress(new Progress(Callback.Step.STARTING, 0));
			URL url = new URL(address + path);
			if (DEBUG) Logger.d(TAG, "Connecting to " + url.toString());
			// The cast needs an https address; a plain http URL throws ClassCastException and ends
			// in the catch below as error -1.
			connection = (HttpsURLConnection) url.openConnection();
			if (SYS_DEBUG) Logger.d(TAG, "Current connection is " + connection);
			publishProgress(new Progress(Callback.Step.CONNECTING, 0));
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			if (DEBUG) Logger.d(TAG, "Sending request: " + data.length + " bytes");
			if (SYS_DEBUG) {
				Logger.d(TAG, "Request (plain): " + request);
				Logger.d(TAG, "Request (encrypted): " + new String(data));
			}
			publishProgress(new Progress(Callback.Step.CONNECTED, 0));
			OutputStream os = connection.getOutputStream();
			publishProgress(new Progress(Callback.Step.SENDING_REQUEST, 0));
			byte [] buffer = new byte[256];
			double sent = 0;
			while(sent < data.length) {
				// At most 256 bytes go out per step: a 600-byte body is written as 256, 256 and 88
				// bytes, publishing 42, 85 and 100 percent.
				int length = Math.min(buffer.length, data.length - (int) sent);
				os.write(data, (int) sent, length);
				sent += length;
				publishProgress(new Progress(Callback.Step.SENDING_REQUEST, (int) (sent / data.length * 100.0)));
			}
			os.flush();
			os.close();
			new String(data);
			publishProgress(new Progress(Callback.Step.REQUEST_SENT, 0));
			if (DEBUG) Logger.d(TAG, "Receiving response");
			publishProgress(new Progress(Callback.Step.RECEIVING_RESPONDS, 0));
			int statusCode = connection.getResponseCode();
			InputStream is;
			// Status 400 and above is read from the error stream, so a server's error body still
			// becomes the response.
			if (statusCode >= 400) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}
			StringBuilder response = new StringBuilder();
			// available() only counts bytes readable without blocking; when it is 0, no receive
			// percentages are published.
			double total = is.available();
			int read = 0;
			int received = 0;
			while((read = is.read(buffer)) > 0) {
				response.append(new String(buffer, 0, read));
				received += read;
				if (total > 0)
					publishProgress(new Progress(Callback.Step.RECEIVING_RESPONDS, (int) (received / total * 100.0)));
			}
			publishProgress(new Progress(Callback.Step.RESPONDS_RECEIVED, 0));
			publishProgress(new Progress(Callback.Step.DISCONNECTING, 0));
			is.close();
			connection.disconnect();
			publishProgress(new Progress(Callback.Step.DISCONNECTED, 0));
			publishProgress(new Progress(Callback.Step.FINISH, 100));
			String encrypted = response.toString();
			String decrypted = encrypted;
			// A body starting with "{" is taken as plain JSON and is not decrypted.
			if (!encrypted.startsWith("{") && security.isReady()) {
				decrypted = security.decrypt(encrypted);
			}
			if (SYS_DEBUG) {
				Logger.d(TAG, "Response (encrypted): " + encrypted);
				Logger.d(TAG, "Response (decrypted): " + decrypted);
			}
			if (DEBUG) Logger.d(TAG, "Processing result");
			return new TaskResult(decrypted);
		} catch (Exception e) {
			return new TaskResult(-1, e.getMessage());
		}
	}
}
