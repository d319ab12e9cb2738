// Stand-in for the Metaps ad exchanger SDK, which no registry serves: it has no ads to show, so
// its finish screen reports "no application to display" (0) and closes the app.
package com.metaps;

import android.app.Activity;

public class Exchanger {
    public static void start(Activity activity, String appId, int mode, boolean testMode) {
    }

    public static void showFinishScreen(Activity activity, ExchangerListener listener, boolean testMode) {
        listener.onStartWaiting(activity);
        if (!listener.onShowNotPossible(activity, 0)) {
            activity.finish();
        }
    }
}
