/*
 * Requests push messages newer than a given id: it builds a GET on the push endpoint with default
 * headers and a min_id query, then hands it to the dispatcher along with the listener.
 */
package com.sysato.kankan.push;

import com.sysato.kankan.models.api.ApiPushMessages;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpDispatcher;
import com.bravovio.web.HttpResultListener;

public class PushMessageFetcher {
	
	public static void fetchPushMessages(int last_msg_id, HttpResultListener callback) {
		
		// 创建请求对象
		HttpRequest request = new HttpRequest(PushUrls.getPushMessagesUrl());
		// 设置默认头
		request.setDefaultHeaders();
		// 添加查询参数
		request.addQuery("min_id", last_msg_id);
		// 分发请求
		HttpDispatcher.dispatch(request, ApiPushMessages.class, callback, 0, null);
		
	}
	
}
