/*
 * Static helpers for 2D geometry and forgiving number parsing, plus one shared random generator.
 * The methods are independent and keep no state apart from that generator.
 */
package com.galretix.common;

import java.util.Random;

public class MathUtil
{


  
  /**
   * Gives the straight-line distance, e.g. (0,0) to (3,4) gives sqrt(9 + 16) = 5.
   */
  public static float GetDistance2D(float x1,float y1, float x2, float y2)
  
  {
    return (float) Math.abs( Math.sqrt(  Math.pow( (x2 - x1), 2) + Math.pow( (y2 - y1), 2)) );
  }
 
 
 
  /**
   * Null or unparsable text gives 0, so "abc" and "0" cannot be told apart. parseLong and
   * parseFloat follow the same rule.
   */
  public static int parseInt( String str )
  {
    int val= 0;
    if(str != null)
    {
      try{val =  Integer.parseInt(str);}
      catch(Exception e)
      {
        
      }
    }
    
    return val;
  }
  
  public static long parseLong( String str )
  {
    long val= 0;
    if(str != null)
    {
      try{val =  Long.parseLong(str);}
      catch(Exception e)
      {
        
      }
    }
    
    return val;
  }
  
  
  public static float parseFloat(String str)
  {
    float val= 0;
    if(str != null)
    {
      try{val =  Float.parseFloat(str);}
      catch(Exception e)
      {
        
      }
    }
    
    return val;
  }
  
  

  public static Random rand = new Random();
  


	  
  /**
   * Returns {midX, midY, angle}: the segment's midpoint and its direction in radians from atan2
   * (-pi to pi). For example, (0,0) to (2,2) gives {1, 1, about 0.785}.
   */
  public static float[] calcArcTanInf( float x1, float y1, float x2, float y2)
  {
    float deltaX =  x2 - x1;
    float deltaY =  y2 - y1;
 
    float fRot = (float) Math.atan2(deltaY, (deltaX));
    float fX = (x2 + x1) /2;
    float fY = (y2 + y1) /2;
    return new float[] { fX , fY,  fRot};
    
  }
  
  
  
}
