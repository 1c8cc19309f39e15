package com.dream.network.request;

import android.os.Handler;
import android.os.Looper;

import com.dream.network.HttpError;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An asynchronous request whose answer is the response body as a String. The method values are
 * Volley's: 0 is GET (parameters go into the query string), 1 is POST (parameters are sent as form
 * fields). The listener is called on the main thread.
 */
public class StringRequest {
	/**
	 * Any method value other than GET is sent as POST by buildRequest.
	 */
	private static final int GET = 0;
	private static final int POST = 1;

	/**
	 * Created once and shared by every request, so OkHttp's connection pool is reused.
	 */
	private static OkHttpClient client;
	private static Handler mainHandler;

	private final int method;
	private final String url;
	private final StringResponseListener listener;
	/**
	 * The insertion order is the order of the query string or form. Adding a key again replaces
	 * its value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<>();

	public StringRequest(int method, String url, StringResponseListener listener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
	}

	/**
	 * A POST request.
	 */
	public StringRequest(String url, StringResponseListener listener) {
		this(POST, url, listener);
	}

	/**
	 * A null value is sent as an empty string.
	 */
	public void addParam(String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	/**
	 * Adds every entry of the map to the parameters; null values are sent as empty strings.
	 */
	public void setParams(Map<String, String> map) {
		if (map == null) {
			return;
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			addParam(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Sends the request on OkHttp's threads and returns at once.
	 */
	@SuppressWarnings("unchecked")
	public void execute() {
		Request request;
		// A malformed or null url is reported through onError on the main thread rather than
		// thrown to the caller.
		try {
			request = buildRequest();
		} catch (IllegalArgumentException e) {
			deliverError(new HttpError("Bad url: " + url, e));
			return;
		}
		getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliverError(new HttpError("Request failed: " + e.getMessage(), e));
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					ResponseBody body = response.body();
					// The body is read before the status check. On a non-2xx answer it is
					// discarded.
					String text = body == null ? "" : body.string();
					if (!response.isSuccessful()) {
						deliverError(new HttpError("HTTP " + response.code() + " " + response.message()));
						return;
					}
					deliverResponse(text);
				} catch (IOException e) {
					deliverError(new HttpError("Reading the response failed: " + e.getMessage(), e));
				} finally {
					// Runs on every path, so the connection is released even when reading fails.
					response.close();
				}
			}
		});
	}

	private Request buildRequest() {
		if (url == null) {
			throw new IllegalArgumentException("url is null");
		}
		if (method == GET) {
			HttpUrl httpUrl = HttpUrl.get(url);
			HttpUrl.Builder builder = httpUrl.newBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
			return new Request.Builder().url(builder.build()).get().build();
		}
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(entry.getKey(), entry.getValue());
		}
		return new Request.Builder().url(HttpUrl.get(url)).post(form.build()).build();
	}

	@SuppressWarnings("unchecked")
	private void deliverResponse(final String text) {
		// With no listener, the body has been read but goes nowhere.
		if (listener == null) {
			return;
		}
		// OkHttp calls back on its own threads. Posting to the main looper lets listeners touch
		// views.
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(text);
			}
		});
	}

	private void deliverError(final HttpError error) {
		if (listener == null) {
			return;
		}
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onError(error);
			}
		});
	}

	/**
	 * Synchronized so that first calls from two threads cannot create two clients.
	 */
	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient();
		}
		return client;
	}

	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
