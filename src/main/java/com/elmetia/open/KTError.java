/*
 * Carries an error's numeric code and message to the game. getError and getPlatformCode both read
 * the same code field.
 */
package com.elmetia.open;

public class KTError {
    public int code;
    public String description;
    public String context;

    /**
     * This constructor leaves code at 0 and context null.
     */
    public KTError(String description, String failureReason, String recoverySuggestion) {
        this.description = description;
    }

    public KTError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getError() {
        return code;
    }

    public String getMessage() {
        return description;
    }

    /** The code the server (or HTTP) answered with; the SDK keeps one code. */
    public int getPlatformCode() {
        return code;
    }

    public String getDetail() {
        return context;
    }

    @Override
    public String toString() {
        return "KTError{code=" + code + ", description=" + description + "}";
    }
}
