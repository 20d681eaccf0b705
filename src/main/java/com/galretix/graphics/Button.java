/*
 * An on-screen touch button that draws a sprite pulsing in size and detects presses by polling
 * ModelInput each frame. onDrawFrame picks the sprite (the toggle variant when toggled and set),
 * runs the press logic in update and updateDown, then draws through a fresh MVPMatrix. A press
 * starts when the latest down or move falls within touchSize, scaled by SCALE_FTR, of the button's
 * scaled position and calls onButtonDown; a later release inside that radius flips the toggle and
 * calls onButtonUp. Sprites come through MediaManager, whose cache the constructor and addToggle
 * fill ahead of drawing.
 */
package com.galretix.graphics;

import android.content.Context;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.graphics.GraphicsRenderer;
import com.galretix.deathtoflappy.model.ModelInput;

public class Button
{
    private float[] colorUp     = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Tint passed to the sprite while the button is held.
     */
    private float[] colorDown   = new float[] {5.0f, 5.0f, 5.0f, 1.0f};

    private final int resourceID;
    private MediaManager mediaMgr;
    private boolean isDown;
    private boolean isToggled;
    private float touchSize;
    private int toggleRID;
    private ButtonAction action;
    /**
     * Input timestamp of the press; only releases stamped after it count as releasing this press.
     */
    private long downTime;

    /**
     * A random phase per button, so buttons on the same screen pulse out of step.
     */
    private final long MOVER_OFFSET;

    public Button(MediaManager mediaMgr, ButtonAction action, int resourceID, float touchSize)
    {
        this.resourceID     = resourceID;
        this.mediaMgr       = mediaMgr;
        this.isDown         = false;
        this.touchSize      = touchSize;
        this.action         = action;
        this.toggleRID      = 0;
        this.isToggled      = false;

        this.MOVER_OFFSET = MathUtil.rand.nextInt();

        if(this.toggleRID != 0)
            this.mediaMgr.getSprite(this.toggleRID);

        // Fetching once here loads the sprite into MediaManager's cache before the first frame.
        this.mediaMgr.getSprite(this.resourceID);
    }

    public boolean isToggled()
    {
        return isToggled;
    }

    public void addToggle(int resourceID)
    {
        this.toggleRID  = resourceID;
        this.isToggled  = false;
        this.mediaMgr.getSprite(resourceID);
    }

    public void setToggle(boolean toggle)
    {
        isToggled = toggle;
    }

    public void onDrawFrame(Context activityContext, ModelInput userInput, MVPMatrix mvp)
    {
        Sprite spriteButton = null;

        if(this.isToggled && this.toggleRID != 0)
            spriteButton = this.mediaMgr.getSprite(this.toggleRID);
        else
            spriteButton = this.mediaMgr.getSprite(this.resourceID);

        // The position is scaled by SCALE_FTR_X and SCALE_FTR_Y before it is compared with touch
        // coordinates.
        this.update(userInput, mvp.getX() * GraphicsRenderer.SCALE_FTR_X, mvp.getY() * GraphicsRenderer.SCALE_FTR_Y);

        // A triangle wave over 1200 ms: the remainder divided by 600 runs 0 to 2, and values above
        // 1 are folded back, so a remainder of 900 gives 1.5 and then 0.5.
        float scale = (System.currentTimeMillis() + this.MOVER_OFFSET) % 1200 / 600.0f;

        if(scale > 1.0f)
            scale = 1.0f - (scale - 1.0f);

        // The pulse adds at most 15% of the base scale, so a scaler of 2 grows up to 2.3.
        scale *= (mvp.getScaler() * 0.15f);

        // A separate matrix keeps the caller's mvp unchanged; the one-argument setScaler also
        // clears per-axis scale, so the uniform scale applies.
        MVPMatrix m = new MVPMatrix();

        m.setX(mvp.getX());
        m.setY(mvp.getY());
        m.setScaler(mvp.getScaler() + scale);
        m.setRotX(mvp.getRotX());
        m.setRotY(mvp.getRotY());
        m.setRotZ(mvp.getRotZ());

        // Calculate the projection and view transformation
        m.calcOrthoMVP();

        // Draw using the modified Matrix.
        if(isDown)
            spriteButton.draw(m.mMVPMatrix, this.colorDown);
        else
            spriteButton.draw(m.mMVPMatrix, this.colorUp);
    }

    /**
     * Runs once per frame; the press itself is decided here and its release is handled in
     * updateDown.
     */
    private void update(ModelInput userInput, float x, float y)
    {
        float nativeTouch = this.touchSize * GraphicsRenderer.SCALE_FTR;
        float dX, dY;

        if(userInput != null)
        {
            // A move coordinate of 0 is treated as no move, so the initial down position is used
            // instead.
            if(userInput.moveX == 0)
                dX = userInput.downX;
            else
                dX = userInput.moveX;

            if(userInput.moveY == 0)
                dY = userInput.downY;
            else
                dY = userInput.moveY;

            if(isDown)
            {
                this.updateDown(userInput, x, y);
            }
            else
            {
                // The touch counts as active while its latest down or move is newer than the last
                // release.
                if(Math.max(userInput.moveTime, userInput.downTime) > userInput.upTime)
                {
                    // The hit area is a circle of radius nativeTouch around the button centre.
                    if(nativeTouch > MathUtil.GetDistance2D(dX, dY, x, y))
                    {
                        if(this.action != null && !this.isDown)
                            this.action.onButtonDown(userInput);

                        this.isDown = true;
                        this.downTime = Math.max(userInput.moveTime, userInput.downTime);
                    }
                }
                else
                {
                    if(System.currentTimeMillis() - Math.max(userInput.moveTime, userInput.downTime) > 250)
                        this.isDown = false;
                }
            }
        }
    }

    /**
     * Handles a held button: a release newer than the press inside the radius triggers the action,
     * and one outside it cancels the press.
     */
    private void updateDown(ModelInput userInput, float x, float y)
    {
        float nativeTouch = this.touchSize * GraphicsRenderer.SCALE_FTR;
        float uX, uY;

        uX = userInput.upX;
        uY = userInput.upY;

        if(userInput.upTime > this.downTime)
        {
            if(nativeTouch > MathUtil.GetDistance2D(uX, uY, x, y))
            {
                if(this.action != null)
                {
                    // The toggle flips only when an action is attached, at the same point
                    // onButtonUp fires.
                    this.isToggled = !this.isToggled;
                    this.action.onButtonUp(userInput);
                }

                // The press ends after an inside release even when no action is set.
                this.isDown = false;
            }
            else
            {
                this.clearDown();
            }
        }
        else if(Math.max(userInput.moveTime, userInput.downTime) <= userInput.upTime)
        {
            // A touch that is still held keeps the press until its release. Once the input is
            // cleared without a release, isDown clears after 250 ms and a later touch inside can
            // press again.
            this.clearDown();
        }
    }

    /**
     * Ends a press only once 250 ms have passed since it began; with downTime 1000 and the clock
     * at 1200 the button stays down.
     */
    private void clearDown()
    {
        if(System.currentTimeMillis() - downTime > 250)
            this.isDown = false;
    }

    /**
     * Returns the live array, so changing its values changes the idle tint.
     */
    public float[] getColorUp() {
        return colorUp;
    }

    public void setColorUp(float[] colorUp) {
        this.colorUp = colorUp;
    }
}
