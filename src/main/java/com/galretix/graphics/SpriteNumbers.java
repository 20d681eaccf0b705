/*
 * Draws an integer as a row of digit sprites, mapping each decimal character to the sprite for its
 * drawable. Two layouts are combined with two padding rules: the ABS variants space digits by a
 * fraction of GraphicsRenderer.WIDTH and use calcOrthoMVPABS, the others by a fixed 12.42 units
 * and use calcOrthoMVP. The Prefix variants zero-pad to at least two characters. Each digit gets a
 * fresh MVPMatrix, placed left to right from the given position with the same y and scale.
 */
package com.galretix.graphics;

import android.util.SparseArray;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.graphics.GraphicsRenderer;

public class SpriteNumbers 
{
	/**
	 * Digit advance as a fraction of the renderer width, multiplied by scale per digit.
	 */
	private static final float NUM_WIDTH = 0.023f;
	private SparseArray<Sprite> spriteMap;
	
	public SpriteNumbers(final MediaManager mediaMgr)
	{
		spriteMap = new SparseArray<Sprite>();

		spriteMap.put(0, mediaMgr.getSprite(R.drawable.n0));
		spriteMap.put(1, mediaMgr.getSprite(R.drawable.n1));
		spriteMap.put(2, mediaMgr.getSprite(R.drawable.n2));
		spriteMap.put(3, mediaMgr.getSprite(R.drawable.n3));
		spriteMap.put(4, mediaMgr.getSprite(R.drawable.n4));
		spriteMap.put(5, mediaMgr.getSprite(R.drawable.n5));
		spriteMap.put(6, mediaMgr.getSprite(R.drawable.n6));
		spriteMap.put(7, mediaMgr.getSprite(R.drawable.n7));
		spriteMap.put(8, mediaMgr.getSprite(R.drawable.n8));
		spriteMap.put(9, mediaMgr.getSprite(R.drawable.n9));
	}
	
    public void drawABS(final int num, final float xScreenPos, final float yScreenPos, final float scale)
    {    
		// A character whose parsed value has no sprite is skipped, but i still advances, so it
		// leaves an empty slot one digit wide.
		String strNum = "" + num;
		char chrArr[] = strNum.toCharArray();    
		
		int i = 0;
		
		for(char chr: chrArr)
		{
			int nextNum = MathUtil.parseInt("" + chr);
			Sprite sprN = spriteMap.get(nextNum);
			
			if(sprN != null)
			{									
				MVPMatrix mvp = new com.galretix.graphics.MVPMatrix();

				// For the third digit (i = 2) at scale 1, the offset is WIDTH * 0.046.
				mvp.setX(xScreenPos + (GraphicsRenderer.WIDTH * NUM_WIDTH * scale * i));
				mvp.setY(yScreenPos);
				mvp.setScaler(scale);
				
		        mvp.calcOrthoMVPABS();	        
		        sprN.draw(mvp.mMVPMatrix);	    
			}

			// Counts every character, drawn or not, so later digits keep their positions.
			i++;
		}
    }
    
    public void draw(final int num, final float xScreenPos, final float yScreenPos, final float scale)
    {    
		String strNum = "" + num;
		char chrArr[] = strNum.toCharArray();    
		
		int i = 0;
		
		for(char chr: chrArr)
		{
			int nextNum = MathUtil.parseInt("" + chr);
			Sprite sprN = spriteMap.get(nextNum);
			
			if(sprN != null)
			{									
				MVPMatrix mvp = new com.galretix.graphics.MVPMatrix();

				// At scale 2 the third digit (i = 2) sits 49.68 units right of xScreenPos.
				mvp.setX(xScreenPos + (12.42f * scale * i));
				mvp.setY(yScreenPos);
				mvp.setScaler(scale);
				
		        mvp.calcOrthoMVP();	        
		        sprN.draw(mvp.mMVPMatrix);	    
			}
			
			i++;
		}
    }
    
    public void drawPrefixABS(final int num, final float xScreenPos, final float yScreenPos, final float scale)
    {
		// Pads to max(2, length of num as text) with zeros, so 7 becomes "07" and 123 stays "123".
		String strNum = String.format("%0" + Math.max(2, ("" + num).length()) + "d", num);
		char chrArr[] = strNum.toCharArray();    
		
		int i = 0;
		
		for(char chr: chrArr)
		{
			int nextNum = MathUtil.parseInt("" + chr);
			Sprite sprN = spriteMap.get(nextNum);
			
			if(sprN != null)
			{									
				MVPMatrix mvp = new MVPMatrix();

				mvp.setX(xScreenPos + (GraphicsRenderer.WIDTH * NUM_WIDTH * scale * i));
				mvp.setY(yScreenPos);
				mvp.setScaler(scale);
				
		        mvp.calcOrthoMVPABS();	        
		        sprN.draw(mvp.mMVPMatrix);	    
			}
			
			i++;
		}
    }
    
    public void drawPrefix(final int num, final float xScreenPos, final float yScreenPos, final float scale)
    {
		// Same padding as drawPrefixABS, with fixed 12.42-unit spacing and the non-ABS matrix.
		String strNum = String.format("%0" + Math.max(2, ("" + num).length()) + "d", num);
		char chrArr[] = strNum.toCharArray();   
		
		int i = 0;
		
		for(char chr: chrArr)
		{
			int nextNum = com.galretix.common.MathUtil.parseInt("" + chr);
			Sprite sprN = spriteMap.get(nextNum);
			
			if(sprN != null)
			{									
				com.galretix.graphics.MVPMatrix mvp = new com.galretix.graphics.MVPMatrix();

				mvp.setX(xScreenPos + (12.42f * scale * i));
				mvp.setY(yScreenPos);
				mvp.setScaler(scale);
				
		        mvp.calcOrthoMVP();	        
		        sprN.draw(mvp.mMVPMatrix);	    
			}

			i++;
		}
    }
}
