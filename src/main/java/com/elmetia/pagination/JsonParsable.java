package com.elmetia.pagination;

import org.json.JSONObject;

/**
 * A reply parser: KTNetRequest hands it the "data" object of a successful reply.
 */
public interface JsonParsable {
    void fromJSON(JSONObject data, String stamp);
}
