/*
 * Checks Projectile on hand-worked numbers: one step of the formula, the ground clamp against a
 * body with ground off, and a flap from y = 7 stepped down to the death line and compared with the
 * closed form.
 */
package com.galretix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.model.Bird;

import org.junit.Test;

public class PhysicsTest {

    private static final float DEATH_LINE = 0.4f; // World.processCollisions: y < 0.4 kills

    @Test
    public void aStepMovesByVelocityAndHalfAccelerationTimesTimeSquaredThenAddsAccelerationToSpeed() {
        Projectile p = new Projectile();
        p.setX(1);
        p.setY(10);
        p.setVx(2);
        p.setVy(3);
        p.setAy(-4);
        // With t = 0.5: x = 1 + 2·0.5 = 2, y = 10 + 1.5 − ½·4·0.25 = 11, and vy = 3 − 4·0.5 = 1;
        // ax stays 0, so vx keeps 2.
        p.doCalc(0.5f);
        assertEquals(1 + 2 * 0.5f, p.getX(), 1e-5);
        assertEquals(10 + 3 * 0.5f - 0.5f * 4 * 0.25f, p.getY(), 1e-5);
        assertEquals(2, p.getVx(), 1e-5);
        assertEquals(3 - 4 * 0.5f, p.getVy(), 1e-5);
        assertEquals(Physics.GRAVITY, new Projectile().getAy(), 0);
    }

    @Test
    public void aFallingBodyStopsAtTheGroundAndWithoutGroundKeepsFalling() {
        Projectile grounded = new Projectile();
        Projectile free = new Projectile();
        free.setHasGround(false);
        for (Projectile p : new Projectile[] {grounded, free}) {
            p.setY(1);
            // Sixty steps of 1/60 s make one second: the free body ends at 1 − ½·9.8 = −3.9 with
            // vy = −9.8, while the grounded one is clamped to 0.
            for (int i = 0; i < 60; i++) {
                p.doCalc(1 / 60f);
            }
        }
        assertEquals(0, grounded.getY(), 0);
        assertEquals(0, grounded.getVy(), 0);
        assertEquals(1 - 4.9f, free.getY(), 1e-3);
        assertEquals(-9.8f, free.getVy(), 1e-3);
    }

    @Test
    public void aFlapFromSevenRisesAndFallsThroughTheDeathLineWhenTheFormulaSays() {
        float v = Bird.JUMP_VEL;
        float g = -Physics.GRAVITY;
        // 7 + v·t - g·t²/2 = 0.4
        double expected = (v + Math.sqrt(v * v + 2 * g * (7 - DEATH_LINE))) / g;
        Projectile p = new Projectile();
        p.setY(7);
        p.setVy(v);
        float dt = 1 / 60f;
        float peak = 7;
        int steps = 0;
        while (p.getY() >= DEATH_LINE) {
            p.doCalc(dt);
            peak = Math.max(peak, p.getY());
            steps++;
            // Caps the loop at 1000 steps, about 16.7 s of simulated time.
            assertTrue(steps < 1000);
        }
        assertEquals(7 + v * v / (2 * g), peak, 0.01);
        // The loop stops on the first step that ends below the line, so steps·dt overshoots the
        // exact crossing by less than one dt.
        assertEquals(expected, steps * dt, dt);
        assertEquals(2.18, expected, 0.01);
    }
}
