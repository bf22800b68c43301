package com.elmetia.trace;

import com.lanvotec.util.KTLog;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class UploadTask implements Runnable {
	final String body;

	UploadTask(String body) {
		this.body = body;
	}

	@Override
	public final void run() {
		try {
			// Create the index if it is missing, update the mapping, then send the entries in bulk.
			// The log store's address is the setting elmetia.trace (this machine by default).
			String host = System.getProperty("elmetia.trace", "http://127.0.0.1:9200");
			URL url = new URL(host + "/android");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("HEAD");
			conn.connect();
			int code = conn.getResponseCode();
			if (code == 404) {
				JSONObject param = TraceLogger.createIndexBody();
				TraceLogger.post(url.toString(), param.toString());
			}

			url = new URL(host + "/android/_mapping/log");
			JSONObject param = TraceLogger.mapping("log");
			TraceLogger.post(url.toString(), param.toString());

			url = new URL(host + "/android/log/_bulk");
			TraceLogger.post(url.toString(), body);

		} catch (Exception e) {
			KTLog.e("KTTrace", "", e);
		}
	}

}
