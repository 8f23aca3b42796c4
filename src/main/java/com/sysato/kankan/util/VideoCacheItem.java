package com.sysato.kankan.util;

import com.sysato.kankan.service.types.VideoInfo;

/**
 * One play record, as VideoDao reads it: video_id → sourceType, episode_index → page, source_type
 * (the site name) → sortKey, last_position → total, last_path_index → pageSize,
 * last_sub_position → filter, last_play_date → updateTime.
 */
public class VideoCacheItem {

    public int filter;
    public String sortKey;
    public int sourceType;
    public int page;
    public int pageSize;
    public int total;
    public VideoInfo video;
    public long updateTime;

}
