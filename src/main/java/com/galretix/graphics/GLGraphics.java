/*
 * Holds a shared static blend-mode value that GLGraphicsInit resets to 0.
 */
package com.galretix.graphics;

public class GLGraphics
{
    public static int LastBlendMode = 0;

    public static void GLGraphicsInit()
    {
        LastBlendMode = 0;
    }

}
