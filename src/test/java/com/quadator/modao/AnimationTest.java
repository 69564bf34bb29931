package com.quadator.modao;

import static org.junit.Assert.*;

import android.app.Activity;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.J2meTestRunner;

import util.MainMidlet;

/** Animations as AniManager hands them out to the players and effects of the world. */
@RunWith(J2meTestRunner.class)
public class AnimationTest {

    @Before
    public void setUp() {
        MainMidlet.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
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
        // a dead battle unit shows the last frame of action 6 (BattleUnit.draw)
        missing.DrawFrame(Image.createImage(8, 8).getGraphics(), 6, missing.GetFrameNum(6) - 1, 0, 0, 0);
    }
}
