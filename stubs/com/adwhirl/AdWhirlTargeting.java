// Stand-in for the AdWhirl ad SDK's targeting settings (an ad service that is not rebuilt
// here): it keeps nothing and sends nothing.
package com.adwhirl;

public class AdWhirlTargeting {

    public static void setKeywords(String keywords) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
