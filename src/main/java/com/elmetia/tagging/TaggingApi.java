/*
 * Builds the three tagging calls (device registration, tag upload and an event batch) as requests
 * to url plus a path, with key/value parameters, and hands each to RequestFactory. Each public
 * method returns whatever int RequestFactory.send gives back, and the listener passes through
 * untouched.
 */
package com.elmetia.tagging;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.network.request.RequestFactory;

import org.json.JSONArray;

/**
 * Requests of the tagging (usage statistics) service, whose base URL comes with the portal
 * configuration (Tagging.applyConfig). Listeners get the raw reply: {"code":0,"data":{...}}.
 */
public class TaggingApi {

    /**
     * Public and mutable: post reads it on every call, so reassigning it redirects all later
     * requests.
     */
    public static String url = ApiUrls.buildUrl("tagging/");

    private static int post(String path, KTNetRequestListener listener, String... pairs) {
        KTNetRequest request = RequestFactory.create(url + path, false, listener);
        // Strings are read as key, value pairs; a trailing key without a value is dropped because
        // i + 1 must stay in range, e.g. three strings add only the first pair.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            request.addParameter(pairs[i], pairs[i + 1]);
        }
        // Every tagging call uses method code 1 of KTNetRequest, set after the parameters and
        // before sending.
        request.setHttpMethod(1);
        return RequestFactory.send(request);
    }

    /** Reply data.device_id. */
    public static int registerDevice(String appId, String deviceId, String model, String referer, String version,
                                     KTNetRequestListener listener) {
        return post("device/register", listener, "app_id", appId, "device", deviceId, "model", model,
                "referer", referer, "version", version);
    }

    /** Reply data.account_id. */
    public static int uploadTag(String deviceId, int gender, String accountId, String version,
                                KTNetRequestListener listener) {
        // gender goes out as its decimal text, e.g. 1 becomes "1"; the account key here is
        // account, while sendEvents uses account_id.
        return post("tag/upload", listener, "device_id", deviceId, "gender", String.valueOf(gender),
                "account", accountId, "version", version);
    }

    /** Code 0: the batch is stored. */
    public static int sendEvents(String deviceId, String accountId, String version, JSONArray events,
                                 KTNetRequestListener listener) {
        // The whole events array goes as its JSON text in one parameter; a null array throws
        // NullPointerException before any request is built.
        return post("events/send", listener, "device_id", deviceId, "account_id", accountId, "version", version,
                "events", events.toString());
    }
}
