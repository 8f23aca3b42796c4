/*
 * The "More" screen: collapsible panels for help questions and answers, a feedback thread with a
 * form for new feedback, an about page and a list of recommended apps. Menu clicks go through
 * menuClickListener into switchTab, which records the open panel in state.type and sets each
 * panel's visibility; state.flag picks between the feedback thread and the form. Feedback and
 * recommendation data sit in static fields. onResume renders them and starts a network task while
 * either is still null. A receiver listens for three actions from onCreate until onDestroy. The
 * open panel and form input survive a configuration change through the FeedbackForm kept by
 * onRetainNonConfigurationInstance and read back in onCreate.
 */
package com.sysato.kankan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysato.kankan.service.types.FeedbackList;
import com.sysato.kankan.service.types.FeedbackList.FeedbackInfo;
import com.sysato.kankan.service.types.RecommendationList;
import com.sysato.kankan.service.types.RecommendationList.RecommendationInfo;
import com.sysato.kankan.util.TaskFactory;
import com.sysato.kankan.util.UserDataDb;
import com.sysato.kankanlite.R;
import com.bravovio.AppConfig;
import com.bravovio.image.ImageTaskManager;

public class MoreActivity extends HomeActivity {
    /**
     * One of the three actions the receiver is registered for in onCreate.
     */
    private static final String ACTION_GET_RECOMMENDATION_FINISH = "com.sysato.kankanlite.intent.action.get_recommendation_finish";

    /**
     * Static, so the fetched list outlives this activity instance. It is package-visible so other
     * classes in the package can assign it. While it stays null, each onResume asks for it again.
     */
    static RecommendationList recommendationList;

    private static final String ACTION_GET_FEEDBACK_FINISH = "com.sysato.kankanlite.intent.action.get_feedback_finish";

    private static final String ACTION_UPDATE_FEEDBACK = "com.sysato.kankanlite.intent.action.update_feedback";

    /**
     * Shared like recommendationList. Null means no list yet: populateFeedback then shows nothing
     * and onResume calls requestFeedback.
     */
    static FeedbackList feedbackList;

    private LayoutInflater inflater;

    private ScrollView scrollView;

    private LinearLayout helpContent;

    private View feedbackContent;

    private View newFeedbackForm;

    private View aboutContent;

    private LinearLayout feedbackContainer;

    private TextView recommendationHeader;

    private LinearLayout recommendationContent;

    /**
     * The checked feedback-type radio button; onRetainNonConfigurationInstance saves its id as
     * state.code.
     */
    CompoundButton selectedType = null;

    Button submitButton;

    EditText adviseInput;

    EditText emailInput;

    EditText qqInput;

    /**
     * Holds the open panel (type, -1 for none), whether the form is shown (flag), and the form
     * fields. onCreate creates or restores it before any click, key or lifecycle call reads it.
     */
    FeedbackForm state;

    /**
     * Registered in onCreate for the three actions above and released in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new MoreActionReceiver(this);

    Handler handler = new MoreHandler(this);

    private View.OnClickListener newFeedbackClickListener = new MoreRefreshClickListener(this);

    private View.OnClickListener recommendationClickListener = new RecommendationClickListener(this);

    /**
     * 导航项点击事件监听器
     */
    private View.OnClickListener menuClickListener = new MoreMenuClickListener(this);

    /**
     * 反馈类型选择监听器
     */
    private CompoundButton.OnCheckedChangeListener typeCheckListener = new TypeCheckListener(this);

    /**
     * 反馈提交点击事件监听器
     */
    private View.OnClickListener submitClickListener = new FeedbackSubmitListener(this);

    /**
     * Swaps the feedback thread and the new-feedback form. Storing the choice in state.flag lets
     * switchTab and the Back key reopen or leave the same view later. It does not check which
     * panel is open.
     */
    void showNewFeedback(boolean show) {
        state.flag = show;
        if (show) {
            feedbackContent.setVisibility(View.GONE);
            newFeedbackForm.setVisibility(View.VISIBLE);
        } else {
            feedbackContent.setVisibility(View.VISIBLE);
            newFeedbackForm.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the panel for a menu id, or closes every panel when that id is already open; for
     * example, tapping feedback twice leaves state.type at -1. An id with no case here, such as
     * more_setting, only updates state.type.
     */
    final void switchTab(int type) {
        // 再次点击当前项时收起所有内容
        if (state.type == type) {
            // -1 is the "nothing open" marker that dispatchKeyEvent tests with state.type > 0.
            state.type = -1;
            helpContent.setVisibility(View.GONE);
            feedbackContent.setVisibility(View.GONE);
            newFeedbackForm.setVisibility(View.GONE);
            aboutContent.setVisibility(View.GONE);
            recommendationContent.setVisibility(View.GONE);
        } else {
            state.type = type;
            switch (type) {
                case R.id.more_help:
                    helpContent.setVisibility(View.VISIBLE);
                    feedbackContent.setVisibility(View.GONE);
                    newFeedbackForm.setVisibility(View.GONE);
                    aboutContent.setVisibility(View.GONE);
                    recommendationContent.setVisibility(View.GONE);
                    // Each case scrolls back to the top so the newly opened panel starts in view.
                    scrollView.scrollTo(0, 0);
                    // Records the visit through UserDataDb. The help, about and feedback cases
                    // pass 0, 1 and 4 as the second value; the recommendation case records
                    // nothing.
                    UserDataDb.addTask(MoreActivity.this, 9, 0L);
                    break;
                case R.id.more_feedback:
                    helpContent.setVisibility(View.GONE);
                    // Reopens whichever feedback view was last shown, the form or the thread.
                    if (state.flag) {
                        newFeedbackForm.setVisibility(View.VISIBLE);
                    } else {
                        feedbackContent.setVisibility(View.VISIBLE);
                    }
                    aboutContent.setVisibility(View.GONE);
                    recommendationContent.setVisibility(View.GONE);
                    scrollView.scrollTo(0, 0);
                    UserDataDb.addTask(MoreActivity.this, 9, 4L);
                    break;
                case R.id.more_about:
                    helpContent.setVisibility(View.GONE);
                    feedbackContent.setVisibility(View.GONE);
                    newFeedbackForm.setVisibility(View.GONE);
                    aboutContent.setVisibility(View.VISIBLE);
                    recommendationContent.setVisibility(View.GONE);
                    scrollView.scrollTo(0, 0);
                    UserDataDb.addTask(MoreActivity.this, 9, 1L);
                    break;
                case R.id.more_recommendation:
                    helpContent.setVisibility(View.GONE);
                    feedbackContent.setVisibility(View.GONE);
                    newFeedbackForm.setVisibility(View.GONE);
                    aboutContent.setVisibility(View.GONE);
                    recommendationContent.setVisibility(View.VISIBLE);
                    scrollView.scrollTo(0, 0);
                    break;
            }
        }
    }

    /**
     * Builds one help item per question, pairing question i with answer i. It builds only when
     * both arrays are non-empty and there are at least as many answers as questions, so
     * answerList[i] stays in range. With 5 questions and 6 answers it shows 5 items; with 6
     * questions and 5 answers it shows none.
     */
    private void addHelpItems() {
        String[] questionList;
        String[] answerList;
        if (((questionList = getResources().getStringArray(
                R.array.help_question)) != null) && (questionList.length > 0)
                && ((answerList = getResources().getStringArray(R.array.help_answer)) != null)
                && (answerList.length > 0) && (questionList.length <= answerList.length)) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int length = questionList.length;
            for (int i = 0; i < length; i++) {
                View itemView = layoutInflater.inflate(R.layout.help_item, helpContent, false);
                ((TextView) itemView.findViewById(R.id.help_question)).setText(questionList[i]);
                ((TextView) itemView.findViewById(R.id.help_answer)).setText(answerList[i]);
                helpContent.addView(itemView, params);
            }
        }

    }

    /**
     * Rebuilds the feedback thread from the static feedbackList. The container is cleared first,
     * so repeated calls from onCreate, onResume and elsewhere do not stack duplicates. A null list
     * or null array leaves the thread empty.
     */
    final void populateFeedback() {
        feedbackContainer.removeAllViews();
        if (feedbackList != null && feedbackList.feedbacks != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < feedbackList.feedbacks.length; i++) {
                FeedbackInfo info = feedbackList.feedbacks[i];
                View itemView;
                // Resolved entries use the right-side layout and the others use the left-side
                // layout.
                if (info.resolved) {
                    itemView = layoutInflater.inflate(R.layout.feedback_right_item,
                            feedbackContainer, false);
                } else {
                    itemView = layoutInflater.inflate(R.layout.feedback_left_item,
                            feedbackContainer, false);
                }
                ((TextView) itemView.findViewById(R.id.feedback_time)).setText(info.createdAt);
                TextView contentView = (TextView) itemView.findViewById(R.id.feedback_content);
                // The mask is set before setText because TextView applies auto-linking when text
                // is set, which turns web URLs in the message into links.
                contentView.setAutoLinkMask(Linkify.WEB_URLS);
                contentView.setText(info.message);
                feedbackContainer.addView(itemView);
            }
        }
    }

    /**
     * With no data it only hides the header and returns, leaving any earlier rows in
     * recommendationContent. Otherwise it replaces the rows with one per item, and replaces the
     * header text only when the list's title is non-empty.
     */
    final void populateRecommendation() {
        if (recommendationList == null || recommendationList.isEmpty()) {
            recommendationHeader.setVisibility(View.GONE);
            return;
        }
        recommendationHeader.setVisibility(View.VISIBLE);
        recommendationContent.removeAllViews();
        RecommendationInfo info;
        String header = recommendationList.title;
        if (header != null && header.length() > 0) {
            recommendationHeader.setText(header);
        }

        View itemLayout;
        ImageView thumView;
        TextView nameView;
        TextView descriptionView;
        // This local shadows the static field of the same name and holds only its items array.
        RecommendationInfo[] recommendationList = MoreActivity.recommendationList.items;
        for (int i = 0; i < recommendationList.length; i++) {
            info = recommendationList[i];
            itemLayout = inflater.inflate(R.layout.recommendation_list_item, recommendationContent,
                    false);
            thumView = (ImageView) itemLayout.findViewById(R.id.app_icon);
            ImageTaskManager.load(info.iconUrl, thumView, android.R.drawable.sym_def_app_icon);
            nameView = (TextView) itemLayout.findViewById(R.id.app_name);
            nameView.setText(info.name);
            descriptionView = (TextView) itemLayout.findViewById(R.id.app_description);
            descriptionView.setText(info.description);
            // The view id carries the item's position i in items, the only per-row value given to
            // the shared recommendationClickListener.
            itemLayout.setId(i);
            itemLayout.setOnClickListener(recommendationClickListener);
            recommendationContent.addView(itemLayout);
        }
    }

    /**
     * Does nothing while AppConfig.connected is false; the list then stays null and the next
     * onResume tries again.
     */
    private void requestRecommendation() {
        if (AppConfig.connected) {
            TaskFactory.newRecommendationTask(this);
        }
    }

    final void requestFeedback() {
        if (AppConfig.connected) {
            TaskFactory.newFeedbackListTask(this);
        }
    }

    /**
     * On Back key-down with a panel open, it either returns from the form to the feedback thread,
     * or collapses the open panel by calling switchTab with its own id. Only when no panel is open
     * (type -1) does the key reach the superclass. For example, Back on the open form shows the
     * thread, and a second Back closes the feedback panel.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (state.type > 0) {
                        if (state.type == R.id.more_feedback && state.flag) {
                            showNewFeedback(false);
                            return true;
                        } else {
                            switchTab(state.type);
                            return true;
                        }
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_FEEDBACK);
        intentFilter.addAction(ACTION_GET_RECOMMENDATION_FINISH);
        intentFilter.addAction(ACTION_GET_FEEDBACK_FINISH);
        // Registered before the views are set up.
        registerReceiver(updateReceiver, intentFilter);

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        boolean flag = false;
        if (data != null) {
            // The "show_feedback" extra opens the feedback panel, but only on a fresh start; on
            // restore the saved panel wins.
            flag = data.getBoolean("show_feedback", flag);
        }
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.more);
        setupTabs(R.id.more);
        // ////////////向导//////////////////////
        findViewById(R.id.more_help).setOnClickListener(menuClickListener);
        findViewById(R.id.more_feedback).setOnClickListener(menuClickListener);
        findViewById(R.id.more_about).setOnClickListener(menuClickListener);
        // more_setting shares the menu listener even though switchTab has no case for it.
        findViewById(R.id.more_setting).setOnClickListener(menuClickListener);
        // The recommendation header is also a menu entry; populateRecommendation hides it while
        // there is no data.
        recommendationHeader = (TextView) findViewById(R.id.more_recommendation);
        recommendationHeader.setOnClickListener(menuClickListener);
        // ////////内容///////////
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        helpContent = (LinearLayout) findViewById(R.id.more_help_content);
        feedbackContent = findViewById(R.id.more_feedback_content);
        newFeedbackForm = findViewById(R.id.more_new_feedback);
        aboutContent = findViewById(R.id.more_about_content);
        recommendationContent = (LinearLayout) findViewById(R.id.more_recommendation_content);
        findViewById(R.id.new_feedback_btn).setOnClickListener(newFeedbackClickListener);
        feedbackContainer = (LinearLayout) findViewById(R.id.feedback_container);
        // /////向导页/////////////////////////////
        addHelpItems();
        // /////关于页面///////////////////////////
        TextView versionView = (TextView) findViewById(R.id.version_conent);
        // Fills the version text by formatting the resource string with AppConfig.versionName.
        versionView.setText(getResources().getString(R.string.version_conent, AppConfig.versionName));
        // /////反馈提交页面/////////////////////////////
        ((RadioButton) findViewById(R.id.type_content_requirement))
                .setOnCheckedChangeListener(typeCheckListener);
        ((RadioButton) findViewById(R.id.type_improve_advise))
                .setOnCheckedChangeListener(typeCheckListener);
        ((RadioButton) findViewById(R.id.type_issue_feedback))
                .setOnCheckedChangeListener(typeCheckListener);
        ((RadioButton) findViewById(R.id.type_rookie_consultation))
                .setOnCheckedChangeListener(typeCheckListener);
        ((RadioButton) findViewById(R.id.type_other)).setOnCheckedChangeListener(typeCheckListener);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(submitClickListener);

        adviseInput = (EditText) findViewById(R.id.feedback_advise_content);
        emailInput = (EditText) findViewById(R.id.feedback_email_content);
        qqInput = (EditText) findViewById(R.id.feedback_qq_content);
        // Returns the FeedbackForm that onRetainNonConfigurationInstance returned before a
        // configuration change, and null on a fresh launch. The views above must already be found,
        // because restoring writes into them.
        state = (FeedbackForm) getLastNonConfigurationInstance();
        if (state != null) {
            // Values above zero are the id of a type radio button; -1 means none was selected.
            if (state.code > 0) {
                selectedType = (CompoundButton) findViewById(state.code);
                selectedType.setChecked(true);
            }
            if (state.content != null) {
                adviseInput.setText(state.content);
            }
            if (state.contact != null) {
                emailInput.setText(state.contact);
            }
            if (state.extra != null) {
                qqInput.setText(state.extra);
            }
            int type = state.type;
            // switchTab closes a panel whose id equals state.type. Clearing it first makes the
            // call reopen the saved panel; if the saved value was -1, the call just keeps
            // everything closed.
            state.type = -1;
            switchTab(type);
        } else {
            state = new FeedbackForm();
            // 加载反馈列表
            populateFeedback();
            // A fresh form starts with the issue-feedback type checked.
            state.code = R.id.type_issue_feedback;
            selectedType = (CompoundButton) findViewById(R.id.type_issue_feedback);
            selectedType.setChecked(true);
            if (flag) {
                switchTab(R.id.more_feedback);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterSafely(updateReceiver);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Renders any cached data first, and only when a field is still null starts a fetch, so
        // cached lists are not downloaded again on every resume.
        populateRecommendation();
        if (recommendationList == null) {
            requestRecommendation();
        }
        populateFeedback();
        if (feedbackList == null) {
            requestFeedback();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        if (selectedType == null) {
            state.code = -1;
        } else {
            state.code = selectedType.getId();
        }
        // A null Editable is stored as null, and onCreate then leaves that field as laid out.
        if (adviseInput.getText() != null) {
            state.content = adviseInput.getText().toString();
        } else {
            state.content = null;
        }
        if (emailInput.getText() != null) {
            state.contact = emailInput.getText().toString();
        } else {
            state.contact = null;
        }
        if (qqInput.getText() != null) {
            state.extra = qqInput.getText().toString();
        } else {
            state.extra = null;
        }
        return state;
    }

}
