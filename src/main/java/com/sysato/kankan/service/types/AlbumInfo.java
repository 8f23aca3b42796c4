package com.sysato.kankan.service.types;

/**
 * The reply of an mp4Script request: the play sources of one episode.
 */
public class AlbumInfo extends PlayData {
}
