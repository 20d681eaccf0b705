package com.galretix.deathtoflappy.graphics;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.model.Bird;
import com.galretix.deathtoflappy.model.FlappyModel;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.deathtoflappy.model.World;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for GraphicsActivity under Robolectric: starts it, calls the renderer's
 * surface callbacks at 540 by 960 and draws frames as real time passes, and delivers touches and
 * the back key.
 */
public class GameDriver {

    public static final int WIDTH = 540;
    public static final int HEIGHT = 960;
    private static final long FRAME_MS = 16;

    public final ActivityController<GraphicsActivity> controller;
    public final GraphicsActivity activity;
    private boolean paused;
    /** Every event type the model held, and the game state, after each frame drawn. */
    public final EnumSet<Const.EVENT> seen = EnumSet.noneOf(Const.EVENT.class);
    public final List<Const.GAMESTATE> states = new ArrayList<Const.GAMESTATE>();

    /**
     * saved holds KEY=VALUE lines written to DeathToFlappy.prop before the activity starts.
     */
    public GameDriver(String... saved) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        if (saved.length > 0) {
            Properties props = new Properties();
            for (String line : saved) {
                String[] kv = line.split("=", 2);
                props.setProperty(kv[0].trim(), kv[1].trim());
            }
            Context app = RuntimeEnvironment.getApplication();
            try (OutputStream os = app.openFileOutput("DeathToFlappy.prop", Context.MODE_PRIVATE)) {
                props.store(os, null);
            }
        }
        controller = Robolectric.buildActivity(GraphicsActivity.class).setup();
        activity = controller.get();
        surface();
    }

    public GraphicsRenderer renderer() {
        return activity.glView.mRenderer;
    }

    public FlappyModel model() {
        return renderer().model;
    }

    /** What the GL thread does when it gets a (new) surface. */
    public void surface() {
        renderer().onSurfaceCreated(null, null);
        renderer().onSurfaceChanged(null, WIDTH, HEIGHT);
    }

    /** The GL thread draws no frame while the activity is paused. */
    public void frame() {
        if (!paused) {
            renderer().onDrawFrame(null);
            for (ModelEvent e : model().readGameEvents()) {
                seen.add(e.eventType);
            }
            for (ModelEvent e : model().readEventsBuffer()) {
                seen.add(e.eventType);
            }
            states.add(model().getGameState());
        }
    }

    /** Draws frames for ms of real time. */
    public void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            frame();
            Thread.sleep(FRAME_MS);
        } while (System.currentTimeMillis() < end);
    }

    /** Draws frames until the condition holds; false if it did not within timeoutMs. */
    public boolean until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frame();
            Thread.sleep(FRAME_MS);
        }
        return true;
    }

    /** A press and release at (x, y) in screen pixels, with frames in between and after. */
    public void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(60);
        touch(MotionEvent.ACTION_UP, x, y);
        run(60);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.glView.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Draws frames until the media are loaded and the splash has been drawn for a while. */
    public void awaitSplash() throws InterruptedException {
        check("loaded media", () -> {
            try {
                return field(renderer(), "splashFrame") != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, 10000);
        run(200);
    }

    /** Taps the splash Play button and waits for the run to wait for its first tap. */
    public void startRun() throws InterruptedException {
        awaitSplash();
        tap(270, 576);
        check("run ready", () -> model().getGameState() == Const.GAMESTATE.PLAY_PAUSE
                && model().getCurrentLevelState() == 1, 5000);
    }

    /** Waits for the game-over window (level state 4) and for it to finish sliding in. */
    public void awaitLooseWindow() throws InterruptedException {
        check("game over", () -> model().getCurrentLevelState() == 4, 15000);
        run(400);
    }

    /** A run that ends: the first tap's flap from the start height, then no input. */
    public void playToGameOver() throws InterruptedException {
        tap(270, 600);
        awaitLooseWindow();
    }

    public void check(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        if (!until(condition, timeoutMs)) {
            try {
                throw new AssertionError("no " + what + " in " + timeoutMs + " ms: " + status());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(what, e);
            }
        }
    }

    /** The saved data as the game last wrote it. */
    public static Properties saved() throws Exception {
        Properties props = new Properties();
        try (InputStream is = RuntimeEnvironment.getApplication().openFileInput("DeathToFlappy.prop")) {
            props.load(is);
        }
        return props;
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public void pause() {
        controller.pause();
        paused = true;
    }

    /** The activity resumes, and the GL thread gets its surface again. */
    public void resume() {
        controller.resume();
        paused = false;
        surface();
    }

    /** Whether the quit popup of the frame on show is open (the frames keep it private). */
    public boolean quitPopupOpen() throws ReflectiveOperationException {
        Object frame = field(renderer(),
                model().getGameState() == Const.GAMESTATE.MENU_SPLASH ? "splashFrame" : "flappyFrame");
        return frame != null && ((PopupQuit) field(frame, "quitPopup")).isEnabled();
    }

    /** Whether the game-over (loose) window is open. */
    public boolean looseWindowOpen() throws ReflectiveOperationException {
        Object frame = field(renderer(), "flappyFrame");
        return frame != null && ((WindowFrame) field(frame, "looseWindow")).isEnabled();
    }

    /** The music player of the renderer's media manager (private there); null if there is none. */
    public MediaPlayer music() throws ReflectiveOperationException {
        return renderer().mediaMgr == null ? null : (MediaPlayer) field(renderer().mediaMgr, "musicPlayer");
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** One line of what the game shows. */
    public String status() throws ReflectiveOperationException {
        FlappyModel m = model();
        StringBuilder sb = new StringBuilder();
        sb.append("state=").append(m.getGameState())
                .append(" level=").append(m.getCurrentLevelState())
                .append(" score=").append(m.getScore())
                .append(" coins=").append(m.getUserData().getDeathCoins())
                .append(" best=").append(m.getUserData().getBestScore())
                .append(" flaps=").append(m.getFlaps());
        World w = m.getWorld();
        if (w != null) {
            Bird b = w.getFirstBird();
            if (b != null) {
                sb.append(String.format(" bird=(%.2f,%.2f)%s", b.getBirdProj().getX(),
                        b.getBirdProj().getY(), b.isDead() ? " dead" : ""));
            }
            sb.append(" birds=").append(w.getListBirds().size())
                    .append(" pipes=").append(w.getListPipes().size());
        }
        MediaPlayer music = music();
        sb.append(" music=").append(music == null ? "none" : music.isPlaying() ? "playing" : "stopped")
                .append(" looseWindow=").append(looseWindowOpen() ? "open" : "closed")
                .append(" quitPopup=").append(quitPopupOpen() ? "open" : "closed")
                .append(" iab=\"").append(activity.IAB_Status).append('"')
                .append(" adLoaded=").append(activity.interstitial.isLoaded())
                .append(" finishing=").append(activity.isFinishing());
        return sb.toString();
    }
}
