/*
 * Drives GraphicsActivity through GameDriver: back opens the quit popup on the splash and during a
 * run; one popup button closes it with the game state unchanged, the other finishes the activity
 * with RESULT_OK. A pause and resume keep the music playing, and saved coins reach a new activity.
 */
package com.galretix.deathtoflappy.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galretix.deathtoflappy.Const.GAMESTATE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

    private static void openQuitPopup(GameDriver game) throws Exception {
        game.back();
        game.check("quit popup", () -> {
            try {
                return game.quitPopupOpen();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, 1000);
        game.run(400);
    }

    @Test
    public void backKeyAsksBeforeQuitting() throws Exception {
        GameDriver game = new GameDriver();
        game.awaitSplash();
        openQuitPopup(game);
        // (378, 518) on the 540 by 960 surface is the button that closes the popup; (162, 518),
        // used at the end of this test, is the one that quits.
        game.tap(378, 518);
        assertFalse(game.quitPopupOpen());
        assertEquals(GAMESTATE.MENU_SPLASH, game.model().getGameState());

        game.startRun();
        // The first tap of a run turns PLAY_PAUSE into PLAY.
        game.tap(270, 600);
        openQuitPopup(game);
        game.tap(378, 518);
        assertFalse(game.quitPopupOpen());
        assertEquals(GAMESTATE.PLAY, game.model().getGameState());
        assertFalse(game.activity.isFinishing());

        openQuitPopup(game);
        game.tap(162, 518);
        game.check("finish", () -> game.activity.isFinishing(), 1000);
        assertEquals(Activity.RESULT_OK, shadowOf(game.activity).getResultCode());
    }

    @Test
    public void pauseAndResumeKeepTheGameAndItsSavedCoins() throws Exception {
        GameDriver game = new GameDriver("deathCoins=9");
        game.awaitSplash();
        game.pause();
        game.resume();
        game.startRun();
        game.tap(270, 600);
        assertTrue("music after a resume", game.music().isPlaying());
        // Taking the controller through pause, stop and destroy ends this activity, so the next
        // driver starts one that must read the 9 coins back from the file.
        game.controller.pause().stop().destroy();

        GameDriver next = new GameDriver();
        assertEquals(9, next.model().getUserData().getDeathCoins());
    }
}
