/*
 * Creates and caches sounds and sprites by resource ID in SparseArrays, builds one GLText writer
 * on first request, and owns one looping MediaPlayer for music. The getters create an entry on
 * first use and return the cached object afterwards. The music calls do nothing until loadMusic
 * has created the player, and clearMedia releases the player along with the cached sprites.
 */
package com.galretix.graphics;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;

import com.galretix.common.ResourceHelper;
import com.galretix.graphics.text.GLText;
import com.galretix.sound.Sound;

public class MediaManager
{
    private Context activityContext;

    private SparseArray<Sound> soundMap;
    private SparseArray<Sprite> spriteMap;
    private GLText textWriter;

    /**
     * The music level on a 0 to 100 scale, turned into a player volume by setMusicVolume.
     */
    public static final int MUSIC_VOLUME = 70;

    private MediaPlayer musicPlayer;
    /**
     * Gates only playMusic; stopMusic and loadMusic ignore it.
     */
    private boolean isMusicEnabled;

    public MediaManager(Context context)
    {
        this.activityContext = context;
        this.isMusicEnabled = true;
    }

    public GLText getTextWriter()
    {
        if(this.textWriter == null)
        {
            this.textWriter = new GLText(this.activityContext.getAssets());

            this.textWriter.load("orbitron_bold_webfont.ttf", 14, 2, 2);
        }

        return textWriter;
    }

    public Sound getSound(int rId)
    {
        // The map is created on first request.
        if(this.soundMap == null)
            this.soundMap = new SparseArray<Sound>();

        Sound soundResult = this.soundMap.get(rId);

        if(soundResult == null)
        {
            soundResult = new Sound(this.activityContext, rId);

            this.soundMap.put(rId, soundResult);
        }

        return soundResult;
    }

    public Sprite getSprite(int rId)
    {
        // With no context nothing can be loaded, so null is returned and nothing is cached.
        if(this.activityContext == null)
            return null;

        if(this.spriteMap == null)
            this.spriteMap = new SparseArray<Sprite>();

        Sprite sprResult = this.spriteMap.get(rId);

        if(sprResult == null)
        {
            sprResult = new Sprite(this.activityContext, rId);

            if(this.spriteMap != null)
                this.spriteMap.put(rId, sprResult);
        }

        return sprResult;
    }

    /**
     * Destroys cached sprites and drops the map, so later getSprite calls create new ones; sounds
     * and the text writer stay cached. The music player is released and dropped, so the music
     * calls do nothing until loadMusic runs again.
     */
    public void clearMedia()
    {
        if(this.spriteMap != null)
        {
            // Walks by index and reads each key with keyAt, so every cached sprite is destroyed
            // before the map is dropped.
            for(int i = 0; i < spriteMap.size(); i++)
            {
                int key = spriteMap.keyAt(i);
                Sprite spr = spriteMap.get(key);

                spr.onDestroy();
            }

            this.spriteMap.clear();
            this.spriteMap = null;
        }

        if(musicPlayer != null)
        {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    public void loadMusic(Context activityContext, int rId)
    {
        // MediaPlayer.create returns a prepared player, so playMusic can start it straight away.
        musicPlayer = MediaPlayer.create(activityContext, rId);
        musicPlayer.setLooping(true);
        this.setMusicVolume(MUSIC_VOLUME);

        ResourceHelper.logD("loaded music");
    }

    public void setMusicVolume(int soundVolume)
    {
        if(musicPlayer == null)
            return;

        float volume;

        int MAX_VOLUME = 100;

        // Values outside 0 to 100 are clamped to the nearest end.
        if(soundVolume < 0)
            soundVolume = 0;
        else if(soundVolume > MAX_VOLUME)
            soundVolume = MAX_VOLUME;

        // A logarithmic curve: a level of 0 gives 0, and 70 gives 1 minus ln 30 over ln 100, about
        // 0.26.
        volume = (float)(1.0 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));

        musicPlayer.setVolume(volume, volume);
    }

    public void playMusic()
    {
        this.playMusic(false);
    }

    public void playMusic(boolean reset)
    {
        // With music disabled or not loaded, the call does nothing.
        if((musicPlayer != null) && isMusicEnabled)
        {
            // An already playing track starts again from its beginning; reset is only logged.
            if(musicPlayer.isPlaying())
            {
                musicPlayer.seekTo(0);
            }

            musicPlayer.start();
            ResourceHelper.logD("Start music " + reset);
        }
    }

    public void stopMusic()
    {
        if(musicPlayer != null)
        {
            // Only a playing player is stopped, so an idle one is not stopped and prepared again.
            if(musicPlayer.isPlaying())
            {
                musicPlayer.stop();
                // A stopped MediaPlayer must be prepared again before start can run; prepareAsync
                // does this in the background.
                musicPlayer.prepareAsync();
            }

            ResourceHelper.logD("Stopped music");
        }
    }

    public boolean isMusicEnabled()
    {
        return isMusicEnabled;
    }

    public void setMusicEnabled(boolean enabled)
    {
        this.isMusicEnabled = enabled;
    }
}
