/*
 * Static access point for the app's stored preferences plus a few process-wide flags. initSettings
 * is meant to run at startup: it detects a version change or first run, restores the ad switch
 * into Config, clears the cache on a background thread after a version change, and writes default
 * playback and download settings. saveAdConfig copies a server AdConfig into preferences and into
 * Config.adEnabled. The remaining getters and setters each read or write one key through
 * PreferenceUtils with a fixed default. The CSV helpers turn string arrays into comma-joined text
 * and back.
 */
package com.sysato.kankan;

import android.content.Context;

import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.service.types.AdConfig;
import com.bravovio.AppInfo;
import com.bravovio.Config;
import com.bravovio.util.PreferenceUtils;

import java.io.File;

/**
 * 全局偏好设置
 */
public class AppPrefs {

    /**
     * Copied from the stored first_run flag by initSettings only, so a later setFirstRun call does
     * not change this field until initSettings runs again.
     */
    public static boolean firstRun = false;
    /**
     * Also true on the first launch, because no last_version is stored yet and equals(null)
     * returns false.
     */
    public static boolean versionChanged = false;

    /**
     * Read by SettingReceiver to choose dialog 3 instead of dialog 2 when a new version arrives.
     */
    public static boolean forceUpdate = false;
    /**
     * Passed as-is to UpdateHelper.openUpdateMarket by both update dialog listeners.
     */
    public static VersionInfo updateInfo = null;    // 更新信息

    public static boolean networkNoticeSeen = false;

    /**
     * Inverse of joinStrings, but not exact: an empty stored string splits into a one-element
     * array holding "", not an empty array.
     */
    private static String[] splitCsv(String str) {
        return str == null ? null : str.split(",");
    }

    /**
     * Joins with commas and no trailing separator, so {"letv","pptv"} becomes "letv,pptv". A null
     * or empty array gives "".
     */
    private static String joinStrings(String[] strArray) {
        String value = "";
        if (strArray != null && strArray.length > 0) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(strArray[0]);
            for (int i = 1; i < strArray.length; i++) {
                buffer.append(",").append(strArray[i]);
            }
            value = buffer.toString();
        }
        return value;
    }

    @SuppressWarnings("unused")
    private static String joinStringGroups(String[][] strArray) {
        String value = "";
        if (strArray != null && strArray.length > 0) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(joinStrings(strArray[0]));
            for (int i = 1; i < strArray.length; i++) {
                buffer.append(";").append(joinStrings(strArray[i]));
            }
            value = buffer.toString();
        }
        return value;
    }

    public static void initSettings(Context context) {

        // 检测软件版本号是否变化
        String lastVersion = getLastVersion(context);
        // Compares against the version recorded on the previous run and then records the current
        // one, so each new version is reported as changed exactly once.
        versionChanged = !AppInfo.versionName.equals(lastVersion);
        if (versionChanged) {
            setLastVersion(context, AppInfo.versionName);
        }
        // 检测第一次运行
        firstRun = isFirstRun(context);
        // Restores the ad switch last saved by saveAdConfig, so ads stay off until a server config
        // turns them on.
        Config.adEnabled = PreferenceUtils.get(context, "has_advertise", false);

        // 如果版本号变化，则清空缓存
        if (versionChanged) {
            File cacheDir = context.getCacheDir();
            // Deletion runs on its own thread so startup does not wait on file I/O. includeRoot is
            // false, so the cache directory itself stays in place.
            new Thread(new CacheClearTask(cacheDir)).start();
        }

        // 如果未设置，则设置默认播放设置
        PreferenceUtils.put(context, "setting_sysato_player", PreferenceUtils.get(
                context, "setting_sysato_player", false));
        PreferenceUtils.put(context, "setting_external_player", PreferenceUtils.get(
                context, "setting_external_player", false));
        // Orientation and the two style settings are kept as strings because getScreenOrientation
        // and getToplistStyle read them with Integer.parseInt, which throws on a non-numeric
        // value.
        PreferenceUtils.put(context, "setting_screen_orientation", PreferenceUtils.get(
                context, "setting_screen_orientation", "0"));
        PreferenceUtils.put(context, "setting_browser_style", PreferenceUtils.get(
                context, "setting_browser_style", "0"));
        PreferenceUtils.put(context, "setting_toplist_style", PreferenceUtils.get(
                context, "setting_toplist_style", "2"));
        PreferenceUtils.put(context, "source_priority_type", PreferenceUtils.get(
                context, "source_priority_type", "0"));

        // 设置默认的下载目录
        File file = new File("/sdcard/sysato/kankan/download");
        // The default directory is created even when the user has chosen another download path.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        // A path the user has already chosen is never overwritten; the default is written only
        // when nothing is stored.
        if (PreferenceUtils.get(context, "download_path", null) == null) {
            PreferenceUtils.put(context, "download_path", "/sdcard/sysato/kankan/download");
        }
    }

    /**
     * A null config changes nothing, so the previously saved values stay in effect.
     */
    public static void saveAdConfig(Context context, AdConfig adConfig) {
        if (adConfig != null) {
            // 保存广告开关
            PreferenceUtils.put(context, "has_advertise", adConfig.hasAd);
            // Updates the in-memory switch at once, so the current run sees the change without
            // waiting for initSettings on the next start.
            Config.adEnabled = adConfig.hasAd;
            PreferenceUtils.put(context, "has_image_advertise", adConfig.hasImageAd);

            // 保存外部播放器开关
            PreferenceUtils.put(context, "support_external_player", adConfig.hasExternalPlayer);

            // 保存全局配置参数
            PreferenceUtils.put(context, "from_market", adConfig.fromMarket);
            PreferenceUtils.put(context, "show_logo", adConfig.showLogo);
            // Both arrays are stored as comma-joined text. A null or empty array is stored as "",
            // and getSourcePriority then returns {""} rather than its default list, because the
            // key now exists.
            PreferenceUtils.put(context, "no_ad_devices", joinStrings(adConfig.noAdDevices));
            PreferenceUtils.put(context, "source_priority", joinStrings(adConfig.sourcePriority));
        }
    }

    /**
     * Defaults to true until setFirstRun(context, false) is called.
     */
    public static boolean isFirstRun(Context context) {
        return PreferenceUtils.get(context, "first_run", true);
    }

    public static void setFirstRun(Context context, boolean value) {
        PreferenceUtils.put(context, "first_run", value);
    }

    public static boolean isNotifyNetwork(Context context) {
        return PreferenceUtils.get(context, "setting_notify_network", true);
    }

    public static void setNotifyNetwork(Context context, boolean value) {
        PreferenceUtils.put(context, "setting_notify_network", value);
    }

    public static int getStartActivity(Context context) {
        return PreferenceUtils.get(context, "start_activity", 0);
    }

    public static void setStartActivity(Context context, int value) {
        PreferenceUtils.put(context, "start_activity", value);
    }

    /**
     * -1 means no start time has been stored.
     */
    public static long getStartTime(Context context) {
        return PreferenceUtils.get(context, "start_time", -1L);
    }

    public static void setStartTime(Context context, long value) {
        PreferenceUtils.put(context, "start_time", value);
    }

    public static boolean isSupportExternalPlayer(Context context) {
        return PreferenceUtils.get(context, "support_external_player", false);
    }

    /**
     * The default string is the built-in source order, used until saveAdConfig stores a
     * server-provided order.
     */
    public static String[] getSourcePriority(Context context) {
        return splitCsv(PreferenceUtils.get(context, "source_priority",
                "qiyi_iphone,qqlive,letv,pptv,m1905,pps,sohu,funshion,sina,ku6,56,mtudou,cntv,wasu,youku"));
    }

    /**
     * Null on a fresh install, which makes initSettings report a version change.
     */
    private static String getLastVersion(Context context) {
        return PreferenceUtils.get(context, "last_version", null);
    }

    private static void setLastVersion(Context context, String value) {
        PreferenceUtils.put(context, "last_version", value);
    }

    public static boolean isExternalPlayer(Context context) {
        return PreferenceUtils.get(context, "setting_external_player", false);
    }

    public static int getScreenOrientation(Context context) {
        return Integer.parseInt(PreferenceUtils.get(context,
                "setting_screen_orientation", "0"));
    }

    public static int getToplistStyle(Context context) {
        return Integer.parseInt(PreferenceUtils.get(context,
                "setting_toplist_style", "2"));
    }

    public static void setToplistStyle(Context context, int style) {
        PreferenceUtils.put(context, "setting_toplist_style", Integer.toString(style));
    }

    public static String getDownloadPath(Context context) {
        return PreferenceUtils.get(context, "download_path",
                "/sdcard/sysato/kankan/download");
    }

    public static void setDownloadPath(Context context, String path) {
        PreferenceUtils.put(context, "download_path", path);
    }

    public static boolean isFromMarket(Context context) {
        return PreferenceUtils.get(context, "from_market", false);
    }

    public static int getLastDisplayMode(Context context) {
        return PreferenceUtils.get(context, "last_display_mode", 0);
    }

    public static void setLastDisplayMode(Context context, int value) {
        PreferenceUtils.put(context, "last_display_mode", value);
    }

    /**
     * Defaults to 0.4 until a brightness is saved.
     */
    public static float getLastBrightness(Context context) {
        return PreferenceUtils.get(context, "last_brightness", 0.4f);
    }

    public static void setLastBrightness(Context context, float value) {
        PreferenceUtils.put(context, "last_brightness", value);
    }

    /**
     * Defaults to 6 until a volume is saved.
     */
    public static float getLastVolume(Context context) {
        return PreferenceUtils.get(context, "last_volume", 6f);
    }

    public static void setLastVolume(Context context, float value) {
        PreferenceUtils.put(context, "last_volume", value);
    }

    public static int getLastChannel(Context context) {
        return PreferenceUtils.get(context, "last_channel", 0);
    }

    public static void setLastChannel(Context context, int value) {
        PreferenceUtils.put(context, "last_channel", value);
    }

    public static int getLastToplistType(Context context) {
        return PreferenceUtils.get(context, "last_toplist_type", 0);
    }

    public static void setLastToplistType(Context context, int value) {
        PreferenceUtils.put(context, "last_toplist_type", value);
    }

    public static int getLastToplistCategory(Context context) {
        return PreferenceUtils.get(context, "last_toplist_category", 0);
    }

    public static void setLastToplistCategory(Context context, int value) {
        PreferenceUtils.put(context, "last_toplist_category", value);
    }

    /**
     * Depth-first: children are deleted before their parent, since File.delete removes only empty
     * directories. For example, with cache/a/b.txt and includeRoot false, b.txt goes first, then
     * a, and cache remains. Results of delete are not checked.
     */
    static void deleteRecursive(File file, boolean includeRoot) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) {
                    deleteRecursive(child, true);
                }
            }
            if (includeRoot) {
                file.delete();
            }
        }
    }
}
