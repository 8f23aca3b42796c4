/*
 * Runs MoreActivity's UI updates for the message codes sent by MoreActionReceiver. On success, the
 * result is stored in MoreActivity's static recommendationList or feedbackList before the matching
 * populate method runs. On failure, the previously stored list stays in place and is repopulated.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankanlite.R;

class MoreHandler extends Handler {

    static final int MSG_UPDATE_FEEDBACK = 0x01;
    static final int MSG_GET_RECOMMEND_SUCCESS = 0x02;
    static final int MSG_GET_RECOMMEND_FAIL = 0x03;
    static final int MSG_GET_FEEDBACK_SUCCESS = 0x04;
    static final int MSG_GET_FEEDBACK_FAIL = 0x05;

    final MoreActivity activity;

    MoreHandler(final MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        // After a feedback update, the input is cleared and the feedback list is requested again;
        // that request's reply re-enables the submit button.
        case MSG_UPDATE_FEEDBACK:
            Toast.makeText(activity, R.string.thank_for_feedback, Toast.LENGTH_SHORT).show();
            activity.adviseInput.setText("");
            activity.showNewFeedback(false);
            activity.requestFeedback();
            break;
        case MSG_GET_RECOMMEND_SUCCESS:
            MoreActivity.recommendationList = (RecommendationList) msg.obj;
            activity.populateRecommendation();
            break;
        case MSG_GET_RECOMMEND_FAIL:
            activity.populateRecommendation();
            break;
        case MSG_GET_FEEDBACK_SUCCESS:
            // Re-enables the submit button that FeedbackSubmitListener disabled, on success and
            // failure alike.
            activity.submitButton.setEnabled(true);
            MoreActivity.feedbackList = (FeedbackList) msg.obj;
            activity.populateFeedback();
            break;
        case MSG_GET_FEEDBACK_FAIL:
            activity.submitButton.setEnabled(true);
            activity.populateFeedback();
            break;
        }
    }
}
