/*
 * Static state that CalligraphyLayoutInflater reads. Until initDefault runs, the path is null and
 * the attribute id is 0, and with those values the inflater leaves every font untouched. A later
 * call affects only views inflated afterwards.
 */
package com.VELVEVIA.zalvaria.calligraphy;

/**
 * App-wide font settings, set once from the Application: the asset path of the default font and
 * the id of the attribute a layout can use to name another asset font for one view.
 */
public class CalligraphyConfig {

    private static String sFontPath;
    private static int sAttrId;

    public static void initDefault(String defaultFontAssetPath, int defaultAttributeId) {
        sFontPath = defaultFontAssetPath;
        sAttrId = defaultAttributeId;
    }

    static String getFontPath() {
        return sFontPath;
    }

    static int getAttrId() {
        return sAttrId;
    }
}
