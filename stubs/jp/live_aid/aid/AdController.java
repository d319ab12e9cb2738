// Stand-in for the AID pop-up ad SDK, which no registry serves: with nothing to load, preloading
// counts as loaded at once, and the ad is a plain dialog that stands for it.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;

public class AdController {
    public enum CreativeStyle {POPUP_IMAGE}

    public enum DialogType {ON_DEMAND}

    private final Activity activity;
    private volatile boolean loaded = false;

    public AdController(String mediaCode, Activity activity) {
        this.activity = activity;
    }

    public void setCreativeStyle(CreativeStyle style) {
    }

    public void startPreloading() {
        this.loaded = true;
    }

    public boolean hasLoadedContent() {
        return this.loaded;
    }

    public void showDialog(DialogType type) {
        new AlertDialog.Builder(this.activity).setMessage("Ad").setPositiveButton("Close", null).show();
    }
}
