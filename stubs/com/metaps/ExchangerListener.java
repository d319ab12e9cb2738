// Stand-in for the Metaps ad exchanger SDK, which no registry serves: the callbacks of its
// finish screen.
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {
    void onShow(Activity activity);

    void onStartWaiting(Activity activity);

    boolean onShowNotPossible(Activity activity, int errorCode);

    void onDismiss(Activity activity, int cause);
}
