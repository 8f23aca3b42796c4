package com.sysato.kankan.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sysato.kankan.StandIns;
import com.sysato.kankan.service.exception.ParseException;
import com.sysato.kankan.service.exception.RequestException;
import com.sysato.kankan.service.exception.ServiceException;
import com.sysato.kankan.service.types.*;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * Each KankanApi call through the project's parsers against the API stand-in, and the client's
 * error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class KankanApiTest {
    private KankanApi api;

    @Before
    public void setUp() {
        StandIns.api();
        // A new KankanApi per test, unlike the KankanApi.getInstance() used by the other tests.
        api = new KankanApi();
    }

    @Test
    public void videoListsAndDetails() throws Exception {
        ApiVideoResult tvs = api.getVideos(1, 0, -1, -1, null, null, -1);
        assertEquals(2, tvs.totalCount);
        VideoInfo first = tvs.videos[0];
        assertEquals(201, first.id);
        assertEquals(1, first.type);
        assertEquals(6, first.episodeCount);
        // The list entry's episodes run newest first: with episodeCount 6, episodes[0] is 第6集.
        assertEquals("第6集", first.episodes[0].title);
        // Floats are compared within 0.001.
        assertEquals(4.4f, first.rating, 0.001);
        assertTrue(first.coverUrl.endsWith("cover_201.png"));

        VideoInfo tv = api.getVideoInfo(201);
        assertEquals("tv", tv.typeName);
        assertEquals(1, tv.type);
        assertEquals(6, tv.latestEpisode);
        assertEquals(6, tv.episodes.length);
        // Episode 3 is reported as lost even though the detail lists six episodes.
        assertArrayEquals(new int[] {3}, tv.lostEpisodes);
        assertEquals("中国大陆", tv.region);
        assertNotNull(tv.directors[0].name);
        assertNotNull(tv.tags[0].name);
        assertEquals(3, tv.addresses.length);

        assertEquals(2, api.getVideosByIds(new int[] {101, 102}).videos.length);
        ArrayList<VideoInfo> stored = new ArrayList<VideoInfo>();
        stored.add(tv);
        // getVideoUpdates takes the stored list and returns the current state, here latestEpisode
        // 6.
        assertEquals(6, api.getVideoUpdates(stored).videos[0].latestEpisode);
        assertEquals(103, api.getCategory(1).videos[0].id);
        VideoList alsoLikes = api.getAlsoLikes(101);
        assertEquals(alsoLikes.total, alsoLikes.videos.length);

        VideoInfo movie = api.getVideoInfo(101);
        // getDoubanReviews fills the given VideoInfo and returns that same object; errorPaths
        // relies on this to see that a failed call leaves reviews null.
        assertSame(movie, api.getDoubanReviews(movie));
        assertEquals(9, movie.reviews[0].id);
        // The second review's rating parses to 0.
        assertEquals(0, movie.reviews[1].rating);
    }

    @Test
    public void searchPeopleAndHotWords() throws Exception {
        SearchResult found = api.search("青石", 0);
        assertTrue(found.hasResults());
        assertEquals("青石巷", found.items[0].title);
        assertEquals(2, found.items[0].firstInfoType);
        // Search results link with the app's own truecolor-kankan scheme, the same form home items
        // and pushes use.
        assertEquals("truecolor-kankan://videos/201", found.items[0].url);
        assertNotNull(found.items[0].coverUrl);
        // A search on a person's name fills people rather than only items.
        assertEquals("苏晴", api.search("苏晴", 0).people.name);
        assertEquals(6, api.getSearchWords().words.length);

        // Ids go as one comma-separated string, a trailing comma included. The reply follows the
        // string's order, so 1002 comes first.
        PeopleList people = api.getPeople("1002,1001,");
        assertEquals("1002", people.people[0].id);
        assertEquals("苏晴", people.people[0].name);
        PeopleDetailInfo detail = api.getPeopleDetailInfo(1002);
        assertEquals("演员", detail.occupation);
        assertEquals("话剧演员出身。", detail.biography);
        assertEquals("1890001002", detail.weiboUid);
        assertEquals(58, detail.flowerCount);
        assertEquals(1, detail.flowerState);
        // Here video ids are strings, unlike the int ids of VideoInfo.
        assertEquals("101", detail.videos[0].videoId);
        assertNotNull(detail.videos[0].coverUrl);
    }

    @Test
    public void homePageAndFilters() throws Exception {
        HomePage home = api.getHomePageItems();
        assertTrue(home.items[0].coverUrl.endsWith("banner_1.png"));
        // The wide cover is the @2x file of the same banner.
        assertTrue(home.items[0].wideCoverUrl.endsWith("banner_1@2x.png"));
        assertEquals("truecolor-kankan://videos/101", home.items[0].infoUrl);

        Collections.Collection collection = api.getHomePageCollections().items[0];
        assertEquals(1, collection.id);
        assertEquals("热播推荐", collection.name);
        CollectionList.CollectionItem item = api.getHomePageCollection(collection.id).items[0];
        assertEquals("truecolor-kankan://videos/101", item.infoUrl);
        assertEquals("truecolor-kankan://videos/101/play/0", item.linkUrl);
        // line1Value stays a string, here 4.3, with its kind in line1Type.
        assertEquals(1, item.line1Type);
        assertEquals("4.3", item.line1Value);
        assertEquals(3, api.getCategories().items.length);

        assertEquals("2013", api.getAllYears(0).items[0].name);
        assertNotNull(api.getAllAreas(0).items);
        assertNotNull(api.getAllTags(0).items);

        // Video 201 and index 0 show up at the end of the entry's displayUrl, /v/201/0.
        SiteSourceItem site = api.getMp4Script(1, 201, 0, false).entries[0];
        assertEquals("SiteA", site.name);
        assertEquals("sitea", site.source);
        assertTrue(site.downloadable);
        assertTrue(site.iconUrl.endsWith("logo_sitea.png"));
        assertEquals("http://site-a.example/v/201/0", site.displayUrl);
        // The entry carries script text rather than a direct media link.
        assertTrue(site.script.contains("httpGet"));
    }

    @Test
    public void writesAreServedBack() throws Exception {
        assertFalse(api.isVideoScored(101));
        SetScoreResult score = api.setVideoScore(101, 1);
        assertEquals(101, score.videoId);
        assertEquals(13, score.scoreCount);
        assertTrue(score.averageScore < 4.3f);
        assertTrue(api.isVideoScored(101));

        // Both trailing arguments may be null.
        assertTrue(api.createFeedback(2, "新反馈", null, null).success);
        FeedbackList.FeedbackInfo[] feedbacks = api.getFeedbacks().feedbacks;
        // A new feedback is listed last, after the existing ones.
        assertEquals("新反馈", feedbacks[feedbacks.length - 1].message);
        assertTrue(feedbacks[1].resolved);

        assertTrue(api.createClientAction("3-0-101").success);
        // A key not in the type-0-id form is refused with success false rather than an exception.
        assertFalse(api.createClientAction("bad").success);

        MessageList.Message[] messages = api.getMessages(1).messages;
        assertEquals(2, messages[0].id);
        assertEquals("更新提醒", messages[0].name);
        // createTime is kept as the server's string, not parsed.
        assertEquals("2013-01-05 20:00", messages[0].createTime);
    }

    @Test
    public void configurationFiles() throws Exception {
        VersionInfo version = api.getLiteVersionConfig();
        assertEquals(1, version.versionCode);
        assertEquals("1.0", version.versionName);
        assertEquals("/apk/kankan.apk", version.downloadUrl);
        assertFalse(version.forceUpdate);

        AdConfig options = api.getLiteConfiguration();
        assertTrue(options.hasExternalPlayer);
        assertArrayEquals(new String[] {"GT-I9000"}, options.noAdDevices);
        // adTypes maps names to Integer values, so the expected value is boxed.
        assertEquals(Integer.valueOf(1), options.adTypes.get("banner"));
        assertEquals(30, options.adInterceptMinInterval);

        RecommendationList apps = api.getRecommendationConfig();
        assertFalse(apps.isEmpty());
        assertNotNull(apps.items[0].name);
        assertTrue(apps.items[0].uri.startsWith("#Intent"));
        assertEquals("/apk/reader.apk", apps.items[0].downloadUrl);
    }

    @Test
    public void errorPaths() throws Exception {
        // XML root <error>
        try {
            api.getVideoInfo(9999);
            fail();
        } catch (RequestException e) {
            // The exception message is the text of the XML error reply.
            assertEquals("No such video", e.getMessage());
        }
        // HTTP 404 (a JSON reply for a bad id)
        try {
            api.getPeopleDetailInfo(9999);
            fail();
        } catch (ServiceException e) {
            // Both HTTP failures surface as a plain ServiceException, never as its request or
            // parse subclasses.
            assertFalse(e instanceof RequestException || e instanceof ParseException);
        }
        // HTTP 500
        ApiServer.set("$.videos.101.reviews", 5);
        // A new VideoInfo, so a null reviews field after the failure shows the call wrote nothing
        // into it.
        VideoInfo movie = new VideoInfo();
        movie.id = 101;
        try {
            api.getDoubanReviews(movie);
            fail();
        } catch (ServiceException e) {
            assertFalse(e instanceof RequestException || e instanceof ParseException);
            assertNull(movie.reviews);
        }
        // A JSON envelope with no data
        assertTrue(api.sendFlower(1002).isSuccess());
        SendFlowerResult again = api.sendFlower(1002);
        assertFalse(again.isSuccess());
        assertEquals("今天已经送过花了", again.message);
        // Server down: JSON calls wrap the I/O failure, XML calls pass it on
        ApiServer.stop();
        try {
            api.getVideos(0, 0, -1, -1, null, null, -1);
            fail();
        } catch (RequestException e) {
        }
        try {
            api.getCategories();
            fail();
        } catch (IOException e) {
        }
        // The server is shared, so it is restarted for the tests that follow.
        ApiServer.start();
    }
}
