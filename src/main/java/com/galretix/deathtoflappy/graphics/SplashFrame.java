/*
 * Draws the splash screen: a background, a play button over a rotating, pulsing circle effect, and
 * the quit popup on top. Each frame, doLogic first scans the model's game events and opens the
 * quit popup for POPUP_QUIT. Tapping play queues a button-sound event and the shared eventPlay.
 * The interpolation of eventPlay against the model's game time then enlarges the circle behind the
 * button.
 */
package com.galretix.deathtoflappy.graphics;

import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.model.FlappyModel;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.deathtoflappy.model.ModelInput;
import com.galretix.graphics.Button;
import com.galretix.graphics.ButtonAction;
import com.galretix.graphics.GraphicsFrame;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.Sprite;
import com.galretix.graphics.particles.FlashFX;

import javax.microedition.khronos.opengles.GL10;

public class SplashFrame implements GraphicsFrame
{
	private ModelInput userGameInput = null;
	/**
	 * The button and the quit popup use this input object, separate from the game input.
	 */
	private ModelInput userButtonInput = null;
	
	private FlappyModel model = null;

	private PopupQuit quitPopup;
	
	private Button buttonPlay;
	private FlashFX playFX;
	private ModelEvent eventPlay;
	
	
	private float[] cirColor = {1.0f, 1.0f, 1.0f, 0.75f};
	
	private MediaManager mediaMgr;
	private final GraphicsActivity activityContext;
	
	//-----------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------

	public SplashFrame(final MediaManager mediaMgr, final GraphicsActivity context, final FlappyModel model, final ModelInput userGameInput, final ModelInput userButtonInput)
	{
		activityContext = context;
		this.userGameInput = userGameInput;
		this.userButtonInput = userButtonInput;
		this.model = model;
		this.mediaMgr = mediaMgr;
		
		quitPopup = new PopupQuit(mediaMgr, activityContext, this.model, userButtonInput);

		buttonPlay = new Button(mediaMgr, new ButtonRestartAction(), R.drawable.button_start, 100.0f);

		playFX = new FlashFX(mediaMgr, R.drawable.button_play_cir);
		// Kept as one object, so onDrawFrame can read its interpolation after the play action has
		// queued this same instance.
		eventPlay = new ModelEvent(Const.EVENT.NAV_LEVEL_PLAY, 1000);
		
		preloadMedia();
	}

	//-----------------------------------------------------------------------------------
	// onDrawFrame
	//-----------------------------------------------------------------------------------
	@Override
	public void onDrawFrame(final GL10 unused)
	{
		// Runs before drawing, so an opened popup appears on the same frame.
		doLogic();

		// Draw Background
		final Sprite sprSplash = mediaMgr.getSprite(R.drawable.splash_trees);

		MVPMatrix mvp = new MVPMatrix();
		
		mvp.setX(270); mvp.setY(480);
		mvp.setScaler(48);
		mvp.calcOrthoMVP();
		sprSplash.draw(mvp.mMVPMatrix);
		
		// Draw Play Button
		final float rotation = (System.currentTimeMillis() % 20000)/(float)20000;
		// The circle's scale is 9 plus up to 200 times the event interpolation.
		final float evtScaler = 200 * eventPlay.calcInterpolation(model.getGameTime());

		MVPMatrix mvpPlay = new MVPMatrix();
		mvpPlay.setX(270);
		mvpPlay.setY(576);
		mvpPlay.setRotZ(360*rotation);
		mvpPlay.setScaler(9+evtScaler);
		mvpPlay.calcOrthoMVP();
		
		playFX.update(System.currentTimeMillis());
		playFX.draw(mvpPlay.mModelMatrix);
		
		// The button reuses the circle's position but is drawn at the base scale of 9 with no
		// rotation.
		mvpPlay.setScaler(9);
		mvpPlay.setRotZ(0);
		mvpPlay.calcOrthoMVP();
		
		buttonPlay.onDrawFrame(activityContext, userButtonInput, mvpPlay);
		
		
		//////////////////////////////////////////////
		// Popups
		quitPopup.drawFrame(unused);
	}

	//-----------------------------------------------------------------------------------
	// doLogic
	//-----------------------------------------------------------------------------------
	private void doLogic()
	{
		for (final ModelEvent event : model.readGameEvents())
		{
			if (event.eventType == Const.EVENT.POPUP_QUIT)
			{
				// soundTriggered serves as a handled flag, so each POPUP_QUIT event enables the
				// popup only once, however often the event is read.
				if (event.soundTriggered == false)
				{
					quitPopup.setEnabled(true);
					event.soundTriggered = true;
				}
			}
		}
	}
	
	//-----------------------------------------------------------------------------------
	// preloadMedia
	//-----------------------------------------------------------------------------------
	private void preloadMedia()
	{
		mediaMgr.getSprite(R.drawable.splash_trees);
	}

	
	//-----------------------------------------------------------------------------------
	// ButtonRestartAction Class
	//-----------------------------------------------------------------------------------
	class ButtonRestartAction implements ButtonAction
	{
		@Override
		public void onButtonDown(ModelInput userInput)
		{
		}
		
		@Override
		public void onButtonUp(ModelInput userInput)
		{
			model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			// Each tap queues the same eventPlay instance that onDrawFrame reads for the circle
			// scale.
			model.addEvent(eventPlay);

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
