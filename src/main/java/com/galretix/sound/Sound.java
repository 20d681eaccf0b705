/*
 * Plays short sound effects through a single SoundPool that every instance shares. Each instance
 * takes a new id from a static counter, loads its resource, and stores the pool's sample id under
 * that id in a shared map. play() looks the sample up, sets its volume from the music stream's
 * current level as a fraction of its maximum, and records when it was played. Muting and stopping
 * are static, so they affect every instance at once.
 */
package com.galretix.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galretix.common.ResourceHelper;

import java.util.HashMap;

public class Sound
{
  private static SoundPool soundPool;  
  private static HashMap<Integer, Integer> soundPoolMap;

  private Context context;
  private static int nextSoundId = 0;
  private final int soundId;
  private static boolean muteSound = false;
  private long lastPlayTime;
  
  public Sound(Context context, int rId) 
  {
	// Ids start at 1 and increase with each construction, so every instance has its own key in the
	// shared map.
	nextSoundId++;
	  
	soundId = nextSoundId;
	this.context = context;
	setLastPlayTime(0);
    // The pool and map are created on the first construction and reused afterwards. The pool
    // allows up to 20 streams at once.
    if (soundPool == null)
    {
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    }
    if (soundPoolMap == null)
    {
    	soundPoolMap = new HashMap<Integer, Integer>();
    }
    
    // SoundPool.load returns a sample id before decoding finishes, so a play() soon after
    // construction may make no sound.
    soundPoolMap.put(soundId, soundPool.load(context, rId, 1));
  }
  
  // Play this sound from the soundPool, returns the stream id or 0
   public int play()
   {
	   int ret = 0;
	   
			// While muted this returns 0 and leaves the last play time as it was.
			if (!muteSound)
			{
				setLastPlayTime(System.currentTimeMillis());
				ret = playSound(soundId);
			}

		return ret;  
   }
   
   private int playSound(int sound)
   {
       AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
       float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
       float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
       // Follows the device's music volume. For example, level 5 of 15 plays at 0.333 on both
       // channels, at priority 1, with no loop and at normal rate.
       float volume = streamVolumeCurrent / streamVolumeMax;
       
       return soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
   }
   
   public static void stop(int streamId)
   {
	   // Any exception from stopping is logged and swallowed, so callers can pass a stale or zero
	   // stream id.
	   try
	   {
		   if (soundPool != null)
		   {
			   soundPool.stop(streamId);
		   }
	   }
	   catch (Exception ex) {
		   ResourceHelper.logD("Error trying to stop sound streamId:" + streamId);
	   }
   }

  public long getLastPlayTime() {
	return lastPlayTime;
}

private void setLastPlayTime(long lastPlayTime) {
	this.lastPlayTime = lastPlayTime;
}
  
public static void setMuteSound(boolean bsound)
  {
	  muteSound = bsound;
  }
  
  public static boolean getMuteSound()
  {
	  return muteSound;
  }
}
