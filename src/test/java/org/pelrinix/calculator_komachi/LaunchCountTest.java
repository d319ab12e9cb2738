/*
 * Tests how the launch count decides what each launch shows. The helper launches reopens the app
 * several times within one test, and the counts carry over between launches through the app's
 * preferences. Each launch is classified by the dialogs it opened and by whether the review
 * fragment is present. Under Japanese qualifiers the AID stub's ad appears: a loading
 * ProgressDialog, then an "Ad" dialog.
 */
package org.pelrinix.calculator_komachi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LaunchCountTest {
    private ActivityController<CalculatorActivity> controller;

    private CalculatorActivity activity() {
        return controller.get();
    }

    /**
     * Launches the app count times and tells what each launch showed: R the review screen, A the
     * loading dialog then the ad, B both, - neither.
     */
    private String launches(int count) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Only dialogs opened by this launch are looked at.
            int before = ShadowDialog.getShownDialogs().size();
            controller = CalculatorLaunch.launch(controller, null);
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // An ad launch opens exactly two dialogs: the loading dialog, already closed, then the
            // "Ad" dialog still showing on this activity.
            boolean ad = dialogs.size() == before + 2 && dialogs.get(before) instanceof ProgressDialog
                    && !dialogs.get(before).isShowing() && "Ad".equals(CalculatorLaunch.dialogMessage(activity()));
            boolean review = CalculatorLaunch.isReviewShown(activity());
            // Any other number of new dialogs fails the test.
            assertTrue(ad || dialogs.size() == before);
            shown.append(review ? (ad ? 'B' : 'R') : (ad ? 'A' : '-'));
        }
        return shown.toString();
    }

    @Test
    public void reviewComesEveryThirdLaunchUntilNoReview() {
        // The review shows on the third launch. Later (L) restarts that count, so the review
        // returns after three more launches; No review (N) ends it.
        assertEquals("--R", launches(3));
        CalculatorLaunch.press(activity(), 'L');
        assertFalse(CalculatorLaunch.isReviewShown(activity()));
        assertEquals("--R", launches(3));
        CalculatorLaunch.press(activity(), 'N');
        assertFalse(CalculatorLaunch.isReviewShown(activity()));
        assertEquals("------", launches(6));
    }

    @Test
    public void reviewOpensStorePageAndEndsPrompts() {
        launches(3);
        CalculatorLaunch.press(activity(), 'R');
        Intent started = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Review opens the store page as an ACTION_VIEW intent and, as the following launches
        // show, stops further prompts.
        assertEquals(Consts.REVIEW_GOOGLEPLAY_URL, started.getDataString());
        assertFalse(CalculatorLaunch.isReviewShown(activity()));
        assertEquals("------", launches(6));
    }

    @Test
    public void backClosesReviewScreenElseLeavesThroughFinishScreen() {
        launches(3);
        // The first Back only closes the review screen. The second leaves: the Exchanger stub
        // reports nothing to show and finishes the activity without a dialog.
        CalculatorLaunch.press(activity(), 'B');
        assertFalse(CalculatorLaunch.isReviewShown(activity()));
        assertFalse(activity().isFinishing());
        CalculatorLaunch.press(activity(), 'B');
        assertTrue(activity().isFinishing());
        assertNull(CalculatorLaunch.dialogMessage(activity()));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void japaneseAdComesFirstAndEveryThirdLaunchApartFromReview() {
        // Ads come on launches 1 and 4, and the review on launch 3, independently of each other.
        assertEquals("A-RA", launches(4));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void leavingWhileAdLoadsClosesLoadingDialogAndShowsNoAd() {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Built without setup or settle, so the ad loader may still be running when the activity
        // is destroyed.
        controller = Robolectric.buildActivity(CalculatorActivity.class).create().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        CalculatorLaunch.settle(before);
        // After the loader ends, no "Ad" dialog has been opened on the destroyed activity.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void reviewDueOnAdLaunchIsPutOff() {
        AppPref pref = new AppPref(RuntimeEnvironment.getApplication());
        // Counts written before the first launch, so that launch falls where an ad comes; the
        // result A shows the ad without the review.
        pref.write("review_count", 2);
        pref.write("aid_count", 1);
        assertEquals("A", launches(1));
    }
}
