package com.elmetia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event sent to a Unity host as JSON: {"what": n}.
 */
public class UnityMessage {
	public int what;

	public String toJson() {
		try {
			return new JSONObject().put("what", what).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
