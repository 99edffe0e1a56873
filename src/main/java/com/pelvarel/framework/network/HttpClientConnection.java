/*
 * Runs each ServiceRequest with HttpURLConnection on a pool of two background threads, then posts
 * the Response to the main thread, where the request's controller receives it through
 * responseService. execute catches every exception, and it turns a status of 400 or more, or any
 * exception, into a Response with ERROR_CONNECTION and a localized text. So the controller is
 * called exactly once per request, whether it succeeds or fails. The shared instance is created on
 * first use, and its threads and handler live for the whole process.
 */
package com.pelvarel.framework.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.model.Response;
import com.pelvarel.maxisgetit.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the queued requests off the UI thread and hands each controller its Response on the main
 * thread: the body, or the error that ended the request.
 */
public class HttpClientConnection {

	/** Error code of a request that got no usable reply (I/O failure or an HTTP error status). */
	public static final int ERROR_CONNECTION = 102;

	private static HttpClientConnection instance;

	/**
	 * At most two requests run at once; later ones wait in the executor's unbounded queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpClientConnection getInstance() {
		if (instance == null) {
			instance = new HttpClientConnection();
		}
		return instance;
	}

	public void addRequest(final ServiceRequest request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Response response = execute(request);
				// responseService is posted to the main looper so that controllers can update
				// views.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.getServiceController().responseService(response);
					}
				});
			}
		});
	}

	private Response execute(ServiceRequest request) {
		Response response = new Response();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setConnectTimeout(request.getRequestTimeOut());
			connection.setReadTimeout(request.getRequestTimeOut());
			String[] names = request.getHeaderNames();
			String[] values = request.getHeaderValues();
			// Names and values pair by index. The shorter array bounds the loop, and a null array
			// sends no custom headers.
			for (int i = 0; names != null && values != null && i < names.length && i < values.length; i++) {
				connection.setRequestProperty(names[i], values[i] == null ? "" : values[i]);
			}
			// Any method value other than POST leaves HttpURLConnection at its default, GET.
			if (request.getHttpMethod() == ServiceRequest.POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// Content-Type comes from the entity if it has one, else JSON. A POST without an
				// entity still opens and closes an empty body.
				String type = request.getPostData() != null && request.getPostData().getContentType() != null
						? request.getPostData().getContentType().getValue() : "application/json";
				connection.setRequestProperty("Content-Type", type);
				OutputStream out = connection.getOutputStream();
				if (request.getPostData() != null) {
					request.getPostData().writeTo(out);
				}
				out.close();
			}
			int status = connection.getResponseCode();
			// A body sent with an error status is on the error stream, which can be null, hence
			// the "" fallback.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : read(in);
			if (status < 400) {
				response.setResponseText(body);
			} else {
				Log.e("HttpClientConnection", "HTTP " + status + " from " + request.getUrl() + ": " + body);
				response.setErrorCode(ERROR_CONNECTION);
				// The server's error body is only logged; the controller sees the generic text.
				response.setErrorText(MyApplication.getAppContext().getString(R.string.internal_error));
			}
		} catch (Exception e) {
			Log.e("HttpClientConnection", "request failed: " + request.getUrl(), e);
			response.setErrorCode(ERROR_CONNECTION);
			response.setErrorText(MyApplication.getAppContext().getString(R.string.network_unavailable));
		} finally {
			// disconnect runs in finally, so it happens on success, on an HTTP error and on an
			// exception alike.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop; the chunks are decoded as
		// UTF-8 only once all of them are gathered.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
