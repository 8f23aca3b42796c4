/*
 * Handles the feedback submit button. It copies the advice, email and QQ fields into the
 * activity's shared state, maps the checked type button to a number, and starts a feedback task
 * through UpdateHelper. If the advice is empty, it shows a toast and submits nothing.
 */
package com.sysato.kankan;

import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.util.UpdateHelper;
import com.sysato.kankanlite.R;

class FeedbackSubmitListener implements View.OnClickListener {

    final MoreActivity activity;

    FeedbackSubmitListener(final MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (activity.adviseInput.getText() != null) {
            activity.state.content = activity.adviseInput.getText().toString();
        } else {
            activity.state.content = null;
        }

        if (activity.state.content != null && activity.state.content.length() > 0) {
            if (activity.emailInput.getText() != null) {
                activity.state.contact = activity.emailInput.getText().toString();
                // Empty contact and extra strings are stored as null, so the task receives null
                // rather than an empty string for blank optional fields.
                if (activity.state.contact.length() <= 0) {
                    activity.state.contact = null;
                }
            } else {
                activity.state.contact = null;
            }

            if (activity.qqInput.getText() != null) {
                activity.state.extra = activity.qqInput.getText().toString();
                if (activity.state.extra.length() <= 0) {
                    activity.state.extra = null;
                }
            } else {
                activity.state.extra = null;
            }

            // 100 is used when no type is checked or when its id matches none of the four cases;
            // the four known type buttons map to 1 through 4.
            int type = 100;
            if (activity.selectedType != null) {
                switch(activity.selectedType.getId()) {
                case R.id.type_issue_feedback:
                    type = 1;
                    break;
                case R.id.type_improve_advise:
                    type = 2;
                    break;
                case R.id.type_content_requirement:
                    type = 3;
                    break;
                case R.id.type_rookie_consultation:
                    type = 4;
                    break;
                }
            }

            UpdateHelper.createFeedbackTask(
                    activity, type, activity.state.content, activity.state.contact, activity.state.extra);
            // The button stays disabled until MoreHandler re-enables it after the feedback list
            // fetch succeeds or fails.
            activity.submitButton.setEnabled(false);
        } else {
            Toast.makeText(activity, R.string.no_feedback, Toast.LENGTH_SHORT).show();
        }
    }
}
