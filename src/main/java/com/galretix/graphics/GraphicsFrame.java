/*
 * Callback for drawing one frame, given the unused GL10 handle.
 */
package com.galretix.graphics;

import javax.microedition.khronos.opengles.GL10;

public interface GraphicsFrame
{
    public void onDrawFrame(GL10 glUnused);
}
