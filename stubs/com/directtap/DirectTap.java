// Stand-in for the DirectTap ad SDK, which no registry serves: it starts no ad service, and its
// icon footer is a plain view that shows no ads.
package com.directtap;

import android.app.Activity;

public class DirectTap {
    public static class Starter {
        public Starter(Activity activity, String appId) {
        }

        public Starter setTestMode(boolean testMode) {
            return this;
        }

        public void start() {
        }
    }

    public static class Icon {
        private final Activity activity;

        public Icon(Activity activity) {
            this.activity = activity;
        }

        public void setIconNumber(int number) {
        }

        public void setIconSize(int sizeDp) {
        }

        public void setRefreshTimeInterval(long intervalMillis) {
        }

        public DirectTapIcon build() {
            return new DirectTapIcon(this.activity);
        }
    }
}
