/*
 * A single-screen calculator that keeps the typed entry as a stack of digit characters and folds
 * each operator press into a running total, with a random background image and sound for most
 * keys. onClick drives all input: digit, zero and dot keys append to the entry through
 * addNumberToStack, and operator keys apply the pending operation through getNumber and setNumber.
 * showDisplay renders the entry after each step. onCreate also starts ad SDKs and updates launch
 * counters that decide when a review dialog or an ad dialog opens, and onStart sends an analytics
 * hit. Sounds exist only between onResume and onPause, and soundPlay relies on that.
 */
package org.pelrinix.calculator_komachi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.metaps.Exchanger;
import com.metaps.ExchangerListener;

import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import jp.live_aid.aid.AdController;

public class CalculatorActivity extends FragmentActivity implements View.OnClickListener {
    private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";
    /**
     * setBackground picks from these arrays with a random index from Utils.getRandomID over the
     * array's own length; clear, equal, operator and number keys each use their own set.
     */
    private static final int[] CLEAR_RESID_IMAG = {R.drawable.komachi_img_clear_0, R.drawable.komachi_img_clear_1, R.drawable.komachi_img_clear_2, R.drawable.komachi_img_clear_3};
    private static final int[] DEF_RESID_IMAG = {R.drawable.komachi_img_def_0, R.drawable.komachi_img_def_1};
    private static final int[] EQUAL_RESID_IMAG = {R.drawable.komachi_img_equal_0, R.drawable.komachi_img_equal_1, R.drawable.komachi_img_equal_2, R.drawable.komachi_img_equal_3};
    private static final int[] OPERATOR_RESID_IMAG = {R.drawable.komachi_img_operator_0, R.drawable.komachi_img_operator_1, R.drawable.komachi_img_operator_2, R.drawable.komachi_img_operator_3};
    /**
     * Digit and dot keys play a random sound from the on set, and the other keys play one from the
     * off set; see soundPlay.
     */
    private static final int[] RESID_SOUND_OFF = {R.raw.off_01, R.raw.off_02};
    private static final int[] RESID_SOUND_ON = {R.raw.on_01, R.raw.on_02, R.raw.on_03, R.raw.on_04, R.raw.on_05, R.raw.on_06};
    private static final String SCREEN_LABEL = "HOME Screen";
    private static final String TAG = "CalculatorActivity";
    private static final String TAG_REVIEW = "review_fragment";
    private ProgressDialog aidDialog;
    private AdController mAdController;
    Button[] mButton;
    TextView mTextView;
    Tracker mTracker;
    private SoundPool sound;
    private ProgressDialog progressDialog = null;
    /**
     * Order matters: the position of each id in this array is the KEY_ code that onClick compares
     * against, from button0 at 0 to buttonClear at 16.
     */
    int[] mId = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.buttonDot, R.id.buttonPlus, R.id.buttonMinus, R.id.buttonMulti, R.id.buttonSub, R.id.buttonEqual, R.id.buttonClear};
    private final int KEY_0 = 0;
    private final int KEY_1 = 1;
    private final int KEY_2 = 2;
    private final int KEY_3 = 3;
    private final int KEY_4 = 4;
    private final int KEY_5 = 5;
    private final int KEY_6 = 6;
    private final int KEY_7 = 7;
    private final int KEY_8 = 8;
    private final int KEY_9 = 9;
    private final int KEY_DOT = 10;
    private final int KEY_PLUS = 11;
    private final int KEY_MINUS = 12;
    private final int KEY_MULTI = 13;
    private final int KEY_DIVIDE = 14;
    private final int KEY_EQUAL = 15;
    private final int KEY_CLEAR = 16;
    /**
     * Background choices passed to setBackground; any other value leaves the background unchanged.
     */
    private final int BG_NUMBER = 0;
    private final int BG_OPERATION_1 = 1;
    private final int BG_OPERATION_2 = 2;
    private final int BG_EQUAL = 3;
    private final int BG_CLEAR = 4;
    /**
     * Means no operator is pending; setOperatorImage also hides the operator image for it.
     */
    private final int DEF_OP = 999;
    /**
     * Maximum digits in an entry, also the bound for checkOverFlow and setNumber; with 12 the
     * largest accepted magnitude is 999999999999.
     */
    int DISPLAY_DIGIT = 12;
    /**
     * The current entry, one digit character per element, oldest first; the decimal point and sign
     * are not stored here but rebuilt from dotMode, dotPlace and negative. setErrorDisplay is the
     * only writer of letters.
     */
    Stack<String> mTextViewChars = new Stack<>();
    boolean pointMode = false;
    /**
     * Set only by setNumber when a result is below zero, and cleared by stackClear.
     */
    boolean negative = false;
    /**
     * Count of entry digits after the decimal point; getNumber and showDisplay insert the point
     * that many places from the end, e.g. digits 1,2,5 with dotPlace 1 read 12.5.
     */
    int dotPlace = 0;
    /**
     * Key code of the operator waiting for its right operand, or DEF_OP.
     */
    int currentOp = DEF_OP;
    /**
     * Running total, the left operand; replaced by the entry after each operator or equal press.
     */
    double stackedValue = 0.0d;
    /**
     * True once an operator has been pressed and not yet settled by equal, so the next operator
     * press applies currentOp first.
     */
    boolean isStacked = false;
    /**
     * True right after an operator or equal press: the next digit or dot starts a fresh entry
     * through opCalcClear, and a second operator in a row only replaces currentOp without
     * calculating.
     */
    boolean afterCalc = false;
    boolean dotMode = false;
    /**
     * Alternates between the two operator backgrounds on successive operator presses with a
     * non-zero total.
     */
    boolean bgopMode = false;
    /**
     * Sample ids returned by SoundPool.load, parallel to the resource arrays and refilled in each
     * onResume.
     */
    private int[] soundIdOn = new int[RESID_SOUND_ON.length];
    private int[] soundIdOff = new int[RESID_SOUND_OFF.length];
    /**
     * Callbacks for the exchanger finish screen opened in onKeyDown: a non-cancelable spinner
     * covers the wait and is dismissed once the screen shows or cannot be shown, and the reasons
     * are only logged.
     */
    private final ExchangerListener exchangerListener = new ExchangerListener() {
        @Override // com.metaps.ExchangerListener
        public void onShow(Activity activity) {
            if (CalculatorActivity.this.progressDialog != null && CalculatorActivity.this.progressDialog.isShowing()) {
                CalculatorActivity.this.progressDialog.dismiss();
            }
        }

        @Override // com.metaps.ExchangerListener
        public void onStartWaiting(Activity activity) {
            // A new dialog is made only when none is visible, so repeated wait callbacks don't
            // stack spinners.
            if (CalculatorActivity.this.progressDialog == null || !CalculatorActivity.this.progressDialog.isShowing()) {
                CalculatorActivity.this.progressDialog = new ProgressDialog(activity);
                CalculatorActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                CalculatorActivity.this.progressDialog.setMessage("Loading...");
                CalculatorActivity.this.progressDialog.setCancelable(false);
                CalculatorActivity.this.progressDialog.show();
            }
        }

        @Override // com.metaps.ExchangerListener
        public boolean onShowNotPossible(Activity activity, int errorCode) {
            String msg;
            if (CalculatorActivity.this.progressDialog != null && CalculatorActivity.this.progressDialog.isShowing()) {
                CalculatorActivity.this.progressDialog.dismiss();
            }
            // Codes are turned into readable text only for the debug log; any unlisted code is
            // reported with its number.
            if (errorCode == 1) {
                msg = "UI changed";
            } else if (errorCode == 0) {
                msg = "No application to display";
            } else if (errorCode == 2) {
                msg = "All applications to display are installed on this device";
            } else if (errorCode == 3) {
                msg = "Not yet fully loaded";
            } else {
                msg = "Cause unknown (" + errorCode + ")";
            }
            Utils.logD(CalculatorActivity.TAG, msg);
            return false;
        }

        @Override // com.metaps.ExchangerListener
        public void onDismiss(Activity activity, int cause) {
            String msg;
            switch (cause) {
                case 0:
                    msg = "Back button";
                    break;
                case 1:
                    msg = "Close button";
                    break;
                case 2:
                    msg = "Finish button";
                    break;
                case 3:
                    msg = "Click outside of FullScreen";
                    break;
                case 4:
                    msg = "Click on URL";
                    break;
                case 5:
                    msg = "Download an application";
                    break;
                default:
                    msg = "Unknown";
                    break;
            }
            Utils.logD(CalculatorActivity.TAG, "Overelay can't be shown : " + msg);
        }
    };

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTracker = GoogleAnalytics.getInstance(this).getTracker(Consts.GA_PROPERTY_ID);
        AppPref pref = new AppPref(this);
        // Once review_done is true the review counter is neither advanced nor checked.
        boolean isShowReviewed = pref.read("review_done", false);
        if (!isShowReviewed) {
            // addCountReview must run before showReview, which tests the count just written.
            addCountReview();
            showReview();
        }
        new DirectTap.Starter(this, Consts.DIRECTTAP_APP_ID).setTestMode(Consts.TEST_DIRECTTAP).start();
        Exchanger.start(this, Consts.EXCHANGER_APP_ID, 2, Consts.TEST_EXCHANGER);
        this.mAdController = new AdController(Consts.AID_MEDIACODE, this);
        this.mAdController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);
        // Preloading starts here so that the dialog from showAid has content to wait for.
        this.mAdController.startPreloading();
        setContentView(R.layout.calculator_main);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float dens = dm.density;
        // Five icons share the screen width: width divided by 5 in pixels, converted to dp with
        // rounding, e.g. 1080 px at density 3 gives 216 px and (216 / 3) + 0.5 truncated to 72 dp.
        int iconSizePx = dm.widthPixels / 5;
        int iconSizeDp = (int) ((iconSizePx / dens) + 0.5f);
        this.layoutAd = (LinearLayout) findViewById(R.id.ad_footer);
        DirectTap.Icon builder = new DirectTap.Icon(this);
        builder.setIconNumber(5);
        builder.setIconSize(iconSizeDp);
        builder.setRefreshTimeInterval(Consts.DIRECTTAP_INTERVAL);
        DirectTapIcon icon = builder.build();
        this.layoutAd.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.mTextView = (TextView) findViewById(R.id.display);
        // Buttons are looked up in mId order so mButton[i] matches key code i; their own click
        // sounds are turned off because soundPlay plays one.
        this.mButton = new Button[this.mId.length];
        for (int i = 0; i < this.mId.length; i++) {
            this.mButton[i] = (Button) findViewById(this.mId[i]);
            this.mButton[i].setSoundEffectsEnabled(false);
            this.mButton[i].setOnClickListener(this);
        }
        // The ad dialog counter moves only when Utils.isLocaleJapan() holds.
        if (Utils.isLocaleJapan()) {
            showAid();
        }
        // Starts with the empty entry, which showDisplay renders as 0.
        showDisplay(false);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The clicked view is matched by position, so i is the key code that each branch below
        // tests.
        for (int i = 0; i < this.mId.length; i++) {
            if (view.equals(this.mButton[i])) {
                // Clear resets every calculation field and the operator image, then shows 0.
                if (i == KEY_CLEAR) {
                    soundPlay(i);
                    setClear();
                    showDisplay(false);
                    setBackground(BG_CLEAR);
                } else if (i == KEY_0) {
                    soundPlay(i);
                    opCalcClear();
                    if (this.mTextViewChars.size() != 0 || this.dotMode) {
                        addNumberToStack(i);
                        if (this.currentOp == DEF_OP) {
                            setBackground(BG_NUMBER);
                        }
                        showDisplay(false);
                    } else {
                        setBackground(BG_NUMBER);
                        showDisplay(false);
                        return;
                    }
                } else if (i < KEY_DOT) {
                    soundPlay(i);
                    opCalcClear();
                    addNumberToStack(i);
                    if (this.currentOp == DEF_OP) {
                        setBackground(BG_NUMBER);
                    }
                    showDisplay(false);
                } else if (i == KEY_DOT) {
                    soundPlay(i);
                    opCalcClear();
                    if (!this.dotMode && this.mTextViewChars.size() == 0) {
                        addNumberToStack(0);
                        this.dotMode = true;
                        this.dotPlace = 0;
                    }
                    if (!this.dotMode) {
                        this.dotMode = true;
                        this.dotPlace = 0;
                    }
                    showDisplay(false);
                } else if (i >= KEY_PLUS && i <= KEY_EQUAL) {
                    soundPlay(i);
                    // currentOp is applied only with a pending operator and a freshly typed right
                    // operand; e.g. for 2 + 3 =, the + press stores 2 and the = press computes 2 +
                    // 3 = 5 here.
                    if (this.isStacked && !this.afterCalc) {
                        double value = getNumber();
                        if (this.currentOp == KEY_PLUS) {
                            this.stackedValue += value;
                        } else if (this.currentOp == KEY_MINUS) {
                            this.stackedValue -= value;
                        } else if (this.currentOp == KEY_MULTI) {
                            this.stackedValue *= value;
                        } else if (this.currentOp == KEY_DIVIDE) {
                            this.stackedValue /= value;
                        }
                        // Division by zero gives infinity or NaN, and results above the display
                        // limit count too; the error text is drawn before setClear empties the
                        // entry, so ERROR stays on screen while all state is reset.
                        if (checkError(this.stackedValue)) {
                            setErrorDisplay();
                            showDisplay(false);
                            setBackground(BG_OPERATION_1);
                            setClear();
                            return;
                        }
                        // The result becomes the entry, cut to DISPLAY_DIGIT digits, and the next
                        // line reads it back, so the running total is the value as shown.
                        setNumber(this.stackedValue);
                    }
                    this.currentOp = i;
                    // stackedValue becomes whatever the entry now holds: the new result, or the
                    // typed number when nothing was pending.
                    this.stackedValue = getNumber();
                    // The formatted display strips the trailing decimal zeros that setNumber
                    // padded in.
                    showDisplay(true);
                    this.afterCalc = true;
                    // Equal ends the chain: with isStacked false, the next operator press takes
                    // the shown result as its left operand without recalculating.
                    if (this.currentOp == KEY_EQUAL) {
                        setBackground(BG_EQUAL);
                        setOperatorImage(KEY_EQUAL);
                        this.currentOp = DEF_OP;
                        this.bgopMode = false;
                        this.isStacked = false;
                    } else {
                        setOperatorImage(i);
                        // A zero total keeps the current background.
                        if (this.stackedValue != 0.0d) {
                            if (!this.bgopMode) {
                                setBackground(BG_OPERATION_1);
                                this.bgopMode = true;
                            } else {
                                setBackground(BG_OPERATION_2);
                                this.bgopMode = false;
                            }
                        }
                        this.isStacked = true;
                    }
                }
            }
        }
    }

    /**
     * Called before any digit or dot: the first such key after an operator or equal clears the
     * shown result so a new operand starts.
     */
    public void opCalcClear() {
        if (this.afterCalc) {
            stackClear();
            this.afterCalc = false;
        }
    }

    public void setErrorDisplay() {
        stackClear();
        String str = "ERROR";
        for (int i = 0; i < str.length(); i++) {
            char chr = str.charAt(i);
            this.mTextViewChars.push(String.valueOf(chr));
        }
    }

    /**
     * Non-finite values and magnitudes beyond DISPLAY_DIGIT nines are treated as errors.
     */
    public boolean checkError(double d) {
        return Double.isInfinite(d) || Double.isNaN(d) || checkOverFlow(d);
    }

    /**
     * Builds the largest DISPLAY_DIGIT-digit number, 999999999999 for 12, and compares the
     * magnitude against it, so both signs are checked.
     */
    public boolean checkOverFlow(double d) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.DISPLAY_DIGIT; i++) {
            sb.append("9");
        }
        String maxval = sb.toString();
        double maxvald = Double.parseDouble(maxval);
        return Math.abs(d) > maxvald;
    }

    /**
     * Each accepted case picks a random image from its array; BG_OPERATION_1 and BG_OPERATION_2
     * draw from the same operator set.
     */
    public void setBackground(int cond) {
        int komachiID;
        LinearLayout linLay = (LinearLayout) findViewById(R.id.linear_komachi);
        if (cond == BG_NUMBER) {
            komachiID = DEF_RESID_IMAG[(int) Utils.getRandomID(DEF_RESID_IMAG.length)];
        } else if (cond == BG_OPERATION_1) {
            komachiID = OPERATOR_RESID_IMAG[(int) Utils.getRandomID(OPERATOR_RESID_IMAG.length)];
        } else if (cond == BG_OPERATION_2) {
            komachiID = OPERATOR_RESID_IMAG[(int) Utils.getRandomID(OPERATOR_RESID_IMAG.length)];
        } else if (cond == BG_EQUAL) {
            komachiID = EQUAL_RESID_IMAG[(int) Utils.getRandomID(EQUAL_RESID_IMAG.length)];
        } else if (cond != BG_CLEAR) {
            return;
        } else {
            komachiID = CLEAR_RESID_IMAG[(int) Utils.getRandomID(CLEAR_RESID_IMAG.length)];
        }
        linLay.setBackgroundResource(komachiID);
    }

    /**
     * INVISIBLE keeps the image's layout space. Other
     * codes leave the image as it is.
     */
    public void setOperatorImage(int op) {
        ImageView img = (ImageView) findViewById(R.id.operator_img);
        if (op == KEY_PLUS) {
            img.setImageResource(R.drawable.plus_image);
            img.setVisibility(View.VISIBLE);
        } else if (op == KEY_MINUS) {
            img.setImageResource(R.drawable.minus_image);
            img.setVisibility(View.VISIBLE);
        } else if (op == KEY_MULTI) {
            img.setImageResource(R.drawable.multi_image);
            img.setVisibility(View.VISIBLE);
        } else if (op == KEY_DIVIDE) {
            img.setImageResource(R.drawable.sub_image);
            img.setVisibility(View.VISIBLE);
        } else if (op == DEF_OP || op == KEY_EQUAL) {
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the entry as text, inserts the point dotPlace digits from the end and a leading
     * minus when negative, then parses it; an entry that fails to parse yields 0.0.
     */
    public double getNumber() {
        StringBuilder num = new StringBuilder();
        for (int i = 0; i < this.mTextViewChars.size(); i++) {
            String str = this.mTextViewChars.get(i);
            num.append(str);
        }
        // A point with no digits after it adds nothing to the value, so it is left out here.
        if (this.dotMode && this.dotPlace > 0) {
            num.insert(num.length() - this.dotPlace, ".");
        }
        if (this.negative) {
            num.insert(0, "-");
        }
        String sNumval = num.toString();
        double dNumval = 0.0d;
        try {
            dNumval = Double.parseDouble(sNumval);
        } catch (Exception e) {
        }
        return dNumval;
    }

    /**
     * Formats the magnitude with DISPLAY_DIGIT decimals and copies digits until DISPLAY_DIGIT are
     * stored, setting dotMode at the point and counting later digits in dotPlace; e.g. 12345.678
     * becomes 12345.6780000, with seven decimals kept.
     */
    public void setNumber(double num) {
        // stackClear resets dotMode, dotPlace and negative so they describe only this number.
        stackClear();
        String numstr = String.format(Locale.US, "%." + this.DISPLAY_DIGIT + "f", Math.abs(num));
        for (int i = 0; i < numstr.length(); i++) {
            char chr = numstr.charAt(i);
            if (chr == '.') {
                this.dotMode = true;
            } else {
                this.mTextViewChars.push(String.valueOf(chr));
                if (this.dotMode) {
                    this.dotPlace++;
                }
            }
            // The size check also runs after the point, so a whole part of DISPLAY_DIGIT digits
            // ends the copy before any decimals.
            if (this.mTextViewChars.size() >= this.DISPLAY_DIGIT) {
                break;
            }
        }
        // The sign is kept in negative, since only the magnitude was formatted.
        if (num < 0.0d) {
            this.negative = true;
        }
    }

    /**
     * Full reset used by the clear key and after an error, whereas stackClear resets only the
     * entry.
     */
    public void setClear() {
        this.stackedValue = 0.0d;
        this.afterCalc = false;
        this.isStacked = false;
        this.dotMode = false;
        this.dotPlace = 0;
        this.negative = false;
        this.currentOp = DEF_OP;
        this.bgopMode = false;
        this.mTextViewChars.clear();
        setOperatorImage(DEF_OP);
    }

    /**
     * Digits past DISPLAY_DIGIT are rejected with a short toast.
     */
    public void addNumberToStack(int num) {
        if (this.mTextViewChars.size() < this.DISPLAY_DIGIT) {
            this.mTextViewChars.push(String.valueOf(num));
            if (this.dotMode) {
                this.dotPlace++;
                return;
            }
            return;
        }
        Toast.makeText(this, R.string.toast_message_error_digit, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets the entry with its point and sign, leaving the pending operator and running total
     * alone.
     */
    public void stackClear() {
        this.dotMode = false;
        this.dotPlace = 0;
        this.negative = false;
        this.mTextViewChars.clear();
    }

    /**
     * Builds the entry text like getNumber, but also shows a point with no decimals yet (12.) and
     * 0 for an empty entry; with format set, trailing zeros after the point are dropped, and so is
     * the point when nothing is left after it.
     */
    public void showDisplay(boolean format) {
        StringBuilder num = new StringBuilder();
        for (int i = 0; i < this.mTextViewChars.size(); i++) {
            String str = this.mTextViewChars.get(i);
            num.append(str);
        }
        if (this.dotMode && this.dotPlace >= 0) {
            num.insert(num.length() - this.dotPlace, ".");
        }
        if (num.length() == 0) {
            num.append("0");
        }
        if (this.negative) {
            num.insert(0, "-");
        }
        if (format && this.dotMode && this.dotPlace > 0) {
            StringBuilder sbFormat = new StringBuilder();
            boolean dotFlag = false;
            // Walks right to left: zeros are skipped until the first non-zero digit or the point,
            // the point is dropped at that moment, and every later character is kept, e.g.
            // 5.00000000000 becomes 5 and 12.500 becomes 12.5.
            for (int i2 = num.length() - 1; i2 >= 0; i2--) {
                if (dotFlag) {
                    sbFormat.insert(0, num.charAt(i2));
                } else if (num.charAt(i2) != '0') {
                    if (num.charAt(i2) == '.') {
                        dotFlag = true;
                    } else {
                        dotFlag = true;
                        sbFormat.insert(0, num.charAt(i2));
                    }
                }
            }
            num = sbFormat;
        }
        this.mTextView.setText(num);
    }

    @Override // android.app.Activity
    public void onStart() {
        super.onStart();
        // The screen name is set on the tracker before the app view hit so that the hit carries
        // it.
        this.mTracker.set("&cd", SCREEN_LABEL);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Campaign or referral fields from the launch intent's URI are added to the hit; a launch
        // without data adds none.
        this.mTracker.send(MapBuilder.createAppView().setAll(getReferrerMapFromUri(data)).build());
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * A utm_source parameter makes the whole URI supply campaign fields; otherwise a URI with an
     * authority is recorded as a referral from that authority. A null URI, or one with neither,
     * gives an empty map.
     */
    Map<String, String> getReferrerMapFromUri(Uri uri) {
        MapBuilder paramMap = new MapBuilder();
        if (uri == null) {
            return paramMap.build();
        }
        String campaignSource = uri.getQueryParameter("utm_source");
        if (campaignSource != null) {
            paramMap.setCampaignParamsFromUrl(uri.toString());
        } else if (uri.getAuthority() != null) {
            paramMap.set("&cm", "referral");
            paramMap.set("&cs", uri.getAuthority());
        }
        return paramMap.build();
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no review dialog it opens the finish screen and consumes the
        // key. With the dialog shown, the default handling pops it from the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isShowReview()) {
            Exchanger.showFinishScreen(this, this.exchangerListener, Consts.TEST_EXCHANGER);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        // Up to 2 music streams, quality 0. Sounds are created here and
        // released in onPause, so they exist only while resumed, and the ids are reloaded each
        // time.
        this.sound = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        for (int i = 0; i < RESID_SOUND_ON.length; i++) {
            this.soundIdOn[i] = this.sound.load(this, RESID_SOUND_ON[i], 1);
        }
        for (int i2 = 0; i2 < RESID_SOUND_OFF.length; i2++) {
            this.soundIdOff[i2] = this.sound.load(this, RESID_SOUND_OFF[i2], 1);
        }
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    public void onPause() {
        super.onPause();
        this.sound.release();
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // A loading dialog still waiting goes with the activity, so that its window doesn't leak.
        if (this.aidDialog != null) {
            this.aidDialog.dismiss();
            this.aidDialog = null;
        }
    }

    /**
     * Digit and dot keys (codes 0 to 10) play a random on sound and other keys a random off sound,
     * at full volume with no loop and normal rate, using the pool created in onResume.
     */
    private void soundPlay(int key_code) {
        if (key_code >= KEY_0 && key_code <= KEY_DOT) {
            int index = (int) Utils.getRandomID(this.soundIdOn.length);
            this.sound.play(this.soundIdOn[index], 1.0f, 1.0f, 0, 0, 1.0f);
            return;
        }
        int index2 = (int) Utils.getRandomID(this.soundIdOff.length);
        this.sound.play(this.soundIdOff[index2], 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Adds one launch to review_count. When Utils.isLocaleJapan() holds, 1 is written instead if
     * aid_count reads 0 (nothing stored), or if the next count would hit a multiple of
     * REVIEW_INTERVAL while aid_count means showAid opens its dialog this launch, e.g. stored 2
     * with aid_count 1 writes 1, not 3.
     */
    private void addCountReview() {
        AppPref pref = new AppPref(this);
        int countReview = pref.read("review_count", 0);
        if (Utils.isLocaleJapan()) {
            int countAid = pref.read("aid_count", 0);
            Utils.logD(TAG, "addCountReview#count: " + countReview + " countAid: " + countAid);
            if (countAid != 0) {
                if ((countReview + 1) % Consts.REVIEW_INTERVAL == 0 && countAid % Consts.AID_INTERVAL == 1) {
                    countReview = 0;
                }
            } else {
                countReview = 0;
            }
        }
        pref.write("review_count", countReview + 1);
    }

    /**
     * Opens the review dialog when the count is a multiple of REVIEW_INTERVAL and restarts the
     * count at 0, which with 3 is every third counted launch; the fragment goes over the content
     * view and onto the back stack so Back can remove it.
     */
    private void showReview() {
        AppPref pref = new AppPref(this);
        int countReview = pref.read("review_count", 1);
        if (countReview % Consts.REVIEW_INTERVAL == 0) {
            pref.write("review_count", 0);
            ReviewDialogFragment newFragment = new ReviewDialogFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            ft.add(android.R.id.content, newFragment, TAG_REVIEW);
            ft.commit();
        }
    }

    /**
     * The review fragment is found by its tag while it is attached.
     */
    private boolean isShowReview() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_REVIEW);
        return fragment != null;
    }

    /**
     * aid_count cycles 1, 2, 3: a stored 1, or nothing (read as 1), opens the ad dialog and writes
     * 2, 2 writes 3, and AID_INTERVAL writes 1, so the dialog opens on every third call starting
     * with the first.
     */
    public void showAid() {
        AppPref pref = new AppPref(this);
        int countAid = pref.read("aid_count", 1);
        if (countAid % Consts.AID_INTERVAL == 1) {
            countAid++;
            showAidDialog();
            pref.write("aid_count", countAid);
        } else {
            if (countAid == Consts.AID_INTERVAL) {
                countAid = 1;
            } else {
                countAid++;
            }
            pref.write("aid_count", countAid);
        }
    }

    /**
     * Runs on a worker thread started by showAidDialog and reports back through mHandler, which
     * handles the message on the main thread.
     */
    private class Progress implements Runnable {
        private Progress() {
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                // Wait up to 10 seconds for the ad content to load
                long finishTime = System.currentTimeMillis() + 10000L;
                // The deadline is checked only after each half-second sleep, so the wait can run
                // past it by up to one sleep; an interrupt ends the wait early.
                while (!CalculatorActivity.this.mAdController.hasLoadedContent() && finishTime >= System.currentTimeMillis()) {
                    Thread.sleep(500L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Message 0 is sent whether content loaded or the wait timed out, and handleMessage
            // checks again.
            CalculatorActivity.this.mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so its messages run on
     * the main thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // onDestroy has dismissed and dropped the dialog if the activity is gone. Otherwise the
            // dialog is always dismissed, and the ad shows only if loading finished within the wait.
            if (CalculatorActivity.this.aidDialog == null) {
                return;
            }
            CalculatorActivity.this.aidDialog.dismiss();
            if (CalculatorActivity.this.mAdController.hasLoadedContent()) {
                CalculatorActivity.this.mAdController.showDialog(AdController.DialogType.ON_DEMAND);
            }
        }
    };
    /**
     * Footer that holds the icon ad view built in onCreate.
     */
    private LinearLayout layoutAd;

    /**
     * Shows a spinner and starts the polling thread; the dialog is kept in aidDialog so that
     * handleMessage and onDestroy can dismiss it.
     */
    public void showAidDialog() {
        this.aidDialog = new ProgressDialog(this);
        this.aidDialog.setMessage("Now Loading...");
        this.aidDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.aidDialog.show();
        Thread thread = new Thread(new Progress());
        thread.start();
    }
}
