package com.elmetia.open;

public class KTError {
    public int code;
    public String description;
    public String context;

    public KTError(String description, String failureReason, String recoverySuggestion) {
        this.description = description;
    }

    public KTError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "KTError{code=" + code + ", description=" + description + "}";
    }
}
