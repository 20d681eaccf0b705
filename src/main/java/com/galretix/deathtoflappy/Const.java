/*
 * Holds the game's enumerations and fixed settings: bird, pipe, ground, cloud and spear kinds with
 * integer codes, game states, event and timer identifiers, item and background status codes, and
 * screen, level, cost and ad values. Each getTypeFromInt maps an int back to a member by scanning
 * values() for a matching code. An unknown code falls back to a default member, so these lookups
 * never return null.
 */
package com.galretix.deathtoflappy;

/**
 * Constants used throughout the application. *************
 */
public class Const {

  public static enum BIRDTYPE
  {
    YELLOW(0),RED(1),BLUE(2),CROW(3), ZOMBIE(4);
    
    private int value;

    private BIRDTYPE(int value)
    {
      this.value = value;
    }
    
    /**
     * Only CROW (code 3) has a display name; every other type returns an empty string.
     */
    public String getDisplayName()
    {
      return (value==3?"Crow":"");
    }
    
    public int value()
    {
      return value;
    }
    
    /**
     * Counts the members through values(), currently 5.
     */
    public static int length()
    {
      return BIRDTYPE.values().length; 
    }
    
    
    /**
     * Matches on the stored code rather than the ordinal. An unknown code such as 7 gives YELLOW.
     */
    public static BIRDTYPE getTypeFromInt( int val )
    {
      for(BIRDTYPE check: BIRDTYPE.values())
      {
        if(check.value == val)
          return check;
      }
      
      return YELLOW;
    }
    
  }


  public static enum PIPETYPE
  {
    NONE(0),CLASSIC(1),SMASH(2), FIRE(3), SPEAR(4), ELECTRIC(5);
        
    private int value;

    private PIPETYPE(int value)
    {
      this.value = value;
    }
    
    /**
     * Code 0 and any unknown code both give NONE.
     */
    public static PIPETYPE getTypeFromInt( int val )
    {
      for(PIPETYPE check: PIPETYPE.values())
      {
        if(check.value == val)
          return check;
      }
      
      return NONE;
    }
    
    
  }


  public static enum GROUNDTYPE 
  {
	/**
	 * Codes start at 1, so a lookup for 0 falls back to GRASS.
	 */
	GRASS(1),DIRT(2);
		
  private int value;

  private GROUNDTYPE(int value)
    {
      this.value = value;
    }
    
    public static GROUNDTYPE getTypeFromInt( int val )
    {
      for(GROUNDTYPE check: GROUNDTYPE.values())
      {
    	  if(check.value == val)
    		  return check;
      }
      
      return GRASS;
    }
    
  }
  
  public static enum CLOUDTYPE 
  {
  /**
   * As with GROUNDTYPE, codes start at 1 and an unknown code gives WHITE1.
   */
  WHITE1(1),WHITE2(2), WHITE3(3);
	    
  private int value;

  private CLOUDTYPE(int value)
    {
      this.value = value;
    }
    
    public static CLOUDTYPE getTypeFromInt( int val )
    {
      for(CLOUDTYPE check: CLOUDTYPE.values())
      {
    	  if(check.value == val)
    		  return check;
      }
      
      return WHITE1;
    }
    
  }
  
  public static enum SPEARTYPE 
  {
  SPEAR1(1),SPEAR2(2), SPEAR3(3);
	    
  private int value;

  private SPEARTYPE(int value)
    {
      this.value = value;
    }
    
    
    public static SPEARTYPE getTypeFromInt( int val )
    {
      for(SPEARTYPE check: SPEARTYPE.values())
      {
    	  if(check.value == val)
    		  return check;
      }
      
      return SPEAR1;
    }
  }

  public static enum SPEARPOS 
  {
  /**
   * Codes 1 to 3 are the low positions and 4 to 6 the high ones; isLow depends on this ordering.
   */
  POS1_LOW(1),POS2_LOW(2), POS3_LOW(3),POS1_HIGH(4),POS2_HIGH(5), POS3_HIGH(6);
	    
  private int value;

  private SPEARPOS(int value)
    {
      this.value = value;
    }
    
    public int value()
    {
      return value;
    }
    
    public static SPEARPOS getTypeFromInt( int val )
    {
      for(SPEARPOS check: SPEARPOS.values())
      {
    	  if(check.value == val)
    		  return check;
      }
      
      return POS1_LOW;
    }
    
    public boolean isLow()
    {
      // For example, POS3_LOW (3) counts as low and POS1_HIGH (4) does not.
      return (this.value < 4);
    }
  }


  public static enum GAMESTATE 
  {
	/**
	 * Plain states with no codes attached, compared by identity.
	 */
	NONE,MENU_SPLASH,MENU_LEVELS,INITGAME,PLAY,PLAY_PAUSE,LEVELCOMPlETE,END,EXIT
  }
  
  public static enum EVENT
  {
      INIT_GAME,POPUP_QUIT,POPUP_RATE,POPUP_BACK,NAV_SPLASH_PLAY,NAV_LEVEL_PLAY,NAV_BACK,NAV_PAUSE,NAV_UNPAUSE,WIN_MENU,WIN_GRAPHIC,ENDSTATE_WIN
      ,SOUND_BUTTON,SOUND_HITGROUND,SOUND_SLAM,SOUND_ERROR,SOUND_DIVE,SOUND_FLAP,SOUND_STAB,SOUND_WIN,SOUND_LOSE,SOUND_PUNCH,SOUND_FLAME,SOUND_BUY,SOUND_MUSIC,SOUND_MUSIC_RESTART,SOUND_MUSIC_FADER,SOUND_MUSIC_STOP,SOUND_COIN,SOUND_FIREWORKS,SOUND_CROW,SOUND_SHOCK,SOUND_ZOMBIE
      ,ASYNC,FX_SMOKE,FX_TRAIL,FX_FEATHER,FX_SHOCK,FX_COIN,FX_BLOOD,FX_BONE,FX_FLAME,FX_COOK,FX_ROASTSMOKE
      ,BIRD_FLAP,LOOSE_GAME
  }
  public static enum ITEM_STATUS 
  {
  /**
   * This enum exposes its code through getValue but has no reverse lookup.
   */
  LOCKED(0),ENABLED(1), DISABLED(2);
	    
  private int value;

  private ITEM_STATUS(int value)
    {
      this.value = value;
    }
    
    public int getValue()
    {
      return value;
    }
  }
  
  public static enum TIMER
  {
      FX_TRAIL;
  }
  public static enum BGVALID
  {
      /**
       * All three false variants share code 0, so getValue cannot tell them apart; only TRUE
       * yields 1.
       */
      FALSE(0), FALSE_MATERIAL(0), FALSE_INPUT(0), TRUE(1);
      
      private int value;

      private BGVALID(int value)
      {
        this.value = value;
      }
      
      public int getValue()
      {
        return value;
      }
        
  }
  //Test Mode
  public static final  boolean  IS_TEST_MODE=false;
  public static final  boolean  IS_AD_ENABLED= true;
  
  //IAB consts
  public static final String IAB_PURCHASE_ERROR = "Error Purchasing Item";
  public static final String IAB_PURCHASE_COMPLETE = "Purchase Complete";
  public static final String IAB_PURCHASE_IN_PROG = "In Progress...";
  //In-Game consts
  public static final float NATIVE_WIDTH = 540.0f;
  /**
   * A native size of 540 by 960 gives a 9:16 portrait frame.
   */
  public static final float NATIVE_HEIGHT = 960.0f;
  
  public static final float NATIVE_WIDTH_METER = 9.0f;
  /**
   * 540 / 9 = 60 pixels per meter across the native width.
   */
  public static final float PIXELS_PER_METER = NATIVE_WIDTH /NATIVE_WIDTH_METER;
  
  /**
   * Level phases as plain int codes from 1 to 5, kept separate from the GAMESTATE enum.
   */
  public static final int LEVEL_STATE_FIRST_TAP = 1;
  public static final int LEVEL_STATE_PLAY = 2;
  public static final int LEVEL_STATE_LOSE1 = 3;
  public static final int LEVEL_STATE_LOSE2 = 4;
  public static final int LEVEL_STATE_SHOP = 5;
  
  public static final int SKILL_MIN = 1;
  public static final int SKILL_MAX = 10;
  
  //power cost
  public static final int ITEM_COST_SHOCK = 50;
  public static final int ITEM_COST_ZOMBIE = 25;
  public static final int ITEM_COST_CROW = 10;
  public static final int ITEM_COINSTACK_COUNT = 500;
  
  //AD Consts
  public static final int AD_EVERY_MIN = 3;
  public static final int AD_EVERY_MIN_EXP = 2;
  public static final int AD_EXP_VAL = 50;
  public static final int COIN_CONT = 5;
  
}
