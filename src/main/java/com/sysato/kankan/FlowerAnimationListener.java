/*
 * When the flower animation ends, adds one flower to the person's count, sets flowerState to 0 and
 * refreshes the list.
 */
package com.sysato.kankan;

import android.view.animation.Animation;

class FlowerAnimationListener implements Animation.AnimationListener {
    final PeopleDetailActivity activity;

    FlowerAnimationListener(PeopleDetailActivity paramPeopleDetailActivity) {
        this.activity = paramPeopleDetailActivity;
    }

    public void onAnimationEnd(Animation paramAnimation) {
        activity.detailInfo.flowerCount = (1 + activity.detailInfo.flowerCount);
        // The header shows the unsent flower only for flowerState 1, so 0 switches it to the sent
        // image.
        activity.detailInfo.flowerState = 0;
        activity.adapter.notifyDataSetChanged();
    }

    public void onAnimationRepeat(Animation paramAnimation) {
    }

    public void onAnimationStart(Animation paramAnimation) {
    }
}
