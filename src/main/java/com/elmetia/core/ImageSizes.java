package com.elmetia.core;

/**
 * Pixel sizes asked of the image server for each kind of picture, and image count limits.
 */
public class ImageSizes {
	public static final int DEFAULT = 100;
	public static final int LIST_SIZE = 100;
	public static final int IMAGE_SIZE = 200;
	public static final int PICKER_SIZE = 200;
	public static final int LARGE_IMAGE_SIZE = 640;
	public static int avatarSize = 100;
	public static int iconSize = 100;
	public static int thumbSize = 200;
	public static int thumbWidth = 200;
	public static int thumbHeight = 200;
	public static int gridSize = 200;
	public static int itemImageSize = 200;
	public static int bitmapSize = 640;
	public static int maxImageSize = 1024;
	public static int maxImageCount = 9;
	public static int DEFAULT_MAX_SELECTED_IMAGES = 9;
	public static int avatarQuality = 90;
}
