/*
 * Runs the game's OpenGL render loop: each frame clears the screen, advances the shared
 * FlappyModel with the touch input, and then either draws a loading screen or plays queued sound
 * events and hands drawing to the splash or game frame. Loading is staged by the preloader
 * counter, and only the second loading frame calls preloadMedia, which builds the sounds, music
 * and both frames on one MediaManager. onSurfaceChanged computes the static scale fields, and
 * GraphicsSurfaceView subtracts the offsets from touch positions. onPause drops the manager and
 * reload rebuilds it, and the EXIT value can stop all updates and drawing.
 */
package com.galretix.deathtoflappy.graphics;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import com.galretix.common.MathUtil;
import com.galretix.common.ResourceHelper;
import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.model.FlappyModel;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.deathtoflappy.model.ModelInput;
import com.galretix.graphics.GLGraphics;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.Sprite;
import com.galretix.graphics.text.GLText;
import com.galretix.sound.Sound;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GraphicsRenderer implements GLSurfaceView.Renderer {

    /**
     * Smaller of the two axis scale factors, so one uniform scale fits both axes; if SCALE_FTR_X
     * were 2.0 and SCALE_FTR_Y 1.8, this would be 1.8.
     */
    public static float SCALE_FTR;
    public static float SCALE_OFFSET_X;
    public static float SCALE_OFFSET_Y;
    public static float SCALE_FTR_X;
    public static float SCALE_FTR_Y;
    public static float WIDTH;
    public static float HEIGHT;
    /**
     * Clear colour that reload and onSurfaceCreated reapply; it is set only by the no-argument
     * changeBKColor, which the constructor calls, so it is non-null once a renderer exists.
     */
    public static float[] bkColor;
    /**
     * 0 runs normally, 1 starts the quit thread on the next frame and moves to 2, and 2 leaves
     * every later frame cleared but otherwise blank.
     */
    public static int EXIT = 0;
    public static boolean IS_TABLET;
    /**
     * Counts loading frames: 0 and 1 draw the loading screen, and from 2 on the game is rendered.
     */
    private int preloader = 0;
    GraphicsActivity activityContext;
    public FlappyModel model;
    /**
     * Both input objects are filled identically by GraphicsSurfaceView; the game input also goes
     * to model.looper on every frame.
     */
    public ModelInput userGameInput;
    public ModelInput userButtonInput;
    /**
     * Reset to NONE whenever the surface is created or resized, then set to the model's state on
     * each running frame.
     */
    public Const.GAMESTATE prevGameState;
    public MediaManager mediaMgr;

    /**
     * Both frames stay null until preloadMedia or reload builds them, which is why onDrawFrame
     * uses them only once preloader reaches 2.
     */
    private FlappyFrame flappyFrame;
    private SplashFrame splashFrame;

    //sound effects
    private Sound soundFlap;
    private Sound soundDive;
    private Sound soundSlam;
    private Sound soundCrow;
    private Sound soundZombie;
    private Sound soundZombie2;
    private Sound soundFlame;
    private Sound soundError;
    private Sound soundCoin;
    private Sound soundBuy;
    private Sound soundButton;
    private Sound soundShock;
    private Sound soundPunch;
    private Sound soundStab;
    private Sound soundLose;
    private Sound soundHitGround;
    //end sound effects

    public static void changeBKColor() {
        bkColor = new float[3];
        bkColor[0] = 165.0f / 255.0f;
        bkColor[1] = 229.0f / 255.0f;
        bkColor[2] = 255.0f / 255.0f;
        GLES20.glClearColor(bkColor[0], bkColor[1], bkColor[2], 1.0f);
    }

    /**
     * Applies the colour without storing it, so the next onSurfaceCreated or reload reverts to
     * bkColor.
     */
    public static void changeBKColor(float red, float green, float blue) {
        GLES20.glClearColor(red, green, blue, 1.0f);
    }

    public GraphicsRenderer(GraphicsActivity activityContext) {
        this.activityContext = activityContext;
        this.model = new FlappyModel(activityContext);
        userGameInput = new ModelInput();
        userButtonInput = new ModelInput();

        prevGameState = Const.GAMESTATE.NONE;

        mediaMgr = new MediaManager(activityContext);

        // EXIT is static and outlives renderer instances, so it is reset here; a leftover 2 would
        // keep this renderer from updating or drawing.
        GraphicsRenderer.EXIT = 0;
        preloader = 0;

        changeBKColor();
    }

    /**
     * onPause sets mediaMgr to null, so this builds a new manager and new frames that all share
     * it, and loads the music into it again once loading is done (before that, preloadMedia loads
     * it). The sound fields stay valid, since clearMedia keeps the sounds; preloader is not
     * touched here.
     */
    public void reload() {
        if (mediaMgr == null) {
            mediaMgr = new MediaManager(activityContext);
            if (preloader == 2) {
                mediaMgr.loadMusic(this.activityContext, R.raw.heroichollywoodtrailer_ext_lic);
            }
            flappyFrame = new FlappyFrame(mediaMgr, activityContext, model, userGameInput, userButtonInput);
            splashFrame = new SplashFrame(mediaMgr, activityContext, model, userGameInput, userButtonInput);
        }

        // Reapplies the stored clear colour and recomputes the view matrix, as onSurfaceCreated
        // does.
        GLES20.glClearColor(bkColor[0], bkColor[1], bkColor[2], 1.0f);
        MVPMatrix.CalcViewMatrix();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // A new GL surface starts with no state tracked, so the next frame's comparison sees a
        // change.
        prevGameState = Const.GAMESTATE.NONE;
        GLES20.glClearColor(bkColor[0], bkColor[1], bkColor[2], 1.0f);
        MVPMatrix.CalcViewMatrix();

        GLGraphics.GLGraphicsInit();
    }

    public void onPause() {
        this.mediaMgr.clearMedia();
        this.mediaMgr = null;
    }

    @Override
    public void onDrawFrame(GL10 unused) {

        // Cleared before the EXIT check, so even a stopped renderer shows the background colour.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (EXIT == 1) {
            QuitActivity.CreateQuitThread(this.activityContext);
            EXIT = 2;
        } else if (EXIT != 2) {

            // The model advances on loading frames too, so game time runs while the loading screen
            // is shown.
            this.model.looper(userGameInput);
            if (prevGameState != this.model.getGameState()) {
                prevGameState = this.model.getGameState();
            }

            // Trace: frame with preloader 0 draws the loading screen and becomes 1; frame 1 draws
            // it again, blocks in preloadMedia and becomes 2; frame 2 onward renders the game. The
            // first frame puts the loading screen on display before the blocking load.
            if (preloader < 2) {

                // Set the blending function
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glEnable(GLES20.GL_BLEND);

                // The text writer comes from mediaMgr, so the loading screen needs the manager
                // that the constructor or reload created.
                GLText textWriter = this.mediaMgr.getTextWriter();
                MVPMatrix MVPloading = new MVPMatrix();
                textWriter.begin(0.0f, 0.0f, 0.0f, 1.0f, MVPloading.mMVPMatrix);
                final float xLoading = 199.8f;
                final float yLoading = 499.2f;
                MVPloading.setX(xLoading);
                MVPloading.setY(yLoading);
                MVPloading.setScaler(2.0f);
                MVPloading.calcOrthoMVP();
                textWriter.draw("Loading..", 0, 0, 0);
                textWriter.end();

                Sprite sprBird = mediaMgr.getSprite(R.drawable.bird1_128);
                MVPMatrix MVPBird = new MVPMatrix();
                MVPBird.setX(270f);
                MVPBird.setY(432f);
                MVPBird.setScaler(5f);
                MVPBird.calcOrthoMVP();
                sprBird.draw(MVPBird.mMVPMatrix);

                if (preloader == 1) {
                    //preload media here
                    preloadMedia();
                }

                // Incremented after preloadMedia, so a frame never reaches the game branch before
                // the frames and sounds exist.
                preloader++;

            } else {
                //fire sounds
                fireSounds();

                //render game
                if (this.model.getGameState() == Const.GAMESTATE.MENU_SPLASH) {
                    //render splash
                    splashFrame.onDrawFrame(unused);
                } else {
                    // Every state other than MENU_SPLASH is drawn by the game frame.
                    flappyFrame.onDrawFrame(unused);
                }
            }

        }
    }

    /**
     * Stores the pixel size and derives how the fixed screen coordinates scale onto it, then
     * rebuilds the orthographic projection for the new size.
     */
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        GraphicsRenderer.WIDTH = width;
        GraphicsRenderer.HEIGHT = height;
        prevGameState = Const.GAMESTATE.NONE;

        // Per-axis ratio of pixels to screen coordinates; the smaller one becomes SCALE_FTR.
        SCALE_FTR_X = GraphicsRenderer.WIDTH / MVPMatrix.SCREEN_COORD_WIDTH;
        SCALE_FTR_Y = GraphicsRenderer.HEIGHT / MVPMatrix.SCREEN_COORD_HEIGHT;
        SCALE_FTR = Math.min(SCALE_FTR_X, SCALE_FTR_Y);
        // WIDTH and HEIGHT were just set to width and height, so both offsets come out 0 here.
        SCALE_OFFSET_X = (width / 2.0f) - GraphicsRenderer.WIDTH / 2;
        SCALE_OFFSET_Y = (height / 2.0f) - GraphicsRenderer.HEIGHT / 2;

        MVPMatrix.CalcOrthoProjMatrix(width, height);
        // Sets IS_TABLET from the physical display size on every resize.
        isTablet();
        ResourceHelper.logD("WIDTH:" + WIDTH);
        ResourceHelper.logD("HEIGHT:" + HEIGHT);
        ResourceHelper.logD("SCALE_FTR:" + SCALE_FTR);
        ResourceHelper.logD("IS_TABLET:" + IS_TABLET);
    }

    /**
     * Reads the model's events on every frame and plays each one once: soundTriggered marks an
     * event as handled, so an event still listed on later frames is skipped. The fader is the
     * exception and updates the volume on every frame it is listed.
     */
    private void fireSounds() {
        //handle events
        for (ModelEvent evt : this.model.readGameEvents()) {
            switch (evt.eventType) {
                case SOUND_MUSIC_FADER:
                    // Volume follows the fade's interpolation at current game time; with
                    // MUSIC_VOLUME of 80 and an interpolation of 0.25 it would be round(20.0) =
                    // 20.
                    float interFade = evt.calcInterpolation(this.model.getGameTime());
                    int volume = Math.round(MediaManager.MUSIC_VOLUME * interFade);
                    this.mediaMgr.setMusicVolume(volume);
                    break;
                case SOUND_MUSIC:
                    if (evt.soundTriggered == false) {
                        this.mediaMgr.playMusic();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_MUSIC_RESTART:
                    if (evt.soundTriggered == false) {
                        // Playback restarts silent at volume 0, and only a later volume change
                        // makes it audible.
                        this.mediaMgr.setMusicVolume(0);
                        this.mediaMgr.playMusic(true);
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_MUSIC_STOP:
                    if (evt.soundTriggered == false) {
                        this.mediaMgr.stopMusic();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_BUTTON:
                    if (evt.soundTriggered == false) {
                        soundButton.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_BUY:
                    if (evt.soundTriggered == false) {
                        soundBuy.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_COIN:
                    if (evt.soundTriggered == false) {
                        soundCoin.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_PUNCH:
                    if (evt.soundTriggered == false) {
                        soundPunch.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_ERROR:
                    if (evt.soundTriggered == false) {
                        soundError.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_HITGROUND:
                    if (evt.soundTriggered == false) {
                        soundHitGround.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_SLAM:
                    if (evt.soundTriggered == false) {
                        soundSlam.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_DIVE:
                    if (evt.soundTriggered == false) {
                        // The only event that keeps the stream id returned by play, so the event
                        // can refer to that playing stream later.
                        evt.soundStreamId = soundDive.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_FLAP:
                    if (evt.soundTriggered == false) {
                        soundFlap.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_STAB:
                    if (evt.soundTriggered == false) {
                        soundStab.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_FLAME:
                    if (evt.soundTriggered == false) {
                        soundFlame.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_LOSE:
                    if (evt.soundTriggered == false) {
                        soundLose.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_CROW:
                    if (evt.soundTriggered == false) {
                        soundCrow.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_SHOCK:
                    if (evt.soundTriggered == false) {
                        soundShock.play();
                        evt.soundTriggered = true;
                    }
                    break;
                case SOUND_ZOMBIE:
                    if (evt.soundTriggered == false) {
                        // Picks one of the two zombie sounds with equal odds.
                        if (MathUtil.rand.nextBoolean()) {
                            soundZombie.play();
                        } else {
                            soundZombie2.play();
                        }

                        evt.soundTriggered = true;
                    }
                    break;
            }
        }
    }

    /**
     * Called once, from the loading frame with preloader 1. It creates a manager if onPause left
     * none, then loads all sixteen sounds, the music and both frames from that same manager.
     */
    private void preloadMedia() {
        //prepare media here
        ResourceHelper.logD("Preloading now..");

        if (mediaMgr == null) {
            mediaMgr = new MediaManager(activityContext);
        }

        soundHitGround = mediaMgr.getSound(R.raw.sound_hitground);
        soundFlap = mediaMgr.getSound(R.raw.sound_flap6);
        soundPunch = mediaMgr.getSound(R.raw.sound_punch);
        soundDive = mediaMgr.getSound(R.raw.sound_dive2);
        soundError = mediaMgr.getSound(R.raw.sound_error2);
        soundStab = mediaMgr.getSound(R.raw.sound_stab);
        soundFlame = mediaMgr.getSound(R.raw.sound_flame);
        soundLose = mediaMgr.getSound(R.raw.sound_close);
        soundBuy = mediaMgr.getSound(R.raw.sound_buy);
        soundCoin = mediaMgr.getSound(R.raw.sound_dazzle);
        soundButton = mediaMgr.getSound(R.raw.sound_woosh);
        soundSlam = mediaMgr.getSound(R.raw.sound_slam4);
        soundCrow = mediaMgr.getSound(R.raw.sound_crow);
        soundShock = mediaMgr.getSound(R.raw.sound_shock2);
        soundZombie = mediaMgr.getSound(R.raw.sound_zombie);
        soundZombie2 = mediaMgr.getSound(R.raw.sound_zombie2);

        mediaMgr.loadMusic(this.activityContext, R.raw.heroichollywoodtrailer_ext_lic);

        // Both frames share this manager with the sounds, so a later onPause clears them together.
        flappyFrame = new FlappyFrame(mediaMgr, activityContext, model, userGameInput, userButtonInput);
        splashFrame = new SplashFrame(mediaMgr, activityContext, model, userGameInput, userButtonInput);
    }

    /**
     * Sets IS_TABLET when the screen diagonal is at least 6 inches. For 1080x1920 pixels at 480
     * dpi the sides are 2.25 and 4 inches and the diagonal about 4.59, so it is a phone; 1200x1920
     * at 240 dpi gives 5 and 8 inches, about 9.43, so it is a tablet.
     */
    private void isTablet() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activityContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float yInches = dm.heightPixels / dm.ydpi;
            float xInches = dm.widthPixels / dm.xdpi;
            double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
            if (diagonalInches >= 6.0) {
                //tablet-sized
                IS_TABLET = true;
            } else {
                //phone-sized
                IS_TABLET = false;
            }
        } catch (Exception e) {
            // On failure IS_TABLET keeps its previous value, which is false if it was never set.
            ResourceHelper.logE("Error getting isTablet");
        }
    }
}
