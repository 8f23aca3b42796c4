/*
 * Feeds an endless ViewPager of home-page banner images backed by activity.homePage. In mode 1 or
 * 2, each page is a centred default cover. In mode 3, each pager position is folded onto a banner
 * index, that banner's cover is loaded through ImageTaskManager, and taps go to the activity's
 * posterClickListener. setHomePage switches to mode 3 only when it receives non-null items.
 */
package com.sysato.kankan;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysato.kankan.service.types.HomePage;
import com.sysato.kankanlite.R;
import com.bravovio.image.ImageTaskManager;

class HomeBannerAdapter extends PagerAdapter {

    final HomePageActivity activity;
    private int pageOffset = 0;
    // 1 and 2 show the placeholder cover, 3 shows the loaded banners
    private int mode;
    private Context context;

    public HomeBannerAdapter(final HomePageActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
        mode = 1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHomePage(HomePage homePage, int position) {
        if (homePage != null && homePage.items != null) {
            activity.homePage = homePage;

            final int itemLength = homePage.items.length;
            // Chosen so the given position maps to banner 0: with 4 items at position 10,
            // pageOffset is 4 - 10 % 4 = 2, and (2 + 10) % 4 = 0.
            pageOffset = itemLength - position % itemLength;
            mode = 3;
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return activity.homePage == null || activity.homePage.items == null || activity.homePage.items.length <= 0;
    }

    public int getRealPosition(int position) {
        return isEmpty() ? -1 : (pageOffset + position) % activity.homePage.items.length;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count is effectively endless; real banner indexes come from getRealPosition.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView cover = new ImageView(context);
        switch (mode) {
            case 1:
                cover.setScaleType(ImageView.ScaleType.CENTER);
                cover.setBackgroundColor(Color.TRANSPARENT);
                cover.setImageResource(R.drawable.default_cover);
                break;
            case 2: {
                cover.setScaleType(ImageView.ScaleType.CENTER);
                cover.setBackgroundColor(Color.TRANSPARENT);
                cover.setImageResource(R.drawable.default_cover);
                break;
            }
            case 3: {
                final int index = getRealPosition(position);
                // The id holds the banner index and the tag holds the banner item itself.
                cover.setId(index);
                cover.setTag(activity.homePage.items[index]);

                // Wide screens load wideCoverUrl and others load coverUrl; in both cases
                // default_cover is passed as the fallback image.
                if (activity.wideScreen) {
                    ImageTaskManager.loadImage(activity.homePage.items[index].wideCoverUrl,
                            activity.imageCallback, cover, R.drawable.default_cover);
                } else {
                    ImageTaskManager.loadImage(activity.homePage.items[index].coverUrl,
                            activity.imageCallback, cover, R.drawable.default_cover);
                }

                cover.setOnClickListener(activity.posterClickListener);
                break;
            }
        }
        container.addView(cover);
        return cover;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
