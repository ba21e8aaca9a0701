/*
 * Robolectric tests that start MainActivity and check that it opens MenuImages, both after the ad
 * flow and when the ad fails to show. They read the started intents from the activity's shadow.
 */
package com.zaldafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheAdThenOpensTheMenu() {
        // setup() runs create, start, resume and visible, so all of MainActivity's startup work is
        // done before these asserts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuImages.class.getName(), next.getComponent().getClassName());
        // The test expects the interstitialAd field to be null once startup has run.
        assertEquals(null, main.interstitialAd);
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void aFailedAdAlsoOpensTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intent started during setup, so the next intent read can only come from the
        // failure callback below.
        shadowOf(main).clearNextStartedActivities();
        // Calls the callback directly, the way the ad SDK would when an ad cannot be shown.
        new MainActivityCallback(main).onAdFailedToShowFullScreenContent(new AdError("sem anúncio"));
        assertEquals(MenuImages.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
