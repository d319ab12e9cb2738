/*
 * Robolectric tests of what CalculatorActivity shows and does. setUp gives each test a fresh
 * activity from CalculatorLaunch.launch. Tests feed it key strings through CalculatorLaunch.press,
 * then check the display text, toasts, drawables, sounds and logged analytics hits. press settles
 * the app's threads and main looper first, so every check reads finished state.
 */
package org.pelrinix.calculator_komachi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    private CalculatorActivity activity;

    @Before
    public void setUp() {
        // No previous launch to close and no launch URI, so the intent carries no data.
        activity = CalculatorLaunch.launch(null, null).get();
    }

    private String display() {
        return activity.mTextView.getText().toString();
    }

    private int backgroundResId() {
        // getCreatedFromResId gives the resource the background drawable was inflated from, so it
        // can be compared with R.drawable ids.
        return shadowOf(activity.findViewById(R.id.linear_komachi).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsZeroWithAdFooter() {
        assertEquals("0", display());
        assertEquals(R.drawable.komachi_img_def_0, backgroundResId());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_footer)).getChildCount());
    }

    @Test
    public void digitsBuildEntryWithoutLeadingZerosUpToTwelve() {
        // Leading zeros are dropped: "007" shows 7, not 007.
        CalculatorLaunch.press(activity, "007");
        assertEquals("7", display());
        // C clears, then twelve digits fill the entry with no toast; the thirteenth digit is
        // refused with the error toast and leaves the display unchanged.
        CalculatorLaunch.press(activity, "C123456789012");
        assertNull(ShadowToast.getTextOfLatestToast());
        CalculatorLaunch.press(activity, "3");
        assertEquals("123456789012", display());
        assertEquals(activity.getString(R.string.toast_message_error_digit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointStartsWithZeroAndIsTakenOnce() {
        // A point on an empty entry gives "0.". The second point in ".05" is ignored, so the
        // result is 0.05.
        CalculatorLaunch.press(activity, ".");
        assertEquals("0.", display());
        CalculatorLaunch.press(activity, ".05");
        assertEquals("0.05", display());
    }

    @Test
    public void operatorsChainLeftToRight() {
        ImageView operator = activity.findViewById(R.id.operator_img);
        // Pressing an operator first applies the pending one, with no precedence: 2+3 shows 5 at
        // the *, and 2+3*4 ends as 20, not 14.
        CalculatorLaunch.press(activity, "2+3*");
        assertEquals("5", display());
        assertEquals(View.VISIBLE, operator.getVisibility());
        assertEquals(R.drawable.multi_image, shadowOf(operator.getDrawable()).getCreatedFromResId());
        CalculatorLaunch.press(activity, "4=");
        assertEquals("20", display());
        assertEquals(View.INVISIBLE, operator.getVisibility());
        // Any one of the four equal images is accepted after =.
        assertTrue(Arrays.asList(R.drawable.komachi_img_equal_0, R.drawable.komachi_img_equal_1,
                R.drawable.komachi_img_equal_2, R.drawable.komachi_img_equal_3).contains(backgroundResId()));
        // The operator continues from the shown result: 20-25 gives -5.
        CalculatorLaunch.press(activity, "-25=");
        assertEquals("-5", display());
        CalculatorLaunch.press(activity, "C2/3=");
        // 2/3 ends in 6, not 7, so the result is not rounded half up; it fills twelve digits.
        assertEquals("0.66666666666", display());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void resultsKeepThePointWhereTheLocaleWritesAComma() {
        CalculatorLaunch.press(activity, "1/2=");
        assertEquals("0.5", display());
        // Continuing from 0.5 checks that the displayed result is read back as a number: 0.5*4
        // gives 2, shown with no fraction part.
        CalculatorLaunch.press(activity, "*4=");
        assertEquals("2", display());
    }

    @Test
    public void divisionByZeroAndOverflowShowErrorAndReset() {
        CalculatorLaunch.press(activity, "1/0=");
        assertEquals("ERROR", display());
        // After ERROR a digit starts a fresh entry with nothing pending, so 3= gives 3.
        CalculatorLaunch.press(activity, "3=");
        assertEquals("3", display());
        // 999999999999+1 is 1000000000000, thirteen digits, one more than the display holds, so
        // the result is ERROR.
        CalculatorLaunch.press(activity, "999999999999+1=");
        assertEquals("ERROR", display());
    }

    @Test
    public void clearDropsEntryAndPendingOperator() {
        // C drops both the entry 3 and the pending 12+, so the following 4= gives 4, not 16.
        CalculatorLaunch.press(activity, "12+3C");
        assertEquals("0", display());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.operator_img).getVisibility());
        CalculatorLaunch.press(activity, "4=");
        assertEquals("4", display());
    }

    @Test
    public void digitsPlayOnSoundAndOperatorsOffSound() {
        // The SoundPool is read by field name through reflection.
        SoundPool sound = ReflectionHelpers.getField(activity, "sound");
        IntPredicate played = resId -> shadowOf(sound).wasResourcePlayed(resId);
        // Any one of the six on sounds counts for a digit, and none of the off sounds may have
        // played yet.
        int[] on = {R.raw.on_01, R.raw.on_02, R.raw.on_03, R.raw.on_04, R.raw.on_05, R.raw.on_06};
        int[] off = {R.raw.off_01, R.raw.off_02};
        CalculatorLaunch.press(activity, "1");
        assertTrue(IntStream.of(on).anyMatch(played) && IntStream.of(off).noneMatch(played));
        CalculatorLaunch.press(activity, "+");
        assertTrue(IntStream.of(off).anyMatch(played));
    }

    @Test
    public void referrerMapFromCampaignOrHostOrNothing() {
        Map<String, String> campaign = activity.getReferrerMapFromUri(
                Uri.parse("http://example.com/?utm_source=news&utm_medium=mail&utm_campaign=spring"));
        // utm parameters map to the campaign keys &cs, &cm and &cn.
        assertEquals(Map.of("&cs", "news", "&cm", "mail", "&cn", "spring"), campaign);
        // With no utm parameters, the host becomes the source and the medium is referral.
        assertEquals(Map.of("&cm", "referral", "&cs", "example.org"),
                activity.getReferrerMapFromUri(Uri.parse("http://example.org/page")));
        assertTrue(activity.getReferrerMapFromUri(null).isEmpty());
    }

    @Test
    public void launchSendsHomeScreenViewWithCampaign() {
        // The tracker stub logs each hit under GAV3, so the last entry is this launch's home
        // screen view carrying the campaign source.
        CalculatorLaunch.launch(null, "http://example.com/?utm_source=news");
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAV3");
        String hit = hits.get(hits.size() - 1).msg;
        assertTrue(hit, hit.contains("&t=appview") && hit.contains("&cd=HOME Screen") && hit.contains("&cs=news"));
    }
}
