package com.lanvotec.util;

public class FileNameUtils {
    // Characters a file name can't safely hold become '_'.
    public static String fromKey(String key) {
        return key.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
