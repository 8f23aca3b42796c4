/*
 * Turns a line number from settings into a host for the API singleton's setHost; lineNo indexes
 * lineHosts directly, so it must be 0, 1 or 2.
 */
package com.bravovio.web;

import android.content.Context;

import com.sysato.kankan.service.KankanApi;

/**
 * The server line the user picks in the settings ("user_line_choose"): line 0, automatic, is the
 * API's default host, from which VideoUtils.switchHost fails over; lines 1 and 2 are the two
 * fail-over hosts. The line is applied through KankanApi.setHost, and UrlUtils maps its host.
 */
public class LineConfig {
    private static final String[] lineHosts = {"api.example", "api.video.example", "203.0.113.10"};

    public static void setUserLine(Context context, int lineNo) {
        KankanApi.getInstance().setHost(lineHosts[lineNo]);
    }
}
