/*
 * Handles the result of the push-message request made by the update service. A successful
 * ApiPushMessages with data has its id stored and is shown as a picture notification.
 */
package com.sysato.kankan;

import android.os.Bundle;

import com.sysato.kankan.models.api.ApiPushMessages;
import com.sysato.kankan.models.api.ApiPushMessages.MessageData;
import com.sysato.kankan.util.NotificationHelper;
import com.bravovio.util.PreferenceUtils;
import com.bravovio.web.RequestListener;

class PushMessageCallback implements RequestListener {
    final UpdateService service;

    PushMessageCallback(UpdateService service) {
        this.service = service;
    }

    @Override
    public void onResult(int action, Bundle params, Object data) {
        if (data != null && data instanceof ApiPushMessages) {
            final ApiPushMessages result = (ApiPushMessages) data;
            if ("success".equals(result.status) && result.data != null) {
                final MessageData message = result.data;
                // 记住id号码
                PreferenceUtils.put(service, "last_message_id", message.id);
                // 显示通知
                NotificationHelper.showPictureNotification(service, message.title,
                        message.content, message.imageUrl, message.url);
            }
        }
        // Reached for every result, including null data, a different type or a failed status, so
        // the service is released whatever the outcome.
        service.release();
    }
}
