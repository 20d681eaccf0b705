/*
 * Plays runs to their end and checks the game-over flow: a bird left without taps dies at the
 * death line with its flaps and score saved, and the game-over window's buttons keep going for
 * five coins, restart, quit and rate. The last test pins the interstitial's three-minute gap and
 * the no-ads item. Taps are screen pixels on the 540 by 960 surface.
 */
package com.galretix.deathtoflappy.graphics;

import static com.galretix.deathtoflappy.graphics.GameDriver.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galretix.deathtoflappy.Const.EVENT;
import com.galretix.deathtoflappy.Const.GAMESTATE;
import com.galretix.deathtoflappy.model.Bird;
import com.galretix.deathtoflappy.model.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    /**
     * Read afresh on each call, since a restart puts a new World in the model.
     */
    private static Bird lead(GameDriver game) {
        return game.model().getWorld().getFirstBird();
    }

    @Test
    public void birdLeftAloneFallsAndTheBestIsSaved() throws Exception {
        // A saved best of 1 flap is below the 2 this run makes, so the saved bestFlaps must become
        // 2.
        GameDriver game = new GameDriver("bestFlaps=1");
        game.startRun();
        game.tap(270, 600);
        game.tap(270, 600);
        game.check("death", () -> lead(game).isDead(), 5000);
        // The dead bird's y must sit within 0.001 of 0.4, the death line.
        assertEquals(0.4f, lead(game).getBirdProj().getY(), 0.001f);
        game.awaitLooseWindow();
        assertEquals(GAMESTATE.LEVELCOMPlETE, game.model().getGameState());
        assertTrue(game.looseWindowOpen());
        assertEquals(0, game.model().getScore());
        assertEquals(2, game.model().getFlaps());
        Properties saved = saved();
        assertEquals("2", saved.getProperty("bestFlaps"));
        assertEquals("0", saved.getProperty("bestScore"));
    }

    @Test
    public void keepGoingCostsFiveCoinsAndRevivesTheBird() throws Exception {
        GameDriver game = new GameDriver("deathCoins=7");
        game.startRun();
        game.playToGameOver();
        // (173, 240) is the keep-going button; 7 coins less its price of 5 leaves 2.
        game.tap(173, 240);
        assertEquals(2, game.model().getUserData().getDeathCoins());
        assertFalse(lead(game).isDead());
        assertFalse(game.looseWindowOpen());
        game.tap(270, 600);
        float x = lead(game).getBirdProj().getX();
        game.run(200);
        assertEquals(GAMESTATE.PLAY, game.model().getGameState());
        assertTrue(lead(game).getBirdProj().getX() > x);

        // With 3 coins, under the price, the same tap plays SOUND_ERROR instead of SOUND_BUY and
        // leaves the coins, the dead bird and the open window as they were.
        GameDriver poor = new GameDriver("deathCoins=3");
        poor.startRun();
        poor.playToGameOver();
        // Cleared so only events from the keep-going tap on are checked.
        poor.seen.clear();
        poor.tap(173, 240);
        poor.run(200);
        assertEquals(3, poor.model().getUserData().getDeathCoins());
        assertTrue(lead(poor).isDead());
        assertEquals(4, poor.model().getCurrentLevelState());
        assertTrue(poor.looseWindowOpen());
        assertTrue(poor.seen.contains(EVENT.SOUND_ERROR));
        assertFalse(poor.seen.contains(EVENT.SOUND_BUY));
    }

    @Test
    public void restartStartsANewRunAndQuitFinishes() throws Exception {
        GameDriver game = new GameDriver();
        game.startRun();
        game.playToGameOver();
        World old = game.model().getWorld();
        // (367, 240) is restart: a new World, a live bird and the flap count back at 0.
        game.tap(367, 240);
        game.check("new run", () -> game.model().getGameState() == GAMESTATE.PLAY_PAUSE
                && game.model().getCurrentLevelState() == 1, 3000);
        assertNotSame(old, game.model().getWorld());
        assertFalse(lead(game).isDead());
        assertEquals(0, game.model().getFlaps());

        game.playToGameOver();
        // (324, 739) on the game-over window quits.
        game.tap(324, 739);
        game.check("finish", () -> game.activity.isFinishing(), 2000);
        assertEquals(Activity.RESULT_OK, shadowOf(game.activity).getResultCode());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        GameDriver game = new GameDriver();
        game.startRun();
        game.playToGameOver();
        // (216, 739) is the rate button.
        game.tap(216, 739);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.galretix.deathtoflappy", intent.getDataString());
    }

    @Test
    public void interstitialShowsAtMostEveryThreeMinutesUnlessNoAds() throws Exception {
        GameDriver game = new GameDriver();
        game.startRun();
        // 181 s back is one second past three minutes, so this game over shows the interstitial
        // and uses it up.
        game.model().adTime = System.currentTimeMillis() - 181_000;
        game.playToGameOver();
        assertFalse("shown, so used up", game.activity.interstitial.isLoaded());

        game.tap(367, 240);
        game.check("new run", () -> game.model().getCurrentLevelState() == 1, 3000);
        // The resume runs onResume, which reloads the used-up ad.
        game.pause(); // as the ad covers the game and then closes
        game.resume();
        assertTrue(game.activity.interstitial.isLoaded());
        game.playToGameOver();
        // The ad stays loaded: a second game over right after a show does not show it again.
        assertTrue("not shown again at once", game.activity.interstitial.isLoaded());

        GameDriver noAds = new GameDriver("itemNoAds=1");
        noAds.startRun();
        // Same old adTime, yet itemNoAds=1 keeps the ad from showing.
        noAds.model().adTime = System.currentTimeMillis() - 181_000;
        noAds.playToGameOver();
        assertTrue(noAds.activity.interstitial.isLoaded());
    }
}
