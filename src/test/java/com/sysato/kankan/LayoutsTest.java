/*
 * Checks that each layout in LAYOUTS inflates from the app's resources and holds every listed id
 * as a view of the listed class, and that the manifest's only launcher activity is
 * WelcomeActivity. Each table row is parsed at the colon and then the commas; id() resolves names
 * to resource ids, and viewClass() turns a short class name into a class by trying several
 * packages in order. A failure names the layout, the id and the class that was expected.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts inflate from the real resources with the views the code looks up in them, of the
 * class the code casts them to; and the manifest's launcher is the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * "layout: id Class, ..." ("root" is the layout's root view; a simple class name is looked up
     * in android.widget, android.view, android.webkit and android.support.v4.view).
     */
    private static final String[] LAYOUTS = {
        "tab_bar: home_page TextView, channels TextView, my_sysato TextView, my_sysato_num TextView,"
            + " search TextView, more TextView",
        "home_page: home_page TextView, img_spot LinearLayout, img_viewpager ViewPager,"
            + " home_page_container View, scroll_screen ViewPager",
        "spot_item: root ImageView",
        "page_item: list ListView",
        "collection_item: video_cover ImageView, video_title TextView, video_line1 TextView,"
            + " video_line1_rate View, line1_ratingBar RatingBar, line1_rate_text TextView,"
            + " video_line2 TextView, video_line2_rate View, line2_ratingBar RatingBar,"
            + " line2_rate_text TextView, play_indicator ImageButton",
        "list_item_loading: root View",
        "list_item_error: loading_error_btn Button",
        "list_text_item: root TextView",
        "channels: channels TextView, movie Button, tv Button, cartoon Button, variety Button,"
            + " sport Button, default_order Button, top_play Button, top_rate Button,"
            + " recent_add Button, display_mode_btn ImageView, filter_btn TextView,"
            + " video_list_view ListView, gallery_container View,"
            + " video_gallery_view com.sysato.kankan.view.QxGallery, info_bar LinearLayout,"
            + " info_title TextView, info_type TextView, video_ratingBar RatingBar,"
            + " video_rate_text TextView, video_grid_view GridView",
        "video_gallery_item: video_cover com.sysato.kankan.view.ShaddowView, loading_view View,"
            + " loading_error View, loading_error_btn Button",
        "filter_list: filter_name TextView, filter_list LinearLayout",
        "filter_item: filter_item TextView",
        "filter_loading: loading_error_btn Button, loading_view View, loading_error View",
        "filter_window: arrow_up ImageView, filter_list ViewGroup",
        "video_grid_item: video_cover ImageView, video_title TextView, video_ratingBar RatingBar,"
            + " loading_view View, loading_error View, loading_error_btn Button",
        "list_item: video_cover ImageView, video_title TextView, video_rate View,"
            + " video_ratingBar RatingBar, video_rate_text TextView, video_play_time TextView,"
            + " video_duration TextView, play_indicator ImageButton, video_status ImageView,"
            + " download_status ImageView",
        "my_sysato: my_sysato TextView, history Button, favorite Button, download Button,"
            + " message Button, historyCount TextView, favoriteCount TextView,"
            + " downloadCount TextView, messageCount TextView, filter_btn Button, list ListView",
        "type_filter_window: arrow_up ImageView, filter_list ViewGroup",
        "type_filter_item: filter_item View, item_name TextView",
        "message_item: message_status ImageView, message_name TextView, message_title TextView",
        "more: more TextView, more_help View, more_feedback View, more_about View, more_setting View,"
            + " more_recommendation TextView, scroll_view ScrollView, more_help_content LinearLayout,"
            + " more_feedback_content View, more_new_feedback View, more_about_content View,"
            + " more_recommendation_content LinearLayout, new_feedback_btn View,"
            + " feedback_container LinearLayout, version_conent TextView,"
            + " type_content_requirement RadioButton, type_improve_advise RadioButton,"
            + " type_issue_feedback RadioButton, type_rookie_consultation RadioButton,"
            + " type_other RadioButton, submit_btn Button, feedback_advise_content EditText,"
            + " feedback_email_content EditText, feedback_qq_content EditText",
        "help_item: help_question TextView, help_answer TextView",
        "feedback_left_item: feedback_time TextView, feedback_content TextView",
        "feedback_right_item: feedback_time TextView, feedback_content TextView",
        "recommendation_list_item: app_icon ImageView, app_name TextView, app_description TextView",
        "video_detail: ad_container com.bravovio.ad.AdBannerView, btn_return Button,"
            + " favorite TextView, title TextView, video_cover ImageView, video_rate_text TextView,"
            + " video_ratingBar RatingBar, rate_btn View, video_year TextView, video_area TextView,"
            + " video_duration TextView, video_tags TextView, video_play_time TextView,"
            + " video_comment_url TextView, video_director TextView, video_actor TextView,"
            + " video_description TextView, play_indicator View, episode_container View,"
            + " episode_tab_container View, episode_tab LinearLayout, episode_tv_list TableLayout,"
            + " episode_variety_list LinearLayout, related_view View,"
            + " video_related_container LinearLayout, related_no_video TextView,"
            + " related_video_layout HorizontalScrollView, video_detail ScrollView",
        "related_video_item: related_item View, video_cover ImageView, video_title TextView",
        "people_header: people_avatar ImageView, people_name TextView, people_weibo View,"
            + " flower_image ImageView, flower_btn View, flower_count TextView",
        "people_sort_bar: people_intro TextView, sort_btn View",
        "people_video_row: row_header View, row_items LinearLayout",
        "grid_video_item: video_cover ImageView, video_title TextView",
        "episode_btn: episode_btn Button",
        "episode_item: video_cover ImageView, video_title TextView, video_description TextView,"
            + " episode_item View",
        "episode_text_item: video_title TextView",
        "people_detail: list ListView, btn_bark Button",
        "douban_list: douban_list ListView, btn_return Button",
        "douban_item: douban_content View, douban_author_icon ImageView,"
            + " douban_author_name TextView, douban_rate TextView, douban_title TextView,"
            + " douban_summary TextView, loading_view View, more_douban_btn Button",
        "file_explorer: android:list ListView, btn_add Button, btn_cancel Button, btn_select Button,"
            + " textview_path TextView",
        "file_explorer_row: textview_rowtext TextView, imageview_rowicon ImageView",
        "add_new_folder_dialog: edit_folder_name EditText",
        "source_list: source_list ExpandableListView",
        "source_list_loading: root View",
        "source_list_error: loading_error_btn View",
        "source_list_group_item: group_name TextView",
        "source_list_child_item: item_name TextView",
        "sys_player: main FrameLayout, ad_container FrameLayout, loading_page View, loading_bg View,"
            + " loading TextView, control_panel View, current_time TextView, duration TextView,"
            + " section TextView, volume_up_btn ImageView, volume_down_btn ImageView,"
            + " play_btn ImageView, back_btn ImageView, forward_btn ImageView, pre_btn ImageView,"
            + " next_btn ImageView, seek SeekBar, screen_btn ImageView, bright_btn ImageView,"
            + " exit_btn ImageView, volume View, volume_bg ImageView, volume_ind ImageView,"
            + " light View, light_text TextView, infos View, filename TextView,"
            + " battery_change_bg ImageView, battery_change_value ImageView, battery_info TextView,"
            + " system_time TextView, change_source Button, download Button,"
            + " change_episode Button, video_site View, site_container LinearLayout,"
            + " surface_container FrameLayout",
        "site_list_item: site_item View, item_logo ImageView, item_name TextView,"
            + " item_download ImageView, item_line ImageView",
        "welcome_page: welcome_logo ImageView, welcome_info View",
        "ad_video: ad_surface SurfaceView, ad_countdown TextView, ad_skip_countdown TextView, ad_skip View",
        "video_search: search_text EditText, search_btn View, refresh_btn View, scroll_view View,"
            + " loading_view View, loading_error View, loading_error_btn View, hot_words ViewGroup,"
            + " search_history ViewGroup, clear_history_btn View, search_result View,"
            + " people_btn TextView, list ListView",
        "web: title TextView, progress View, loading_error View, loading_error_btn View,"
            + " btn_return View, web_view WebView",
    };

    /**
     * For every row: inflate the layout, then find each listed id and check its class.
     */
    @Test
    public void layoutsHoldTheViewsTheCodeLooksUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(app);
        for (String row : LAYOUTS) {
            // The layout name is everything before the first colon, for example "tab_bar".
            String layout = row.substring(0, row.indexOf(':'));
            // Passing a parent with attach set to true lets <merge> layouts inflate; the layout's
            // own root then ends up as the parent's first child.
            FrameLayout parent = new FrameLayout(app);   // a <merge> layout needs the parent
            inflater.inflate(id(app, "layout", layout), parent, true);
            View root = parent.getChildAt(0);
            for (String entry : row.substring(row.indexOf(':') + 1).split(",")) {
                // Each entry splits on its single space into an id and a class name, for example
                // "img_viewpager ViewPager".
                String[] idAndClass = entry.trim().split(" ");
                String name = idAndClass[0];
                // "root" means the inflated root view itself. An "android:" prefix means a
                // framework id: the name without its eight-character prefix is looked up in the
                // "android" package, so "android:list" becomes "list". Every other name is one of
                // the app's ids.
                View view = name.equals("root") ? root
                        : parent.findViewById(name.startsWith("android:")
                                ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                                : id(app, "id", name));
                // A missing view comes back as null, and isInstance(null) is false, so a missing
                // id fails with the same message as a wrong class.
                assertTrue(layout + "/" + name + " is a " + idAndClass[1],
                        viewClass(idAndClass[1]).isInstance(view));
            }
        }
    }

    @Test
    public void launcherOpensTheSplashScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is limited to this app's package, so launcher activities from the framework
        // or other apps are not counted.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher is expected; a second launcher entry in the manifest would fail
        // here.
        assertEquals(1, found.size());
        assertEquals("com.sysato.kankan.WelcomeActivity", found.get(0).activityInfo.name);
    }

    private static int id(Context app, String type, String name) {
        // getIdentifier returns 0 when no resource has that name and type. The assertion turns
        // that into a failure that names the missing resource, instead of letting a later lookup
        // fail with less detail.
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        assertTrue("no " + type + " " + name, id != 0);
        return id;
    }

    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        // A name with a dot is already fully qualified, as with the app's own views.
        if (name.contains(".")) {
            return Class.forName(name);
        }
        // Packages are tried in order and the first match wins. "View" is not in android.widget,
        // so it resolves to android.view.View; "ViewPager" is in none of the first three, so it
        // resolves to the android.support.v4.view class.
        for (String pkg : new String[] {"android.widget.", "android.view.", "android.webkit.", "android.support.v4.view."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // No package has the class, so the table row names a class that does not exist.
        throw new ClassNotFoundException(name);
    }
}
