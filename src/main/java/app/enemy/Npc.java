/*
 * Contract for an enemy driven by repeated update and draw calls after init. setState takes
 * integer state codes, and the getters expose position, health, gauge and the tick counters to
 * callers.
 */
package app.enemy;

import loon.b.c.d.i;
import loon.b.c.d.v;

public interface Npc {
    void init(v[] frames, v icon, float speed, int level, int startX, int startY, boolean facingRight, v[] healthFrames);
    void update();
    void draw(i canvas);
    void setState(int state);
    int getState();
    int getFrameTick();
    int getLevel();
    int getX();
    int getY();
    boolean isFlipped();
    int getIdleFrameWidth();
    int getIdleFrameHeight();
    int getHealth();
    int getGaugeValue();
    void setGaugeValue(int gauge);
    
    int getTicker();
    void resetTicker();
    int getHitCounter();
    void resetHitCounter();
    int getTicksPerFrame();
}
