/*
 * Draws a sliding window whose animation works like the restart popup's, but it sends no events to
 * the model. It also draws an optional close button at fractional screen coordinates. Callers set
 * the content, then call setEnabled. drawFrame calls the content's onInit when the slide-in
 * completes, its drawFrame on every visible frame, and its onClose when the slide-out completes.
 * Content must be set before the window is first drawn while enabled, because onInit is called
 * without a null check. The close button disables the window and calls the content's onExitUp.
 */
package com.galretix.deathtoflappy.graphics;

import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.model.FlappyModel;
import com.galretix.deathtoflappy.model.ModelInput;
import com.galretix.graphics.Button;
import com.galretix.graphics.ButtonAction;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.PopupContent;
import com.galretix.graphics.Sprite;
import com.galretix.sound.Sound;

import javax.microedition.khronos.opengles.GL10;

public class WindowFrame
{
	/**
	 * Length of each slide, and the delay added to popTimer before auto-close.
	 */
	private static final long ENABLE_LEN = 300; //Milliseconds
	
	private PopupContent content;
	private ModelInput userInput = null;
	
	private MediaManager mediaMgr;
	private int backgroundRID = 0;
	private boolean isEnabled = false;
	/**
	 * When false, the close button is neither drawn nor given input.
	 */
	private boolean showExit = true;
	/**
	 * Non-zero only while a slide is running.
	 */
	private long enabledTime = 0;
	private long popTimer = 0;
	private long displayMarker = 0;

	private Button buttonClose;
	
	private Sound soundButton;
	
	/**
	 * Close button position as fractions of the screen width and height.
	 */
	private float closeX = 0.86f;
	private float closeY = 0.12f;
	
	private final GraphicsActivity activityContext;

	//-----------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------
	public WindowFrame(final MediaManager mediaMgr, final GraphicsActivity context, final FlappyModel model, final ModelInput userInput)
	{
		activityContext = context;
		this.userInput = userInput;
		this.mediaMgr = mediaMgr;
		
		// The close action is an inner class, so it can reach this window's content, sound and
		// setEnabled.
		buttonClose = new Button(mediaMgr, new ButtonCloseAction(), R.drawable.button_quit, 40.0f);
		
		soundButton = mediaMgr.getSound(R.raw.sound_woosh);

		// During construction backgroundRID is always 0, so only the default sprite is obtained
		// here. The result is discarded.
		if (backgroundRID != 0)
		{
			mediaMgr.getSprite(backgroundRID);
		}
		else
		{
			// Default background for LOOSE
			mediaMgr.getSprite(R.drawable.menu_loose);
		}
	}
	
	//-----------------------------------------------------------------------------------
	// setBackground
	//-----------------------------------------------------------------------------------
	public void setBackground(final int rID)
	{
		backgroundRID = rID;
	}
	
	//-----------------------------------------------------------------------------------
	// drawFrame
	//-----------------------------------------------------------------------------------
	public void drawFrame(final GL10 unused)
	{
		Sprite spriteBK;
		
		if (backgroundRID != 0)
		{
			spriteBK = mediaMgr.getSprite(backgroundRID);
		}
		else
		{
			// Default background for LOOSE
			spriteBK = mediaMgr.getSprite(R.drawable.menu_loose);
		}
		
		if (isEnabled == true || enabledTime != 0)
		{
			float yOffset = 0;
	
			if (enabledTime != 0)
			{
				if (isEnabled == true)
				{
					// The offset rises from -1 to 0 over 300 ms. For example, it is -0.5 at 150
					// ms.
					yOffset = -1 + (System.currentTimeMillis() - enabledTime) / (float)ENABLE_LEN;
					
					if (yOffset >= 0)
					{
						enabledTime = 0;
						// onInit runs once, when the window is fully in place, rather than at
						// setEnabled.
						content.onInit();
					}
				}
				else
				{
					// The offset falls from 0 to -1. When it reaches -1, onClose runs once and
					// drawing stops from the next frame.
					yOffset = -(System.currentTimeMillis() - enabledTime) / (float)ENABLE_LEN;
					
					if (yOffset <= -1)
					{
						enabledTime = 0;
						content.onClose();
					}
				}
			}
			
			// Popup Timer Check
			if (popTimer != 0 && isEnabled == true)
			{
				// Auto-close fires popTimer ms after the slide-in ends. For example, a popTimer of
				// 1000 closes the window once more than 1300 ms have passed since enabling.
				if (System.currentTimeMillis() - displayMarker > popTimer + ENABLE_LEN)
				{
					setEnabled(false);
				}
			}
			
			yOffset = Math.min(0,  yOffset);
			
			// Popup Background
			float bkScale = 48.0f;
			final MVPMatrix mvp = new MVPMatrix();
			
			mvp.setX(270);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.5f + yOffset));
			mvp.setRotZ(0);
			mvp.setScaler(bkScale);
			mvp.calcOrthoMVP();
			
			spriteBK.draw(mvp.mMVPMatrix);
			
			/////////////////////////////////////////////////////////////////////////
			// Draw Exit Button
			if (showExit == true)
			{
				// With closeX = 0.86 the button sits at 86% of the screen width. Its Y follows the
				// slide through yOffset.
				mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * closeX);
				mvp.setY((closeY + yOffset) * MVPMatrix.SCREEN_COORD_HEIGHT);
				mvp.setScaler(3);
				mvp.calcOrthoMVP();
				
				// The toggle state passed to the button is the global mute flag, read again every
				// frame.
				buttonClose.setToggle(Sound.getMuteSound());
				
				buttonClose.onDrawFrame(activityContext, userInput, mvp);
			}

			/////////////////////////////////////////////////////////////////////////
			// Draw Content
			if (content != null)
			{
				content.drawFrame(unused, yOffset);
			}
		}
	}

	//-----------------------------------------------------------------------------------
	// isEnabled
	//-----------------------------------------------------------------------------------
	public boolean isEnabled()
	{
		return isEnabled;
	}

	//-----------------------------------------------------------------------------------
	// setEnabled
	//-----------------------------------------------------------------------------------
	public void setEnabled(final boolean isEnabled)
	{
		if (isEnabled == this.isEnabled)
		{
			// No change
		}
		else
		{
			enabledTime = System.currentTimeMillis();
			displayMarker = System.currentTimeMillis();
		}
		
		// Unlike the restart popup, nothing here touches the game state. Only the slide timing
		// changes.
		this.isEnabled = isEnabled;
	}

	//-----------------------------------------------------------------------------------
	// getContent
	//-----------------------------------------------------------------------------------
	public PopupContent getContent()
	{
		return content;
	}

	//-----------------------------------------------------------------------------------
	// setContent
	//-----------------------------------------------------------------------------------
	public void setContent(final PopupContent content)
	{
		this.content = content;
	}

	//-----------------------------------------------------------------------------------
	// getPopTimer
	//-----------------------------------------------------------------------------------
	public long getPopTimer()
	{
		return popTimer;
	}
	
	//-----------------------------------------------------------------------------------
	// setPopTimer
	//-----------------------------------------------------------------------------------
	public void setPopTimer(final long popTimer)
	{
		this.popTimer = popTimer;
	}
	
	//-----------------------------------------------------------------------------------
	// getCloseX
	//-----------------------------------------------------------------------------------
	public float getCloseX()
	{
		return closeX;
	}
	
	//-----------------------------------------------------------------------------------
	// setCloseX
	//-----------------------------------------------------------------------------------
	public void setCloseX(final float closeX)
	{
		this.closeX = closeX;
	}
	
	//-----------------------------------------------------------------------------------
	// getCloseY
	//-----------------------------------------------------------------------------------
	public float getCloseY()
	{
		return closeY;
	}
	
	//-----------------------------------------------------------------------------------
	// setCloseY
	//-----------------------------------------------------------------------------------
	public void setCloseY(final float closeY)
	{
		this.closeY = closeY;
	}
	
	//-----------------------------------------------------------------------------------
	// isShowExit
	//-----------------------------------------------------------------------------------
	public boolean isShowExit()
	{
		return showExit;
	}
	
	//-----------------------------------------------------------------------------------
	// setShowExit
	//-----------------------------------------------------------------------------------
	public void setShowExit(final boolean showExit)
	{
		this.showExit = showExit;
	}
	
	//-----------------------------------------------------------------------------------
	// ButtonCloseAction Class
	//-----------------------------------------------------------------------------------
	class ButtonCloseAction implements ButtonAction
	{
		//-----------------------------------------------------------------------------------
		//onButtonDown
		//-----------------------------------------------------------------------------------
		@Override
		public void onButtonDown(final ModelInput userInput)
		{
		}

		
		
		//-----------------------------------------------------------------------------------
		//onButtonUp
		//-----------------------------------------------------------------------------------
		@Override
		public void onButtonUp(final ModelInput userInput)
		{
			soundButton.play();
			
			// Disabling starts the slide-out. onExitUp runs right away, and the content's onClose
			// follows about 300 ms later from drawFrame.
			WindowFrame.this.setEnabled(false);
			content.onExitUp();
		}
		
	}
}
