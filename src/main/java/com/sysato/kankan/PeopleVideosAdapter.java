/*
 * Lays out a person's page as list rows: position 0 is a header with avatar, name, Weibo and
 * flower controls, position 1 is a sort bar, and each later position is one grid row of up to
 * columnCount videos. getView picks the layout through getItemViewType and reuses a recycled view
 * of that type. For a video row it first calls getItem, which copies the row's slice of videos
 * into the shared pageVideos array that the binding loop then reads. Clicks go to listeners owned
 * by the activity.
 */
package com.sysato.kankan;

import android.content.Context;
import android.util.FloatMath;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysato.kankan.service.types.PeopleDetailInfo;
import com.sysato.kankan.view.people.PeopleHeaderView;
import com.sysato.kankan.view.people.SortBarView;
import com.sysato.kankan.view.people.VideoRowView;
import com.sysato.kankan.view.item.GridVideoItem;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;
import com.bravovio.image.RoundedBitmapTransform;

class PeopleVideosAdapter extends BaseAdapter {
    private Context context;
    /**
     * Full video list; each row takes columnCount consecutive entries from it.
     */
    private PeopleDetailInfo.PeopleVideos[] videos;
    /**
     * One-row buffer refilled by each getItem call for a video row, so it holds only the row asked
     * for last.
     */
    PeopleDetailInfo.PeopleVideos[] pageVideos;
    final PeopleDetailActivity activity;

    public PeopleVideosAdapter(PeopleDetailActivity paramPeopleDetailActivity, PeopleDetailInfo.PeopleVideos[] videos, Context context) {
        this.activity = paramPeopleDetailActivity;
        this.context = context;
        this.videos = videos;
        // The buffer length is fixed at the activity's columnCount at this moment, while getItem
        // and getView index it up to the current columnCount.
        pageVideos = new PeopleDetailInfo.PeopleVideos[activity.columnCount];
    }

    public int getCount() {
        // Two fixed rows plus video rows rounded up: 7 videos with columnCount 3 gives 2 +
        // ceil(2.33) = 2 + 3 = 5 rows, and an empty list gives 2.
        return (int) (2.0F + FloatMath.ceil((float) this.videos.length / activity.columnCount));
    }

    // Fills pageVideos with the videos of the given row; always returns null
    public Object getItem(int position) {
        int ii;

        if (position > 1) {
            // Video rows begin at position 2, so with columnCount 3 position 3 starts at index 3,
            // and slots past the end of the list are set to null.
            ii = activity.columnCount * (position - 2);
            for (int i = 0; i < activity.columnCount; i++)
                if (i + ii >= this.videos.length)
                    this.pageVideos[i] = null;
                else
                    this.pageVideos[i] = this.videos[(ii + i)];
        }
        return null;
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public int getItemViewType(int paramInt) {
        // Positions 0 and 1 keep their own types and all later positions share type 2, which
        // matches the 3 returned by getViewTypeCount.
        if (paramInt > 1)
            paramInt = 2;
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewGroup localViewGroup;
        switch (this.getItemViewType(paramInt)) {
            case 0:
                PeopleHeaderView localPeopleHeaderView;
                // The list passes back a recycled view only for the same view type, so the cast
                // targets the matching view class.
                if (paramView == null)
                    localPeopleHeaderView = new PeopleHeaderView(context);
                else
                    localPeopleHeaderView = (PeopleHeaderView) paramView;
                localViewGroup = localPeopleHeaderView;
                ImageTaskManager.loadTransformedImage(activity.detailInfo.imageUrl, RoundedBitmapTransform.getInstance(activity.getApplicationContext()), localPeopleHeaderView.avatarImage, R.drawable.people_default);
                localPeopleHeaderView.nameText.setText(activity.detailInfo.name);
                // A Weibo uid of "0" hides the Weibo button; any other uid wires it to the
                // activity's Weibo listener.
                if (activity.detailInfo.weiboUid.equals("0"))
                    localPeopleHeaderView.weiboButton.setVisibility(View.GONE);
                else
                    localPeopleHeaderView.weiboButton.setOnClickListener(activity.weiboClickListener);
                // flowerState 1 shows the unsent flower and any other value shows the sent one.
                if (activity.detailInfo.flowerState == 1)
                    localPeopleHeaderView.flowerImage.setImageResource(R.drawable.flower_unsend);
                else
                    localPeopleHeaderView.flowerImage.setImageResource(R.drawable.flower_send);
                localPeopleHeaderView.flowerButton.setOnClickListener(activity.flowerClickListener);
                localPeopleHeaderView.flowerCountText.setText(String.valueOf(activity.detailInfo.flowerCount));
                // The first bound header's flower image is stored on the activity as starImage and
                // is not replaced on later binds.
                if (activity.starImage == null)
                    activity.starImage = localPeopleHeaderView.flowerImage;
                break;
            case 1:
                SortBarView localSortBarView;
                if (paramView == null)
                    localSortBarView = new SortBarView(context);
                else
                    localSortBarView = (SortBarView) paramView;
                localViewGroup = localSortBarView;
                // With hasDetail the title uses the short star text and the sort button is
                // unselected; without it the full text shows and the button is selected.
                localSortBarView.titleText.setText(activity.hasDetail ? activity.getShortStarText() : activity.getFullStarText());
                localSortBarView.sortButton.setOnClickListener(activity.sortClickListener);
                localSortBarView.sortButton.setSelected(!activity.hasDetail);
                break;
            case 2:
                // Fills pageVideos for this position before the loop below reads it; the return
                // value is always null and is ignored.
                getItem(paramInt);
                VideoRowView localVideoRowView;
                if (paramView == null)
                    localVideoRowView = new VideoRowView(context);
                else
                    localVideoRowView = (VideoRowView) paramView;
                localViewGroup = localVideoRowView;
                for (int i = 0; i < activity.columnCount; i++) {
                    GridVideoItem localGridVideoItem = localVideoRowView.items[i];
                    // Empty trailing slots in the last row are made INVISIBLE, which keeps their
                    // space in the row.
                    if (this.pageVideos[i] == null) {
                        localGridVideoItem.setVisibility(View.INVISIBLE);
                    } else {
                        localGridVideoItem.setVisibility(View.VISIBLE);
                        ImageTaskManager.loadImage(this.pageVideos[i].coverUrl, localGridVideoItem.coverImage, R.drawable.default_cover);
                        localGridVideoItem.titleText.setText(this.pageVideos[i].title);
                        // Each item carries its video id as its tag for the shared video click
                        // listener.
                        localGridVideoItem.setTag(this.pageVideos[i].videoId);
                        localGridVideoItem.setOnClickListener(activity.videoClickListener);
                    }
                }
                // Only the first video row, position 2, shows its header strip; recycled views at
                // other positions have it set back to GONE.
                if (paramInt == 2) {
                    localVideoRowView.headerView.setVisibility(View.VISIBLE);
                    break;
                }
                localVideoRowView.headerView.setVisibility(View.GONE);
                break;
            default:
                localViewGroup = null;
                break;
        }

        return localViewGroup;
    }

    public int getViewTypeCount() {
        return 3;
    }

    public boolean isEnabled(int paramInt) {
        // No row is clickable as a list item; clicks go to the buttons and grid items inside the
        // rows.
        return false;
    }
}
