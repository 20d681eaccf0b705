/*
 * Checks the launch sequence frame by frame and the play button on the splash. The first rendered
 * frame shows only the loading screen, while by the second the splash and flappy frames and the
 * music are loaded, and the game settles in MENU_SPLASH. Tapping play (270, 576) first plays a
 * flash, and at least 1000 ms pass before the run reaches PLAY_PAUSE through INITGAME at level
 * state 1. The new world has a live leader at (1.3, 7), a bird in the first nest and the first
 * pipe ahead of the leader.
 */
package com.galretix.deathtoflappy.graphics;

import static com.galretix.deathtoflappy.graphics.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galretix.deathtoflappy.Const.GAMESTATE;
import com.galretix.deathtoflappy.model.Bird;
import com.galretix.deathtoflappy.model.Nest;
import com.galretix.deathtoflappy.model.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launchShowsTwoLoadingFramesThenTheSplash() throws Exception {
        GameDriver game = new GameDriver();
        game.frame();
        // field reads a private renderer field by name.
        assertNull("first frame only shows the loading screen", field(game.renderer(), "splashFrame"));
        game.frame();
        assertNotNull(field(game.renderer(), "splashFrame"));
        assertNotNull(field(game.renderer(), "flappyFrame"));
        assertNotNull("music loaded", game.music());
        game.run(200);
        assertEquals(GAMESTATE.MENU_SPLASH, game.model().getGameState());
    }

    @Test
    public void playButtonStartsARunAfterItsFlash() throws Exception {
        GameDriver game = new GameDriver();
        game.awaitSplash();
        // Taken before the tap so the elapsed time covers the whole flash.
        long start = System.currentTimeMillis();
        game.tap(270, 576);
        assertEquals("the flash plays first", GAMESTATE.MENU_SPLASH, game.model().getGameState());
        game.check("run", () -> game.model().getGameState() == GAMESTATE.PLAY_PAUSE, 5000);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        // game.states records states in the order entered, so comparing indexes checks that
        // INITGAME precedes PLAY_PAUSE.
        int init = game.states.indexOf(GAMESTATE.INITGAME);
        assertTrue(init >= 0 && init < game.states.indexOf(GAMESTATE.PLAY_PAUSE));
        assertEquals(1, game.model().getCurrentLevelState());

        World world = game.model().getWorld();
        Bird lead = world.getFirstBird();
        assertFalse(lead.isDead());
        assertEquals(1.3f, lead.getBirdProj().getX(), 0.001f);
        assertEquals(7f, lead.getBirdProj().getY(), 0.001f);
        Nest nest = world.getListNest().get(0);
        // At least one bird of the world belongs to the first nest.
        assertTrue(world.getListBirds().stream().anyMatch(b -> b.getBirdNest() == nest));
        assertTrue(world.getListPipes().get(0).getPipeProj().getX() > lead.getBirdProj().getX());
    }
}
