/*
 * Downloads an update package over HTTP into the app's storage folder and then opens it in the
 * system package installer, showing a download notification while it runs. The constructor only
 * stores the context, the address and the notification texts. All the work happens in execute: it
 * builds the full URL, streams the response to a file named after the last path segment, and
 * launches the install screen. A finally block removes the notification whether the download
 * succeeds, fails or returns early.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sysato.kankan.service.KankanApi;
import com.bravovio.StoragePaths;
import com.bravovio.task.LoadTask;
import com.bravovio.web.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadTask extends LoadTask {

    private Context context;
    private String url;
    private int notifId;
    private String title, summary, content;

    public ApkDownloadTask(Context c, String u,
            String title, String submsg, String content) {
        context = c;
        url = u;
        // Stays -1 until the notification is shown, so the finally block cancels nothing unless
        // showDownloadNotification returned a positive id.
        notifId = -1;
        this.title = title;
        summary = submsg;
        this.content = content;
    }

    @Override
    public void execute() {

        InputStream is;
        String fullUrl;

        // A null address returns before any notification is shown.
        if (url == null)
            return;

        String folder;
        // The save path is this folder string joined directly to the file name, so the folder
        // value must already end with a separator.
        if (StoragePaths.usePrimary)
            folder = StoragePaths.primaryDir;
        else
            folder = StoragePaths.secondaryDir;

        notifId = NotificationHelper.showDownloadNotification(
                context, title, summary, content);
        try {
            fullUrl = url;
            if (!fullUrl.startsWith("http://")) {
                fullUrl = "http://" + KankanApi.host + fullUrl;
            }

            final URL url = new URL(UrlUtils.resolveUrl(fullUrl));
            final HttpURLConnection conn = (HttpURLConnection)
            		url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            final File dir = new File(folder);
            // If the folder is missing and cannot be created, the task gives up; the finally block
            // still removes the notification.
            if (!(dir.exists() || dir.mkdir()))
                return;
            // The file name is the text after the last '/', e.g. ".../apk/app.apk" gives
            // "app.apk".
            final String savePath = folder
                    + fullUrl.substring(fullUrl.lastIndexOf('/') + 1);
            final File oldFile = new File(savePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
            final FileOutputStream writer = new FileOutputStream(savePath);
            final byte buffer[] = new byte[8192];
            // Only positive counts are written and the loop ends only on -1, so a read of zero
            // bytes simply loops again.
            while (true) {
                final int readCount = is.read(buffer);
                if (readCount > 0) {
                    writer.write(buffer, 0, readCount);
                }
                if (readCount == -1) {
                    break;
                }
            }
            writer.close();
            final Uri downUri = Uri.fromFile(new File(savePath));
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    downUri);
            intent.setDataAndType(downUri,
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is required because the stored context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // hand the downloaded package to the system package installer
            intent.setClassName("com.android.packageinstaller",
                    "com.android.packageinstaller.PackageInstallerActivity");
            context.startActivity(intent);
            is.close();
        } catch (IOException e) {
        } finally {
            // Runs after success, an early return or a swallowed IOException alike; in the failing
            // cases no installer is started.
            if (notifId > 0) {
                NotificationHelper.cancelNotification(
                        context, notifId);
            }
        }
    }
}
