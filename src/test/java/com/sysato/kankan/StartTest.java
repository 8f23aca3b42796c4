/*
 * Boots the app the way the launcher does and checks the start tab, its retry after a failed load,
 * and its tab bar with the badge. The static helpers are shared with other tests: launch starts
 * the splash and then the activity it opened, start builds an activity from an intent's component,
 * run and next advance the main looper in 20 ms steps in step with real time until a condition
 * holds, onScreen walks the view tree for visible views of a type, and screenshot draws the decor
 * view to a PNG. Native graphics mode lets that drawing produce real pixels.
 */
package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.kankan.service.types.HomePage;
import com.sysato.kankan.util.ApiCacheManager;
import com.sysato.kankanlite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.api.ApiServer;

/**
 * The start as its users start it, with Robolectric as the host: the manifest's launcher intent
 * with the real Application, the splash, then the start tab with what the API stand-in serves.
 * The README's start command runs start(), which prints the texts on screen and saves a
 * screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void start() throws Exception {
        StandIns.api();
        // The manifest's Application class must be Kankan, so the app's own start-up has run
        // before any activity is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Kankan);
        HomePageActivity home = (HomePageActivity) launch();
        // Waits for the banner adapter to have items and for at least one CollectionItemView to be
        // visible, meaning the home data has been laid out.
        run(() -> !home.bannerAdapter.isEmpty() && onScreen(home.getWindow().getDecorView(), CollectionItemView.class).size() > 0);

        List<String> texts = new ArrayList<String>();
        for (TextView view : onScreen(home.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        System.out.println("On screen: " + texts);
        assertTrue(texts.containsAll(List.of("热播推荐", "海上灯塔", "青石巷")));
        List<ImageView> banner = onScreen(home.bannerPager, ImageView.class);
        // The first banner image carries its HomePageItem as its tag, and its infoUrl is checked
        // against the first video's link.
        assertEquals("truecolor-kankan://videos/101", ((HomePage.HomePageItem) banner.get(0).getTag()).infoUrl);
        // The target folder must already exist, because FileOutputStream does not create
        // directories.
        screenshot(home, new File("target/start.png"));
    }

    @Test
    public void homeTabShowsItsErrorViewAndRetriesOnceTheApiIsUp() {
        StandIns.api();
        // The server is stopped after StandIns.api starts it, so the home request fails, and with
        // the cache cleared the error view is shown.
        ApiServer.stop();
        ApiCacheManager.clearAll();
        HomePageActivity home = (HomePageActivity) launch();
        // Waits until the retry button is among the visible views, not merely present in the
        // layout.
        run(() -> onScreen(home.getWindow().getDecorView(), View.class).contains(home.findViewById(R.id.loading_error_btn)));

        ApiServer.start();
        home.findViewById(R.id.loading_error_btn).performClick();
        run(() -> onScreen(home.getWindow().getDecorView(), CollectionItemView.class).size() > 0);
    }

    @Test
    public void tabBarOpensTheOtherTabsAndItsBadgeCountsUnreadMessagesAndPinnedFavourites() {
        StandIns.api();
        // The test's name counts this row and the favourite row below as an unread message and a
        // pinned favourite, and together they must make the badge read 2.
        ContentValues message = new ContentValues();
        message.put("id", 1);
        message.put("status", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(UserDataProvider.messageUri, message);
        ContentValues favourite = new ContentValues();
        favourite.put("video_id", 101);
        favourite.put("is_favorite", 2);
        RuntimeEnvironment.getApplication().getContentResolver().insert(VideoDataProvider.videoInfoUri, favourite);
        // Built directly rather than through launch, so no splash runs and the badge is read right
        // after setup.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals("2", ((TextView) home.findViewById(R.id.my_sysato_num)).getText().toString());

        // Clicking the tab that is already showing starts nothing.
        home.findViewById(R.id.home_page).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        // tabs and screens are parallel arrays; each click must start the matching activity, and
        // getNextStartedActivity consumes that intent so the next check sees only the next start.
        int[] tabs = {R.id.channels, R.id.search, R.id.my_sysato, R.id.more};
        Class<?>[] screens = {ChannelsActivity.class, VideoSearchActivity.class, MySysatoActivity.class, MoreActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Leaving for another tab finishes the home activity.
        assertTrue(home.isFinishing());
    }

    /** Starts the manifest's launcher activity (the splash) and, once it finishes, the tab it opens. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the splash activity, and start builds it from the class name in
        // the intent's component.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash finishes once it has started the next tab, and that intent is then built the
        // same way.
        run(() -> splash.isFinishing());
        return start(shadowOf(splash).getNextStartedActivity());
    }

    static Activity start(Intent intent) {
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock in step with the real one, until the condition holds. */
    static void run(BooleanSupplier until) {
        // The overall limit is 20 s and is checked before each step, so a condition that never
        // holds fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!until.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The sleep gives background threads time to post their results, and idleFor advances
            // the looper clock by the same 20 ms so delayed posts fire roughly in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper as run() does until the activity starts another; that one's intent. */
    static Intent next(Activity activity) {
        // peek leaves the intent queued and get then removes it, so a second call waits for a new
        // start.
        run(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The views of a type under root that show at least partly on the screen. */
    static <T> List<T> onScreen(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        // A view counts only if it is an instance of the type, is shown with its parents visible,
        // has a nonempty visible rectangle, and, when it is a TextView, holds some text.
        if (type.isInstance(root) && root.isShown() && root.getGlobalVisibleRect(new Rect())
                && !(root instanceof TextView && ((TextView) root).length() == 0)) {
            out.add(type.cast(root));
        }
        // Children are searched even when their parent does not match, so results come depth-first
        // with each parent before its children.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(onScreen(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws when the width
        // or height is zero, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
