package app.game;

/**
 * 下落后停在地面并轻微缩放的物品。
 *
 * 生命周期阶段：
 * 1. 下落：y 未到 restY 时加速下落，到达后停在 restY，scale 变为 1。
 * 2. 停留：scale 在 0.98–1.02 之间振荡；临近 maxFrame 时闪烁，到达 maxFrame 后标记 finished。
 * 3. 飞出：drop() 后向上移动并缩小，升高 60 像素后标记 finished。
 *
 * 渲染特殊处理：stage >= 5 时按原尺寸绘制，并在 scale 接近振荡峰值时带一点旋转角。
 */
public final class DropItem {

    /** 物品图片 */
    private loon.b.c.d.v sprite;

    /** 是否已结束（飞出完成或停留超时） */
    private boolean finished;

    /** drop() 被调用后置 true，进入飞出阶段 */
    private boolean landed;

    /** 当前缩放比例 */
    private float scale;

    /** X 坐标（世界坐标，绘制时减 GameState.scrollOffset） */
    private float x;

    /** 当前 Y 坐标 */
    private float y;

    /** 停留高度；drop() 后上移 60 像素作为飞出终点 */
    private float restY;

    /** 当前垂直速度 */
    private float velocity;

    /** 图片高度 */
    private int height;

    /** 图片宽度 */
    private int width;

    /** 停留阶段的最大帧数 */
    private int maxFrame;

    /** 停留阶段的帧计数 */
    private int frame;

    /** 停留阶段每帧的缩放增量，越界时反向 */
    private float delta = 0.0007f;

    /** 是否在闪烁中隐藏 */
    private boolean invisible;

    /** stage >= 5 时的绘制旋转角（8/-8/0） */
    private int offsetX;

    /** 物品等级，决定停留高度与停留时长 */
    private int stage;

    /** 是否镜像 */
    private boolean mirrored;

    /**
     * @param sprite   物品图片
     * @param mirrored 是否镜像
     * @param stage    物品等级
     * @param x        世界坐标起始 X
     * @param y        起始 Y
     */
    public DropItem(loon.b.c.d.v sprite, boolean mirrored, int stage, float x, float y) {
        this.sprite = sprite;
        this.stage = stage;
        this.mirrored = mirrored;
        this.x = x;
        this.y = y;
        height = sprite.d();
        width = sprite.c();
        // Example: stage 2 gives 6 + 285 = 291, plus the random 15 to 30, so it comes to rest near
        // 306 to 321. Higher stages rest lower on screen.
        restY = (stage * 3 + 285) + GameHelper.randomInt(15, 30);
        // update() subtracts 0.75 before moving, so the first two steps lift the item by 1.05 and
        // 0.3 before it starts falling faster each frame.
        velocity = 1.8f;
        scale = 0.7f;
        if (this.stage < 5) {
            maxFrame = 500;
        } else {
            maxFrame = 3000;
        }
    }

    /**
     * @return 物品等级
     */
    public final int getStage() {
        return stage;
    }

    /**
     * 绘制物品（减 GameState.scrollOffset 处理滚动）。
     *
     * @param g2d 绘制上下文
     */
    public final void draw(loon.b.c.d.i g2d) {
        if (invisible) {
            return;
        }
        if (stage < 5) {
            g2d.a(sprite, x - (width >> 1) * scale - GameState.scrollOffset, y
                    - height * scale, null, 0.0f, null, scale, null);
        } else {
            // scale 接近振荡上限时左右倾斜
            if (scale > 1.017) {
                if (scale < 1.0185) {
                    offsetX = 8;
                } else {
                    offsetX = -8;
                }
            } else {
                offsetX = 0;
            }
            g2d.a(sprite, x - (width >> 1) - GameState.scrollOffset, y - height, null, offsetX, null, 1.0f, null);
        }
    }

    /**
     * @return 当前 X 坐标（世界坐标）
     */
    public final float getX() {
        return x;
    }

    /**
     * @return 是否已进入飞出阶段
     */
    public final boolean isLanded() {
        return landed;
    }

    /**
     * @return 是否镜像
     */
    public final boolean isMirrored() {
        return mirrored;
    }

    /**
     * @return 是否已结束
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * 仅在物品停在 restY 时进入飞出阶段。
     */
    public final void drop() {
        if (y == restY) {
            invisible = false;
            landed = true;
            // 飞出终点：停留高度上方 60 像素
            restY -= 60;
        }
    }

    /**
     * 帧更新：飞出、下落或停留。
     */
    public final void update() {
        if (finished) {
            return;
        }
        // Must be checked before the falling branch. Once drop() moves restY, y no longer equals
        // it and would otherwise start falling again.
        if (landed) {
            // Rise per frame grows 0.9, 1.8, 2.7 and so on. The 60-pixel climb ends on frame 12,
            // by which point scale has dropped by 0.3 to about 0.7.
            velocity -= 0.9f;
            scale -= 0.025f;
            y += velocity;
            if (y < restY) {
                finished = true;
            }
        } else if (y != restY) {
            // 下落
            velocity -= 0.75f;
            y -= velocity;
            if (y > restY) {
                // The exact snap matters: drop() and the idle branch both compare y == restY, so
                // without it the item never counts as resting.
                y = restY;
                velocity = 0.0f;
                scale = 1.0f;
            }
        } else {
            // 停留：缩放振荡，临近超时时闪烁
            scale += delta;
            if (scale > 1.02 || scale < 0.98) {
                delta = -delta;
            }
            frame++;
            // Only the last 130 frames blink: 4 of every 20 frames (frame % 20 in 16 to 19) are
            // hidden.
            if (maxFrame - frame < 130) {
                if (frame % 20 > 15) {
                    invisible = true;
                } else {
                    invisible = false;
                }
                if (frame >= maxFrame) {
                    finished = true;
                }
            }
        }
    }
}
