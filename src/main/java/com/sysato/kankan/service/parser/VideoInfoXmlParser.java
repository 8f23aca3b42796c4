/*
 * Walks the video element's children with nextTag and fills a VideoInfo according to each tag
 * name. parseVideoInfo is public and static, so code outside parseBody can call it for each video
 * element. nextText leaves the parser on the child's end tag, so the next nextTag lands on the
 * next sibling or on the video's own end tag. Numbers go through the inherited parseInt and
 * parseFloat. A child that appears twice overwrites the earlier value, and a child that is missing
 * leaves its field at its default.
 */
package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.EpisodeInfo;
import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.TagInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoInfo.Person;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one video element: the reply of videos/{id}, and each video of a video list. Its children
 * are id, type (movie, tv, cartoon, variety or sport), title, image, play_count, avg_score,
 * score_count, duration (minutes), episodes_count, latest_episode, public_date, region, language,
 * description, comment_url, addresses (address texts), tags (tag texts with an id attribute),
 * directors, writers and actors (person names with id, role and weibo attributes), lost_episodes
 * (episode indexes) and episodes (episode elements with id and weight attributes, holding title,
 * image and description). Unknown elements are skipped whole.
 */
public class VideoInfoXmlParser extends XmlResponseParser {

    @Override
    protected ServiceResult parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return parseVideoInfo(parser);
    }

    /**
     * Starts on the video start tag and returns on its end tag.
     */
    public static VideoInfo parseVideoInfo(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // The parser must already be on the video's start tag; any element name is accepted.
        parser.require(XmlPullParser.START_TAG, null, null);
        VideoInfo video = new VideoInfo();
        // Each child is read through to its end tag, so the END_TAG that stops the loop is the
        // video's own. nextTag throws on text that is not whitespace.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            if ("id".equals(tag)) {
                video.id = parseInt(parser.nextText());
            } else if ("type".equals(tag)) {
                // The raw type name is kept next to the value parseType maps it to.
                video.typeName = parser.nextText();
                video.type = VideoInfo.parseType(video.typeName);
            } else if ("title".equals(tag)) {
                video.title = parser.nextText();
            } else if ("image".equals(tag)) {
                video.coverUrl = parser.nextText();
            } else if ("play_count".equals(tag)) {
                video.playCount = parseInt(parser.nextText());
            } else if ("avg_score".equals(tag)) {
                video.rating = parseFloat(parser.nextText());
            } else if ("score_count".equals(tag)) {
                video.scoreCount = parseInt(parser.nextText());
            } else if ("duration".equals(tag)) {
                video.duration = parseInt(parser.nextText());
            } else if ("episodes_count".equals(tag)) {
                video.episodeCount = parseInt(parser.nextText());
            } else if ("latest_episode".equals(tag)) {
                video.latestEpisode = parseInt(parser.nextText());
            } else if ("public_date".equals(tag)) {
                video.publicDate = parser.nextText();
            } else if ("region".equals(tag)) {
                video.region = parser.nextText();
            } else if ("language".equals(tag)) {
                video.language = parser.nextText();
            } else if ("description".equals(tag)) {
                video.description = parser.nextText();
            } else if ("comment_url".equals(tag)) {
                video.commentUrl = parser.nextText();
            } else if ("addresses".equals(tag)) {
                ArrayList<String> addresses = new ArrayList<String>();
                // Every child of addresses is read as text, whatever its tag name; a child with
                // nested elements makes nextText throw.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    addresses.add(parser.nextText());
                }
                // An empty addresses element gives an empty array, not null.
                video.addresses = addresses.toArray(new String[addresses.size()]);
            } else if ("tags".equals(tag)) {
                ArrayList<TagInfo> tags = new ArrayList<TagInfo>();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    TagInfo info = new TagInfo();
                    // The attribute is read before nextText, because attributes can be read only
                    // while the parser is on the start tag.
                    info.id = parseInt(parser.getAttributeValue(null, "id"));
                    info.name = parser.nextText();
                    tags.add(info);
                }
                video.tags = tags.toArray(new TagInfo[tags.size()]);
            } else if ("directors".equals(tag)) {
                video.directors = parsePersons(parser);
            } else if ("writers".equals(tag)) {
                video.writers = parsePersons(parser);
            } else if ("actors".equals(tag)) {
                video.actors = parsePersons(parser);
            } else if ("lost_episodes".equals(tag)) {
                // The texts are gathered first so that the int array can be made at its exact
                // size. Example: two children holding 3 and 7 give {3, 7}.
                ArrayList<String> lost = new ArrayList<String>();
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    lost.add(parser.nextText());
                }
                video.lostEpisodes = new int[lost.size()];
                for (int i = 0; i < video.lostEpisodes.length; i++) {
                    video.lostEpisodes[i] = parseInt(lost.get(i));
                }
            } else if ("episodes".equals(tag)) {
                video.episodes = parseEpisodes(parser);
            } else {
                // An unknown element is skipped with all its children, so none of them are read as
                // fields of the video.
                skipElement(parser);
            }
        }
        return video;
    }

    /**
     * Called on the start tag of directors, writers or actors. Each child becomes one Person,
     * whatever its tag name, and the method returns on the list's end tag.
     */
    private static Person[] parsePersons(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        ArrayList<Person> persons = new ArrayList<Person>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            Person person = new Person();
            person.id = parseInt(parser.getAttributeValue(null, "id"));
            person.role = parser.getAttributeValue(null, "role");
            person.weibo = parser.getAttributeValue(null, "weibo");
            // The name is read last because nextText moves the parser off the start tag, after
            // which the attributes above can no longer be read.
            person.name = parser.nextText();
            persons.add(person);
        }
        return persons.toArray(new Person[persons.size()]);
    }

    /**
     * Two nested loops: the inner one reads one episode's children up to the episode's end tag,
     * and the outer one stops at the end tag of episodes.
     */
    private static EpisodeInfo[] parseEpisodes(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        ArrayList<EpisodeInfo> episodes = new ArrayList<EpisodeInfo>();
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            EpisodeInfo episode = new EpisodeInfo();
            // Both attributes are read before the inner loop moves the parser off the episode's
            // start tag.
            episode.id = parseInt(parser.getAttributeValue(null, "id"));
            episode.weight = parseInt(parser.getAttributeValue(null, "weight"));
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if ("title".equals(tag)) {
                    episode.title = parser.nextText();
                } else if ("image".equals(tag)) {
                    episode.image = parser.nextText();
                } else if ("description".equals(tag)) {
                    episode.description = parser.nextText();
                } else {
                    skipElement(parser);
                }
            }
            // Episodes keep their document order; nothing sorts them by weight or id.
            episodes.add(episode);
        }
        return episodes.toArray(new EpisodeInfo[episodes.size()]);
    }
}
