/*
 * Hooks for popup content: setup, exit and close, plus a per-frame draw at a vertical offset.
 */
package com.galretix.graphics;

import javax.microedition.khronos.opengles.GL10;

public interface PopupContent
{
    void onInit();
    void onExitUp();

    void drawFrame(GL10 glUnused, float yOffset);

    void onClose();
}
