/*
 * Drives CalculatorActivity from outside, as a phone and its user would, for a command-line run
 * and for the other tests. launch builds an activity through its whole lifecycle. press turns one
 * character into a button click or a Back key event. Both end in settle, so threads the app
 * started have ended and posted main-thread work has run before anyone reads state. isReviewShown,
 * dialogMessage and state only read. Each launch must be handed the previous controller so that
 * the old activity is closed first.
 */
package org.pelrinix.calculator_komachi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The start: does the phone's part and no more. It launches CalculatorActivity -Dlaunches times
 * (default 1), one after another as a user reopens the app, on a phone set by -Dqualifiers
 * (ja-rJP: in Japanese) and with the launch URI of -Duri, then presses the keys of -Dkeys on the
 * last launch: 0-9 . + - * / = C on the calculator, R N L on the review screen's Review,
 * No-review and Later, B the Back key. It prints a line after each launch and each key.
 * <pre>mvn -q test -Dtest=CalculatorLaunch -Dkeys='12+3='</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorLaunch {
    /**
     * A key's position here picks the button id at the same position in activity.mId, so this
     * order must match that array: '=' at 15 presses mId[15].
     */
    private static final String CALC_KEYS = "0123456789.+-*/=C";

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        String qualifiers = System.getProperty("qualifiers", "");
        // With no qualifiers, Robolectric's default configuration and locale stay in place.
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
            // A phone set to a language also makes it the default locale.
            Locale.setDefault(RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        }
        // launches must be at least 1 when keys are given, because keys go to the last launch's
        // controller.
        int launches = Integer.parseInt(System.getProperty("launches", "1"));
        ActivityController<CalculatorActivity> controller = null;
        for (int i = 1; i <= launches; i++) {
            controller = launch(controller, System.getProperty("uri"));
            System.out.println("launch " + i + ": " + state(controller.get()));
        }
        for (char key : System.getProperty("keys", "").toCharArray()) {
            press(controller.get(), key);
            System.out.println("key " + key + ": " + state(controller.get()));
        }
    }

    /** Closes the previous launch, if any, as the user leaves it, and opens the app again. */
    static ActivityController<CalculatorActivity> launch(ActivityController<CalculatorActivity> previous, String uri) {
        if (previous != null) {
            // The old activity is paused, stopped and destroyed before the new one is created, as
            // when the user leaves and reopens the app.
            previous.pause().stop().destroy();
        }
        // MAIN with LAUNCHER matches a start from the home screen icon.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        // Snapshot of the live threads, so settle waits only for threads started during setup.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class, intent).setup();
        settle(before);
        return controller;
    }

    static void press(CalculatorActivity activity, String keys) {
        for (char key : keys.toCharArray()) {
            press(activity, key);
        }
    }

    static void press(CalculatorActivity activity, char key) {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Characters outside CALC_KEYS fall to the letter keys; anything else, such as 'x', throws
        // IllegalArgumentException.
        int index = CALC_KEYS.indexOf(key);
        if (index >= 0) {
            activity.findViewById(activity.mId[index]).performClick();
        } else if (key == 'R') {
            activity.findViewById(R.id.buttonReview).performClick();
        } else if (key == 'N') {
            activity.findViewById(R.id.buttonNoReview).performClick();
        } else if (key == 'L') {
            activity.findViewById(R.id.buttonReviewLater).performClick();
        } else if (key == 'B') {
            // A full press sends both down and up, as a real key does, so the activity sees
            // whichever of the two it handles.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            throw new IllegalArgumentException("no key " + key);
        }
        settle(before);
    }

    /** Lets the app's threads started since {@code before} end, then runs the main looper. */
    static void settle(Set<Thread> before) {
        // The first idle runs queued main-thread work, which may itself start threads. The second
        // idle, after the joins, runs work those threads posted back.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The app starts its ad loader as an unnamed thread.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                try {
                    // A thread still running after 15 seconds is left running, and settle goes on.
                    thread.join(15000L);
                } catch (InterruptedException e) {
                    // An interrupt is rethrown unchecked, so callers need not declare it.
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean isReviewShown(CalculatorActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("review_fragment") != null;
    }

    /** The message of the activity's dialog that is showing, or null. */
    static CharSequence dialogMessage(CalculatorActivity activity) {
        // The latest dialog may belong to an earlier launch. Its context is therefore unwrapped
        // through base contexts, such as a theme wrapper around the activity, until it reaches
        // this activity or something that is not a wrapper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context != activity) {
            return null;
        }
        // Null when the dialog's layout has no standard message view.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText();
    }

    private static String state(CalculatorActivity activity) {
        // peek leaves the intent queued, so a test can still take it later with
        // getNextStartedActivity.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        return "display=" + activity.mTextView.getText()
                + " toast=" + ShadowToast.getTextOfLatestToast()
                + " review=" + isReviewShown(activity)
                + " dialog=" + dialogMessage(activity)
                + " finishing=" + activity.isFinishing()
                + " started=" + (started == null ? null : started.toUri(0));
    }
}
