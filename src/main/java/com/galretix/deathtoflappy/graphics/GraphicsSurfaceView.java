/*
 * Hosts the game renderer on an OpenGL ES 2.0 surface that keeps the screen on, passes pause and
 * resume on to it, and turns touch events into the renderer's two input objects. Touch positions
 * are shifted by the renderer's static offsets and written into the same fields the model reads on
 * the render thread.
 */
package com.galretix.deathtoflappy.graphics;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

@SuppressLint("ViewConstructor")
public class GraphicsSurfaceView extends GLSurfaceView {

    public boolean bQuit = false;
    GraphicsActivity context;
    GraphicsRenderer mRenderer;

    public GraphicsSurfaceView(GraphicsActivity context) {
        super(context);
        this.context = context;
        // Must come before setRenderer, because GLSurfaceView fixes the context version when the
        // renderer is attached.
        this.setEGLContextClientVersion(2);
        this.mRenderer = new GraphicsRenderer(context);
        setRenderer(this.mRenderer);
        this.setKeepScreenOn(true);
    }

    /**
     * The renderer releases its media before the GL thread is paused.
     */
    public void onPause() {
        if (mRenderer != null) {
            mRenderer.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // reload runs before super.onResume restarts rendering, so the first resumed frame finds a
        // media manager.
        if (mRenderer != null) {
            mRenderer.reload();
        }
        super.onResume();
    }

    public boolean onTouchEvent(MotionEvent e) {
        // Moves the touch into the renderer's coordinate space by subtracting its offsets.
        float fx = e.getX() - GraphicsRenderer.SCALE_OFFSET_X;
        float fy = e.getY() - GraphicsRenderer.SCALE_OFFSET_Y;

        // lastX and lastY are set for every action, even ones the switch ignores.
        mRenderer.userGameInput.lastX = fx;
        mRenderer.userGameInput.lastY = fy;

        // Uses the raw action, so values carrying a pointer index, such as a second finger going
        // down, fall to default and only update lastX and lastY.
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mRenderer.userGameInput != null) {
                    mRenderer.userGameInput.moveTime = System.currentTimeMillis();
                    mRenderer.userGameInput.moveX = fx;
                    mRenderer.userGameInput.moveY = fy;
                    // Zeroing upX and upY during a move keeps an earlier release position from
                    // staying in the input.
                    mRenderer.userGameInput.upX = 0.0f;
                    mRenderer.userGameInput.upY = 0.0f;
                }

                if (mRenderer.userButtonInput != null) {
                    mRenderer.userButtonInput.moveTime = System.currentTimeMillis();
                    mRenderer.userButtonInput.moveX = fx;
                    mRenderer.userButtonInput.moveY = fy;
                    mRenderer.userButtonInput.upX = 0.0f;
                    mRenderer.userButtonInput.upY = 0.0f;
                }

                break;
            case MotionEvent.ACTION_DOWN:
                if (mRenderer.userGameInput != null) {
                    mRenderer.userGameInput.downTime = System.currentTimeMillis();
                    mRenderer.userGameInput.downX = fx;
                    mRenderer.userGameInput.downY = fy;
                    // Move is set to the down point, so a drag is measured from where the touch
                    // began.
                    mRenderer.userGameInput.moveX = fx;
                    mRenderer.userGameInput.moveY = fy;
                    mRenderer.userGameInput.upX = 0.0f;
                    mRenderer.userGameInput.upY = 0.0f;
                }

                if (mRenderer.userButtonInput != null) {
                    mRenderer.userButtonInput.downTime = System.currentTimeMillis();
                    mRenderer.userButtonInput.downX = fx;
                    mRenderer.userButtonInput.downY = fy;
                    mRenderer.userButtonInput.moveX = fx;
                    mRenderer.userButtonInput.moveY = fy;
                    mRenderer.userButtonInput.upX = 0.0f;
                    mRenderer.userButtonInput.upY = 0.0f;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (mRenderer.userGameInput != null) {
                    mRenderer.userGameInput.upTime = System.currentTimeMillis();
                    mRenderer.userGameInput.upX = fx;
                    mRenderer.userGameInput.upY = fy;
                }

                if (mRenderer.userButtonInput != null) {
                    mRenderer.userButtonInput.upTime = System.currentTimeMillis();
                    mRenderer.userButtonInput.upX = fx;
                    mRenderer.userButtonInput.upY = fy;
                }

                break;
            default:
                break;
        }
        // Returning true claims every event, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
