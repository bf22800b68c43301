package com.elmetia.core;

/**
 * Limits of a topic or reply upload.
 */
public class UploadConfig {
	public static int maxImageCount = 9;
	public static int jpegQuality = 80;
}
