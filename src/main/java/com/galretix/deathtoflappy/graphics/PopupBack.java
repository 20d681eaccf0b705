/*
 * Shows a "Quit to Menu?" confirmation that slides vertically into place over ENABLE_LEN
 * milliseconds when enabled and slides back out when disabled. drawFrame runs each frame: it turns
 * the time since the last state change into a vertical offset, draws the background sprite, and
 * passes the same offset to the content object so the title and buttons move with it. Enabling
 * during play queues a pause event on the model. The okay button queues a back-navigation event,
 * and the cancel button queues an unpause event when the game is paused and no menu is up.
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

public class PopupBack {

	/**
	 * Length in milliseconds of each slide animation; it is also added to popTimer so the
	 * auto-close countdown does not include the slide-in time.
	 */
	private static final long ENABLE_LEN = 300;	
	private final GraphicsActivity activityContext;

	// Model
	private ModelInput userInput = null;
	private FlappyModel model = null;

	// Status
	private boolean isEnabled = false;
	/**
	 * Time of the last enable or disable change. A nonzero value means a slide is in progress, and
	 * zero means the popup is at rest, either shown or hidden.
	 */
	private long enabledTime = 0;
	/**
	 * Delay in milliseconds before the popup closes itself; zero turns auto-close off.
	 */
	private long popTimer = 0;
	/**
	 * Also set on each state change, but never cleared when the animation ends, so the auto-close
	 * check can keep measuring from the moment the popup opened.
	 */
	private long displayMarker = 0;
	private float closeX = 0.86f;
	private float closeY = 0.12f;
	private String popMessage = "";

	// Buttons
	private MediaManager mediaMgr;
	private Button buttonOkay; 
	private Button buttonCancel; 
	private PopupContent content;
	private Sound soundButton;

	public PopupBack(MediaManager mediaMgr, GraphicsActivity context, FlappyModel model, ModelInput userInput) {
		this.activityContext = context;
		this.userInput = userInput;
		this.model = model;

		this.mediaMgr = mediaMgr;
		buttonOkay = new Button(mediaMgr, new BackOkayAction(), R.drawable.button_okay, 
				100.0f);
		buttonCancel = new Button(mediaMgr, new BackCancelAction(), R.drawable.button_cancel, 
				100.0f);	
		soundButton = mediaMgr.getSound(R.raw.sound_woosh);
		setContent(new BackPopupContent());

		// Preload background sprite
		mediaMgr.getSprite(R.drawable.menu_popup);
	}
	
    public void drawFrame(GL10 unused) {
        Sprite spriteBK = mediaMgr.getSprite(R.drawable.menu_popup);

		// Only draw while enabled or still animating
		if(isEnabled || enabledTime != 0) {
	
			// Setup framing and animation based on enabled state
			float yOffset = 0;
			// yOffset is a fraction of screen height: 0 is the resting position and -1 is a full
			// screen height away. For example, 150 ms after enabling it is -1 + 150/300 = -0.5.
			if(enabledTime != 0) {
				// Sliding in or out ...
				if(isEnabled) {
					// Animating in ... until 0
					yOffset = -1 + (System.currentTimeMillis() - enabledTime) / (float)ENABLE_LEN;
					 // The first frame at or past 300 ms clears enabledTime, so later frames draw
					 // at offset 0 without timing. An overshoot such as 0.1 is clamped by the
					 // Math.min below.
					 if(yOffset >= 0) {
						// Animation complete
						enabledTime = 0;
					 }
				}
				else {
					// Animating out ... (0 to -1)
					yOffset = -(System.currentTimeMillis() - enabledTime) / (float)ENABLE_LEN;
					 // 150 ms after disabling the offset is -0.5. Once it reaches -1, the timer is
					 // cleared and isEnabled is already false, so the outer check stops all
					 // drawing from the next frame on.
					 if(yOffset <= -1) {
						// Animation complete
						enabledTime = 0;

						// Flag that we have now closed this popup
						content.onClose();
					 }
				}
			}
	
		 	// Check if popup should automatically close	
			if(popTimer != 0 && isEnabled) {
				// Example: with popTimer 2000, the popup closes once more than 2300 ms have passed
				// since enabling, which leaves it fully in place for 2000 ms after the 300 ms
				// slide-in.
				if(System.currentTimeMillis() - displayMarker > popTimer + ENABLE_LEN) {
					setEnabled(false);
				}
			}
	
			// Make sure don't go above zero offset
			yOffset = Math.min(0, yOffset);				

			// Draw background - centered
			float bkScale = 24;
			MVPMatrix mvp = new MVPMatrix();
			mvp.setX(270.0f);
			// The background is centred at x 270 and at half the screen height plus the offset, so
			// an offset of -1 moves it a whole screen height from its resting point.
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.5f + yOffset));
			mvp.setRotZ(0);
			mvp.setScaler(bkScale);
			mvp.calcOrthoMVP();
			spriteBK.draw(mvp.mMVPMatrix);
	        
	        // Render content
	        if(content != null) {
	        	content.drawFrame(unused, yOffset);
	        }
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * The timestamps restart only on a real change, so repeating the current value does not
	 * restart the slide. The pause check below does not depend on that test, so each call with
	 * true during play queues another pause event.
	 */
	public void setEnabled(boolean isEnabled) {
		if(isEnabled != this.isEnabled) { 
			enabledTime = System.currentTimeMillis();
			displayMarker = System.currentTimeMillis();
		}

		if(isEnabled && model.getGameState() == Const.GAMESTATE.PLAY) { 
	    	ModelEvent eventMenu = new ModelEvent(Const.EVENT.NAV_PAUSE, 1);
			eventMenu.setPausable(true);
	    	model.addEvent(eventMenu);
		}

		this.isEnabled = isEnabled;
	}

	public PopupContent getContent() {
		return content;
	}

	public void setContent(PopupContent content) {
		this.content = content;
	}

	public long getPopTimer() {
		return popTimer;
	}

	public void setPopTimer(long popTimer) {
		this.popTimer = popTimer;
	}

	public float getCloseX() {
		return closeX;
	}

	public void setCloseX(float closeX) {
		this.closeX = closeX;
	}

	public float getCloseY() {
		return closeY;
	}

	public void setCloseY(float closeY) {
		this.closeY = closeY;
	}

	public String getPopMessage() {
		return popMessage;
	}

	public void setPopMessage(String popMessage) {
		this.popMessage = popMessage;
	}

	class BackOkayAction implements ButtonAction {
		@Override
		public void onButtonDown(ModelInput userInput) {
		}

		/**
		 * This runs when the button is released. The handler starts the slide-out, queues a
		 * pausable back event, then zeroes every time and position field of the input passed in,
		 * which is the parameter and not the field of the same name.
		 */
		@Override
		public void onButtonUp(ModelInput userInput) {

			// Play sound
			soundButton.play();
			
			// Disable
			setEnabled(false);

		    // Navigate back
		    ModelEvent evt = new ModelEvent(Const.EVENT.NAV_BACK);
		    evt.setPausable(true);
	        model.addEvent(evt);
	        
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
	
	class BackCancelAction implements ButtonAction {
		@Override
		public void onButtonDown(ModelInput userInput) {
		}

		@Override
		public void onButtonUp(ModelInput userInput) {
	
			// Play sound
			soundButton.play();

			// Disable
			setEnabled(false);
			// Cancelling unpauses only when the game is paused and no menu is showing, so a popup
			// opened over a menu leaves the game paused.
			if(model.getGameState() == Const.GAMESTATE.PLAY_PAUSE && !model.isMenuUp()) {	    
		    	ModelEvent eventMenu = new ModelEvent(Const.EVENT.NAV_UNPAUSE, 100);
				eventMenu.setPausable(true);
		    	model.addEvent(eventMenu);
			}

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

	
	/**
	 * Every position here adds the yOffset passed in by drawFrame, so the title and buttons stay
	 * fixed relative to the sliding background.
	 */
	class BackPopupContent implements PopupContent {

		@Override
		public void onInit() {
		}

		@Override
		public void drawFrame(GL10 unused, float yOffset) {

			// Draw popup title
			float scale = 1.75f;
			GLText glText = mediaMgr.getTextWriter();
	        MVPMatrix mvpText = new MVPMatrix();
	        mvpText.setScaler(scale);
			glText.begin(1.0f, 1.0f, 1.0f, 1.0f, mvpText.mMVPMatrix);
			mvpText.setX(156.6f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.45f + yOffset));
			mvpText.calcOrthoMVP();
			glText.draw("Quit to Menu?", 0, 0, 0);
			glText.end();

			// Draw buttons
			MVPMatrix mvp = new MVPMatrix();
			// This scale applies to both buttons because the same matrix is reused for the second
			// one, with only its position changed.
			float buttonScale = 10;

			mvp.setScaler(buttonScale);
			mvp.setX(162.0f);
			// Both buttons sit at 0.54 of screen height, below the title at 0.45. The okay button
			// is at x 162 and cancel at x 378, which is 270 ± 108, symmetric about the
			// background's centre.
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.54f + yOffset));
			mvp.calcOrthoMVP();
			buttonOkay.onDrawFrame(activityContext, userInput, mvp);

			// Draw buttons
			mvp.setX(378.0f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.54f + yOffset));
			mvp.calcOrthoMVP();
			buttonCancel.onDrawFrame(activityContext, userInput, mvp);

		}

		@Override
		public void onClose() {
		}

		@Override
		public void onExitUp() {
		}
	}

	
}
