package app.game;

/**
 * 开场图片的淡入、停留与淡出。
 *
 * 状态机：
 * 1. !fadingOut：alpha 每帧 +10，到 255 后每帧 loopCount++；loopCount > maxLoops 时转入 fadingOut。
 * 2. fadingOut：alpha 每帧 -15，降到 0 后置 fadedOut。
 */
public final class FrameAnimation {

    /** 图片（assets/kaichang/chang{chapter} (index).png） */
    private loon.b.c.d.v sprite;

    /** 当前透明度（0~255） */
    private int alpha;

    /** 绘制 X 坐标（固定 210） */
    private int drawX;

    /** 绘制 Y 坐标（固定 210） */
    private int drawY;

    /** autoEnd 的图片首次完全显示时置 true，deactivate() 置 false */
    private boolean active;

    /** false=淡入/停留，true=淡出 */
    private boolean fadingOut;

    /** 淡出完成后置 true */
    private boolean fadedOut;

    /** 图片编号 */
    private int index;

    /** chapter=1 且 index=1，或 chapter!=1 且 index<=2 时为 true */
    private boolean autoEnd;

    /** 完全显示后停留的帧数：100-index*10 */
    private int maxLoops;

    /** 完全显示后已停留的帧数 */
    private int loopCount;

    /**
     * @param chapter 章节编号，用于拼接文件名
     * @param index   图片编号
     */
    public FrameAnimation(int chapter, int index) {
        // Example: chapter 2, index 3 loads "assets/kaichang/chang2 (3).png".
        sprite = new loon.b.c.d.v("assets/kaichang/chang" + chapter + " (" + index + ").png");
        this.drawX = 210;
        this.drawY = 210;
        this.index = index;
        if (chapter == 1) {
            if (index == 1) {
                this.autoEnd = true;
            } else {
                this.autoEnd = false;
            }
        } else {
            if (index <= 2) {
                this.autoEnd = true;
            } else {
                this.autoEnd = false;
            }
        }
        // Index 3 stays opaque for 71 frames. From index 10 up this is 0 or less, so fade-out
        // begins right after the first fully opaque frame.
        this.maxLoops = 100 - index * 10;
    }

    /**
     * 按当前透明度绘制图片，之后恢复不透明。
     *
     * @param g2d 绘制上下文
     */
    public final void draw(loon.b.c.d.i g2d) {
        g2d.b(alpha);
        g2d.a(sprite, drawX, drawY);
        g2d.b(255);
    }

    /**
     * @return 是否已淡出完成
     */
    public final boolean isFadedOut() {
        return fadedOut;
    }

    /**
     * @return 是否处于淡出阶段
     */
    public final boolean isFadingOut() {
        return fadingOut;
    }

    /**
     * @return 图片编号
     */
    public final int getIndex() {
        return index;
    }

    /**
     * @return active 标志
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * 清除 active 标志。
     */
    public final void deactivate() {
        this.active = false;
    }

    /**
     * 释放图片并清空引用。
     */
    public final void dispose() {
        // sprite is null afterwards, so draw() must not follow.
        sprite.a();
        sprite = null;
    }

    /**
     * 逐帧更新：淡入、停留计数，停留结束后淡出。
     */
    public final void update() {
        if (fadingOut) {
            // From 255, alpha reaches 0 after 17 steps, and the 18th step sets fadedOut.
            alpha -= 15;
            if (alpha < 0) {
                alpha = 0;
                fadedOut = true;
            }
            return;
        }
        // Takes 26 frames to go from 0 to 255, and the clamping frame already counts as the first
        // held frame.
        alpha += 10;
        if (alpha > 255) {
            alpha = 255;
            loopCount++;
            // Only the first held frame sets active, so a later deactivate() is not undone.
            if (loopCount == 1 && autoEnd) {
                this.active = true;
            }
        }
        if (loopCount > maxLoops) {
            fadingOut = true;
            // Reset so the counter starts from 0 on the next fade-in.
            loopCount = 0;
        }
    }
}
