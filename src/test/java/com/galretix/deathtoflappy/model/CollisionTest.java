/*
 * Exercises World.processCollisions, the actions of each pipe type and zombie revival directly on
 * a model built by ModelFixture.newRun. MathUtil.rand is seeded with 11 so random choices repeat,
 * and it is reseeded afterwards. Each test places its own pipes with pipe(), whose gap of 0.5
 * leaves an opening from y + 5.13 to y + 10.87, so y 8 is inside the gap and y 3 or 12 hits a pipe
 * at y 0. Birds are added to the world's list only where a pipe's action looks for them there.
 * queued counts events not yet handled.
 */
package com.galretix.deathtoflappy.model;

import static com.galretix.deathtoflappy.model.ModelFixture.bird;
import static com.galretix.deathtoflappy.model.ModelFixture.pipe;
import static com.galretix.deathtoflappy.model.ModelFixture.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.Const.BIRDTYPE;
import com.galretix.deathtoflappy.Const.EVENT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CollisionTest {

    private FlappyModel m;
    private World w;

    @Before
    public void setUp() throws Exception {
        // A fixed seed makes random outcomes the same on each run.
        MathUtil.rand = new Random(11);
        m = ModelFixture.newRun();
        w = m.getWorld();
        // Cleared so that the only pipes present are the ones each test places.
        w.getListPipes().clear();
        // The view follows the leader: with it at 26, pipes near x 30 are on screen, and the
        // leader is out of reach of their spears, flames and sparks.
        w.getFirstBird().getBirdProj().setX(26);
    }

    @After
    public void unseed() {
        // Reseeded so later tests do not inherit the fixed sequence.
        MathUtil.rand = new Random();
    }

    @Test
    public void groundBelowPointFourKillsAndQueuesFeathersBloodAndOneSound() {
        // The ground line lies at y 0.4: 0.41 survives, while 0.39 dies and is set back to exactly
        // 0.4.
        Bird high = bird(BIRDTYPE.RED, 30, 0.41f);
        World.processCollisions(m, high);
        assertFalse(high.isDead());

        Bird low = bird(BIRDTYPE.RED, 30, 0.39f);
        World.processCollisions(m, low);
        assertTrue(low.isDead());
        assertEquals(0.4f, low.getBirdProj().getY(), 0);
        assertEquals(1, m.getBirdsKilled());
        assertEquals(1, queued(m, EVENT.FX_FEATHER));
        assertEquals(1, queued(m, EVENT.FX_BLOOD));
        assertEquals(1, queued(m, EVENT.SOUND_HITGROUND));

        // Three more ground deaths bring kills to 4, yet only three hit-ground sounds are queued
        // in all.
        for (int i = 0; i < 3; i++) {
            World.processCollisions(m, bird(BIRDTYPE.BLUE, 30, 0.1f));
        }
        assertEquals(4, m.getBirdsKilled());
        assertEquals(3, queued(m, EVENT.SOUND_HITGROUND));
    }

    @Test
    public void frontPipeHitKnocksAndReversesTheBirdBackHitKeepsItsSpeed() {
        // Pipe at x 30: the bird at 29 meets its front, the bird at 31.2 its back, and the bird at
        // y 8 passes through the gap.
        pipe(w, new PipeClassic(), 30, 0);
        Bird inGap = bird(BIRDTYPE.RED, 30, 8);
        Bird front = bird(BIRDTYPE.RED, 29, 3);
        Bird back = bird(BIRDTYPE.RED, 31.2f, 12);
        for (Bird b : new Bird[] {inGap, front, back}) {
            // A vx of 4 shows the result: a front hit reverses it to -4 with knockDir 1, and a
            // back hit keeps 4 with knockDir 0.
            b.getBirdProj().setVx(4);
            World.processCollisions(m, b);
        }
        assertFalse(inGap.isKnocked());
        assertTrue(front.isKnocked());
        assertEquals(1, front.getKnockDir());
        assertEquals(-4, front.getBirdProj().getVx(), 0);
        assertTrue(back.isKnocked());
        assertEquals(0, back.getKnockDir());
        assertEquals(4, back.getBirdProj().getVx(), 0);
        assertFalse(front.isDead() || back.isDead());
        assertEquals(2, queued(m, EVENT.SOUND_PUNCH));
        assertEquals(2, queued(m, EVENT.FX_FEATHER));

        // A knocked bird is drawn at its spin alone, whatever its climb.
        front.getBirdProj().setR(-0.5f);
        front.getBirdProj().setVy(4);
        assertEquals(-0.5f * 180 / (float) Math.PI, front.getRotDegrees(), 0.01f);
    }

    @Test
    public void closingSmashPipeKillsAndHidesTheBird() {
        // Before the smash closes, a bird at y 3 is only knocked, not killed.
        PipeSmash smash = pipe(w, new PipeSmash(), 30, 0);
        Bird open = bird(BIRDTYPE.RED, 29, 3);
        World.processCollisions(m, open);
        assertTrue(open.isKnocked());
        assertFalse(open.isDead());

        // doSmash is stepped with times 1, 2, 3 and so on until the pipe has smashed, with 10000
        // as the bound.
        long t = 1;
        for (; !smash.hasSmashed(); t++) {
            assertTrue(t < 10000);
            smash.doSmash(m, t);
        }
        assertTrue(smash.isSmashing());
        // Once the pipe has closed, a bird in the gap dies hidden, counting as one smash, one
        // kill, one bone and one blood effect.
        Bird inGap = bird(BIRDTYPE.RED, 30, 8);
        World.processCollisions(m, inGap);
        assertTrue(inGap.isDead());
        assertFalse(inGap.isVisible());
        assertEquals(1, m.getSmashed());
        assertEquals(1, m.getBirdsKilled());
        assertEquals(1, queued(m, EVENT.FX_BONE));
        assertEquals(1, queued(m, EVENT.FX_BLOOD));
    }

    @Test
    public void spearAtFullReachKillsTheBirdInItsPath() {
        // setSpearPositions comes before the spear is driven.
        PipeSpear spears = pipe(w, new PipeSpear(), 30, 0);
        spears.setSpearPositions();
        Bird inPath = bird(BIRDTYPE.RED, 30, 6);
        Bird beside = bird(BIRDTYPE.BLUE, 30.3f, 6);
        // Added to the world list because the spear looks for its victims there; the bird 0.3 to
        // the side must survive.
        w.getListBirds().add(inPath);
        w.getListBirds().add(beside);

        // At times 1000 and 1050 the spear has not yet killed; by 1300 it has reached full length
        // and kills the bird in its path.
        spears.doSpear(m, 1000);
        spears.doSpear(m, 1050);
        assertFalse(inPath.isDead());
        spears.doSpear(m, 1300);
        assertTrue(inPath.isDead());
        assertFalse(beside.isDead());
        assertEquals(1, m.getSpeared());
        assertEquals(1, m.getBirdsKilled());
        assertEquals(1, queued(m, EVENT.SOUND_STAB));
    }

    @Test
    public void fireFlameCooksABirdWithinAQuarterMetre() {
        PipeFire fire = pipe(w, new PipeFire(), 30, 0);
        // 0.2 from the pipe is within a quarter metre and 0.3 is not, so only the first bird
        // cooks.
        Bird close = bird(BIRDTYPE.RED, 30.2f, 8);
        Bird apart = bird(BIRDTYPE.BLUE, 30.3f, 8);
        w.getListBirds().add(close);
        w.getListBirds().add(apart);
        // Fire time advances 5 ms per step until the close bird is cooking, within a 10000 bound.
        for (long t = 1; !close.isCooking(); t += 5) {
            assertTrue(t < 10000);
            fire.doFire(m, t);
        }
        assertTrue(fire.isFlaming());
        assertFalse(apart.isCooking());
        assertEquals(1, queued(m, EVENT.FX_COOK));
        // The FX_COOK event is fetched from the buffer to replay its handling by hand.
        ModelEvent cook = null;
        for (ModelEvent e : m.readEventsBuffer()) {
            if (e.eventType == EVENT.FX_COOK) {
                cook = e;
            }
        }
        assertTrue(cook.bird == close && cook.eventTimeLength >= 3000);

        // What the event does once its time is up, twice over: the bird burns once.
        ModelHelper.processEvent(m, new ModelInput(), cook);
        // Handled twice, the event still counts one burn and leaves the other bird untouched.
        ModelHelper.processEvent(m, new ModelInput(), cook);
        assertTrue(close.isCooked() && close.isKnocked());
        assertEquals(1, m.getBurned());
        assertFalse(apart.isCooked() || apart.isKnocked());
    }

    @Test
    public void electricPipeDrainsShockHealthUntilTheBirdIsKnockedAt25() {
        PipeElectric electric = pipe(w, new PipeElectric(), 30, 0);
        // A bird at x 31, one past the pipe, is within the shock's reach.
        Bird held = bird(BIRDTYPE.RED, 31, 8);
        w.getListBirds().add(held);
        // The first shock at 1000 queues one FX_SHOCK effect for the held bird.
        electric.doShock(m, 1000);
        assertEquals(1, queued(m, EVENT.FX_SHOCK));
        electric.doShock(m, 2500);
        assertEquals(50, held.getShockHealth());
        // From 2500 to 3220, 720 ms drain 24 points, one per 30 ms, so 3250 takes the health to
        // 25, where the bird is knocked but not killed.
        electric.doShock(m, 3220);
        assertEquals(26, held.getShockHealth());
        assertFalse(held.isKnocked());
        electric.doShock(m, 3250);
        assertEquals(25, held.getShockHealth());
        assertTrue(held.isKnocked());
        assertFalse(held.isDead());

        // Four birds in reach at once: only SHOCK_MAX of them are held.
        PipeElectric second = pipe(w, new PipeElectric(), 30, 0);
        for (int i = 0; i < 4; i++) {
            w.getListBirds().add(bird(BIRDTYPE.BLUE, 31, 8));
        }
        second.doShock(m, 4000);
        assertEquals(1 + PipeElectric.SHOCK_MAX, queued(m, EVENT.FX_SHOCK));
    }

    @Test
    public void dyingZombieComesBackAtMostTenTimesUnlessItOverlapsAPipe() {
        pipe(w, new PipeClassic(), 30, 0);
        // At x 24 the zombie overlaps no pipe, so ten deaths each revive it into zombie mode and
        // the eleventh is final.
        Bird zombie = bird(BIRDTYPE.ZOMBIE, 24, 8);
        for (int i = 0; i < 10; i++) {
            zombie.setDead(m, true);
            assertFalse(zombie.isDead());
            assertTrue(zombie.getZombieMode() > 0);
        }
        zombie.setDead(m, true);
        assertTrue(zombie.isDead());

        // Overlapping the pipe at (30, 3), a zombie dies on its first death.
        Bird inPipe = bird(BIRDTYPE.ZOMBIE, 30, 3);
        inPipe.setDead(m, true);
        assertTrue(inPipe.isDead());

        // Below the 0.4 ground line but with zombie mode just set, the zombie survives, and no
        // kill is counted.
        Bird onGround = bird(BIRDTYPE.ZOMBIE, 24, 0.2f);
        onGround.setZombieMode(System.currentTimeMillis());
        World.processCollisions(m, onGround);
        assertFalse(onGround.isDead());
        assertEquals(0, m.getBirdsKilled());
    }
}
