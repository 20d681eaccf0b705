package com.galretix.deathtoflappy.model;

import static org.junit.Assert.assertTrue;

import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.graphics.GameDriver;
import com.galretix.deathtoflappy.graphics.GraphicsActivity;

/** A model of a started GraphicsActivity, driven by its own loop and events. */
final class ModelFixture {

    private ModelFixture() {
    }

    /** A run as Play on the splash leaves it: world built, PLAY_PAUSE, level state 1. */
    static FlappyModel newRun() throws Exception {
        GraphicsActivity activity = new GameDriver().activity;
        FlappyModel m = new FlappyModel(activity);
        m.addEvent(new ModelEvent(Const.EVENT.NAV_LEVEL_PLAY, 0));
        ModelInput none = new ModelInput();
        long end = System.currentTimeMillis() + 5000;
        while (m.getWorld() == null && System.currentTimeMillis() < end) {
            m.looper(none);
            Thread.sleep(2);
        }
        assertTrue(m.getWorld() != null && m.getGameState() == Const.GAMESTATE.PLAY_PAUSE);
        return m;
    }

    /** The first tap on the playfield: play starts. */
    static void play(FlappyModel m) {
        ModelInput tap = new ModelInput();
        tap.downTime = System.currentTimeMillis();
        tap.downX = 270;
        tap.downY = 600;
        m.looper(tap);
        assertTrue(m.getGameState() == Const.GAMESTATE.PLAY);
    }

    /** Count of queued (not yet handled) events of a type. */
    static int queued(FlappyModel m, Const.EVENT type) {
        return ModelHelper.getEventTypeCount(m, type);
    }

    static Bird bird(Const.BIRDTYPE type, float x, float y) {
        Bird b = new Bird(type);
        b.getBirdProj().setX(x);
        b.getBirdProj().setY(y);
        return b;
    }

    /** Places a pipe at (x, y) with gap 0.5: its opening spans y + 5.13 to y + 10.87. */
    static <P extends Pipe> P pipe(World w, P p, float x, float y) {
        p.setGap(0.5f);
        p.getPipeProj().setX(x);
        p.getPipeProj().setY(y);
        w.getListPipes().add(p);
        return p;
    }
}
