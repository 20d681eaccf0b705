/*
 * Tests Button's touch handling on a button placed by the MVPMatrix at (100, 200), scale 1, with
 * touch radius 50. press and release write into one shared ModelInput, then frames draws the
 * button three times, and the button reads that input on each draw. The counter action counts down
 * and up callbacks, so each test can check that a touch fires exactly once, even across many
 * frames.
 */
package com.galretix.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.graphics.GameDriver;
import com.galretix.deathtoflappy.model.ModelInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A button at (100, 200) with touch radius 50, on the 540x960 surface (scale 1). */
@RunWith(RobolectricTestRunner.class)
public class ButtonTest {

    private GameDriver game;
    private final ModelInput input = new ModelInput();
    private final MVPMatrix at = new MVPMatrix();
    private int downs;
    private int ups;
    private final ButtonAction counter = new ButtonAction() {
        @Override
        public void onButtonDown(ModelInput userInput) {
            downs++;
        }

        @Override
        public void onButtonUp(ModelInput userInput) {
            ups++;
        }
    };

    @Before
    public void setUp() throws Exception {
        game = new GameDriver();
        at.setX(100);
        at.setY(200);
        at.setScaler(1);
    }

    private Button button(ButtonAction action) {
        return new Button(game.renderer().mediaMgr, action, R.drawable.button_start, 50);
    }

    /** What GraphicsSurfaceView records for a touch down, then frames. */
    private void press(Button b, float x, float y) {
        // Keeps the press time strictly after the last release, so back-to-back touches in the
        // same millisecond still read as a new press.
        input.downTime = Math.max(System.currentTimeMillis(), input.upTime + 1);
        input.downX = x;
        input.downY = y;
        input.moveX = x;
        input.moveY = y;
        input.upX = 0;
        input.upY = 0;
        frames(b);
    }

    private void release(Button b, float x, float y) {
        input.upTime = Math.max(System.currentTimeMillis(), input.downTime + 1);
        input.upX = x;
        input.upY = y;
        frames(b);
    }

    private void frames(Button b) {
        // Several frames with unchanged input check that a callback does not fire again for the
        // same touch.
        for (int i = 0; i < 3; i++) {
            b.onDrawFrame(game.activity, input, at);
        }
    }

    @Test
    public void pressAndReleaseInsideTheRadiusFiresOnce() throws Exception {
        Button b = button(counter);
        // (130, 230) is about 42.4 from the centre, inside the radius of 50.
        press(b, 130, 230);
        assertEquals(1, downs);
        assertEquals(0, ups);
        release(b, 130, 230);
        // The extra frames after a pause must not fire the release a second time.
        Thread.sleep(300);
        frames(b);
        assertEquals(1, downs);
        assertEquals(1, ups);
    }

    @Test
    public void aPressHeldStillFiresDownOnceAndUpOnRelease() throws Exception {
        Button b = button(counter);
        press(b, 130, 230);
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            frames(b);
            Thread.sleep(16);
        }
        assertEquals(1, downs);
        release(b, 130, 230);
        assertEquals(1, ups);
    }

    @Test
    public void releaseOrPressOutsideTheRadiusDoesNotFire() throws Exception {
        Button b = button(counter);
        // (100, 150) is exactly 50 from the centre, and no down fires there.
        press(b, 100, 150);
        assertEquals(0, downs);
        release(b, 100, 150);

        press(b, 120, 220);
        assertEquals(1, downs);
        // The press at about 28.3 from the centre fires down, but the release 100 away fires no up
        // and does not toggle.
        release(b, 100, 300);
        Thread.sleep(300);
        frames(b);
        assertEquals(1, downs);
        assertEquals(0, ups);
        assertFalse(b.isToggled());
    }

    @Test
    public void toggleFlipsOnlyWithAnAction() throws Exception {
        Button plain = button(null);
        press(plain, 100, 200);
        release(plain, 100, 200);
        assertFalse(plain.isToggled());

        Button toggle = button(counter);
        press(toggle, 100, 200);
        release(toggle, 100, 200);
        assertTrue(toggle.isToggled());
        press(toggle, 100, 200);
        release(toggle, 100, 200);
        assertFalse(toggle.isToggled());
        // Two ups confirm that both presses of the toggle button reached its action.
        assertEquals(2, ups);
    }
}
