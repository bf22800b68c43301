/*
 * Describes a failed plugin action: a numeric code (KTPluginExecutor uses 11001 for a missing
 * plugin or action) plus description, failure reason and recovery text; toString shows only the
 * code and the description.
 */
package com.lanvotec.plugin;

public class KTPluginError {
    public int code;
    public String description;
    public String failureReason;
    public String recoverySuggestion;

    public KTPluginError(int code, String description, String failureReason, String recoverySuggestion) {
        this.code = code;
        this.description = description;
        this.failureReason = failureReason;
        this.recoverySuggestion = recoverySuggestion;
    }

    @Override
    public String toString() {
        return "KTPluginError{code=" + code + ", description=" + description + "}";
    }
}
