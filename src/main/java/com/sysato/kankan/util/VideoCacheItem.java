package com.sysato.kankan.util;

import com.sysato.kankan.service.types.VideoInfo;

/**
 * Plain record of one cached video-list query, with its paging values and update time.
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
