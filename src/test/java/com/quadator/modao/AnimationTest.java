package com.quadator.modao;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.J2meTestRunner;

import util.MainMidlet;

/** Frames read from the .dat layout, and animations handed out by AniManager. */
@RunWith(J2meTestRunner.class)
public class AnimationTest {

    @Before
    public void setUp() {
        MainMidlet.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void framesAreReadBetweenClipsAndActions() {
        byte[] d = {
                2, // clips: 20x30 at 0,0 and 10x10 at 20,0
                0, 0, 0, 0, 20, 0, 30, 0,
                20, 0, 0, 0, 10, 0, 10, 0,
                2, // frame 0: clip 0 at (-10,-30), clip 1 at (10,-40); frame 1: clip 1 rotated 90 at (0,0)
                2, 0, -10, -1, -30, -1, 0, 1, 10, 0, -40, -1, 0,
                1, 1, 0, 0, 0, 0, 5,
                2, // action 0 shows frame 0, action 1 shows frames 1 then 0
                1, 0, 3,
                2, 1, 2, 0, 2};
        Animation a = new Animation();
        a.LoadAnimation(d, 0);
        a.SetCurAni(0);
        // frame 0 spans x -10..20 and y -40..0
        assertEquals(30, a.getWidth());
        assertEquals(40, a.getHeight());
        assertEquals(2, a.GetFrameNum(1));
        assertEquals(4, a.GetFrameTotal(1));
    }

    @Test
    public void aniManagerHandsOutSeparateCopiesAndStandsInForMissingFiles() {
        Animation s1 = AniManager.getInstance().getAni("shadow", "shadow");
        Animation s2 = AniManager.getInstance().getAni("shadow", "shadow");
        assertNotSame(s1, s2);
        assertEquals(40, s1.getWidth());
        assertEquals(14, s2.getHeight());

        Animation missing = AniManager.getInstance().getAni("no_such_sheet", "no_such_ani");
        assertNotNull(missing);
        missing.SetCurAni(7);
        assertEquals(0, missing.getWidth());
        assertFalse(missing.IsEnd());
    }
}
