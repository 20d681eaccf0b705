package com.galretix.common;

/**
 * Constant-acceleration motion in world metres, y up, with the ground at y = 0.
 */
public class Physics
{
  /**
   * Vertical acceleration of a new body, in m/s².
   */
  public static final float GRAVITY = -9.8f;

  /**
   * A body that starts still at the origin under gravity. With ground on, it never passes below
   * y = 0: it stops there.
   */
  public static class Projectile
  {
    private float x;
    private float y;
    private float vx;
    private float vy;
    private float ax;
    private float ay = GRAVITY;
    private float r;
    private boolean hasGround = true;

    /**
     * One step of deltaT seconds: the position moves by v·t + ½·a·t², then the speed by a·t.
     */
    public void doCalc(float deltaT)
    {
      x += (vx * deltaT) + (0.5f * ax * deltaT * deltaT);
      y += (vy * deltaT) + (0.5f * ay * deltaT * deltaT);
      vx += ax * deltaT;
      vy += ay * deltaT;

      if(hasGround && y < 0.0f)
      {
        y = 0.0f;
        vy = 0.0f;
      }
    }

    public float getX()
    {
      return x;
    }

    public void setX(float x)
    {
      this.x = x;
    }

    public float getY()
    {
      return y;
    }

    public void setY(float y)
    {
      this.y = y;
    }

    public float getVx()
    {
      return vx;
    }

    public void setVx(float vx)
    {
      this.vx = vx;
    }

    public float getVy()
    {
      return vy;
    }

    public void setVy(float vy)
    {
      this.vy = vy;
    }

    public float getAx()
    {
      return ax;
    }

    public float getAy()
    {
      return ay;
    }

    public void setAy(float ay)
    {
      this.ay = ay;
    }

    /**
     * Rotation in radians.
     */
    public float getR()
    {
      return r;
    }

    public void setR(float r)
    {
      this.r = r;
    }

    public void setHasGround(boolean hasGround)
    {
      this.hasGround = hasGround;
    }
  }
}
