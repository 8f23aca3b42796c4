/*
 * Builds the absolute push-messages URL by inserting the static host into a fixed HTTP path.
 */
package com.sysato.kankan.push;

/**
 * 推送消息接口绝对路径生成类
 */
public class PushUrls {
	
	private static String host = "api.example";
	
	public static String getPushMessagesUrl() {
		return String.format("http://%s/video_kankan_tags/v2/api/pushMessages.json", host);	
	}
	
}
