/*
 * Keeps the player's progress (a rated flag, coins, best scores and item counts) in a User object
 * and persists it as a Java Properties file in the app's private storage through the Context. The
 * constructor loads the file at once, the getters and setters only touch the in-memory User, and
 * nothing reaches disk until saveData is called. Load and save failures are logged, not thrown, so
 * a missing or unreadable file leaves the fields as the new User holds them.
 */
package com.galretix.deathtoflappy.model;

import android.content.Context;

import com.galretix.common.MathUtil;
import com.galretix.common.ResourceHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class UserData
{
    private User user;

    /**
     * Bare file name: openFileOutput and openFileInput resolve it inside the app's private files
     * directory, so loading and saving must use the same name.
     */
    private static String DEATHTOFLAPPY_DATA_FILE = "DeathToFlappy.prop";

    private Context activityContext;

    /**
     * A null context is accepted: loading then logs and returns, and saveData writes nothing.
     */
    public UserData(Context context)
    {
        this.activityContext = context;
        this.user = new User();

        // Loading runs after the User exists, so missing keys keep that object's starting values.
        this.loadUserData();
    }

    public void saveData()
    {
        // Without a context there is no storage to open, so the save is skipped silently.
        if(this.activityContext != null)
        {
            this.saveUserData();
        }
    }

    public int getItemShock()
    {
        return user.itemShock;
    }

    public void setItemShock(int shock)
    {
        user.itemShock = shock;
    }

    public int getItemCrow()
    {
        return user.itemCrow;
    }

    public void setItemCrow(int hasCrow)
    {
        user.itemCrow = hasCrow;
    }

    public int getItemZombie()
    {
        return user.itemZombie;
    }

    public void setItemZombie(int hasZombie)
    {
        user.itemZombie = hasZombie;
    }

    public int getItemNoAds()
    {
        return user.itemNoAds;
    }

    public void setItemNoAds(int noAds)
    {
        user.itemNoAds = noAds;
    }

    public boolean isRated()
    {
        return user.isRated;
    }

    public void setIsRated(boolean isRated)
    {
        user.isRated = isRated;
    }

    public int getBestScore()
    {
        return user.bestScore;
    }

    public void setBestScore(int score)
    {
        user.bestScore = score;
    }

    public int getDeathCoins()
    {
        return user.deathCoins;
    }

    public void setDeathCoins(int deathCoins)
    {
        user.deathCoins = deathCoins;
    }

    public int getBestFlaps()
    {
        return user.bestFlaps;
    }

    public void setBestFlaps(int bestFlaps)
    {
        user.bestFlaps = bestFlaps;
    }

    public int getBestBirdsKilled()
    {
        return user.bestBirdsKilled;
    }

    public void setBestBirdsKilled(int bestBirdsKilled)
    {
        user.bestBirdsKilled = bestBirdsKilled;
    }

    public int getBestBurned()
    {
        return user.bestBurned;
    }

    public void setBestBurned(int bestBurned)
    {
        user.bestBurned = bestBurned;
    }

    public int getBestSpeared()
    {
        return user.bestSpeared;
    }

    public void setBestSpeared(int bestSpeared)
    {
        user.bestSpeared = bestSpeared;
    }

    public int getBestSmashed()
    {
        return user.bestSmashed;
    }

    public void setBestSmashed(int bestSmashed)
    {
        user.bestSmashed = bestSmashed;
    }

    private void saveUserData()
    {
        try
        {
            Properties props = new Properties();

            // The flag is written as 1 or 0 and read back as true only when the stored value
            // parses to 1.
            props.setProperty("isRated",        "" + (user.isRated ? 1 : 0));
            props.setProperty("deathCoins",     "" + user.deathCoins);
            props.setProperty("bestScore",      "" + user.bestScore);

            props.setProperty("bestFlaps",          "" + user.bestFlaps);
            props.setProperty("bestBirdsKilled",    "" + user.bestBirdsKilled);
            props.setProperty("bestBurned",         "" + user.bestBurned);
            props.setProperty("bestSpeared",        "" + user.bestSpeared);
            props.setProperty("bestSmashed",        "" + user.bestSmashed);

            props.setProperty("itemCrow",   "" + user.itemCrow);
            props.setProperty("itemZombie", "" + user.itemZombie);
            props.setProperty("itemShock",  "" + user.itemShock);
            props.setProperty("itemNoAds",  "" + user.itemNoAds);

            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file, so each save
            // rewrites the whole set of keys.
            OutputStream os = activityContext.openFileOutput(DEATHTOFLAPPY_DATA_FILE, 0);
            try
            {
                // The finally below closes the stream even when store throws; the exception still
                // reaches the outer catch.
                props.store(os, "DeathToFlappy");
            }
            finally
            {
                os.close();
            }
        }
        catch (Exception ex)
        {
            // Any failure, including a null stream or a full disk, only logs, so callers cannot
            // tell that a save was lost.
            ResourceHelper.logE("Error saving object data to private storage: ");
            ResourceHelper.logE("" + ex);
        }
    }

    private void loadUserData()
    {
        if(this.activityContext == null)
        {
            ResourceHelper.logE("Error loading text file, no context found.");
            return;
        }

        try
        {
            // On first run the file does not exist; openFileInput then throws, and the catch below
            // logs it at debug level.
            InputStream is = this.activityContext.openFileInput(DEATHTOFLAPPY_DATA_FILE);
            Properties prop = new Properties();
            try
            {
                prop.load(is);
            }
            finally
            {
                is.close();
            }

            // Only isRated is reset when its key is absent; every other field keeps its current
            // value. A file holding only bestScore=12 gives bestScore 12 and isRated false and
            // leaves the rest unchanged.
            if(prop.containsKey("isRated"))
                user.isRated = (MathUtil.parseInt(prop.getProperty("isRated")) == 1);
            else
                user.isRated = false;

            // The containsKey checks let a file written with fewer keys still load the ones it
            // has.
            if(prop.containsKey("deathCoins"))
                user.deathCoins = MathUtil.parseInt(prop.getProperty("deathCoins"));

            if(prop.containsKey("bestScore"))
                user.bestScore = MathUtil.parseInt(prop.getProperty("bestScore"));

            if(prop.containsKey("bestFlaps"))
                user.bestFlaps = MathUtil.parseInt(prop.getProperty("bestFlaps"));
            if(prop.containsKey("bestBirdsKilled"))
                user.bestBirdsKilled = MathUtil.parseInt(prop.getProperty("bestBirdsKilled"));
            if(prop.containsKey("bestBurned"))
                user.bestBurned = MathUtil.parseInt(prop.getProperty("bestBurned"));
            if(prop.containsKey("bestSpeared"))
                user.bestSpeared = MathUtil.parseInt(prop.getProperty("bestSpeared"));
            if(prop.containsKey("bestSmashed"))
                user.bestSmashed = MathUtil.parseInt(prop.getProperty("bestSmashed"));

            if(prop.containsKey("itemCrow"))
                user.itemCrow = MathUtil.parseInt(prop.getProperty("itemCrow"));
            if(prop.containsKey("itemZombie"))
                user.itemZombie = MathUtil.parseInt(prop.getProperty("itemZombie"));
            if(prop.containsKey("itemShock"))
                user.itemShock = MathUtil.parseInt(prop.getProperty("itemShock"));
            if(prop.containsKey("itemNoAds"))
                user.itemNoAds = MathUtil.parseInt(prop.getProperty("itemNoAds"));
        }
        catch (Exception ex)
        {
            // Logged at debug level because a missing file is the normal first-run case.
            ResourceHelper.logD("Error loading property file." + ex);
        }
    }
}
