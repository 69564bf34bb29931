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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The privacy gate as a new user meets it at the first launch, and as a returning user passes it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static TextView findContaining(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findContaining(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static SharedPreferences prefs(WelcomeActivity a) {
        return a.getSharedPreferences("privacy", 0);
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PrivacyNewDialog);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void firstLaunchShowsTitleTextAndLinks() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View root = shownDialog().getWindow().getDecorView();
        assertNotNull(findText(root, a.getString(R.string.default_title)));
        TextView desc = findContaining(root, a.getString(R.string.default_str2));
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String s = text.toString();
        for (int id : new int[] {R.string.default_str1, R.string.default_str2, R.string.default_str3}) {
            String name = a.getString(id);
            int at = s.indexOf(name);
            assertTrue(name, text.getSpans(at, at + name.length(), ClickableSpan.class).length > 0);
        }
        assertTrue(links.length >= 3);
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusingStoresFalseAndLeavesWithoutTheGame() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog d = shownDialog();
        findText(d.getWindow().getDecorView(), a.getString(R.string.privacy_exit)).performClick();
        assertFalse(prefs(a).getBoolean("myd_privacy", true));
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

        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.get().isFinishing());
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOlderAgreementShowsTheDialogAgain() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).get();
        prefs(first).edit().putBoolean("myd_privacy", true).putLong("myd_version_code", 0).commit();
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shownDialog();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aLinkOpensItsUrl() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView desc = findContaining(shownDialog().getWindow().getDecorView(), a.getString(R.string.default_str2));
        Spanned text = (Spanned) desc.getText();
        int at = text.toString().indexOf(a.getString(R.string.default_str2));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(desc);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(a.getString(R.string.imod_privacy_url), opened.getDataString());
    }
}
