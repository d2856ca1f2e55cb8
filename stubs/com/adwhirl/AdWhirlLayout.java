// Stand-in for the AdWhirl ad SDK's view (an ad service that is not rebuilt here): an empty
// layout that shows no ad and makes no request.
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {

    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }

    public static class AdWhirlManager {
        public void resetRollover() {
        }
    }

    public final AdWhirlManager adWhirlManager = new AdWhirlManager();

    public AdWhirlLayout(Activity context, String sdkKey) {
        super(context);
    }

    public void setMaxHeight(int height) {
    }

    public void setMaxWidth(int width) {
    }

    public void rotateThreadedDelayed() {
    }

    public void rollover() {
    }
}
