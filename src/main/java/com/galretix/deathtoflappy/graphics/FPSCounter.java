/*
 * Counts calls to logFrame and, each time at least one second of System.nanoTime has passed,
 * publishes that count as the frame rate.
 */
package com.galretix.deathtoflappy.graphics;

public class FPSCounter {
    long startTime = System.nanoTime();
    int frames = 0;
    int avrFames = 0;

    public int  logFrame(){
        frames++;
        if(System.nanoTime() - startTime >= 1000000000){
            avrFames = frames;
            frames = 0;
            startTime = System.nanoTime();
        }
        return avrFames;
    }


}
