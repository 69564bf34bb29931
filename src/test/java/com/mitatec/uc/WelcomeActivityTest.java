/*
 * Launches WelcomeActivity under Robolectric and checks the privacy gate through the
 * PrivacyNewDialog it shows and the "privacy" preferences it writes. The tests cover the dialog's
 * title and clickable links, the exit and agree buttons, and a relaunch after agreeing.
 * Preferences stored in one test carry over to later activities built in that same test.
 */
package com.mitatec.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvaRo.privacy.PrivacyNewDialog;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The privacy gate as a new user meets it at the first launch, and as a returning user passes it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** The first TextView under v whose text passes the test. */
    private static TextView find(View v, Predicate<String> test) {
        // Depth-first and pre-order: the view itself is tested before its children, so the
        // outermost match wins.
        if (v instanceof TextView && test.test(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), test);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        return find(v, text::equals);
    }

    /**
     * Opens the same preferences file by name that the privacy code writes, so the tests read what
     * the gate stored; 0 is MODE_PRIVATE.
     */
    private static SharedPreferences prefs(WelcomeActivity a) {
        return a.getSharedPreferences("privacy", 0);
    }

    /**
     * Fails the test unless the most recent dialog is a PrivacyNewDialog and is still showing.
     */
    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PrivacyNewDialog);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void firstLaunchShowsTitleTextAndLinksThatOpenTheirPages() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View root = shownDialog().getWindow().getDecorView();
        assertNotNull(findText(root, a.getString(R.string.default_title)));
        String str2 = a.getString(R.string.default_str2);
        // The description is one composite text, so it is found by containing the second link name
        // rather than by equality.
        TextView desc = find(root, t -> t.contains(str2));
        Spanned text = (Spanned) desc.getText();
        String s = text.toString();
        for (int id : new int[] {R.string.default_str1, R.string.default_str2, R.string.default_str3}) {
            String name = a.getString(id);
            int at = s.indexOf(name);
            // The name is the assertion message, so a failure names the link that has no
            // ClickableSpan.
            assertTrue(name, text.getSpans(at, at + name.length(), ClickableSpan.class).length > 0);
        }
        assertFalse(a.isFinishing());
        int at = s.indexOf(str2);
        // Clicking the span at the first character of the second link must start a VIEW intent
        // carrying the privacy URL.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(desc);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(a.getString(R.string.imod_privacy_url), opened.getDataString());
    }

    @Test
    public void refusingStoresFalseAndLeavesWithoutTheGame() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog d = shownDialog();
        findText(d.getWindow().getDecorView(), a.getString(R.string.privacy_exit)).performClick();
        // The default is true, so this passes only if false was actually stored.
        assertFalse(prefs(a).getBoolean("myd_privacy", true));
        // Both buttons record the installed versionCode, which this test expects to be 1.
        assertEquals(1, prefs(a).getLong("myd_version_code", 0));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void agreeingStoresVersionAndStartsTheGame_laterLaunchSkipsTheDialog() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog d = shownDialog();
        findText(d.getWindow().getDecorView(), a.getString(R.string.privacy_agree)).performClick();
        assertTrue(prefs(a).getBoolean("myd_privacy", false));
        assertEquals(1, prefs(a).getLong("myd_version_code", 0));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A second launch with the agreement stored goes straight to MainActivity. assertSame
        // proves no new dialog was shown.
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.get().isFinishing());
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOlderAgreementShowsTheDialogAgain() {
        // Built without setup, so no dialog is shown; it only gives access to the preferences.
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).get();
        // commit writes synchronously, storing an agreement for version 0, older than the
        // installed one.
        prefs(first).edit().putBoolean("myd_privacy", true).putLong("myd_version_code", 0).commit();
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shownDialog();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
