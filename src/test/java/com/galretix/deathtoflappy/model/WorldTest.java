/*
 * Tests how World builds and scores the pipe course, raises skill with score, releases nested
 * birds and picks the leading bird, all on a seeded run. setUp seeds MathUtil.rand before building
 * the run, so every test meets the same course, and unseed puts an unseeded Random back afterwards
 * so later tests do not inherit the fixed sequence. fly drives the world by hand: it moves the
 * leader one unit per step, runs the world's nest and pipe processing, then hands the new x to a
 * callback that records and checks the world's lists at that step.
 */
package com.galretix.deathtoflappy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {

    private FlappyModel m;
    private World w;
    private Bird leader;

    @Before
    public void setUp() throws Exception {
        // Seed 7 makes the course repeat exactly, so targets such as score 80 are reached well
        // inside fly's 5000-step guard.
        MathUtil.rand = new Random(7);
        m = ModelFixture.newRun();
        w = m.getWorld();
        leader = w.getFirstBird();
    }

    /** Moves the leader 1 m per step (less than the 2.2 m minimum pipe spacing) until the score. */
    private void fly(int score, Consumer<Float> eachStep) {
        for (int step = 0; m.getScore() < score; step++) {
            // Fails the test rather than looping forever when the score stops rising.
            assertTrue("course stalled at score " + m.getScore(), step < 5000);
            float x = leader.getBirdProj().getX() + 1;
            leader.getBirdProj().setX(x);
            w.processNests(leader);
            w.processPipes(0, leader);
            eachStep.accept(x);
        }
    }

    @After
    public void unseed() {
        MathUtil.rand = new Random();
    }

    @Test
    public void courseGrowsAheadIsCulledNineMetresBehindAndScoresPassedPipes() {
        assertEquals(1, w.getListPipes().size());
        assertTrue(w.getListPipes().get(0).getPipeProj().getX() > leader.getBirdProj().getX() + 10);

        // Keyed by identity, so each pipe instance ever listed is remembered after the world drops
        // it from its list.
        Map<Pipe, Boolean> seen = new IdentityHashMap<>();
        Map<Nest, Boolean> nests = new IdentityHashMap<>();
        fly(30, x -> {
            float pipeMax = -Float.MAX_VALUE;
            for (Pipe p : w.getListPipes()) {
                seen.put(p, true);
                pipeMax = Math.max(pipeMax, p.getPipeProj().getX());
            }
            for (Nest n : w.getListNest()) {
                nests.put(n, true);
            }
            int passed = 0;
            for (Pipe p : seen.keySet()) {
                float px = p.getPipeProj().getX();
                boolean listed = w.getListPipes().contains(p);
                // A pipe must be listed exactly while it lies no more than 9 behind the bird: with
                // the bird at 20, a pipe at 11 is still listed and one at 10.5 is gone.
                assertEquals("pipe at " + px + ", bird at " + x, x - px <= 9, listed);
                if (px < x) {
                    passed++;
                }
            }
            // Culled pipes stay in seen, so every pipe behind the bird counts toward the score,
            // not just those still listed.
            assertEquals(passed, m.getScore());
            // New pipes must already exist at least 6.75 ahead of the bird after every step.
            assertTrue(pipeMax >= x + 6.75f);
            float nestMax = -Float.MAX_VALUE;
            for (Nest n : nests.keySet()) {
                float nx = n.getNestProj().getX();
                assertEquals(x - nx <= 9, w.getListNest().contains(n));
                nestMax = Math.max(nestMax, nx);
            }
            assertTrue(nestMax >= x + 6.75f);
        });
        assertTrue(nests.size() > 2);
    }

    @Test
    public void skillLevelStepsWithScore() {
        // Skill starts at 1 and rises by one at each threshold: score 12 passes 3, 6 and 10, so 4
        // is expected, and score 80 expects 10.
        int[] steps = {3, 6, 10, 15, 21, 30, 40, 55, 75};
        Map<Integer, Integer> skillAt = new TreeMap<>();
        // Records score 0 before flying, because fly only calls back after a step; later steps at
        // the same score overwrite the entry.
        skillAt.put(m.getScore(), w.getSkillLevel());
        fly(80, x -> skillAt.put(m.getScore(), w.getSkillLevel()));
        for (int score = 0; score <= 80; score++) {
            int expected = 1;
            for (int s : steps) {
                if (score >= s) {
                    expected++;
                }
            }
            // Each step moves less than the pipe spacing, so the score rises at most one per step
            // and every score from 0 to 80 gets an entry; a missing one would be null and fail.
            assertEquals("skill at score " + score, Integer.valueOf(expected), skillAt.get(score));
        }
    }

    /** Kinds of the pipes built on the way to score 60, and whether all built before two culls are classic. */
    private List<Const.PIPETYPE> kindsWithShock(int shock) {
        // Set before flying, because a pipe's kind is fixed when the pipe is built.
        m.getUserData().setItemShock(shock);
        Map<Pipe, Integer> culledBefore = new IdentityHashMap<>();
        culledBefore.put(w.getListPipes().get(0), 0);
        fly(60, x -> {
            int culled = 0;
            for (Pipe p : culledBefore.keySet()) {
                if (!w.getListPipes().contains(p)) {
                    culled++;
                }
            }
            for (Pipe p : w.getListPipes()) {
                // putIfAbsent keeps the cull count from the step a pipe first appears, i.e. how
                // many known pipes had been dropped before it was built.
                culledBefore.putIfAbsent(p, culled);
            }
        });
        List<Const.PIPETYPE> kinds = new ArrayList<>();
        int early = 0;
        for (Map.Entry<Pipe, Integer> e : culledBefore.entrySet()) {
            kinds.add(e.getKey().getPipeType());
            if (e.getValue() < 2) {
                early++;
                assertEquals(Const.PIPETYPE.CLASSIC, e.getKey().getPipeType());
            }
        }
        // At least two early pipes, so the classic check above cannot pass on an empty set.
        assertTrue(early >= 2);
        assertTrue(kinds.containsAll(Arrays.asList(Const.PIPETYPE.FIRE, Const.PIPETYPE.SMASH, Const.PIPETYPE.SPEAR)));
        return kinds;
    }

    @Test
    public void pipesStayClassicUntilTwoAreCulledAndElectricNeedsTheShockItem() throws Exception {
        assertFalse(kindsWithShock(Const.ITEM_STATUS.LOCKED.getValue()).contains(Const.PIPETYPE.ELECTRIC));
        // Reseeds and builds a fresh run, so the second pass meets the same course with only the
        // shock item changed.
        setUp();
        assertTrue(kindsWithShock(Const.ITEM_STATUS.ENABLED.getValue()).contains(Const.PIPETYPE.ELECTRIC));
    }

    @Test
    public void nestedBirdsSitUntilTheLeaderPassesByTheirNestDistanceThenFly() throws Exception {
        ModelFixture.play(m);
        w.getListPipes().clear();
        // Only the leader and the nest remain, so nothing but the nest rule affects the two new
        // birds.
        w.getListBirds().removeIf(b -> b != leader);
        Nest nest = w.getListNest().get(0);
        w.addBirds(2, nest);
        Bird goes = w.getListBirds().get(1);
        Bird sits = w.getListBirds().get(2);
        leader.getBirdProj().setX(20);
        // goes is 0.5 beyond its nest distance behind the leader and sits is 3 short of it: with a
        // nest distance of 4, goes is at 15.5 and sits at 19.
        goes.getBirdProj().setX(20 - goes.getNestDist() - 0.5f);
        float sitX = 20 - sits.getNestDist() + 3;
        sits.getBirdProj().setX(sitX);

        m.setLastFrameTime(System.currentTimeMillis() - m.getGameTime());
        m.looper(new ModelInput());
        assertNull(goes.getBirdNest());
        assertSame(nest, sits.getBirdNest());
        // Lets real time pass, so the second frame moves the released bird upward.
        Thread.sleep(30);
        m.looper(new ModelInput());
        assertTrue(goes.getBirdProj().getY() > 0.5f);
        assertEquals(sitX, sits.getBirdProj().getX(), 0);
        assertEquals(0.5f, sits.getBirdProj().getY(), 0);
        assertSame(leader, w.getFirstBird());

        // The leader now leads sits by its nest distance plus 1, so sits leaves the nest on this
        // frame.
        leader.getBirdProj().setX(leader.getBirdProj().getX() + 4);
        m.looper(new ModelInput());
        assertNull(sits.getBirdNest());
    }

    @Test
    public void leaderIsTheFreeLivingBirdFurthestAheadKnockedOnesOnlyWhenNoOtherIsLeft() {
        Bird near = ModelFixture.bird(Const.BIRDTYPE.RED, 5, 7);
        Bird knocked = ModelFixture.bird(Const.BIRDTYPE.BLUE, 8, 7);
        knocked.setKnocked(true);
        Bird dead = ModelFixture.bird(Const.BIRDTYPE.YELLOW, 10, 7);
        dead.setDead(m, true);
        Bird nested = ModelFixture.bird(Const.BIRDTYPE.RED, 12, 0.5f);
        nested.setBirdNest(w.getListNest().get(0));
        w.getListBirds().clear();
        w.getListBirds().add(knocked);
        w.getListBirds().add(dead);
        w.getListBirds().add(nested);
        w.getListBirds().add(near);

        // near leads although the knocked, dead and nested birds are further ahead.
        w.calcFirstBird();
        assertSame(near, w.getFirstBird());
        near.setKnocked(true);
        w.calcFirstBird();
        // Once every free living bird is knocked, the furthest knocked one, at 8, leads.
        assertSame(knocked, w.getFirstBird());
        knocked.setDead(m, true);
        w.calcFirstBird();
        assertSame(near, w.getFirstBird());
        near.setDead(m, true);
        w.calcFirstBird();
        // With every bird dead or nested, near remains leader and the nested bird is still never
        // picked.
        assertSame(near, w.getFirstBird());
    }
}
