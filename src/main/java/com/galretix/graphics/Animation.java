/*
 * Wraps one Sprite and draws it with the given MVP matrix.
 */
package com.galretix.graphics;

public class Animation
{
    private Sprite sprite;

    public Animation(Sprite spr)
    {
        this.sprite = spr;
    }

    public void animate(float[] mvp)
    {
        this.sprite.draw(mvp);
    }
}
