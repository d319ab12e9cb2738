/*
 * Shared constants: SDK and analytics ids used in CalculatorActivity, the icon refresh interval,
 * the review and ad-dialog launch intervals, and the store link.
 */
package org.pelrinix.calculator_komachi;

public class Consts {
    public static final int AID_INTERVAL = 3;
    public static final String AID_MEDIACODE = "YOUR_AID_MEDIA_CODE";
    public static final String DIRECTTAP_APP_ID = "YOUR_DIRECTTAP_APP_ID";
    public static final int DIRECTTAP_INTERVAL = 15000;
    public static final String EXCHANGER_APP_ID = "YOUR_EXCHANGER_APP_ID";
    public static final String FRAGMENT_TAG_REVIEW = "ReviewDialogFragment";
    public static final String GA_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
    public static final String PACKAGE_NAME = "org.pelrinix.calculator_komachi";
    public static final String REVIEW_GOOGLEPLAY_URL = "market://details?id=org.pelrinix.calculator_komachi";
    /**
     * addCountReview and showReview open the review dialog when the stored launch count is a
     * multiple of this.
     */
    public static final int REVIEW_INTERVAL = 3;
    public static final boolean TEST_DIRECTTAP = false;
    public static final boolean TEST_EXCHANGER = false;
}
