/*
 * Plain fields with no behaviour; video is an object reference kept beside the numeric videoId,
 * and nothing here keeps the two in step.
 */
package com.sysato.kankan.util;

import com.sysato.kankan.service.types.VideoInfo;

/**
 * One play record, as VideoDao reads it: position is the overall position, segmentIndex the
 * segment played and segmentPosition the position inside it; updateTime is last_play_date.
 */
public class PlayRecord {

    public int segmentPosition;
    public String siteName;
    public int videoId;
    public int episodeId;
    public int segmentIndex;
    public int position;
    public VideoInfo video;
    public long updateTime;

}
