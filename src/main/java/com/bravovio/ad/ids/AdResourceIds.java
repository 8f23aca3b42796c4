/*
 * Fixed integer identifiers for ad countdown and skip views and for dialog parts; the three ad
 * values are inline constants, while the five dialog values are set in the static initializer.
 */
package com.bravovio.ad.ids;

public final class AdResourceIds {
    public static final int ad_countdown = 2131296259;
    public static final int ad_skip = 2131296260;
    public static final int ad_skip_countdown = 2131296261;
    public static final int dialog_cancel;
    public static final int dialog_download;
    public static final int dialog_message;
    public static final int dialog_ok;
    public static final int dialog_title;

    static {
        dialog_cancel = 2131296299;
        dialog_download = 2131296548;
        dialog_message = 2131296549;
        dialog_ok = 2131296300;
        dialog_title = 2131296550;
    }
}
