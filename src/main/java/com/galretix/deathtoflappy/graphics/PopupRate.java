/*
 * Shows a prompt asking the player to rate the app, with the same time-based slide-in, slide-out
 * and auto-close as the other popups, and a background sprite that can be replaced. setEnabled
 * pauses the game through the model when the popup opens during play. Every call with false also
 * queues an unpause when the game is paused and no menu is up, so both buttons resume play through
 * that path. The rate button then tries to open the app's store page with a view intent and logs a
 * message if starting it throws.
 */
package com.galretix.deathtoflappy.graphics;

import android.content.Intent;
import android.net.Uri;

import com.galretix.common.ResourceHelper;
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

public class PopupRate {

	private static final long ENABLE_LEN = 300;	
	private final GraphicsActivity activityContext;	

	// Model
	private ModelInput userInput = null;
	private FlappyModel model = null;

	// Setup
	private int backgroundRID = 0;

	// Status
	private boolean isEnabled = false;
	/**
	 * Time of the last state change. It is nonzero only while a slide is running, and drawFrame
	 * clears it when the slide finishes.
	 */
	private long enabledTime = 0;
	/**
	 * Auto-close delay in milliseconds after the slide-in; 0 turns auto-close off.
	 */
	private long popTimer = 0;
	/**
	 * Time of the last state change. It is kept after the slide finishes so the auto-close check
	 * can measure from it.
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

	public PopupRate(MediaManager mediaMgr, GraphicsActivity context, FlappyModel model, ModelInput userInput) {

		this.activityContext = context;
		this.userInput = userInput;
		this.model = model;

		this.mediaMgr = mediaMgr;
		buttonOkay = new Button(mediaMgr, new RateRateAction(), R.drawable.button_gray, 
				100.0f);
		buttonCancel = new Button(mediaMgr, new RateCancelAction(), R.drawable.button_gray, 
				100.0f);	
		soundButton = mediaMgr.getSound(R.raw.sound_woosh);
		setContent(new RatePopupContent());

		// Preload background sprite
		if(backgroundRID != 0) 
			mediaMgr.getSprite(backgroundRID);
		else {
			// backgroundRID is always 0 while the constructor runs, so this default sprite is the
			// one preloaded. A background set later is first fetched by drawFrame.
			mediaMgr.getSprite(R.drawable.menu_popup);
		}
	}

	
	/**
	 * This takes effect on the next frame because drawFrame looks the sprite up each time; passing
	 * 0 goes back to the default.
	 */
	public void setBackground(int rID) {
		backgroundRID = rID;
	}

	public void drawFrame(GL10 unused) {

		Sprite spriteBK;
		if(backgroundRID != 0) 
			spriteBK = mediaMgr.getSprite(backgroundRID);
		else {
			spriteBK = mediaMgr.getSprite(R.drawable.menu_popup);
		}

		// Only draw while enabled or still animating
		if(isEnabled || enabledTime != 0) {
	
			// Setup framing and animation based on enabled state
			float yOffset = 0;
			if(enabledTime != 0) {
				// Sliding in or out ...
				if(isEnabled) {
					// Animating in ... until 0
					yOffset = -1 + (System.currentTimeMillis() - enabledTime) / (float)ENABLE_LEN;
					 if(yOffset >= 0) {
						// Animation complete
						enabledTime = 0;
					 }
				}
				else {
					// Animating out ... (0 to -1)
					yOffset = -(System.currentTimeMillis() - enabledTime) / (float)ENABLE_LEN;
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
				// Example: a popTimer of 5000 closes the popup once 5300 ms have passed since
				// enabling. This goes through setEnabled, so it can also queue the unpause event.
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
	 * The timestamps restart only on a real change. The pause and unpause checks below run on
	 * every call, so calling with false while already closed can still queue an unpause.
	 */
	public void setEnabled(boolean isEnabled) {
		if(isEnabled != this.isEnabled) { 
			enabledTime = System.currentTimeMillis();
			displayMarker = System.currentTimeMillis();
		}

		if(isEnabled) {
			if(model.getGameState() == Const.GAMESTATE.PLAY) {
		    	ModelEvent eventMenu = new ModelEvent(Const.EVENT.NAV_PAUSE, 1);
				eventMenu.setPausable(true);
		    	model.addEvent(eventMenu);
				}
		}
		else if(!model.isMenuUp() && model.getGameState() == Const.GAMESTATE.PLAY_PAUSE) {
	    	// The unpause is skipped while a menu is up, so closing the prompt over a menu does
	    	// not resume play behind it.
	    	ModelEvent eventMenu = new ModelEvent(Const.EVENT.NAV_UNPAUSE, 100);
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

	private class RatePopupContent implements PopupContent {
		@Override
		public void onInit() {
		}

		/**
		 * The buttons are drawn before any text, so the labels drawn afterwards appear on top of
		 * the gray button images.
		 */
		@Override
		public void drawFrame(GL10 unused, float yOffset) {

			// Draw buttons
			MVPMatrix mvp = new MVPMatrix();
			float buttonScale = 10;

			mvp.setScaler(buttonScale);
			mvp.setX(162.0f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.54f + yOffset));
			mvp.calcOrthoMVP();
			buttonOkay.onDrawFrame(activityContext, userInput, mvp);

			// Draw buttons
			mvp.setX(378.0f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.54f + yOffset));
			mvp.calcOrthoMVP();
			buttonCancel.onDrawFrame(activityContext, userInput, mvp);

			// Draw popup title
			float scale = 1.15f;
			GLText glText = mediaMgr.getTextWriter();
	        MVPMatrix mvpText = new MVPMatrix();
	        mvpText.setScaler(scale);
			glText.begin(1.0f, 1.0f, 1.0f, 1.0f, mvpText.mMVPMatrix);
			// The message is drawn as two lines at 0.44 and 0.47 of screen height, each with its
			// own X position, between the top of the background and the buttons at 0.54.
			mvpText.setX(129.6f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.44f + yOffset));
			mvpText.calcOrthoMVP();
			glText.draw("Enjoy JunkFood? Please", 0, 0, 0);
			mvpText.setX(89.1f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.47f + yOffset));
			mvpText.calcOrthoMVP();
			glText.draw("take a moment to rate our App", 0, 0, 0);
			glText.end();

			// Draw button text
			mvpText.setScaler(1.4f);
			// A second begin and end pair is needed because the labels use black instead of white
			// and a larger scale of 1.4.
			glText.begin(0.0f, 0.0f, 0.0f, 1.0f, mvpText.mMVPMatrix);
			mvpText.setX(129.6f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.53f + yOffset));
			mvpText.calcOrthoMVP();
			glText.draw("Rate", 0, 0, 0);
			
			
			// The "Cancel" label is placed at x 334.8 over the right button at x 378, and "Rate"
			// at x 129.6 over the left button at x 162.
			mvpText.setX(334.8f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.53f + yOffset));
			mvpText.calcOrthoMVP();
			glText.draw("Cancel", 0, 0, 0);
			glText.end();
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onExitUp() {
		}
	}

	
	class RateRateAction implements ButtonAction {
		@Override
		public void onButtonDown(ModelInput userInput) {
		}

		@Override
		public void onButtonUp(ModelInput userInput) {

			// Play sound
			soundButton.play();

			// Disable
			setEnabled(false);
			
		    try {
		        // The popup has already started closing before this runs. If opening the store
		        // throws, the exception is caught, a message is logged, and nothing else happens.
		        Uri marketUri = Uri.parse("market://details?id=com.galretix.junkfood");
		        
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				activityContext.startActivity(marketIntent);
		    }
		    catch(Exception e) {
				ResourceHelper.logE("Error could not navigate to google play");
		    }
		}
	}
	
	class RateCancelAction implements ButtonAction {
		@Override
		public void onButtonDown(ModelInput userInput) {
		}

		@Override
		public void onButtonUp(ModelInput userInput) {
	
			// Play sound
			soundButton.play();

			// Disable
			setEnabled(false);
		}
	}
	
}
