/*
 * Shows a "Restart level?" popup with two buttons that slides into view and back out over
 * ENABLE_LEN milliseconds. setEnabled records when a change starts and sends pause or unpause
 * events to the model. drawFrame runs every frame: it turns the time elapsed since that change
 * into a vertical offset, draws the background sprite, then passes the same offset to the content
 * so the text and buttons move with it. The okay action closes the popup and queues a level-play
 * event, and the cancel action only closes it. Both clear the shared touch input.
 */
package com.galretix.deathtoflappy.graphics;

import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.model.FlappyModel;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.deathtoflappy.model.ModelInput;
import com.galretix.graphics.Button;
import com.galretix.graphics.ButtonAction;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.PopupContent;
import com.galretix.graphics.Sprite;
import com.galretix.graphics.text.GLText;
import com.galretix.sound.Sound;

import javax.microedition.khronos.opengles.GL10;

public class PopupRestart
{
	/**
	 * Length of both the slide-in and the slide-out. It is also added to popTimer, so auto-close
	 * counts from the end of the slide-in.
	 */
	private static final long ENABLE_LEN = 300; //Milliseconds
	
	private PopupContent content;
	private ModelInput userInput = null;
	private FlappyModel model = null;
	
	private MediaManager mediaMgr;
	private int backgroundRID = 0;
	/**
	 * The target state. It changes at once in setEnabled, while the animation catches up over the
	 * next frames.
	 */
	private boolean isEnabled = false;
	/**
	 * Non-zero only while a slide is running. drawFrame resets it to zero when the slide
	 * completes.
	 */
	private long enabledTime = 0;
	/**
	 * Zero disables auto-close. Otherwise it is how many milliseconds the popup stays fully shown
	 * before drawFrame disables it.
	 */
	private long popTimer = 0;
	/**
	 * Time of the last real enable or disable change. The auto-close check measures elapsed time
	 * from here.
	 */
	private long displayMarker = 0;
	private Button buttonOkay;
	private Button buttonCancel;
	private float closeX = 0.86f;
	private float closeY = 0.12f;
	private String popMessage = "";
	
	private Sound soundButton;
	
	private final GraphicsActivity activityContext;

	//-----------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------
	public PopupRestart(final MediaManager mediaMgr, final GraphicsActivity context, final FlappyModel model, final ModelInput userInput)
	{
		activityContext = context;
		this.userInput = userInput;
		this.model = model;
		this.mediaMgr = mediaMgr;
		
		// Each button gets an action object that is an inner class, so its callbacks can reach
		// this popup's model, sound and setEnabled.
		buttonOkay = new Button(mediaMgr, new RestartOkayAction(), R.drawable.button_okay, 100.0f);
		buttonCancel = new Button(mediaMgr, new RestartCancelAction(), R.drawable.button_cancel, 100.0f);
		
		soundButton = mediaMgr.getSound(R.raw.sound_woosh);
		
		// The content's drawFrame is what draws the text and buttons. drawFrame here only supplies
		// the background and the offset.
		setContent(new RestartPopupContent());

		// backgroundRID is still 0 during construction, so this always fetches the default popup
		// sprite. The result is discarded, so the call only has the media manager obtain the
		// sprite ahead of the first frame.
		if (backgroundRID != 0)
		{
			mediaMgr.getSprite(backgroundRID);
		}
		else
		{
			mediaMgr.getSprite(R.drawable.menu_popup);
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
			// Default background
			spriteBK = mediaMgr.getSprite(R.drawable.menu_popup);
		}
		
		// Keeps drawing after disabling until the slide-out finishes. Once enabledTime is back to
		// zero while disabled, nothing is drawn.
		if (isEnabled == true || enabledTime != 0)
		{
			float yOffset = 0;
	
			if (enabledTime != 0)
			{
				if (isEnabled == true)
				{
					// The slide-in offset rises from -1 to 0. For example, 150 ms after enabling
					// it is -1 + 150/300 = -0.5. Once it reaches 0, clearing enabledTime keeps the
					// popup at rest.
					yOffset = -1 + (System.currentTimeMillis() - enabledTime) / (float)ENABLE_LEN;
					
					if (yOffset >= 0)
					{
						enabledTime = 0;
					}
				}
				else
				{
					// The slide-out offset falls from 0 to -1. At 300 ms it reaches -1,
					// enabledTime is cleared and onClose runs once, and from the next frame the
					// outer condition fails.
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
				// With popTimer = 2000, the popup closes once more than 2300 ms have passed since
				// it was enabled. That is 2000 ms after the slide-in completes.
				if (System.currentTimeMillis() - displayMarker > popTimer + ENABLE_LEN)
				{
					setEnabled(false);
				}
			}
			
			// The last slide-in frame can compute a small positive offset, which would push the
			// popup past its rest position.
			yOffset = Math.min(0,  yOffset);
			
			// Popup Background
			float bkScale = 24.0f;
			final MVPMatrix mvp = new MVPMatrix();
			
			mvp.setX(270);
			// The offset is in screen heights. At 0 the background is centred at half height, and
			// at -1 it is shifted a whole screen height away.
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.5f + yOffset));
			mvp.setRotZ(0);
			mvp.setScaler(bkScale);
			mvp.calcOrthoMVP();
			
			spriteBK.draw(mvp.mMVPMatrix);
			
			// Draw Content
			if (content != null)
			{
				// The content gets the same offset, so it slides in step with the background.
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
		// Only a real change restarts the slide timing. Calling with the current state leaves
		// enabledTime and displayMarker untouched.
		if (isEnabled == this.isEnabled)
		{
			// No change
		}
		else
		{
			enabledTime = System.currentTimeMillis();
			displayMarker = System.currentTimeMillis();
		}

		// The pause event is sent on every call with true while the game is in PLAY, not only on a
		// change.
		if (isEnabled)
		{
			// Pause game
			if (model.getGameState() == Const.GAMESTATE.PLAY)
			{
				ModelEvent eventMenu = new ModelEvent(Const.EVENT.NAV_PAUSE, 1);
				
				eventMenu.setPausable(true);
				model.addEvent(eventMenu);
			}
		}
		else
		{
			// Unpauses only if no other menu is up and the game is actually paused, so closing
			// this popup does not resume play under another menu.
			if (model.isMenuUp() == false &&
				model.getGameState() == Const.GAMESTATE.PLAY_PAUSE)
			{
				// UnPause game
				ModelEvent eventMenu = new ModelEvent(Const.EVENT.NAV_UNPAUSE, ENABLE_LEN-200);
				
				eventMenu.setPausable(true);
				model.addEvent(eventMenu);
			}
		}
		
		// Assigned after the events are queued. drawFrame reads it on the next frame to choose
		// slide-in or slide-out.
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
	// getPopMessage
	//-----------------------------------------------------------------------------------
	public String getPopMessage()
	{
		return popMessage;
	}
	
	//-----------------------------------------------------------------------------------
	// setPopMessage
	//-----------------------------------------------------------------------------------
	public void setPopMessage(final String popMessage)
	{
		this.popMessage = popMessage;
	}
	
	

	//-----------------------------------------------------------------------------------
	// RestartPopupContent Class
	//-----------------------------------------------------------------------------------
	private class RestartPopupContent implements PopupContent
	{
		//-----------------------------------------------------------------------------------
		// onInit
		//-----------------------------------------------------------------------------------
		@Override
		public void onInit()
		{
			
		}
		

		
		//-----------------------------------------------------------------------------------
		// drawFrame
		//-----------------------------------------------------------------------------------
		@Override
		public void drawFrame(final GL10 unused, final float yOffset)
		{
			// The text and button sizes are fixed. Only their Y positions follow the slide offset.
			final float scale = 1.75f;
			
			GLText glText = mediaMgr.getTextWriter();
			
			MVPMatrix mvpText = new MVPMatrix();
			mvpText.setScaler(scale);
			
			// White text at full opacity.
			glText.begin(1.0f, 1.0f, 1.0f, 1.0f, mvpText.mMVPMatrix);
			
			// The text starts at this X position. The buttons are placed symmetrically about x =
			// 270, the background's centre.
			mvpText.setX(156.59999f);
			// The text sits at 0.45 of the screen height, just above the buttons at 0.54. Both are
			// shifted by yOffset.
			mvpText.setY((0.45f + yOffset) * MVPMatrix.SCREEN_COORD_HEIGHT);
			mvpText.calcOrthoMVP();
			
			glText.draw("Restart level?", 0, 0, 0);  // Draw String
			
			glText.end();

			///////////////////////////////////////////////////////////////
			// Button
			final MVPMatrix mvp = new MVPMatrix();
			
			// One matrix is reused for both buttons. Each is recomputed with calcOrthoMVP before
			// its own draw.
			mvp.setScaler(10);
			mvp.setX(162);
			mvp.setY((0.54f + yOffset) * MVPMatrix.SCREEN_COORD_HEIGHT);
			mvp.calcOrthoMVP();
			
			buttonOkay.onDrawFrame(activityContext, userInput, mvp);
			
			// 162 and 378 are each 108 from the background's centre x of 270, so the buttons
			// mirror each other.
			mvp.setX(378);
			mvp.setY((0.54f + yOffset) * MVPMatrix.SCREEN_COORD_HEIGHT);
			mvp.calcOrthoMVP();
			
			buttonCancel.onDrawFrame(activityContext, userInput, mvp);
		}

		
		
		//-----------------------------------------------------------------------------------
		// onExitUp
		//-----------------------------------------------------------------------------------
		@Override
		public void onExitUp()
		{
			
		}

		
		
		//-----------------------------------------------------------------------------------
		// onClose
		//-----------------------------------------------------------------------------------
		@Override
		public void onClose()
		{
			
		}
	}
	
	

	//-----------------------------------------------------------------------------------
	// RestartCancelAction Class
	//-----------------------------------------------------------------------------------
	class RestartCancelAction implements ButtonAction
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
			// Closing through setEnabled(false) also queues the unpause event when no other menu
			// is up.
			soundButton.play();
			
			PopupRestart.this.setEnabled(false);
			
			// Zeroing every timestamp and coordinate of the shared input leaves no recorded touch
			// from this release for later readers of the same object.
			userInput.upTime = 0;
			userInput.moveTime = 0;
			userInput.downTime = 0;
			
			userInput.downY = 0;
			userInput.downX = 0;
			userInput.upY = 0;
			userInput.upX = 0;
			userInput.moveY = 0;
			userInput.moveX = 0;
		}
		
	}
	
	
	
	//-----------------------------------------------------------------------------------
	// RestartOkayAction Class
	//-----------------------------------------------------------------------------------
	class RestartOkayAction implements ButtonAction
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
			
			// Disabling first may queue an unpause event. The level-play event is queued after it.
			PopupRestart.this.setEnabled(false);
			ModelEvent evt = new ModelEvent(Const.EVENT.NAV_LEVEL_PLAY, 1);
			evt.setPausable(true);
			model.addEvent(evt);
			
			// The input is cleared the same way as in the cancel action.
			userInput.upTime = 0;
			userInput.moveTime = 0;
			userInput.downTime = 0;
			
			userInput.downY = 0;
			userInput.downX = 0;
			userInput.upY = 0;
			userInput.upX = 0;
			userInput.moveY = 0;
			userInput.moveX = 0;
		}
		
	}
}
