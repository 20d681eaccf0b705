/*
 * Checks the timing of ModelEvent and ModelTimer and how FlappyModel's looper handles queued
 * events in relation to pause. An event counts as queued while it is in either the game events or
 * the events buffer, and loops are bounded so that a stuck event fails the test instead of hanging
 * it. Pausable events are handled while a new run is still paused, while others wait until play
 * starts. offerTrigger fires only once an event's or timer's length has passed, and time spent
 * paused is folded into game time on unpause.
 */
package com.galretix.deathtoflappy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galretix.deathtoflappy.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelEventTest {

    /**
     * An event may sit in either of the model's two lists, so both are searched.
     */
    private static boolean queued(FlappyModel m, ModelEvent e) {
        return m.readGameEvents().contains(e) || m.readEventsBuffer().contains(e);
    }

    /** Runs the model's loop until the event is handled; false after 5 s. */
    private static boolean loopUntilHandled(FlappyModel m, ModelEvent e) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (queued(m, e)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // An empty input advances only time, with no taps.
            m.looper(new ModelInput());
            Thread.sleep(5);
        }
        return true;
    }

    @Test
    public void pausableEventsRunWhilePausedOthersWaitForPlay() throws Exception {
        FlappyModel m = ModelFixture.newRun();
        // Both events last 50 ms, and the new run starts in PLAY_PAUSE.
        ModelEvent pausable = new ModelEvent(Const.EVENT.SOUND_BUTTON, 50);
        pausable.setPausable(true);
        ModelEvent other = new ModelEvent(Const.EVENT.SOUND_BUTTON, 50);
        m.addEvent(pausable);
        m.addEvent(other);

        assertTrue(loopUntilHandled(m, pausable));
        // Twenty loops of about 5 ms exceed the 50 ms length, so the other event would have fired
        // had pause not held it.
        for (int i = 0; i < 20; i++) {
            m.looper(new ModelInput());
            Thread.sleep(5);
        }
        assertEquals(Const.GAMESTATE.PLAY_PAUSE, m.getGameState());
        assertTrue(queued(m, other));
        assertFalse(other.isTriggered());

        // Starting play releases the held event.
        ModelFixture.play(m);
        assertTrue(loopUntilHandled(m, other));
    }

    @Test
    public void eventAndTimerTriggerOnlyAfterTheirLength() throws Exception {
        // Game time is set 5 s in the past, yet the event still waits more than 100 ms of wall
        // time before triggering.
        long gameTime = System.currentTimeMillis() - 5000;
        long start = System.currentTimeMillis();
        ModelEvent event = new ModelEvent(Const.EVENT.SOUND_BUTTON, 100);
        long before;
        do {
            before = System.currentTimeMillis();
            assertTrue(before - start < 5000);
            Thread.sleep(2);
        } while (!event.offerTrigger(gameTime));
        assertTrue(System.currentTimeMillis() - start > 100);

        // The first firing and each one after it come only once its length has passed.
        ModelTimer timer = new ModelTimer(Const.TIMER.FX_TRAIL, 100);
        gameTime = System.currentTimeMillis();
        long lastBefore = gameTime;
        for (int fired = 0; fired < 3; ) {
            before = System.currentTimeMillis();
            assertTrue(before - start < 10000);
            if (timer.offerTrigger(gameTime)) {
                assertTrue(System.currentTimeMillis() - lastBefore > 100);
                // The time before the firing pass is kept, so the next gap is measured from it.
                lastBefore = before;
                fired++;
            }
            Thread.sleep(2);
        }
    }

    @Test
    public void pauseTimeIsFoldedIntoGameTimeOnUnpause() throws Exception {
        FlappyModel m = ModelFixture.newRun();
        // A new run starts paused: the running time (wall time less game time) stands still.
        Thread.sleep(500);
        assertTrue(System.currentTimeMillis() - m.getGameTime() < 500);

        // Unpausing starts the clock: after 100 ms the running time lies between 100 and 500 ms,
        // and game time stays fixed afterwards.
        m.setPauseTime(0);
        Thread.sleep(100);
        long running = System.currentTimeMillis() - m.getGameTime();
        assertTrue(running >= 100 && running < 500);
        long gameTime = m.getGameTime();
        Thread.sleep(20);
        assertEquals(gameTime, m.getGameTime());
    }
}
