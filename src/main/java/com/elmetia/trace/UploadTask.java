package com.elmetia.trace;

import com.lanvotec.util.KTLog;
import com.elmetia.core.ApiUrls;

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
			// Create the index if it is missing, update the mapping, then send the entries in bulk
			// The trace server is a setting (base URL ending in '/'), by default the SDK's server on this machine.
			String server = System.getProperty("elmetia.trace", ApiUrls.getBaseUrl());
			URL url = new URL(server + "android");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("HEAD");
			conn.connect();
			int code = conn.getResponseCode();
			if (code == 404) {
				JSONObject param = TraceLogger.createIndexBody();
				TraceLogger.post(url.toString(), param.toString());
			}

			url = new URL(server + "android/_mapping/log");
			JSONObject param = TraceLogger.mapping("log");
			TraceLogger.post(url.toString(), param.toString());

			url = new URL(server + "android/log/_bulk");
			TraceLogger.post(url.toString(), body);

		} catch (Exception e) {
			KTLog.e("KTTrace", "", e);
		}
	}

}
