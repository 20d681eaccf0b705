/*
 * Drives a started run through GameDriver and checks what the model, the renderer's media manager
 * and the music player show. Each test begins with a fresh driver whose saved data holds four
 * death coins and that startRun has brought to the start of a run. Steps are taps at screen
 * coordinates, and check is given a condition and a limit in milliseconds. game.seen gathers the
 * events the game raises, so tests clear it before the step they check.
 */
package com.galretix.deathtoflappy.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galretix.deathtoflappy.Const.EVENT;
import com.galretix.deathtoflappy.Const.GAMESTATE;
import com.galretix.deathtoflappy.model.Bird;
import com.galretix.deathtoflappy.model.Coin;
import com.galretix.deathtoflappy.model.World;
import com.galretix.graphics.MediaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RunTest {

    private GameDriver game;

    @Before
    public void startRun() throws Exception {
        // Four saved coins is why the pick-up test expects 5 after one coin.
        game = new GameDriver("deathCoins=4");
        game.startRun();
    }

    /**
     * The world's first bird: the bird a tap flaps and the bird the test coin is placed against.
     */
    private Bird lead() {
        return game.model().getWorld().getFirstBird();
    }

    @Test
    public void firstTapStartsPlayAndTheMusic() throws Exception {
        // Cleared so that music events raised before this tap cannot satisfy the checks below.
        game.seen.clear();
        game.tap(270, 600);
        assertEquals(GAMESTATE.PLAY, game.model().getGameState());
        // The first tap moves the level state from 1, where SplashTest leaves a new run, to 2.
        assertEquals(2, game.model().getCurrentLevelState());
        assertTrue(game.seen.contains(EVENT.SOUND_MUSIC_RESTART));
        assertTrue(game.seen.contains(EVENT.SOUND_MUSIC_FADER));
        assertTrue(game.music().isPlaying());

        // Played again while playing, the track starts over and goes on; the player checks its
        // states as a device's does.
        shadowOf(game.music()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // With ASSERT behaviour an invalid player state change fails the test, so this proves the
        // restart while playing is a legal sequence.
        game.renderer().mediaMgr.playMusic(true);
        game.run(100);
        assertTrue(game.music().isPlaying());

        // Once the media are cleared, the music calls do nothing.
        MediaManager media = game.renderer().mediaMgr;
        // After clearMedia each of the following calls must return without throwing.
        media.clearMedia();
        media.playMusic();
        media.setMusicVolume(35);
        media.stopMusic();
    }

    @Test
    public void tapFlapsTheLeadingBird() throws Exception {
        game.tap(270, 600);
        // Waiting until the bird falls (vy below 0) makes the tap's upward speed distinguishable
        // from the earlier flap.
        game.check("fall", () -> lead().getBirdProj().getVy() < 0, 2000);
        float x = lead().getBirdProj().getX();
        int flaps = game.model().getFlaps();
        game.seen.clear();
        game.tap(270, 600);
        assertTrue(lead().getBirdProj().getVy() > 3);
        assertEquals(flaps + 1, game.model().getFlaps());
        assertTrue(lead().getBirdProj().getX() > x);
        assertTrue(game.seen.contains(EVENT.SOUND_FLAP));
    }

    @Test
    public void hudPausesAndSwitchesMusic() throws Exception {
        game.tap(270, 600);
        MediaManager media = game.renderer().mediaMgr;
        // The HUD music toggle at (405, 48): a first press turns music off and stops the player, a
        // second press restores both.
        game.tap(405, 48);
        assertFalse(media.isMusicEnabled());
        assertFalse(game.music().isPlaying());
        game.tap(405, 48);
        assertTrue(media.isMusicEnabled());
        assertTrue(game.music().isPlaying());

        // The pause button at (497, 48) is pressed twice, and each state change is awaited within
        // 1000 ms.
        game.tap(497, 48);
        game.check("pause", () -> game.model().getGameState() == GAMESTATE.PLAY_PAUSE, 1000);
        game.tap(497, 48);
        game.check("unpause", () -> game.model().getGameState() == GAMESTATE.PLAY, 1000);
    }

    @Test
    public void coinOnThePathIsPickedUp() throws Exception {
        World world = game.model().getWorld();
        Coin coin = new Coin();
        // The coin sits 2 ahead of and 1 above the leader, inside its flight path, so it is picked
        // up within 2000 ms: 4 saved coins plus 1 gives 5.
        coin.getCoinProj().setX(lead().getBirdProj().getX() + 2);
        coin.getCoinProj().setY(lead().getBirdProj().getY() + 1);
        world.getListCoin().add(coin);
        game.tap(270, 600);
        game.check("pick-up", () -> !world.getListCoin().contains(coin), 2000);
        assertEquals(5, game.model().getUserData().getDeathCoins());
        assertTrue(game.seen.contains(EVENT.SOUND_COIN));
    }
}
