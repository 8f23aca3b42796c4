/*
 * Drives the More tab and the settings screen under Robolectric against the HTTP API at the
 * address StandIns.api returns; ApiServer.get and ApiServer.set read and change that server's JSON
 * by path. Each test builds its activity and clicks views or preferences. It then polls with
 * StartTest.run until the asynchronous result shows on the views, on the server, on disk or as the
 * next started activity. The static caches MoreActivity.feedbackList and recommendationList and
 * the static flag AppPrefs.forceUpdate are cleared here, so values left by an earlier test are not
 * reused.
 */
package com.sysato.kankan;

import static com.sysato.kankan.StartTest.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sysato.kankanlite.R;
import com.bravovio.StoragePaths;
import com.bravovio.image.ImageStorage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.api.ApiServer;

/**
 * The More tab's feedback, and the settings: the update check and the APK it installs, the image
 * cache, the download folder through the folder picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Class name of the package installer activity. It is registered as installed below, and APK
     * install intents are expected to target it.
     */
    private static final String INSTALLER = "com.android.packageinstaller.PackageInstallerActivity";

    @Test
    public void newFeedbackIsSentAndAppearsInTheHistory() {
        // The server's feedback history holds two entries at first, which the wait below relies
        // on.
        StandIns.api();
        // With the static list cleared, the activity fetches the history from the API rather than
        // reusing one loaded by an earlier test.
        MoreActivity.feedbackList = null;
        // The show_feedback extra opens the tab on its feedback section.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent().putExtra("show_feedback", true)).setup().get();
        LinearLayout history = more.findViewById(R.id.feedback_container);
        // Waits for the asynchronous fetch to add both existing entries as rows.
        run(() -> history.getChildCount() == 2);

        // The new-feedback button swaps in the form. isShown proves it is visible through all of
        // its parents.
        more.findViewById(R.id.new_feedback_btn).performClick();
        assertTrue(more.findViewById(R.id.more_new_feedback).isShown());
        // This type button is the one the server later records as type 2.
        more.findViewById(R.id.type_improve_advise).performClick();
        ((EditText) more.findViewById(R.id.feedback_advise_content)).setText("希望增加字幕");
        ((EditText) more.findViewById(R.id.feedback_email_content)).setText("a@b.example");
        ((EditText) more.findViewById(R.id.feedback_qq_content)).setText("12345");
        // Submitting appends the new entry after the two existing ones, so it is child 2 in the
        // history and feedbacks[2] on the server.
        more.findViewById(R.id.submit_btn).performClick();

        run(() -> history.getChildCount() == 3);
        assertEquals("希望增加字幕", ((TextView) history.getChildAt(2).findViewById(R.id.feedback_content)).getText().toString());
        assertTrue(history.isShown());
        // The server's stored copy shows that the type, email and qq fields were sent as entered.
        JSONObject sent = (JSONObject) ApiServer.get("$.feedbacks[2]");
        assertEquals(2, sent.getIntValue("type"));
        assertEquals("a@b.example", sent.getString("email"));
        assertEquals("12345", sent.getString("qq"));
    }

    @Test
    public void recommendedAppOpensWhenInstalledElseItsApkIsDownloadedAndInstalled() throws Exception {
        StandIns.api();
        // Clears the cached recommendations so that the two apps are fetched from the API.
        MoreActivity.recommendationList = null;
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        LinearLayout apps = more.findViewById(R.id.more_recommendation_content);
        run(() -> apps.getChildCount() == 2);
        assertEquals("看看阅读", ((TextView) apps.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        // The first app is registered as installed, so its click can open it directly.
        installed(more, new ComponentName("com.example.reader", "com.example.reader.MainActivity"));
        // The package installer is registered so the APK view intent resolves once the second
        // app's file is downloaded.
        installed(more, new ComponentName("com.android.packageinstaller", INSTALLER));
        // With checkActivities on, starting an intent that no registered activity resolves throws.
        // Each launch below is therefore one that a real device could handle.
        shadowOf(more.getApplication()).checkActivities(true);

        apps.getChildAt(0).performClick();
        // The installed app is started by its package.
        assertEquals("com.example.reader", shadowOf(more).getNextStartedActivity().getComponent().getPackageName());
        apps.getChildAt(1).performClick();
        // The app that is not installed is downloaded first. The intent that follows points at the
        // saved APK file.
        assertTrue(StartTest.next(more).getData().getPath().endsWith("/music.apk"));
    }

    @Test
    public void updateCheckSaysSoOnTheSameVersionAndInstallsANewerOnesApk() throws Exception {
        // The address is kept to fetch the served APK and compare its bytes with the file that was
        // written.
        String address = StandIns.api();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The served version matches the app's, so the check shows only the no-need-update
        // message.
        click(settings, "check_new");
        // null lets any newly shown dialog match.
        AlertDialog same = dialog(null);
        assertEquals(settings.getString(R.string.no_need_update), shadowOf(same).getMessage().toString());
        same.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Raising the served version code to 2 makes the next check offer an update.
        ApiServer.set("$.config.version.versioncode", 2);
        click(settings, "check_new");
        // Passing the earlier dialog makes the wait skip it and return only the new offer.
        AlertDialog offer = dialog(same);
        assertEquals(settings.getString(R.string.whether_update), shadowOf(offer).getTitle().toString());
        // Accepting downloads the APK and then starts the installer on it.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = StartTest.next(settings);
        assertEquals(INSTALLER, install.getComponent().getClassName());
        // The installer gets a file URI with the APK MIME type, as the filter registered by
        // installed matches.
        assertEquals("file", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream served = new URL("http://" + address + "/apk/kankan.apk").openStream()) {
            // The file on disk must equal the served APK byte for byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
        // the newer version stays offered to the next tab that opens, in this JVM's later tests too
        AppPrefs.forceUpdate = false;
    }

    @Test
    public void forcedUpdateIsOfferedAtStartAndNoExits() {
        StandIns.api();
        ApiServer.set("$.config.version.versioncode", 2);
        // With version 2 and forceupdate set, the home screen itself offers the update as soon as
        // it starts.
        ApiServer.set("$.config.version.forceupdate", true);
        HomePageActivity home = (HomePageActivity) StartTest.launch();
        AlertDialog offer = dialog(null);
        assertEquals(home.getString(R.string.whether_update), shadowOf(offer).getTitle().toString());

        // Declining a forced update finishes the home activity. The wait ends once it is
        // finishing.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(() -> home.isFinishing());
    }

    @Test
    public void clearingTheImageCacheEmptiesItsFolder() throws Exception {
        // The image cache folder lies under the storage root. mkdirs makes sure it exists before
        // the file is written.
        File cache = new File(StoragePaths.root + ImageStorage.getCacheDir());
        cache.mkdirs();
        // 2048 bytes shows as 2.00K: 2048 / 1024 with two decimals.
        Files.write(new File(cache, "cover").toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Preference pref = settings.findPreference("clean_cache");
        // The size summary is computed asynchronously, hence the poll.
        run(() -> "2.00K".equals(pref.getSummary()));

        click(settings, "clean_cache");
        // After clearing, the folder is empty and zero bytes shows as .00B, with no digit before
        // the point.
        run(() -> cache.list().length == 0 && ".00B".equals(pref.getSummary()));
    }

    @Test
    public void folderMadeAndPickedInThePickerBecomesTheDownloadPath() throws Exception {
        File dir = Files.createTempDirectory("downloads").toFile();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The picker opens at the current download path, which this sets to the fresh temporary
        // folder.
        AppPrefs.setDownloadPath(settings, dir.getPath());
        click(settings, "set_catch_path");
        // The picker is built from the intent the settings screen started, so it receives the same
        // extras.
        FileExplorerActivity picker = Robolectric.buildActivity(FileExplorerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView path = picker.findViewById(R.id.textview_path);
        assertEquals(dir.getAbsolutePath(), path.getText().toString());

        // The add button opens the folder-name dialog, which is the latest alert dialog.
        picker.findViewById(R.id.btn_add).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.edit_folder_name)).setText("电影");
        // OK creates the folder under the current path and moves the picker into it.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File made = new File(dir, "电影");
        run(() -> made.isDirectory());
        assertEquals(made.getAbsolutePath(), path.getText().toString());

        // Select stores the shown path as the download path, updates the preference summary and
        // finishes the picker.
        picker.findViewById(R.id.btn_select).performClick();
        run(() -> made.getAbsolutePath().equals(AppPrefs.getDownloadPath(settings)));
        assertEquals(made.getAbsolutePath(), settings.findPreference("set_catch_path").getSummary());
        assertTrue(picker.isFinishing());
    }

    /** Makes the activity resolvable (with checkActivities) for views with no data or of an APK file. */
    private static void installed(MoreActivity more, ComponentName activity) throws Exception {
        // An empty data scheme lets the filter match intents that carry no URI, because
        // IntentFilter treats a missing scheme as the empty one.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("");
        // Matches views of a file-scheme URI with the APK MIME type, as the install intent
        // carries.
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        apk.addDataScheme("file");
        // The activity is added before its filters so that the filters attach to a known
        // component.
        shadowOf(more.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(more.getPackageManager()).addIntentFilterForActivity(activity, filter);
        shadowOf(more.getPackageManager()).addIntentFilterForActivity(activity, apk);
    }

    private static void click(SettingActivity settings, String key) {
        // Routes the click through the screen's own handler, as a tap on the preference with that
        // key would.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
    }

    /** The alert dialog (not the progress) shown after the one given. */
    private static AlertDialog dialog(AlertDialog before) {
        // A ProgressDialog is an AlertDialog too, so it is excluded. The wait ends only on a
        // different, showing, non-progress dialog.
        run(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
