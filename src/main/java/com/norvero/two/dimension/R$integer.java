/*
 * Maps each integer resource name to its handle of type 0x0a, using entries 0x0000 to 0x000f, each
 * exactly once; the handles are ids, not the configured numbers themselves.
 */
package com.norvero.two.dimension;

public final class R$integer {
  public static final int lanvotec_foundation_max_imageheight = 0x7f0a0001;
  /**
   * Declaration order differs from id order: max_imagewidth is entry 0x0000 and max_imageheight is
   * 0x0001. Read the values with Resources.getInteger(field); never infer them from position.
   */
  public static final int lanvotec_foundation_max_imagewidth = 0x7f0a0000;
  public static final int kt_album_thumbnail_size = 0x7f0a0009;
  public static final int kt_frame_ratio_long = 0x7f0a0003;
  public static final int kt_frame_ratio_short = 0x7f0a0002;
  public static final int kt_frame_ratio_standalone_long = 0x7f0a0005;
  public static final int kt_frame_ratio_standalone_short = 0x7f0a0004;
  public static final int kt_home_screenshot_size = 0x7f0a0008;
  public static final int kt_hot_image_long = 0x7f0a0007;
  public static final int kt_hot_image_short = 0x7f0a0006;
  public static final int kt_iconsize_large = 0x7f0a000c;
  public static final int kt_iconsize_samll = 0x7f0a000b;
  public static final int kt_image_quality = 0x7f0a000a;
  public static final int kt_topic_image_maxcount = 0x7f0a000f;
  public static final int kt_topicdetail_imageheight = 0x7f0a000e;
  public static final int kt_topicdetail_imagewidth = 0x7f0a000d;
}
