/*
 * Checks how UserData stores its values in the activity's property file: values written by
 * saveData are read back by a new instance and appear in the file as text. A missing file or a
 * missing key yields 0. Bests are checked when the leader dies in a model run. all flattens the
 * twelve values into a fixed order, with isRated as 1 or 0, so one array comparison checks them
 * all.
 */
package com.galretix.deathtoflappy.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.graphics.GameDriver;
import com.galretix.deathtoflappy.graphics.GraphicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    private static final String FILE = "DeathToFlappy.prop";

    /**
     * Order: rated, coins, best score, flaps, kills, burned, speared, smashed, then the crow,
     * zombie, shock and no-ads items.
     */
    private static int[] all(UserData u) {
        return new int[] {u.isRated() ? 1 : 0, u.getDeathCoins(), u.getBestScore(), u.getBestFlaps(),
            u.getBestBirdsKilled(), u.getBestBurned(), u.getBestSpeared(), u.getBestSmashed(),
            u.getItemCrow(), u.getItemZombie(), u.getItemShock(), u.getItemNoAds()};
    }

    @Test
    public void valuesRoundTripThroughThePropFile() throws Exception {
        GraphicsActivity activity = new GameDriver().activity;
        UserData u = new UserData(activity);
        u.setIsRated(true);
        u.setDeathCoins(512);
        u.setBestScore(77);
        u.setBestFlaps(301);
        u.setBestBirdsKilled(4);
        u.setBestBurned(5);
        u.setBestSpeared(6);
        u.setBestSmashed(7);
        u.setItemCrow(1);
        u.setItemZombie(2);
        u.setItemShock(1);
        u.setItemNoAds(1);
        u.saveData();

        // A fresh instance reads back all twelve values written by saveData.
        assertArrayEquals(new int[] {1, 512, 77, 301, 4, 5, 6, 7, 1, 2, 1, 1}, all(new UserData(activity)));
        Properties file = new Properties();
        try (InputStream in = activity.openFileInput(FILE)) {
            file.load(in);
        }
        // Values are stored as decimal text, and true is stored as "1".
        assertEquals("512", file.getProperty("deathCoins"));
        assertEquals("1", file.getProperty("isRated"));
    }

    @Test
    public void aMissingFileOrKeyLeavesTheDefaults() throws Exception {
        // The driver saves bestScore=9, so all zeros after the delete proves the values come from
        // the file.
        GraphicsActivity activity = new GameDriver("bestScore=9").activity;
        assertTrue(activity.deleteFile(FILE));
        assertArrayEquals(new int[12], all(new UserData(activity)));

        // A file holding only deathCoins leaves the other eleven values at 0.
        try (OutputStream out = activity.openFileOutput(FILE, Context.MODE_PRIVATE)) {
            out.write("deathCoins=7\n".getBytes("ISO-8859-1"));
        }
        int[] expected = new int[12];
        expected[1] = 7;
        assertArrayEquals(expected, all(new UserData(activity)));
    }

    @Test
    public void bestsOnlyRiseWhenTheLeaderDies() throws Exception {
        FlappyModel m = ModelFixture.newRun();
        UserData u = m.getUserData();
        // Every best starts at 5, so a value rises only when the run exceeds it.
        u.setBestScore(5);
        u.setBestFlaps(5);
        u.setBestBirdsKilled(5);
        u.setBestBurned(5);
        u.setBestSpeared(5);
        u.setBestSmashed(5);
        ModelFixture.play(m);
        // Flaps 9, burned 7 and smashed 8 exceed 5, while speared 2 does not.
        m.setFlaps(9);
        m.setBurned(7);
        m.setSpeared(2);
        m.setSmashed(8);
        // At y 0.1 the leader is below the 0.4 ground line, so it dies and LOOSE_GAME is queued.
        m.getWorld().getFirstBird().getBirdProj().setY(0.1f);

        long end = System.currentTimeMillis() + 5000;
        while (ModelFixture.queued(m, Const.EVENT.LOOSE_GAME) == 0) {
            assertTrue(System.currentTimeMillis() < end);
            m.looper(new ModelInput());
            Thread.sleep(5);
        }
        assertTrue(m.getScore() < 5 && m.getBirdsKilled() < 5);
        // score (<5) and kills (1) stay, flaps, burned and smashed rise, speared (2) stays
        int[] expected = {0, 0, 5, 9, 5, 7, 5, 8, 0, 0, 0, 0};
        assertArrayEquals(expected, all(u));
        // A new instance shows the same values, so the bests were also written to the file.
        assertArrayEquals(expected, all(new UserData(m.activityContext)));
    }
}
