/*
 * Shows a "Quit Game?" confirmation with the same time-based slide-in, slide-out and auto-close as
 * the other popups, drawn by calling drawFrame every frame. setEnabled only records the change
 * time and flips the flag; it queues no model events. The okay button closes the popup and sets
 * GraphicsRenderer.EXIT to 1 if it is still 0. The cancel button only plays a sound and closes the
 * popup.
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
import com.galretix.graphics.text.GLText;
import com.galretix.sound.Sound;

import javax.microedition.khronos.opengles.GL10;

public class PopupQuit {

	/**
	 * Length in milliseconds of each slide, also added to popTimer in the auto-close check.
	 */
	private static final long ENABLE_LEN = 300;	
	private final GraphicsActivity activityContext;

	// Model
	private ModelInput userInput = null;

	// Status
	private boolean isEnabled = false;
	/**
	 * Time of the last state change. It is nonzero only while a slide is running and is reset to
	 * zero when the slide finishes.
	 */
	private long enabledTime = 0;
	/**
	 * Auto-close delay in milliseconds measured after the slide-in; zero means the popup stays
	 * open until a button closes it.
	 */
	private long popTimer = 0;
	/**
	 * Marks the last state change for the auto-close check and, unlike enabledTime, is not cleared
	 * when the slide finishes.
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

	public PopupQuit(MediaManager mediaMgr, GraphicsActivity context, FlappyModel model, ModelInput userInput) {
		this.activityContext = context;
		this.userInput = userInput;

		this.mediaMgr = mediaMgr;
		buttonOkay = new Button(mediaMgr, new QuitOkayAction(), R.drawable.button_okay, 
				100.0f);
		buttonCancel = new Button(mediaMgr, new QuitCancelAction(), R.drawable.button_cancel, 
				100.0f);	
		soundButton = mediaMgr.getSound(R.raw.sound_woosh);
		setContent(new QuitPopupContent());

		// Preload background sprite
		mediaMgr.getSprite(R.drawable.menu_popup);
	}
	
    public void drawFrame(GL10 unused) {
        Sprite spriteBK = mediaMgr.getSprite(R.drawable.menu_popup);

		// Only draw while enabled or still animating
		if(isEnabled || enabledTime != 0) {
	
			// Setup framing and animation based on enabled state
			float yOffset = 0;
			// The offset goes from -1 to 0 while opening and from 0 to -1 while closing. For
			// example, 75 ms into closing it is -75/300 = -0.25.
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
					 // At the end of the slide-out the timer is cleared; with isEnabled false,
					 // drawFrame draws nothing from then on until the popup is enabled again.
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
				// Example: a popTimer of 1000 closes the popup once 1300 ms have passed since it
				// opened.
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
			// The background's height changes with the offset, and the content uses the same
			// offset, so the two move together.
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
	 * Only an actual change restarts the slide timers, so repeated calls with the same value leave
	 * a running or finished animation as it is.
	 */
	public void setEnabled(boolean isEnabled) {
		if(isEnabled != this.isEnabled) { 
			enabledTime = System.currentTimeMillis();
			displayMarker = System.currentTimeMillis();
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

	class QuitOkayAction implements ButtonAction {
		@Override
		public void onButtonDown(ModelInput userInput) {
		}

		/**
		 * The EXIT flag is only raised from 0 to 1, so a later tap cannot overwrite a different
		 * nonzero value already set elsewhere.
		 */
		@Override
		public void onButtonUp(ModelInput userInput) {

			// Play sound
			soundButton.play();
			
			// Disable
			setEnabled(false);

		    // Exit game
		    if(GraphicsRenderer.EXIT == 0)
		    	GraphicsRenderer.EXIT = 1;			    
		}
	}
	
	class QuitCancelAction implements ButtonAction {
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

	
	/**
	 * Draws the title and the two buttons at heights offset by the yOffset argument, so they
	 * follow the sliding background.
	 */
	class QuitPopupContent implements PopupContent {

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
			mvpText.setX(199.8f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT*(0.45f + yOffset));
			mvpText.calcOrthoMVP();
			glText.draw("Quit Game?", 0, 0, 0);
			glText.end();

			// Draw buttons
			MVPMatrix mvp = new MVPMatrix();
			float buttonScale = 10;

			mvp.setScaler(buttonScale);
			mvp.setX(162.0f);
			// Both buttons are at 0.54 of screen height, at x 162 and 378, spaced evenly about the
			// background centre at 270.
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
