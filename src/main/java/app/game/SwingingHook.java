package app.game;

/**
 * 钩子：先向上飞出屏幕，launch() 后沿 LinearMover 的轨迹移向目标点。
 *
 * 状态：
 * 1. !finished：每帧向上移动 speed*2，y < -80 时置 finished。
 * 2. finished 且 rope != null：由 rope 驱动坐标。
 * 任一阶段 y > limit 时置 passedLimit。
 */
public final class SwingingHook {

    /** 钩子图片 */
    private loon.b.c.d.v sprite;

    /** 当前 X 坐标（世界坐标，绘制时减 GameState.scrollOffset） */
    private float x;

    /** 当前 Y 坐标 */
    private float y;

    /** 已飞出屏幕上方时为 true */
    private boolean finished;

    /** y 超过 limit 后置 true */
    private boolean passedLimit;

    /** 运动速度（上升速度与 LinearMover 的参数） */
    private Float speed;

    /** 绘制旋转角（度） */
    private float angle;

    /** launch() 创建的移动轨迹 */
    private LinearMover rope;

    /** 目标 Y 的下限 */
    private float limit;

    /**
     * @param sprite 钩子图片
     * @param x      初始 X 坐标
     * @param y      初始 Y 坐标
     * @param limit  目标 Y 的下限
     */
    public SwingingHook(loon.b.c.d.v sprite, float x, float y, float limit) {
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        this.limit = limit;
        speed = 10.0f;
        angle = 0.0f;
    }

    /**
     * @return 当前 Y 坐标
     */
    public final float getY() {
        return y;
    }

    /**
     * 创建从屏幕上方 (中点 X, -70) 到目标点的轨迹；目标 Y 不大于 limit 时改为 limit+5。
     * 旋转角按水平偏移计算，偏移量限制在 -80～80 之间。
     *
     * @param rainX 目标 X
     * @param rainY 目标 Y
     */
    public final void launch(float rainX, float rainY) {
        float x1 = (x + rainX) / 2.0f;
        float y1 = rainY > limit ? rainY : limit + 5.0f;
        rope = new LinearMover(x1, -70.0f, rainX, y1, speed, 1.5f);
        // Horizontal offset over the vertical span, which begins at -70. Example: x 100, rainX 300
        // gives x1 200 and offset 100. With y1 330 the span is 400, the tilt is 10 and angle is
        // 170.
        float angleOfAttack = (rainX - x1) / (70.0f + y1) * 40.0f;
        // The clamp keeps angle between 100 and 260 degrees.
        angle = 180.0f - ((angleOfAttack > 80.0f) ? 80.0f : ((angleOfAttack < -80.0f) ? -80.0f : angleOfAttack));
    }

    /**
     * 绘制钩子（减 GameState.scrollOffset 处理滚动），以 (7,51) 为旋转中心。
     *
     * @param g2d 绘制上下文
     */
    public final void draw(loon.b.c.d.i g2d) {
        g2d.a(sprite, x - GameState.scrollOffset, y, null, angle, new loon.b.b.g(7.0f, 51.0f), 1.0f, null);
    }

    /**
     * @return 是否已飞出屏幕上方
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * @return 目标 Y 的下限
     */
    public final float getLimit() {
        return limit;
    }

    /**
     * @return 当前旋转角度（度）
     */
    public final float getAngle() {
        return angle;
    }

    /**
     * @return 当前 X 坐标
     */
    public final float getX() {
        return x;
    }

    /**
     * 更新钩子位置。
     */
    public final void update() {
        // Rises 20 pixels per frame at speed 10.
        if (!finished) {
            y -= speed * 2.0f;
            if (y < -80.0f) {
                finished = true;
            }
        } else if (rope != null) {
            rope.update();
            x = rope.getPosX();
            y = rope.getPosY();
        }
        // Set in either phase and never cleared.
        if (y > limit) {
            passedLimit = true;
        }
    }
}
