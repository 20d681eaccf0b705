/*
 * Draws each frame of the bird game and handles its on-screen buttons. onDrawFrame first runs
 * doLogic, which reacts to model events and the level state. It then draws either the shop or the
 * play scene, layered back to front (coins, world, effects, birds, HUD, game-over window), and
 * draws the quit popup last over both. Particle effects come from the model's event list, which
 * doLogic, drawEffectsBeforeBirds and drawEffects each read in turn, each taking its own event
 * types. Button actions are inner classes that change the model, the user data and the media
 * manager. The renderShop flag and the loose window's enabled state together pick which screen is
 * shown.
 */
package com.galretix.deathtoflappy.graphics;

import android.content.Intent;
import android.net.Uri;

import com.galretix.common.MathUtil;
import com.galretix.common.ResourceHelper;
import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.model.Bird;
import com.galretix.deathtoflappy.model.Coin;
import com.galretix.deathtoflappy.model.FlappyModel;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.deathtoflappy.model.ModelInput;
import com.galretix.deathtoflappy.model.Pipe;
import com.galretix.deathtoflappy.model.UserData;
import com.galretix.deathtoflappy.model.World;
import com.galretix.graphics.Button;
import com.galretix.graphics.ButtonAction;
import com.galretix.graphics.GraphicsFrame;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.PopupContent;
import com.galretix.graphics.Sprite;
import com.galretix.graphics.SpriteNumbers;
import com.galretix.graphics.particles.BloodFX;
import com.galretix.graphics.particles.BoneFX;
import com.galretix.graphics.particles.CookFX;
import com.galretix.graphics.particles.ElectricFX;
import com.galretix.graphics.particles.FeatherFX;
import com.galretix.graphics.particles.FlameFX;
import com.galretix.graphics.particles.FlashFX;
import com.galretix.graphics.particles.RoastSmokeFX;
import com.galretix.graphics.particles.ShockFX;
import com.galretix.graphics.particles.SmokeFX;
import com.galretix.graphics.particles.StarFX;
import com.galretix.graphics.particles.TrailFX;
import com.galretix.graphics.text.GLText;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the GraphicsFrame for play: a renderer calls onDrawFrame every frame, and all drawing,
 * button hit handling and screen switching start from that call.
 */
public class FlappyFrame implements GraphicsFrame
{
	/**
	 * Touch state passed to every button's onDrawFrame, in the HUD, the shop and the game-over
	 * window alike.
	 */
	private ModelInput userButtonInput = null;
	private final GraphicsActivity activityContext;
	private FlappyModel model = null;
	private MediaManager mediaMgr;

	/**
	 * Quit confirmation popup; doLogic enables it from POPUP_QUIT events, and onDrawFrame draws it
	 * on every screen.
	 */
	private PopupQuit quitPopup;
	/**
	 * Game-over window. Its enabled flag is also read by the store, restart and quit actions to
	 * learn which screen is currently up.
	 */
	private WindowFrame looseWindow;
	private Button buttonQuit, buttonContinue, buttonPlay;
	private Button buttonRate, buttonShop, buttonReturn, buttonMusic,
			buttonPause;
	/**
	 * Each shop item has three buttons, one per item status. drawShop draws only the one matching
	 * the stored status, and all three share one action class that re-reads the status on release.
	 */
	private Button buttonCrowEnabled, buttonCrowDisabled, buttonCrowLocked;
	private Button buttonShockEnabled, buttonShockDisabled, buttonShockLocked;
	private Button buttonZombieEnabled, buttonZombieDisabled, buttonZombieLocked;
	private Button button500Buy;

	private SmokeFX smokeFX;
	private TrailFX trailFX;
	private FeatherFX featherFX;
	private BloodFX bloodFX;
	private BoneFX boneFX;
	private FlameFX flameFX;
	private CookFX cookFX;
	private RoastSmokeFX roastSmokeFX;
	private StarFX starFX;
	/**
	 * A flash effect built on the coin image, played for FX_COIN events.
	 */
	private FlashFX coinFX;
	private ElectricFX electricFX;
	private ShockFX shockFX;

	private SpriteNumbers sprNumbers;
	
	/**
	 * When true, onDrawFrame draws only the shop (plus the quit popup) in place of the play scene
	 * and the game-over window.
	 */
	private boolean renderShop;

	public FlappyFrame(MediaManager mediaMgr, GraphicsActivity context,
			FlappyModel model, ModelInput userGameInput,
			ModelInput userButtonInput)
	{
		this.activityContext = context;

		this.userButtonInput = userButtonInput;
		this.model = model;
		this.mediaMgr = mediaMgr;

		// The popup shares the model and the button input so its own buttons can post events like
		// the frame's buttons do.
		quitPopup = new PopupQuit(mediaMgr, activityContext, this.model,
				userButtonInput);

		// Starts hidden with its exit control off; it only appears once doLogic sees the first
		// lose state, and it can be left only through its own buttons.
		looseWindow = new WindowFrame(mediaMgr, context, model, userButtonInput);
		looseWindow.setContent(new LooseContent());
		looseWindow.setEnabled(false);
		looseWindow.setShowExit(false);

		buttonQuit = new Button(mediaMgr, new ButtonQuitAction(),
				R.drawable.button_exit, 40f);
		// Keep-going button; larger base scale than the other buttons because it shows the coin
		// image.
		buttonContinue = new Button(mediaMgr, new ButtonKeepGoingAction(),
				R.drawable.button_deathcoin, 80f);
		buttonPlay = new Button(mediaMgr, new ButtonRestartAction(),
				R.drawable.button_play, 40f);
		
		buttonRate = new Button(mediaMgr, new ButtonRateMeAction(),
				R.drawable.button_rate, 40f);		
		buttonShop = new Button(mediaMgr, new ButtonStoreAction(),
				R.drawable.button_shop, 40f);
		// Shares the store action with buttonShop; that action picks its direction from the loose
		// window's enabled flag, so one class serves both going into the shop and coming back.
		buttonReturn = new Button(mediaMgr, new ButtonStoreAction(),
				R.drawable.button_next, 40f);
		
		buttonMusic = new Button(mediaMgr, new ButtonMusicAction(),
				R.drawable.button_music, 40f);
		// The second image is shown while the button is toggled; drawHUD resets the toggle each
		// frame from the media manager's music flag.
		buttonMusic.addToggle(R.drawable.button_music_off);
		buttonPause = new Button(mediaMgr, new ButtonPauseAction(),
				R.drawable.button_pause, 40f);
		// Toggled state shows the play image, which drawHUD sets whenever the game state is not
		// PLAY.
		buttonPause.addToggle(R.drawable.button_play);
		buttonCrowEnabled= new Button(mediaMgr, new ButtonItemCrowAction(),
				R.drawable.button_enabled, 40f);
		
		buttonCrowDisabled= new Button(mediaMgr, new ButtonItemCrowAction(),
				R.drawable.button_exit, 40f);
		
		buttonCrowLocked= new Button(mediaMgr, new ButtonItemCrowAction(),
				R.drawable.button_deathcoin, 40f);
		
		buttonShockEnabled= new Button(mediaMgr, new ButtonItemShockAction(),
				R.drawable.button_enabled, 40f);
		
		buttonShockDisabled= new Button(mediaMgr, new ButtonItemShockAction(),
				R.drawable.button_exit, 40f);
		
		buttonShockLocked= new Button(mediaMgr, new ButtonItemShockAction(),
				R.drawable.button_deathcoin, 40f);
		
		buttonZombieEnabled= new Button(mediaMgr, new ButtonItemZombieAction(),
				R.drawable.button_enabled, 40f);
		
		buttonZombieDisabled= new Button(mediaMgr, new ButtonItemZombieAction(),
				R.drawable.button_exit, 40f);
		
		buttonZombieLocked= new Button(mediaMgr, new ButtonItemZombieAction(),
				R.drawable.button_deathcoin, 40f);
		
		// Coin-pack purchase button; its action starts an in-app purchase rather than spending
		// coins.
		button500Buy= new Button(mediaMgr, new ButtonItem500Action(),
				R.drawable.button_buy, 40f);
		
		// Particle Effects
		smokeFX = new SmokeFX(mediaMgr);
		trailFX = new TrailFX(mediaMgr);
		featherFX = new FeatherFX(mediaMgr);
		bloodFX = new BloodFX(mediaMgr);
		boneFX = new BoneFX(mediaMgr);
		flameFX = new FlameFX(mediaMgr);
		cookFX = new CookFX(mediaMgr);
		roastSmokeFX = new RoastSmokeFX(mediaMgr);
		starFX = new StarFX(mediaMgr);
		coinFX = new FlashFX(mediaMgr, R.drawable.deathcoin);
		electricFX = new ElectricFX(mediaMgr);
		// Unlike the other effects, the shock effect also holds the model, and its draw receives
		// the event.
		shockFX = new ShockFX(mediaMgr, model);
		sprNumbers = new SpriteNumbers(mediaMgr);
		
		renderShop=false;
		
		// Runs last so that the media manager, already assigned above, loads all sprites up front
		// and not on the first frame that needs them.
		preloadMedia();
	}

	/***************************************************
	 * Game Loop Phases
	 **************************************************/
	// Game Logic
	private void doLogic()
	{
		// The soundTriggered flag is used here as a handled marker: the popup is enabled once per
		// POPUP_QUIT event, even though the same event list is read again every frame.
		for (ModelEvent event : model.readGameEvents())
		{
			if (event.eventType == Const.EVENT.POPUP_QUIT
					&& !event.soundTriggered)
			{
				quitPopup.setEnabled(true);
				event.soundTriggered = true;
			}
		}

		// When the level is complete show the loose window and move to level state 4
		if (model.getGameState() == Const.GAMESTATE.LEVELCOMPlETE)
		{
			// LOSE1 is a one-frame hand-off: the window is shown and the state moves to LOSE2 at
			// once, so this branch does not run again for the same loss.
			if (model.getCurrentLevelState() == Const.LEVEL_STATE_LOSE1)
			{
				if (looseWindow.isEnabled() == false)
				{
					looseWindow.setEnabled(true);
					model.setCurrentLevelState(Const.LEVEL_STATE_LOSE2);
					// Records when the window appeared, on the model, at the same step as the
					// state change.
					model.setPauseTime(System.currentTimeMillis());
				}
			} else if (model.getCurrentLevelState() == Const.LEVEL_STATE_LOSE2)
			{
				// In LOSE2 with the shop flag still set, the game-over window is shown again and
				// the shop flag is cleared, so the next frame draws the play scene.
				if(renderShop)
				{
					looseWindow.setEnabled(true);
					renderShop=false;
				}
			}
		}

	}

	/**
	 * Draws every on-screen coin as a pulsing sprite with a star effect on it; nothing is drawn
	 * when there is no world.
	 */
	private void drawCoins()
	{
		// Draw coins
		if (model.getWorld() != null)
		{
			Sprite sprCoin = mediaMgr.getSprite(R.drawable.deathcoin);
			
			MVPMatrix mvp = new MVPMatrix();

			float xViewOffset = model.getWorld().getViewOffsetX();
			for (Coin c : model.getWorld().getListCoin())
			{

				// Perform a simple culling test
				float xScreenPos = c.getScreenX(xViewOffset);
				// Coins more than a quarter screen width past either edge are skipped; the margin
				// keeps coins drawn while they slide across an edge.
				if (xScreenPos < -MVPMatrix.SCREEN_COORD_WIDTH * 0.25f)
				{
					continue;
				}

				// Cull coins right of the screen
				if (xScreenPos > MVPMatrix.SCREEN_COORD_WIDTH * 1.25f)
				{
					continue;
				}

				// Pulse the coin scale back and forth over a 2s cycle
				float prc = (System.currentTimeMillis() % 2000) / (2000 / 2f);
				if (prc > 1)
				{
					prc = 2.0f - prc;
				}

				mvp.setX(xScreenPos);
				mvp.setY(c.getScreenY());
				mvp.setScaler(Coin.COIN_SCALE + 0.4f * prc);

				// Build a Projection MVP Matrix
				mvp.calcOrthoMVP();
				sprCoin.draw(mvp.mMVPMatrix);

				// Build a Model MVP Matrix
				mvp.setScaler(2f);
				mvp.calcModel();

				// The star effect is advanced once per visible coin with the current wall-clock
				// time, and then drawn at that coin's position.
				starFX.update(System.currentTimeMillis());
				starFX.draw(mvp.mModelMatrix);
			}
		}
	}

	// Rendering Routine
	public void onDrawFrame(GL10 unused)
	{
		// Logic runs before any drawing so that a window enabled this frame is already visible in
		// the same frame.
		doLogic();

		if (renderShop)
		{
			drawShop();
		}
		else
		{
			// Drawing order sets the layering: later calls paint over earlier ones, so the HUD and
			// the game-over window sit above the birds and every effect.
			FlappyFrameHelper.drawBackDrop(model, mediaMgr);

			// Draw coins
			drawCoins();

			FlappyFrameHelper.drawWorld(model, mediaMgr);

			drawEffectsBeforeBirds();

			FlappyFrameHelper.drawBirds(model, mediaMgr);

			// Draw all other game effects
			drawEffects();

			drawHUD();

			looseWindow.drawFrame(unused);
		}
		
		// Drawn outside the branch so the quit popup can appear over the shop as well as over
		// play.
		quitPopup.drawFrame(unused);
	}

	/**
	 * Draws the effects that must sit behind the birds (trail and shock events) plus the arcs on
	 * electric pipes; without a world it draws nothing.
	 */
	public void drawEffectsBeforeBirds()
	{
		World world = model.getWorld();
		if (world == null)
		{
			return;
		}

		MVPMatrix mvp = new MVPMatrix();
		for (ModelEvent event : model.readGameEvents())
		{
			if (event.eventType == Const.EVENT.FX_TRAIL)
			{
				mvp.setScaler(1.5f);
				// Model metres become screen units shifted by the view offset, and y is flipped
				// against NATIVE_HEIGHT so a larger model y gives a smaller screen y. For example,
				// with 10 pixels per metre, an event at xpos 3 with view offset -20 lands at x 10.
				mvp.setX(event.xpos * Const.PIXELS_PER_METER + model.getWorld().getViewOffsetX());
				mvp.setY(Const.NATIVE_HEIGHT - event.ypos * Const.PIXELS_PER_METER);
				mvp.calcModel();

				// Event-driven effects step on model game time, while the shock, electric and star
				// effects below step on wall-clock time.
				trailFX.update(model.getGameTime(), event);
				trailFX.draw(mvp.mModelMatrix);
			} else if (event.eventType == Const.EVENT.FX_SHOCK)
			{
				// A fresh matrix with its default settings is used for the shock effect, since its
				// placement comes from the event passed to draw; later trail events in this loop
				// set their own scale and position on the new matrix.
				mvp = new MVPMatrix();
				mvp.calcModel();

				shockFX.update(System.currentTimeMillis(), event);
				shockFX.draw(mvp.mModelMatrix, event);
			}
		}

		// Draw the electric arcs on electric pipes
		float xViewOffset = world.getViewOffsetX();
		// Updated once per frame before the loop, so every electric pipe shows the same arc
		// animation.
		electricFX.update(System.currentTimeMillis());
		MVPMatrix mvpPipe = new MVPMatrix();
		for (Pipe p : world.getListPipes())
		{
			if (p.getPipeType() == Const.PIPETYPE.ELECTRIC)
			{
				float xScreenPos = p.getScreenX(xViewOffset);
				if (xScreenPos < -MVPMatrix.SCREEN_COORD_WIDTH * 0.25f)
				{
					continue;
				}

				if (xScreenPos > MVPMatrix.SCREEN_COORD_WIDTH * 1.25f)
				{
					continue;
				}

				// The upper arc is anchored at the upper pipe's screen y minus 96 and aimed from
				// mid-height toward y 0. The lower arc mirrors it: it is anchored at the lower y
				// plus 96 and aimed toward the full screen height.
				float[] arc = MathUtil.calcArcTanInf(xScreenPos,
						MVPMatrix.SCREEN_COORD_HEIGHT * 0.5f, xScreenPos, 0);
				mvpPipe.setX(xScreenPos);
				mvpPipe.setY(p.getUpperScreenY() - 96);
				// arc[2] is treated as an angle in radians, converted to degrees, and turned a
				// further 90 degrees for the sprite's rotation.
				mvpPipe.setRotZ((float) (arc[2] * 180 / Math.PI) + 90f);
				mvpPipe.calcModel();
				electricFX.draw(mvpPipe.mModelMatrix);

				arc = MathUtil.calcArcTanInf(xScreenPos,
						MVPMatrix.SCREEN_COORD_HEIGHT * 0.5f, xScreenPos,
						MVPMatrix.SCREEN_COORD_HEIGHT * 1f);
				mvpPipe.setX(xScreenPos);
				mvpPipe.setY(p.getLowerScreenY() + 96);
				mvpPipe.setRotZ((float) (arc[2] * 180 / Math.PI) + 90f);
				mvpPipe.calcModel();
				electricFX.draw(mvpPipe.mModelMatrix);

			}
		}

	}

	/**
	 * Draws event-driven effects that sit above the birds. Each event type has its own scale, and
	 * the position comes either from the event's coordinates or from the bird the event refers to.
	 */
	private void drawEffects()
	{
		MVPMatrix mvp = new MVPMatrix();
		for (ModelEvent event : model.readGameEvents())
		{
			if (event.eventType == Const.EVENT.FX_SMOKE)
			{
				mvp.setScaler(2f);
				mvp.setX(event.xpos * Const.PIXELS_PER_METER + model.getWorld().getViewOffsetX());
				mvp.setY(Const.NATIVE_HEIGHT - event.ypos * Const.PIXELS_PER_METER);
				mvp.calcModel();

				smokeFX.update(model.getGameTime(), event);
				smokeFX.draw(mvp.mModelMatrix);
			} else if (event.eventType == Const.EVENT.FX_COIN)
			{
				// The coin flash is the only effect here whose scale is multiplied by the
				// renderer's scale factor.
				mvp.setScaler(6f * GraphicsRenderer.SCALE_FTR);
				mvp.setX(event.xpos * Const.PIXELS_PER_METER + model.getWorld().getViewOffsetX());
				mvp.setY(Const.NATIVE_HEIGHT - event.ypos * Const.PIXELS_PER_METER);
				mvp.calcModel();

				coinFX.update(model.getGameTime(), event);
				coinFX.draw(mvp.mModelMatrix);
			} else if (event.eventType == Const.EVENT.FX_FLAME)
			{
				mvp.setScaler(2.75f);
				mvp.setX(event.xpos * Const.PIXELS_PER_METER + model.getWorld().getViewOffsetX());
				mvp.setY(Const.NATIVE_HEIGHT - event.ypos * Const.PIXELS_PER_METER);
				mvp.calcModel();

				flameFX.update(model.getGameTime(), event);
				flameFX.draw(mvp.mModelMatrix);
			} else if (event.eventType == Const.EVENT.FX_COOK)
			{
				// Cooking and roast smoke follow the event's bird rather than the event's stored
				// position; they are skipped while that bird is missing or not visible.
				if (event.bird != null && event.bird.isVisible() == true)
				{
					mvp.setScaler(1.6f);
					mvp.setX(event.bird.getScreenX(model.getWorld()
							.getViewOffsetX()));
					mvp.setY(event.bird.getScreenY());
					mvp.calcModel();

					cookFX.update(model.getGameTime(), event);
					cookFX.draw(mvp.mModelMatrix, event);
				}
			} else if (event.eventType == Const.EVENT.FX_ROASTSMOKE)
			{
				if (event.bird != null && event.bird.isVisible() == true)
				{
					mvp.setScaler(1.75f);
					mvp.setX(event.bird.getScreenX(model.getWorld()
							.getViewOffsetX()));
					mvp.setY(event.bird.getScreenY());
					mvp.calcModel();

					roastSmokeFX.update(model.getGameTime(), event);
					roastSmokeFX.draw(mvp.mModelMatrix, event);
				}

			} else if (event.eventType == Const.EVENT.FX_FEATHER)
			{
				// Feather, blood and bone events are culled only past the left edge, a quarter
				// screen width out, since the view moves away from them in that direction.
				float xScreenPos = event.xpos * Const.PIXELS_PER_METER
						+ model.getWorld().getViewOffsetX();
				if (xScreenPos < -MVPMatrix.SCREEN_COORD_WIDTH * 0.25f)
				{
					continue;
				}

				mvp.setScaler(2f);
				mvp.setX(xScreenPos);
				mvp.setY(Const.NATIVE_HEIGHT - event.ypos * Const.PIXELS_PER_METER);
				mvp.calcModel();
				featherFX.update(model.getGameTime(), event);
				featherFX.draw(mvp.mModelMatrix, event);
			} else if (event.eventType == Const.EVENT.FX_BLOOD)
			{
				float xScreenPos = event.xpos * Const.PIXELS_PER_METER
						+ model.getWorld().getViewOffsetX();
				if (xScreenPos < -MVPMatrix.SCREEN_COORD_WIDTH * 0.25f)
				{
					continue;
				}

				mvp.setScaler(3.5f);
				mvp.setX(xScreenPos);
				mvp.setY(Const.NATIVE_HEIGHT - event.ypos * Const.PIXELS_PER_METER);
				mvp.calcModel();

				bloodFX.update(model.getGameTime(), event);
				bloodFX.draw(mvp.mModelMatrix, event);
			} else if (event.eventType == Const.EVENT.FX_BONE)
			{
				float xScreenPos = event.xpos * Const.PIXELS_PER_METER
						+ model.getWorld().getViewOffsetX();
				if (xScreenPos < -MVPMatrix.SCREEN_COORD_WIDTH * 0.25f)
				{
					continue;
				}

				mvp.setScaler(2.25f);
				mvp.setX(xScreenPos);
				mvp.setY(Const.NATIVE_HEIGHT - event.ypos * Const.PIXELS_PER_METER);
				mvp.calcModel();

				boneFX.update(model.getGameTime(), event);
				boneFX.draw(mvp.mModelMatrix, event);
			}
		}
	}

	/**
	 * Draws the HUD for the current level state: a pulsing prompt while waiting for the first tap,
	 * and coin count, score, pause and music buttons during play.
	 */
	private void drawHUD()
	{
		if (model.getCurrentLevelState() == Const.LEVEL_STATE_FIRST_TAP)
		{
			Sprite sprGetReady = mediaMgr.getSprite(R.drawable.get_ready);
			Sprite sprTapTap = mediaMgr.getSprite(R.drawable.taptap);

			// Same fold as the coin pulse but over 4000 ms: at 1000 ms inter is 0.5 and the scale
			// is 24; at 2000 ms it is 1, giving 26; at 3000 ms it folds back to 0.5.
			float inter = (System.currentTimeMillis() % 4000) / (4000f / 2f);
			if (inter > 1)
			{
				inter = 2.0f - inter;
			}

			// Render the Get Ready
			MVPMatrix mvp = new MVPMatrix();
			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.48000000001f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.22f);
			mvp.setScaler(22f + 4 * inter);

			mvp.calcOrthoMVP();
			sprGetReady.draw(mvp.mMVPMatrix);

			// Render the Tap Tap
			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.47000000001f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.62f);
			mvp.setScaler(8f);

			mvp.calcOrthoMVP();
			sprTapTap.draw(mvp.mMVPMatrix);
		}

		if (model.getCurrentLevelState() == Const.LEVEL_STATE_PLAY)
		{
			Sprite sprCoin = mediaMgr.getSprite(R.drawable.deathcoin);
			MVPMatrix mvp = new MVPMatrix();
			// Coin icon and numbers use the renderer's real WIDTH and HEIGHT with the ABS matrix
			// variant, whereas the buttons below use the virtual screen coordinates.
			mvp.setX(GraphicsRenderer.WIDTH * 0.07f);
			mvp.setY(GraphicsRenderer.HEIGHT * 0.03f);
			mvp.setScaler(2f);
			mvp.calcOrthoMVPABS();
			sprCoin.draw(mvp.mMVPMatrix);

			// The coin count is drawn at scale 2 beside the icon; the score below it uses the
			// prefixed number form at scale 3.25.
			sprNumbers.drawABS(model.getUserData().getDeathCoins(),
					GraphicsRenderer.WIDTH * 0.14f,
					GraphicsRenderer.HEIGHT * 0.03f, 2f);
			
			// Draw the player score
			sprNumbers.drawPrefixABS(model.getScore(),
					GraphicsRenderer.WIDTH * 0.063f,
					GraphicsRenderer.HEIGHT * 0.08f, 3.25f);

			// pause button
			MVPMatrix mvpControls = new MVPMatrix();
			mvpControls.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.92f);
			mvpControls.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.05f);
			mvpControls.setScaler(3.75f);
			mvpControls.calcOrthoMVP();
			// The toggle is set from the game state before drawing, so the image follows the model
			// even if the pause came from elsewhere than this button.
			buttonPause.setToggle(model.getGameState() != Const.GAMESTATE.PLAY);
			buttonPause.onDrawFrame(activityContext, userButtonInput, mvpControls);
			
			// music button
			mvpControls.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.75f);
			mvpControls.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.05f);
			mvpControls.calcOrthoMVP();
			// The music button shows its off image whenever music is disabled in the media
			// manager.
			buttonMusic.setToggle(mediaMgr.isMusicEnabled() == false);
			buttonMusic.onDrawFrame(activityContext, userButtonInput, mvpControls);
			
			// The crow control hint and its star effect appear only when the first bird is a crow;
			// the star reuses the hint's position with a model matrix at scale 2.
			Bird bird = model.getWorld().getFirstBird();
			if (bird != null && bird.getBirdType() == Const.BIRDTYPE.CROW)
			{
				Sprite sprCrowControl= mediaMgr.getSprite(R.drawable.crow_control);
				mvpControls.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.41f);
				mvpControls.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.055f);
				mvpControls.setScaler(10f);

				// Build a Projection MVP Matrix
				mvpControls.calcOrthoMVP();
				sprCrowControl.draw(mvpControls.mMVPMatrix);

				mvpControls.setScaler(2f);
				mvpControls.calcModel();

				starFX.update(System.currentTimeMillis());
				starFX.draw(mvpControls.mModelMatrix);
			}
		}
	}

	/**
	 * Each getSprite result is discarded; the calls are made only so every sprite used later is
	 * loaded before play.
	 */
	private void preloadMedia()
	{
		if (mediaMgr != null)
		{
			// Call once to load sprites
			mediaMgr.getSprite(R.drawable.bird1_128);
			mediaMgr.getSprite(R.drawable.bird2_128);
			mediaMgr.getSprite(R.drawable.bird3_128);
			mediaMgr.getSprite(R.drawable.crow_128);
			mediaMgr.getSprite(R.drawable.zombie_128);
			mediaMgr.getSprite(R.drawable.bird_roasted);
			mediaMgr.getSprite(R.drawable.mountain_trees);
			mediaMgr.getSprite(R.drawable.ground_grass);
			mediaMgr.getSprite(R.drawable.cloud1);
			mediaMgr.getSprite(R.drawable.cloud2);
			mediaMgr.getSprite(R.drawable.cloud3);
			mediaMgr.getSprite(R.drawable.nest);
			mediaMgr.getSprite(R.drawable.tree_ext);
			// Screens with a renderer scale factor above 1 get the 512 tree images, and the rest
			// get the plain tree images.
			if (GraphicsRenderer.SCALE_FTR > 1)
			{
				mediaMgr.getSprite(R.drawable.tree_512);
				mediaMgr.getSprite(R.drawable.tree_blood_512);
				mediaMgr.getSprite(R.drawable.tree_fire_512);
				mediaMgr.getSprite(R.drawable.tree_electric_512);
			} else
			{
				mediaMgr.getSprite(R.drawable.tree);
				mediaMgr.getSprite(R.drawable.tree_blood);
				mediaMgr.getSprite(R.drawable.tree_fire);
				mediaMgr.getSprite(R.drawable.tree_electric);
			}
			mediaMgr.getSprite(R.drawable.spear1);
			mediaMgr.getSprite(R.drawable.taptap);
			mediaMgr.getSprite(R.drawable.get_ready);
			mediaMgr.getSprite(R.drawable.deathcoin);
			mediaMgr.getSprite(R.drawable.text_gameover);
			mediaMgr.getSprite(R.drawable.text_score_best_coins);
			mediaMgr.getSprite(R.drawable.divider);
			
			mediaMgr.getSprite(R.drawable.text_spendcoins);
			mediaMgr.getSprite(R.drawable.text_spendcoinstitle);
			mediaMgr.getSprite(R.drawable.item_crow);
			mediaMgr.getSprite(R.drawable.item_electric);
			mediaMgr.getSprite(R.drawable.item_zombie);
			mediaMgr.getSprite(R.drawable.bird_skull_128);
			mediaMgr.getSprite(R.drawable.item_500);
			
		}
	}

	
	/**
	 * Draws the shop: a 2x2 grid of item images with status buttons under each, the return button,
	 * and three text passes (white, green, red) for coins, purchase status and prices.
	 */
	private void drawShop()
	{
		UserData userData = model.getUserData();
		
		MVPMatrix mvp = new MVPMatrix();
		Sprite sprCoin = mediaMgr.getSprite(R.drawable.deathcoin);
		Sprite sprTextSpendCoinsTitle = mediaMgr.getSprite(R.drawable.text_spendcoinstitle);
		Sprite sprItemCrow = mediaMgr.getSprite(R.drawable.item_crow);
		Sprite sprItemElectric = mediaMgr.getSprite(R.drawable.item_electric);
		Sprite sprItemZombie = mediaMgr.getSprite(R.drawable.item_zombie);
		Sprite sprItem500 = mediaMgr.getSprite(R.drawable.item_500);
		
		// The coin icon uses absolute renderer coordinates, while the coin count text beside it is
		// placed in virtual coordinates further down.
		mvp.setX(GraphicsRenderer.WIDTH * 0.44f);
		mvp.setY(GraphicsRenderer.HEIGHT * 0.1f);
		mvp.setScaler(2f);
		mvp.calcOrthoMVPABS();
		sprCoin.draw(mvp.mMVPMatrix);

		
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.5f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.05f);
		mvp.setScaler(16f);
		mvp.calcOrthoMVP();
		sprTextSpendCoinsTitle.draw(mvp.mMVPMatrix);
		

		// Grid layout: crow top-left, zombie top-right, electric bottom-left, coin pack
		// bottom-right, at 30% and 70% of the width and at 25% and 58% of the height.
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.3f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.25f);
		mvp.setScaler(10f);       
		mvp.calcOrthoMVP();
		sprItemCrow.draw(mvp.mMVPMatrix);
		
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.7f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.25f);
		mvp.setScaler(10f);
		mvp.calcOrthoMVP();
		sprItemZombie.draw(mvp.mMVPMatrix);
		
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.3f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.58f);
		mvp.setScaler(10f);
		mvp.calcOrthoMVP();
		sprItemElectric.draw(mvp.mMVPMatrix);
		
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.7f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.58f);
		mvp.setScaler(10f);
		mvp.calcOrthoMVP();
		sprItem500.draw(mvp.mMVPMatrix);
		
		// Status buttons sit below their items at 43% and 76% of the height. The three checks
		// compare against distinct status values, so at most one button per item is drawn, and
		// none if the stored value matches no status.
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.3f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.43f);
		mvp.setScaler(3.75f);
		mvp.calcOrthoMVP();
		if(userData.getItemCrow() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			buttonCrowLocked.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		if(userData.getItemCrow() == Const.ITEM_STATUS.ENABLED.getValue())
		{
			buttonCrowEnabled.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		if(userData.getItemCrow() == Const.ITEM_STATUS.DISABLED.getValue())
		{
			buttonCrowDisabled.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.7f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.43f);
		mvp.setScaler(3.75f);
		mvp.calcOrthoMVP();
		if(userData.getItemZombie() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			buttonZombieLocked.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		if(userData.getItemZombie() == Const.ITEM_STATUS.ENABLED.getValue())
		{
			buttonZombieEnabled.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		if(userData.getItemZombie() == Const.ITEM_STATUS.DISABLED.getValue())
		{
			buttonZombieDisabled.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.3f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.76f);
		mvp.setScaler(3.75f);
		mvp.calcOrthoMVP();
		if(userData.getItemShock() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			buttonShockLocked.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		if(userData.getItemShock() == Const.ITEM_STATUS.ENABLED.getValue())
		{
			buttonShockEnabled.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		if(userData.getItemShock()==Const.ITEM_STATUS.DISABLED.getValue())
		{
			buttonShockDisabled.onDrawFrame(activityContext, userButtonInput, mvp);
		}
		
		// button 500 buy button
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.7f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.76f);
		mvp.setScaler(3.75f);
		mvp.calcOrthoMVP();
		button500Buy.onDrawFrame(activityContext, userButtonInput, mvp);
		
		// Return uses the same store action as the game-over window's shop button.
		mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.5f);
		mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * 0.93f);
		mvp.setScaler(4.55f);
		mvp.calcOrthoMVP();
		buttonReturn.onDrawFrame(activityContext, userButtonInput, mvp);
		
		
		GLText glText = mediaMgr.getTextWriter();
		MVPMatrix mvpText = new MVPMatrix();
		mvpText.setX(0f);
		mvpText.setY(0f);
		mvpText.setScaler(2f);
		mvpText.calcOrthoMVP();

		// Each begin fixes the text colour for every draw until the next end; this pass is white.
		glText.begin(1f, 1f, 1f, 1f, mvpText.mMVPMatrix);

		mvpText.setX(275.4f);
		mvpText.setY(96 * 0.84f);
		mvpText.calcOrthoMVP();
		// The integer coin count is turned into a string by concatenation with an empty string.
		glText.draw("" + model.getUserData().getDeathCoins(), 0f, 0f, 0f);
		
		// The purchase status is drawn only when it equals one of three known values, each at its
		// own x position. A status of any other value, such as the empty one set when entering the
		// shop, draws nothing.
		if(activityContext.IAB_Status!=null)
		{
			if(activityContext.IAB_Status.equals(Const.IAB_PURCHASE_IN_PROG))
			{
				mvpText.setX(120 * 1.6875f);
				mvpText.setY(512 * 1.575f);
				mvpText.setScaler(1.4f);
				mvpText.calcOrthoMVP();
				glText.draw(activityContext.IAB_Status, 0f, 0f, 0f);
			}
			else if(activityContext.IAB_Status.equals(Const.IAB_PURCHASE_ERROR))
			{
				mvpText.setX(156.59999f);
				mvpText.setY(512 * 1.575f);
				mvpText.setScaler(1.4f);
				mvpText.calcOrthoMVP();
				glText.draw(activityContext.IAB_Status, 0f, 0f, 0f);
			}
			else if(activityContext.IAB_Status.equals(Const.IAB_PURCHASE_COMPLETE))
			{
				mvpText.setX(167.4f);
				mvpText.setY(512 * 1.575f);
				mvpText.setScaler(1.4f);
				mvpText.calcOrthoMVP();
				glText.draw(activityContext.IAB_Status, 0f, 0f, 0f);
			}
		}
		
		glText.end();
		
		
		// The scale changes before the green pass begins, and that pass uses the matrix computed
		// at the last text position.
		mvpText.setScaler(1.6f);
		mvpText.calcOrthoMVP();
		glText.begin(0f, 1f, 0f, 1f, mvpText.mMVPMatrix);
		
		
		mvpText.setX(216 * 0.5f);
		mvpText.setY(480 * 0.7f);
		mvpText.calcOrthoMVP();
		// A locked item's price is drawn here in green only when the coins cover its cost; the red
		// pass below draws the same price when they do not, so exactly one colour shows. For
		// example, coins equal to the cost count as affordable.
		if(userData.getItemCrow() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			if(userData.getDeathCoins() >= Const.ITEM_COST_CROW)
			{
				glText.draw("10 Coins", 0f, 0f, 0f);
			}
		}
		else if(userData.getItemCrow() == Const.ITEM_STATUS.ENABLED.getValue())
		{
			glText.draw("Enabled", 0f, 0f, 0f);
		}

		mvpText.setX(648 * 0.5f);
		mvpText.setY(480 * 0.7f);
		mvpText.calcOrthoMVP();
		if(userData.getItemZombie() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			if(userData.getDeathCoins() >= Const.ITEM_COST_ZOMBIE)
			{
				glText.draw("25 Coins", 0f, 0f, 0f);
			}
		}
		else if(userData.getItemZombie() == Const.ITEM_STATUS.ENABLED.getValue())
		{	
			glText.draw("Enabled", 0f, 0f, 0f);
		}

		
		mvpText.setX(216 * 0.5f);
		mvpText.setY(652.8f);
		mvpText.calcOrthoMVP();
		if(userData.getItemShock() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			if(userData.getDeathCoins() >= Const.ITEM_COST_SHOCK)
			{
				glText.draw("50 Coins", 0f, 0f, 0f);
			}
		}
		else if(userData.getItemShock() == Const.ITEM_STATUS.ENABLED.getValue())
		{	
			glText.draw("Enabled", 0f, 0f, 0f);
		}
		
		// The coin-pack price label is drawn in green on every frame, whatever the purchase
		// status.
		mvpText.setX(648 * 0.5250f);
		mvpText.setY(652.8f);
		mvpText.calcOrthoMVP();
		glText.draw("$0.99", 0f, 0f, 0f);
		
		glText.end();

		//################################################################
		
		// ROW 2 Disable Text
				
		glText.begin(1f, 0f, 0f, 1f, mvpText.mMVPMatrix);
		
		// The red pass draws unaffordable prices and the "Disabled" label, at the same slots the
		// green pass uses for "Enabled".
		mvpText.setX(216 * 0.5f);
		mvpText.setY(480 * 0.7f);
		mvpText.calcOrthoMVP();
		if(userData.getItemCrow() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			if(userData.getDeathCoins() < Const.ITEM_COST_CROW)
			{
				glText.draw("10 Coins", 0f, 0f, 0f);
			}
		}
		else if(userData.getItemCrow() == Const.ITEM_STATUS.DISABLED.getValue())
		{
			// The "Disabled" text is nudged left of the slot used by the price and "Enabled".
			mvpText.setX(216 *0.4875f);
			mvpText.calcOrthoMVP();
			glText.draw("Disabled", 0f, 0f, 0f);
		}

		mvpText.setX(648 * 0.5f);
		mvpText.setY(480 * 0.7f);
		mvpText.calcOrthoMVP();
		if(userData.getItemZombie() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			if(userData.getDeathCoins() < Const.ITEM_COST_ZOMBIE)
			{
				glText.draw("25 Coins", 0f, 0f, 0f);
			}
		}
		else if(userData.getItemZombie() == Const.ITEM_STATUS.DISABLED.getValue())
		{	
			mvpText.setX(321.30002f);
			mvpText.calcOrthoMVP();
			glText.draw("Disabled", 0f, 0f, 0f);
		}
		
		mvpText.setX(216 * 0.5f);
		mvpText.setY(652.8f);
		mvpText.calcOrthoMVP();
		if(userData.getItemShock() == Const.ITEM_STATUS.LOCKED.getValue())
		{
			if(userData.getDeathCoins() < Const.ITEM_COST_SHOCK){
				glText.draw("50 Coins", 0f, 0f, 0f);
			}
		}
		else if(userData.getItemShock() == Const.ITEM_STATUS.DISABLED.getValue()){	
			mvpText.setX(216 * 0.4875f);
			mvpText.calcOrthoMVP();
			glText.draw("Disabled", 0f, 0f, 0f);
		}
		
		glText.end();
	}
	
	/*****************************************************************
	 * BUTTON ACTION
	 ****************************************************************/
	// buy coin stack
	class ButtonItem500Action implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * A new purchase worker is started on release only while no purchase is marked in
		 * progress, so repeated taps during a purchase do not start more.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			if(!activityContext.IAB_Status.equals(Const.IAB_PURCHASE_IN_PROG))
			{
				//Create New Worker Thread for IAP
				IAPThread.CreateIAPThread(activityContext, IAPThread.IAP_ACTION.BUY_COINSTACK);
			}
		}
	}
	
	// zombie button
	class ButtonItemZombieAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * Three-state cycle on release. Locked becomes enabled if the coins cover the cost, which
		 * is then deducted; otherwise an error sound plays. Enabled and disabled swap with a
		 * button sound.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			UserData userData = model.getUserData();
			// For example, coins exactly equal to ITEM_COST_ZOMBIE pass the check and leave zero
			// coins after the purchase.
			if(userData.getItemZombie() == Const.ITEM_STATUS.LOCKED.getValue()) // buy zombie item
			{
				if(userData.getDeathCoins() >= Const.ITEM_COST_ZOMBIE)
				{
					userData.setDeathCoins(userData.getDeathCoins() - Const.ITEM_COST_ZOMBIE);
					userData.setItemZombie(Const.ITEM_STATUS.ENABLED.getValue());
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUY, 100));
				}
				else
				{
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_ERROR, 100));
				}
			}
			else if(userData.getItemZombie() == Const.ITEM_STATUS.ENABLED.getValue()) // disable zombie item
			{
				userData.setItemZombie(Const.ITEM_STATUS.DISABLED.getValue());
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			}
			else if(userData.getItemZombie() == Const.ITEM_STATUS.DISABLED.getValue()) // enable zombie item
			{
				userData.setItemZombie(Const.ITEM_STATUS.ENABLED.getValue());
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			}
			// User data is saved after every release, including a failed purchase where nothing
			// changed.
			userData.saveData();
		}
	}

	class ButtonItemShockAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * Same locked, enabled and disabled cycle as the zombie item, priced by ITEM_COST_SHOCK
		 * and stored through the shock item fields.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			UserData userData = model.getUserData();
			if(userData.getItemShock() == Const.ITEM_STATUS.LOCKED.getValue()) // buy shock
			{
				if(userData.getDeathCoins() >= Const.ITEM_COST_SHOCK)
				{
					userData.setDeathCoins(userData.getDeathCoins() - Const.ITEM_COST_SHOCK);
					userData.setItemShock(Const.ITEM_STATUS.ENABLED.getValue());
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUY, 100));
				}
				else
				{
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_ERROR, 100));
				}
			}
			else if(userData.getItemShock() == Const.ITEM_STATUS.ENABLED.getValue()) // disable shock
			{
				userData.setItemShock(Const.ITEM_STATUS.DISABLED.getValue());
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			}
			else if(userData.getItemShock() == Const.ITEM_STATUS.DISABLED.getValue()) // enable shock
			{
				userData.setItemShock(Const.ITEM_STATUS.ENABLED.getValue());
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			}	
			userData.saveData();
		}	
	}
		
	// crow button
	class ButtonItemCrowAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * Same cycle again for the crow item, priced by ITEM_COST_CROW; the crow HUD hint in
		 * drawHUD shows when the first bird is a crow.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			UserData userData = model.getUserData();
			if(userData.getItemCrow() == Const.ITEM_STATUS.LOCKED.getValue()) // buy crow
			{
				if(userData.getDeathCoins() >= Const.ITEM_COST_CROW)
				{
					userData.setDeathCoins(userData.getDeathCoins() - Const.ITEM_COST_CROW);
					userData.setItemCrow(Const.ITEM_STATUS.ENABLED.getValue());
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUY, 100));
				}
				else
				{
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_ERROR, 100));
				}
			}
			else if(userData.getItemCrow() == Const.ITEM_STATUS.ENABLED.getValue()) // disable crow
			{
				userData.setItemCrow(Const.ITEM_STATUS.DISABLED.getValue());
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			}
			else if(userData.getItemCrow() == Const.ITEM_STATUS.DISABLED.getValue()) // enable crow
			{
				userData.setItemCrow(Const.ITEM_STATUS.ENABLED.getValue());
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			}
			userData.saveData();
		}
	}
	
	
	// pause
	class ButtonPauseAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * The button sound plays on every release; the pause or unpause event is posted only when
		 * the game state agrees with the request.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			// An untoggled button asks to unpause, but only from PLAY_PAUSE; the unpause event is
			// flagged pausable, unlike the pause event.
			if(buttonPause.isToggled() == false) // unpause
			{
				if(model.getGameState() == Const.GAMESTATE.PLAY_PAUSE)
				{
					ModelEvent evt  = new ModelEvent(Const.EVENT.NAV_UNPAUSE);
					evt.setPausable(true);
					model.addEvent(evt);
				}
			}
			else // pause
			{
				if(model.getGameState() == Const.GAMESTATE.PLAY)
				{
					model.addEvent(new ModelEvent(Const.EVENT.NAV_PAUSE));
				}
			}
		}
	}
	
	// music
	class ButtonMusicAction  implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * Music state is kept in the media manager; drawHUD reads it back each frame to set this
		 * button's toggle.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			if(buttonMusic.isToggled() == false) // music on
			{
				mediaMgr.setMusicEnabled(true);
				// Turning music back on starts playback only during active play; in other states
				// only the enabled flag changes.
				if(model.getGameState() == Const.GAMESTATE.PLAY)
				{
					mediaMgr.playMusic();
				}
			}
			else // music off
			{
				mediaMgr.setMusicEnabled(false);
				mediaMgr.stopMusic();
			}
		}
	}
	
	// store
	class ButtonStoreAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * One action serves both directions: from the game-over window into the shop, or from the
		 * shop back to the window. The loose window flag, renderShop, the level state and the
		 * background colour are always changed together.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			// Switches between the loose window and the shop
			model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			// Clears the purchase status on every switch, so a message from an earlier purchase is
			// not shown again on entering the shop.
			activityContext.IAB_Status="";
			if (looseWindow.isEnabled() == true)
			{
				looseWindow.setEnabled(false);
				renderShop=true;
				model.setCurrentLevelState(Const.LEVEL_STATE_SHOP);
				// Sets a fixed background colour for the shop; the other branch calls the
				// no-argument form when returning.
				GraphicsRenderer.changeBKColor(0.38823529411764705882352941176471f,0.39607843137254901960784313725490f,0.40392156862745098039215686274509f);
			}
			else
			{
				looseWindow.setEnabled(true);
				renderShop=false;
				model.setCurrentLevelState(Const.LEVEL_STATE_LOSE2);
				GraphicsRenderer.changeBKColor();
			}
		}
	}	
	
	//rate me
	class ButtonRateMeAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * Opens the app's store page through an ACTION_VIEW intent; any exception, such as no
		 * activity handling the URI, is logged rather than thrown.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			try
			{
				Uri marketUri = Uri.parse("market://details?id=com.galretix.deathtoflappy");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				activityContext.startActivity(marketIntent);
			} 
			catch(Exception e)
			{
				ResourceHelper.logE("Error could not navigate to google play");
			}
			
		}
	}

	// restart
	class ButtonRestartAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * Acts only while the game-over window is up; otherwise only the button sound plays.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			if (looseWindow.isEnabled() == true)
			{
				// Create a new game event action
				ModelEvent evt = new ModelEvent(Const.EVENT.NAV_LEVEL_PLAY, 1);
				// Posts a level-play event with value 1 and marks it pausable before it is queued.
				evt.setPausable(true);
				model.addEvent(evt);

				// Clear the screen detectors to prevent up and down clicks from
				// registering
				userInput.upTime = 0;
				userInput.moveTime = 0;
				userInput.downTime = 0;

				userInput.downY = 0f;
				userInput.downX = 0f;
				userInput.upY = 0f;
				userInput.upX = 0f;
				userInput.moveY = 0f;
				userInput.moveX = 0f;
				
				//disable popup
				looseWindow.setEnabled(false);
			}
		}
	}

	// back
	class ButtonQuitAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * Mirrors the restart action, but posts NAV_BACK to leave the level instead of starting a
		 * new one.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 100));
			if (looseWindow.isEnabled() == true)
			{
				// Create a new game event action
				ModelEvent evt = new ModelEvent(Const.EVENT.NAV_BACK);
				evt.setPausable(true);
				model.addEvent(evt);

				// Clear the screen detectors to prevent up and down clicks from
				// registering
				userInput.upTime = 0;
				userInput.moveTime = 0;
				userInput.downTime = 0;

				userInput.downY = 0f;
				userInput.downX = 0f;
				userInput.upY = 0f;
				userInput.upX = 0f;
				userInput.moveY = 0f;
				userInput.moveX = 0f;
				
				//disable popup
				looseWindow.setEnabled(false);
			}
		}
	}

	// keep going
	class ButtonKeepGoingAction implements ButtonAction
	{
		public void onButtonDown(ModelInput userInput)
		{
		}

		/**
		 * Continuing needs at least COIN_CONT coins. With enough, the world is told to keep going
		 * and the window closes; with fewer, only an error sound plays and the window stays open.
		 */
		public void onButtonUp(ModelInput userInput)
		{
			if (model.getUserData().getDeathCoins() < Const.COIN_CONT)
			{
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_ERROR, 100));
			} else
			{
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUY, 100));
				model.getWorld().keepGoing();
				looseWindow.setEnabled(false);
			}
			// Touch state is cleared in both branches, unlike restart and quit, which clear it
			// only while the window is up.
			userInput.upTime = 0;
			userInput.moveTime = 0;
			userInput.downTime = 0;

			userInput.downY = 0f;
			userInput.downX = 0f;
			userInput.upY = 0f;
			userInput.upX = 0f;
			userInput.moveY = 0f;
			userInput.moveX = 0f;
		}
	}

	// /////////////////////////////////////////////////
	// ///////LOOSE GAME POPUP WINDOW///////////////////
	// /////////////////////////////////////////////////
	class LooseContent implements PopupContent
	{
		public void onInit()
		{
		}

		/**
		 * Lays out the game-over window's images, buttons and text. yOffset is added to every
		 * vertical fraction, so the whole layout moves as one: with yOffset 0.1 the title moves
		 * from 13.5% to 23.5% of the screen height.
		 */
		public void drawFrame(GL10 unused, float yOffset)
		{
			MVPMatrix mvp = new MVPMatrix();

			Sprite sprTextGameOver = mediaMgr.getSprite(R.drawable.text_gameover);
			Sprite sprTextSpendCoins = mediaMgr.getSprite(R.drawable.text_spendcoins);
			Sprite sprTextScoreBestCoins = mediaMgr.getSprite(R.drawable.text_score_best_coins);
			Sprite sprDivider = mediaMgr.getSprite(R.drawable.divider);

			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.5f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.135f + yOffset));
			mvp.setScaler(16f);
			mvp.calcOrthoMVP();
			sprTextGameOver.draw(mvp.mMVPMatrix);

			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.58000000001f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.620f + yOffset));
			mvp.setScaler(13f);
			mvp.calcOrthoMVP();
			sprTextSpendCoins.draw(mvp.mMVPMatrix);

			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.445f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.485f + yOffset));
			mvp.setScaler(16.5f);
			mvp.calcOrthoMVP();
			sprTextScoreBestCoins.draw(mvp.mMVPMatrix);

			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.5f);
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.550f + yOffset));
			mvp.setScaler(20f);
			mvp.calcOrthoMVP();
			sprDivider.draw(mvp.mMVPMatrix);

			// Keep going
			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.3200000001f);
			// Keep-going and restart share this row; restart below reuses the y set here and
			// changes only x.
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.25f + yOffset));
			mvp.setScaler(4.55f);
			mvp.calcOrthoMVP();
			buttonContinue.onDrawFrame(activityContext, userButtonInput, mvp);

			// Restart
			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.68000000001f);
			mvp.setScaler(4.55f);
			mvp.calcOrthoMVP();
			buttonPlay.onDrawFrame(activityContext, userButtonInput, mvp);

			// rate me
			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.4000000001f);
			// Rate and quit share this row at 77%; quit reuses the y and only moves x.
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.77f + yOffset));
			mvp.calcOrthoMVP();
			buttonRate.onDrawFrame(activityContext, userButtonInput, mvp);

			// Quit button
			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.60f);
			mvp.calcOrthoMVP();
			buttonQuit.onDrawFrame(activityContext, userButtonInput, mvp);

			// shop button
			mvp.setX(MVPMatrix.SCREEN_COORD_WIDTH * 0.26f);
			// The shop button sits on the "spend coins" text row at 62%.
			mvp.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.62f + yOffset));
			mvp.calcOrthoMVP();
			buttonShop.onDrawFrame(activityContext, userButtonInput, mvp);

			// Render Text coins
			GLText glText = mediaMgr.getTextWriter();
			MVPMatrix mvpText = new MVPMatrix();
			mvpText.setX(0f);
			mvpText.setY(0f);
			mvpText.setScaler(2f);
			mvpText.calcOrthoMVP();

			// White pass for score, best score and coin count; the prompts after them use a
			// smaller text scale.
			glText.begin(1f, 1f, 1f, 1f, mvpText.mMVPMatrix);

			mvpText.setX(375 * 0.540f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.445f + yOffset));
			mvpText.calcOrthoMVP();
			glText.draw("" + model.getScore(), 0f, 0f, 0f);

			// The best score shares the score's y and is placed further right.
			mvpText.setX(406.62003f);
			mvpText.calcOrthoMVP();
			glText.draw("" + model.getUserData().getBestScore(), 0f, 0f, 0f);

			mvpText.setX(372.6f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.493f + yOffset));
			mvpText.calcOrthoMVP();
			glText.draw("" + model.getUserData().getDeathCoins(), 0f, 0f, 0f);

			// Keep going coins message
			mvpText.setX(40 * 2.43f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.32f + yOffset));
			mvpText.setScaler(1.6f);
			mvpText.calcOrthoMVP();
			glText.draw("Keep Going?", 0f, 0f, 0f);

			// Restart Play
			mvpText.setX(313.19998f);
			mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.32f + yOffset));
			mvpText.setScaler(1.6f);
			mvpText.calcOrthoMVP();
			glText.draw("Restart?", 0f, 0f, 0f);

			glText.end();

			// Keep going cost, red when there are not enough coins
			if (model.getUserData().getDeathCoins() < Const.COIN_CONT)
			{
				// The keep-going cost uses the same COIN_CONT check as ButtonKeepGoingAction, so
				// the red or green colour matches whether a press will succeed.
				glText.begin(1f, 0.300000001f, 0.300000001f, 1f, mvpText.mMVPMatrix);
				mvpText.setX(81 * 1.5f);
				mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.35f + yOffset));
				mvpText.setScaler(1.6f);
				mvpText.calcOrthoMVP();
				glText.draw("5 Coins", 0f, 0f, 0f);
				glText.end();
			} else
			{
				glText.begin(0f, 1f, 0f, 1f, mvpText.mMVPMatrix);
				mvpText.setX(81 * 1.5f);
				mvpText.setY(MVPMatrix.SCREEN_COORD_HEIGHT * (0.35f + yOffset));
				mvpText.setScaler(1.6f);
				mvpText.calcOrthoMVP();
				glText.draw("5 Coins", 0f, 0f, 0f);
				glText.end();
			}
		}

		public void onExitUp()
		{
		}

		public void onClose()
		{
		}
	}
}
