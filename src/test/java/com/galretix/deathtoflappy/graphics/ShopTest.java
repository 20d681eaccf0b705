/*
 * Drives the shop screen and checks both the in-memory user data and the values written to the
 * saved properties, read back through saved(). openShop starts from given coins with the crow and
 * zombie items at 0, plays to game over and enters the shop at level state 5. The tests cover
 * buying, switching and refusal of items, leaving to level state 4 with the lose window open, and
 * a coin stack bought through the Store stub.
 */
package com.galretix.deathtoflappy.graphics;

import static com.galretix.deathtoflappy.graphics.GameDriver.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.Store;
import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.Const.EVENT;
import com.galretix.deathtoflappy.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The coins argument is one saved-data entry such as "deathCoins=12".
     */
    private static GameDriver openShop(String coins) throws Exception {
        GameDriver game = new GameDriver(coins, "itemCrow=0", "itemZombie=0");
        game.startRun();
        game.playToGameOver();
        game.tap(140, 595);
        assertEquals(5, game.model().getCurrentLevelState());
        return game;
    }

    @Test
    public void itemsAreBoughtSwitchedAndRefused() throws Exception {
        GameDriver game = openShop("deathCoins=12");
        UserData user = game.model().getUserData();
        // The crow tap takes 12 coins down to 2 and stores ENABLED as "1".
        game.tap(162, 413);
        assertEquals(2, user.getDeathCoins());
        assertEquals(Const.ITEM_STATUS.ENABLED.getValue(), user.getItemCrow());
        assertEquals("1", saved().getProperty("itemCrow"));
        assertEquals("2", saved().getProperty("deathCoins"));
        // A second tap on an owned item only switches it to DISABLED ("2"); the coins stay at 2.
        game.tap(162, 413);
        assertEquals(Const.ITEM_STATUS.DISABLED.getValue(), user.getItemCrow());
        assertEquals("2", saved().getProperty("itemCrow"));

        game.seen.clear();
        // With 2 coins the zombie stays LOCKED, no coin is spent and SOUND_ERROR is raised.
        game.tap(378, 413);
        game.run(100);
        assertEquals(Const.ITEM_STATUS.LOCKED.getValue(), user.getItemZombie());
        assertEquals(2, user.getDeathCoins());
        assertTrue(game.seen.contains(EVENT.SOUND_ERROR));

        game.tap(270, 893);
        assertEquals(4, game.model().getCurrentLevelState());
        assertTrue(game.looseWindowOpen());
    }

    @Test
    public void coinStackIsAddedOnlyWhenPaid() throws Exception {
        GameDriver game = openShop("deathCoins=3");
        game.tap(378, 730);
        assertEquals(Const.IAB_PURCHASE_ERROR, game.activity.IAB_Status);
        assertEquals(3, game.model().getUserData().getDeathCoins());

        // The paid answer is reset in finally so later tests meet an unpaid store even if the tap
        // throws.
        Store.answerPaid(true);
        try {
            game.tap(378, 730);
        } finally {
            Store.answerPaid(false);
        }
        assertEquals(Const.IAB_PURCHASE_COMPLETE, game.activity.IAB_Status);
        // 3 coins plus the 500 of the stack give 503, in memory and in the saved file.
        assertEquals(503, game.model().getUserData().getDeathCoins());
        assertEquals("503", saved().getProperty("deathCoins"));
    }
}
