package app.enemy;

import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * Plays one of eleven poses, each a horizontal strip. Parameters change only in setPose, and the
 * ticking happens in update.
 */
public final class CourierAnimation {
    // Frame images
    private v[] frames;
    
    // Animation parameters
    private int frameWidth, frameHeight;
    private int drawWidth, drawHeight;
    private int cycleLength;
    private int ticksPerStep;
    private int frameIndex;
    
    // Position and transformation
    private int posX, posY;
    private float scale;
    private int offsetX;
    
    // Frame counter
    private int animTick;
    
    // Visibility flag
    private boolean visible = true;
    
    /**
     * Initializes the courier animation with frame assets
     */
    public CourierAnimation() {
        // Initialize frames array
    	frames = new v[11];
        for (int i = 0; i < 11; i++) {
        	frames[i] = new v("assets/game/npcour" + (i + 1) + "/1.png");
        }
    }
    
    /**
     * Sets the animation pose and starts the animation
     * 
     * @param startX Starting X position
     * @param startY Starting Y position
     * @param poseIndex The pose index (1-11)
     */
    public final void setPose(int startX, int startY, int poseIndex) {
        // poseIndex must be 1 to 11. frameIndex indexes the 11-entry array, and any other value
        // leaves cycle, offset and scale from the previous pose.
        this.frameIndex = poseIndex - 1;
        
        // Configure animation parameters based on pose
        switch (poseIndex) {
            case 1:
            case 4:
            case 7:
            case 10:
                this.cycleLength = 5;
                this.ticksPerStep = 4;
                break;
                
            case 2:
                this.cycleLength = 6;
                this.ticksPerStep = 4;
                break;
                
            case 3:
                this.cycleLength = 4;
                this.ticksPerStep = 4;
                break;
                
            case 5:
            case 8:
            case 9:
                this.cycleLength = 8;
                this.ticksPerStep = 3;
                break;
                
            case 6:
                this.cycleLength = 7;
                this.ticksPerStep = 3;
                break;
                
            case 11:
                this.cycleLength = 10;
                this.ticksPerStep = 3;
                break;
        }
        
        // Set position
        this.posX = startX;
        this.posY = startY;
        
        // Calculate frame dimensions
        this.frameWidth = frames[frameIndex].c() / cycleLength;
        this.frameHeight = frames[frameIndex].d();
        
        // Position offset adjustments for specific poses
        switch (poseIndex) {
            case 1:
            case 2:
            case 7:
            case 10:
                this.offsetX = 17;
                break;
                
            case 3:
            case 6:
                this.offsetX = 5;
                break;
                
            case 4:
                this.offsetX = 22;
                break;
                
            case 5:
            case 9:
                this.offsetX = -5;
                break;
                
            case 8:
                this.offsetX = 0;
                break;
                
            case 11:
                this.offsetX = 40;
                break;
        }
        
        // Set scale factors for each pose
        switch (poseIndex) {
            case 1:
                this.scale = 1.5F;
                break;
                
            case 2:
                this.scale = 1.35F;
                break;
                
            case 3:
                this.scale = 1.4F;
                break;
                
            case 4:
                this.scale = 1.4F;
                break;
                
            case 5:
                this.scale = 1.45F;
                break;
                
            case 6:
                this.scale = 1.3F;
                break;
                
            case 7:
                this.scale = 1.25F;
                break;
                
            case 8:
                this.scale = 1.3F;
                break;
                
            case 9:
                this.scale = 1.3F;
                break;
                
            case 10:
                this.scale = 1.1F;
                break;
                
            case 11:
                this.scale = 1.0F;
                break;
        }
        
        // Calculate draw dimensions based on scale
        this.drawWidth = (int) (frameWidth * scale);
        this.drawHeight = (int) (frameHeight * scale);
        
        // Ensure visibility
        this.visible = true;
    }
    
    /**
     * Renders the current animation frame
     */
    public final void draw(i g) {
        // Clip to the frame area
        g.a((posX - (drawWidth >> 1)) + offsetX, posY - drawHeight, drawWidth, drawHeight);
        
        // Draw the animation frame if available
        if (frames != null) {
            v currentFrame = frames[frameIndex];
            // Example: animTick 8 with 4 ticks per step is frame 2. With a 100-pixel frame at
            // scale 1.5 the strip shifts 300 left, plus 75 to centre it.
            float xPos = posX - ((animTick / ticksPerStep) * (frameWidth * scale)) - ((frameWidth * scale) / 2.0F);
            g.a(currentFrame, offsetX + xPos, posY - (frameHeight * scale), null, 0.0F, null, scale, null);
        }
        
        // Reset the clip
        g.a(0, 0, 800, 480);
    }
    
    /**
     * Sets the visibility of the animation
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    /**
     * Gets the visibility of the animation
     */
    public final boolean isVisible() {
        return visible;
    }
    
    /**
     * Disposes of all resources used by the animation
     */
    public final void dispose() {
        // Call this at most once: the loop indexes frames, which is null afterwards. A draw after
        // dispose only sets and resets the clip.
        for (int i = 0; i < 11; i++) {
            frames[i].a();
            frames[i] = null;
        }
        frames = null;
    }
    
    /**
     * Updates the animation state
     */
    public final void update() {
        // Hiding only freezes the current frame; draw does not read this flag.
        if (visible) {
            animTick++;
        }
        
        // Handle animation cycle
        if (animTick > (cycleLength * ticksPerStep) - 1) {
            animTick = 0;
        }
    }
}
