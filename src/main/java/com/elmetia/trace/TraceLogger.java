/*
 * Trace entries are grouped in a shared table keyed by the session id, which is set to the clock
 * time on the first create and replaced only by an upload asking for a new session. Queued entries
 * trigger an upload at 800; upload turns the session's entries into a bulk body, drops them from
 * the table and hands the body to a single-thread executor whose task uses the index, mapping and
 * PUT helpers.
 */
package com.elmetia.trace;

import android.os.Build;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects trace entries as JSON per session and uploads them on a background
 * thread over HTTP to an Elasticsearch index.
 * 
 * <p>
 * {@link #create} takes an object, a module and a task; the object is recorded
 * by its class name and identity hash code.
 * <p>
 * {@link #log} additionally records a step, a verbose message and the
 * caller's class, method and thread, when logging is on.
 */
public class TraceLogger {

	/**
	 * Keys are session ids as decimal strings; access is guarded by the class lock and by locking
	 * this table.
	 */
	private static Hashtable<String, Vector<TraceLogger>> sessionEvents = new Hashtable<String, Vector<TraceLogger>>();
	private static long sessionId;
	private static ThreadPoolExecutor executor;
	private static String deviceModel;

	private JSONObject payload;

	private TraceLogger() {
		payload = new JSONObject();
	}

	public static synchronized TraceLogger create(boolean upload, Object obj, String module, String task) {
		if (sessionId == 0) {
			sessionId = System.currentTimeMillis();
		}
		TraceLogger entry = new TraceLogger();
		long timestamp = System.currentTimeMillis();
		entry.put("timestamp", Long.valueOf(timestamp));
		entry.put("@timestamp", timestamp);
		// The readable time is formatted in the default time zone with US locale digits, at
		// millisecond precision.
		entry.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timestamp)));
		entry.put("session", sessionId);
		// Built from the class name and obj.hashCode() in hex; a null obj throws
		// NullPointerException.
		entry.put("object", obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode()));
		entry.put("module", module);
		entry.put("task", task);
		if (deviceModel == null) {
			deviceModel = new StringBuilder(32).append(Build.BRAND).append('-').append(Build.MODEL).toString();
		}
		entry.put("devicemodel", deviceModel);

		if (upload) {
			synchronized (sessionEvents) {
				String key = String.valueOf(sessionId);
				Vector<TraceLogger> vector = sessionEvents.get(key);
				if (vector == null) {
					vector = new Vector<TraceLogger>();
				}
				vector.add(entry);
				sessionEvents.put(key, vector);
				// upload returns without removing entries when logging is off, so this check runs
				// again on each later queued entry.
				if (vector.size() >= 800) {
					TraceLogger.upload(false);
				}
			}
		}
		return entry;
	}

	/**
	 * Each entry yields two lines, an empty create action and the entry's JSON, so 3 entries give
	 * 6 newline-terminated lines; null means nothing to send.
	 */
	private static synchronized String buildBulkBody(long sid) {
		if (sessionEvents.isEmpty()) {
			return null;
		}
		Vector<TraceLogger> vec = sessionEvents.get(String.valueOf(sid));
		if (vec == null || vec.isEmpty()) {
			return null;
		}

		StringBuffer b = new StringBuffer();
		try {
			for (TraceLogger logger : vec) {
				JSONObject json = new JSONObject();
				json.put("create", new JSONObject());
				b.append(json.toString());
				b.append('\n');
				b.append(logger.toString());
				b.append('\n');
			}
			return b.toString();
		} catch (Exception e) {
			KTLog.e("KTTrace", "", e);
		}
		return null;
	}

	private void addCallerInfo(int depth) {
		// The fixed index 4 depends on call depth, so this must stay called directly from log;
		// adding or removing a wrapper shifts which frame is recorded.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		put("class", caller.getClassName());
		put("method", caller.getMethodName());
		put("thread", Thread.currentThread().getName());
	}

	public static synchronized void log(Object obj, String module, String task, String step, String verbose) {

		// The entry is queued before step, verbose and caller fields are added; these later puts
		// still reach a later upload because the vector holds the same object.
		if (KTLog.isLogOn()) {
			TraceLogger entry = create(true, obj, module, task);

			entry.put("step", step);
			entry.put("verbose", verbose);
			entry.addCallerInfo(0);
		}

	}

	private void put(String key, Object value) {
		try {
			// A rejected key or value is dropped silently, leaving that field out of the entry.
			payload.put(key, value);
		} catch (JSONException useless) {
		}
	}

	public static synchronized void upload(boolean newSession) {
		if (!KTLog.isLogOn() || sessionId == 0) {
			return;
		}

		synchronized (sessionEvents) {
			// Runs under the class lock and then the table lock, the same order create uses.
			String data = buildBulkBody(sessionId);
			if (TextUtils.isEmpty(data)) {
				return;
			}

			KTLog.v("KTTrace", "upload trace: " + sessionId);
			// Removing the vector means entries created afterwards start a new list, even when the
			// session id stays the same.
			Vector vec = sessionEvents.remove(String.valueOf(sessionId));
			KTLog.v("KTTrace", "upload trace: vector=" + vec.size() + "," + vec.hashCode());
			if (newSession) {
				sessionId = System.currentTimeMillis();
			}
			// The executor queue holds at most 100 tasks; with the default policy a full queue
			// makes execute throw RejectedExecutionException.
			getExecutor().execute(new UploadTask(data));
		}
	}

	private static JSONObject indexSettings() throws JSONException {
		JSONObject root = new JSONObject();

		JSONObject index = new JSONObject();
		index.put("number_of_shards", 1);
		index.put("number_of_replicas", 1);

		root.put("index", index);

		return root;
	}

	static JSONObject mapping(String type) throws JSONException {
		JSONObject root = new JSONObject();

		JSONObject properties = new JSONObject();
		properties.put("class", fieldMapping("string"));
		properties.put("method", fieldMapping("string"));
		properties.put("thread", fieldMapping("string"));
		properties.put("module", fieldMapping("string"));
		properties.put("task", fieldMapping("string"));
		properties.put("step", fieldMapping("string"));
		properties.put("verbose", fieldMapping("string"));
		properties.put("session", fieldMapping("long"));
		properties.put("object", fieldMapping("string"));
		properties.put("@timestamp", fieldMapping("date"));
		properties.put("timestamp", fieldMapping("long"));
		properties.put("time", fieldMapping("string"));
		properties.put("devicemodel", fieldMapping("string"));

		JSONObject typeMapping = new JSONObject();
		typeMapping.put("properties", properties);

		root.put(type, typeMapping);

		return root;
	}

	/**
	 * Sends the body to the url with an HTTP PUT request.
	 */
	static void post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("PUT");
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		try {
			OutputStream out = new BufferedOutputStream(conn.getOutputStream());
			try {
				out.write(body.getBytes("utf-8"));
				out.flush();
			} finally {
				out.close();
			}
			// The response body is read only after a 200 status; other status codes end the call
			// here without an exception.
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				in.read(new byte[in.available()]);
			}
		} finally {
			conn.disconnect();
		}
	}

	static JSONObject createIndexBody() throws JSONException {
		JSONObject root = new JSONObject();
		root.put("settings", indexSettings());
		root.put("mappings", mapping("log"));
		return root;
	}

	private static JSONObject fieldMapping(String type) throws JSONException {
		JSONObject field = new JSONObject();
		field.put("type", type);
		if ("string".equals(type)) {
			field.put("index", "not_analyzed");
		} else if ("date".equals(type)) {
			field.put("format", "yyyy-MM-dd'T'HH:mm:ssZZ");
		}
		return field;
	}

	private static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			// One worker with 15 seconds of idle time; above SDK 8 the core thread may also time
			// out, so the worker exits between uploads.
			executor = new ThreadPoolExecutor(1, 1, 15, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
			if (Build.VERSION.SDK_INT > 8) {
				executor.allowCoreThreadTimeOut(true);
			}
			executor.setThreadFactory(new UploadThreadFactory());
		}
		return executor;
	}

	@Override
	public String toString() {
		return payload.toString();
	}

}
