package com.galretix.deathtoflappy.graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: starts the game under Robolectric and plays a script given as -Dplay="…", one
 * step per ';': "saved KEY=VALUE" (before the first other step: the player's saved data),
 * "tap X Y", "wait MS", "back", "pause", "resume". After each step it prints one line of what the
 * game shows.
 * mvn -B test -Dtest=Play -Dplay="tap 270 576; wait 1500; tap 270 600; wait 3000"
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        List<String> saved = new ArrayList<String>();
        List<String> steps = new ArrayList<String>();
        for (String step : System.getProperty("play", "").split(";")) {
            step = step.trim();
            if (step.startsWith("saved ")) {
                saved.add(step.substring(6));
            } else if (!step.isEmpty()) {
                steps.add(step);
            }
        }

        GameDriver game = new GameDriver(saved.toArray(new String[0]));
        game.run(500);
        System.out.println("start: " + game.status());
        for (String step : steps) {
            String[] w = step.split("\\s+");
            switch (w[0]) {
                case "tap":
                    game.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                    break;
                case "wait":
                    game.run(Long.parseLong(w[1]));
                    break;
                case "back":
                    game.back();
                    game.run(100);
                    break;
                case "pause":
                    game.pause();
                    break;
                case "resume":
                    game.resume();
                    game.run(100);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println(step + ": " + game.status());
        }
    }
}
