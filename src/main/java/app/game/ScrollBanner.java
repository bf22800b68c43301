package app.game;

import loon.b.c.c_2;

/**
 * 横幅图片：按 step/segmentSize 选择显示的段，展示结束后逐渐淡出。
 * 另支持 dx/dy 漂移与 scale 弹跳。
 */
public final class ScrollBanner {

    /** 横幅图片 */
    private loon.b.c.d.v image;

    /** 是否已结束 */
    private boolean finished;

    /** 为 true 时透明度在 100～240 之间往返震荡 */
    private boolean retracting;

    /** 透明度（超过 255 时按 255 绘制，降到 0 时结束） */
    private int alpha;

    /** 单段宽度（图片宽度 / 1） */
    private int width;

    /** 图片高度 */
    private int height;

    /** 总段数 */
    private int segments;

    /** 每段持续的步数 */
    private int segmentSize;

    /** 显示坐标 X（随 dx 移动） */
    private float x;

    /** 显示坐标 Y（随 dy 移动） */
    private float y;

    /** 当前步数（每帧 +1，上限 segments*segmentSize-1） */
    private int step;

    /** 每帧透明度变化量；为 0 时展示结束即完成 */
    private int moveSpeed;

    /** 每帧 X 漂移量 */
    private float dx;

    /** 每帧 Y 漂移量 */
    private float dy;

    /** 方向切换次数，>3 时完成 */
    private int bounceCount;

    /** 当前缩放系数 */
    private float scale;

    /** 每帧缩放变化量 */
    private float scaleSpeed;

    /** 是否启用缩放弹跳 */
    private boolean pulsing;

    /** 绘制时传入的附加参数（始终为 null） */
    private c_2 pattern;

    /**
     * 构建 Banner。
     *
     * @param image 横幅图片
     */
    public ScrollBanner(loon.b.c.d.v image) {
        this.image = image;
        segments = 1;
        x = 0;
        y = 150;
        this.moveSpeed = 12;
        this.segmentSize = 30;
        // With segments fixed at 1, the segment width is the full image width.
        width = image.c() / 1;
        height = image.d();
        pattern = null;
        dx = 0;
        dy = 0;
        // Starts above 255 so the image stays fully opaque during the first 17 fade steps of 12
        // (450 - 17*12 = 246).
        alpha = 450;
        pulsing = false;
        scale = 1.0f;
        scaleSpeed = 0.04f;
    }

    /**
     * 绘制 Banner：裁剪到单段宽度，绘制当前段，再恢复 800x480 全屏裁剪与不透明度。
     *
     * @param g2d 绘制上下文
     */
    public final void draw(loon.b.c.d.i g2d) {
        if (alpha > 255) {
            g2d.b(255);
        } else {
            g2d.b(alpha);
        }
        // Clipping to one segment's width hides the other segments. It must be reset afterwards,
        // because the clip applies to later drawing too.
        g2d.a((int) x, 0, width, 480);
        // Integer division picks the segment. Subtracting (scale - 1) times half the size keeps a
        // scaled image centred on the same point.
        g2d.a(image, x - (step / segmentSize) * width - (scale - 1.0f) * (width >> 1), y - (scale - 1.0f) * (height >> 1), pattern, 0.0f, null, scale, null);

        g2d.a(0, 0, 800, 480);
        g2d.b(255);
    }

    /**
     * @return 是否已结束
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * 逐帧更新：推进步数、淡出、漂移与弹跳；retracting 时改为透明度往返震荡。
     */
    public final void update() {
        if (finished) {
            return;
        }
        if (!retracting) {
            // 步数到达上限后开始淡出（moveSpeed 为 0 时直接结束）
            step++;
            // With segmentSize 30 the fade starts on frame 30. Alpha goes below 0 on the 38th
            // decrement, so the banner ends on frame 67.
            if (step > segments * segmentSize - 1) {
                step = segments * segmentSize - 1;
                if (moveSpeed == 0) {
                    finished = true;
                } else {
                    alpha -= moveSpeed;
                    if (alpha < 0) {
                        alpha = 0;
                        finished = true;
                    }
                }
            }
            x += dx;
            y += dy;
            if (pulsing) {
                scale += scaleSpeed;
                // From 1.0 in steps of 0.04, the fourth reversal stops the pulse and resets scale
                // to 1.0.
                if (scale > 1.06f || scale < 0.94f) {
                    scaleSpeed = -scaleSpeed;
                    bounceCount++;
                    if (bounceCount > 3) {
                        pulsing = false;
                        scale = 1.0f;
                        finished = true;
                    }
                }
            }
        } else {
            // 透明度在 100～240 之间往返震荡
            alpha += moveSpeed;
            // Any frame outside 100 to 240 counts a reversal, including frames where alpha is
            // still above 240 from its start value of 450.
            if (alpha > 240 || alpha < 100) {
                moveSpeed = -moveSpeed;
                bounceCount++;
                if (bounceCount > 3) {
                    finished = true;
                }
            }
        }
    }
}
