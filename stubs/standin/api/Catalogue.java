/*
 * Stand-in for the app's API server: the API itself. Holds the catalogue read from catalogue.json
 * (beside this file) and answers the API's requests from it in the XML and JSON that the app's
 * parsers read: it filters, orders and pages video lists, searches by word, and records scores,
 * feedback, flowers and client actions in memory. A bad id gets an <error> root (XML) or an HTTP
 * 404 (JSON). ApiServer runs it.
 */
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Catalogue {

    static final String[] TYPES = {"movie", "tv", "cartoon", "variety", "sport"};
    static final String[] PATHS = {"movies", "tvs", "cartoons", "varieties", "sports"};
    static final String IMAGES = "http://api.example/images/";

    private final String file;
    JSONObject data;
    /** The server's own "127.0.0.1:port", for the media urls of playlists. */
    String address;

    Catalogue(String file) throws IOException {
        this.file = file;
        load();
    }

    void load() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
                Feature.OrderedField);
    }

    /** One answer: HTTP status, content type and body; range is a Content-Range value or null. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String range;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Reply text(int status, String type, String body) {
        return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static Reply xml(String root, Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        element(sb, root, value);
        return text(200, "text/xml; charset=utf-8", sb.toString());
    }

    static Reply error(String message) {
        return xml("error", message);
    }

    static Reply json(int status, String result, String message, Object data, Object... extras) {
        JSONObject o = o("status", result, "message", message, "data", data,
                "timestamp", new Date().getTime() / 1000, "error_code", result.equals("success") ? 0 : status == 200 ? 1 : status);
        for (int i = 0; i < extras.length; i += 2)
            o.put((String) extras[i], extras[i + 1]);
        return text(status, "application/json; charset=utf-8", JSON.toJSONString(o));
    }

    static Reply notFound(String message) {
        return json(404, "error", message, null);
    }

    /** An ordered object from key, value pairs. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /**
     * Writes value as the element name: a list repeats the element, a map gives "@key" attributes,
     * "#text" text and other keys child elements (null values none); empty content self-closes.
     */
    static void element(StringBuilder sb, String name, Object value) {
        if (value instanceof List) {
            for (Object item : (List<?>) value)
                element(sb, name, item);
            return;
        }
        sb.append('<').append(name);
        StringBuilder inner = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String key = (String) e.getKey();
                if (e.getValue() == null)
                    continue;
                if (key.startsWith("@"))
                    sb.append(' ').append(key.substring(1)).append("=\"").append(escape(e.getValue())).append('"');
                else if (key.equals("#text"))
                    inner.append(escape(e.getValue()));
                else
                    element(inner, key, e.getValue());
            }
        } else if (value != null) {
            inner.append(escape(value));
        }
        if (inner.length() == 0)
            sb.append("/>");
        else
            sb.append('>').append(inner).append("</").append(name).append('>');
    }

    static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(name))
                return i;
        return -1;
    }

    // ---- the catalogue's parts

    JSONObject video(int id) {
        return data.getJSONObject("videos").getJSONObject(Integer.toString(id));
    }

    JSONObject person(Object id) {
        return data.getJSONObject("people").getJSONObject(String.valueOf(id));
    }

    List<Integer> videoIds() {
        List<Integer> ids = new ArrayList<>();
        for (String key : data.getJSONObject("videos").keySet())
            ids.add(Integer.valueOf(key));
        return ids;
    }

    /** The episodes: listed ones, else ids 0..n-1 for tv and cartoon; null for a movie. */
    JSONArray episodes(JSONObject v) {
        if (v.containsKey("episodes"))
            return v.getJSONArray("episodes");
        int type = indexOf(TYPES, v.getString("type"));
        if (type != 1 && type != 2)
            return null;
        JSONArray list = new JSONArray();
        for (int i = 0; i < v.getIntValue("episodes_count"); i++)
            list.add(o("id", i, "title", "第" + (i + 1) + "集"));
        return list;
    }

    int episodeCount(JSONObject v) {
        JSONArray episodes = episodes(v);
        return episodes == null ? 0 : episodes.size();
    }

    /** Whether the video has this episode; a movie has the one episode 0. */
    boolean hasEpisode(JSONObject v, int episode) {
        JSONArray episodes = episodes(v);
        if (episodes == null)
            return episode == 0;
        for (int i = 0; i < episodes.size(); i++)
            if (episodes.getJSONObject(i).getIntValue("id") == episode)
                return true;
        return false;
    }

    List<Object> persons(JSONObject v, String list, String role) {
        List<Object> persons = new ArrayList<>();
        for (Object id : v.getJSONArray(list)) {
            JSONObject p = person(id);
            persons.add(o("@id", id, "@role", role, "@weibo", p.get("weibo_id"), "#text", p.get("name")));
        }
        return persons;
    }

    /** One video as the <video> element. */
    JSONObject videoXml(int id) {
        JSONObject v = video(id);
        List<Object> tags = new ArrayList<>();
        for (Object tag : v.getJSONArray("tags"))
            tags.add(o("@id", tag, "#text", data.getJSONObject("tags").get(String.valueOf(tag))));
        List<Object> addresses = new ArrayList<>();
        for (Object site : v.getJSONArray("sites"))
            addresses.add(data.getJSONObject("sites").getJSONObject((String) site).getString("home") + "v/" + id);
        JSONObject x = o("id", id, "type", v.get("type"), "title", v.get("title"), "image", IMAGES + "cover_" + id + ".png",
                "play_count", v.get("play_count"), "avg_score", v.get("avg_score"), "score_count", v.get("score_count"),
                "duration", v.get("duration"), "episodes_count", episodeCount(v),
                "latest_episode", v.getIntValue("latest_episode"), "public_date", v.get("public_date"),
                "region", v.get("region"), "language", v.get("language"), "description", v.get("description"),
                "comment_url", "http://api.example/videos/doubanClick/" + id, "addresses", o("address", addresses),
                "tags", o("tag", tags), "directors", o("person", persons(v, "directors", "director")),
                "writers", o("person", persons(v, "writers", "writer")),
                "actors", o("person", persons(v, "actors", "actor")),
                "lost_episodes", o("episode", v.get("lost_episodes")));
        JSONArray episodes = episodes(v);
        if (episodes != null) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < episodes.size(); i++) {
                JSONObject e = episodes.getJSONObject(i);
                list.add(o("@id", e.get("id"), "@weight", 0, "title", e.get("title"),
                        "image", IMAGES + "episode_" + id + "_" + e.get("id") + ".png",
                        "description", v.getString("title") + " " + e.getString("title")));
            }
            x.put("episodes", o("episode", list));
        }
        return x;
    }

    /** One video as an item of videos.json. */
    JSONObject videoJson(int id) {
        JSONObject v = video(id);
        JSONObject x = o("id", id, "type", v.get("type"), "title", v.get("title"), "image", IMAGES + "cover_" + id + ".png",
                "play_count", v.get("play_count"), "avg_score", v.get("avg_score"), "duration", v.get("duration"),
                "episodes_count", episodeCount(v));
        JSONArray episodes = episodes(v);
        if (episodes != null && !episodes.isEmpty()) {
            // tv and cartoon count up, so their newest episode is the last; others list it first
            boolean counting = v.containsKey("episodes_count");
            JSONObject e = episodes.getJSONObject(counting ? episodes.size() - 1 : 0);
            x.put("recent_episode", o("id", e.get("id"), "title", e.get("title")));
        }
        return x;
    }

    /** The known ones of the ids as a video list (unknown ids are left out). */
    Reply videoList(List<?> ids) {
        return videoList(ids, false);
    }

    /** As videoList; newestFirst lists the counting types' episodes newest first, as an update does. */
    Reply videoList(List<?> ids, boolean newestFirst) {
        List<Object> videos = new ArrayList<>();
        for (Object id : ids)
            if (video(number(String.valueOf(id))) != null) {
                JSONObject x = videoXml(number(String.valueOf(id)));
                if (newestFirst && video(number(String.valueOf(id))).containsKey("episodes_count") && x.containsKey("episodes"))
                    Collections.reverse((List<?>) x.getJSONObject("episodes").get("episode"));
                videos.add(x);
            }
        return xml("response", o("total_count", videos.size(), "videos", o("video", videos)));
    }

    <T> List<T> page(List<T> list, Map<String, String> q) {
        int size = data.getIntValue("page_size");
        int page = Math.max(0, number(q.getOrDefault("page", "0")));
        return list.subList(Math.min(list.size(), page * size), Math.min(list.size(), (page + 1) * size));
    }

    /** Areas in the order the catalogue first names them; a filter's id is its index + 1. */
    List<String> areas(int type) {
        List<String> areas = new ArrayList<>();
        for (int id : videoIds()) {
            JSONObject v = video(id);
            if (!areas.contains(v.getString("region")) && (type < 0 || indexOf(TYPES, v.getString("type")) == type))
                areas.add(v.getString("region"));
        }
        return areas;
    }

    // ---- the API

    /** Answers a request to http://api.example/video_kankan_tags/v2/api/<path>. */
    Reply api(String method, String path, Map<String, String> q) {
        String[] p = path.split("/");
        boolean post = method.equals("POST");
        switch (p[0]) {
        case "videos.json":
            return videos(q);
        case "search.json":
            return search(q.getOrDefault("word", ""), q);
        case "pushMessages.json":
            return push(number(q.getOrDefault("min_id", "-1")));
        case "homePageItemsForPhone":
            return json(200, "success", "", data.get("home_banners"));
        case "videos":
            if (p.length == 2 && p[1].contains(","))
                return videoList(List.of(p[1].split(",")));
            if (p.length == 2)
                return video(number(p[1])) == null ? error("No such video") : xml("video", videoXml(number(p[1])));
            if (p.length == 3 && p[1].equals("score") && post)
                return score(number(p[2]), number(q.get("score")));
            if (p.length == 3 && p[1].equals("updates"))
                return videoList(List.of(p[2].split(",")), true);
            if (p.length == 3 && video(number(p[2])) == null)
                return error("No such video");
            if (p.length == 3 && p[1].equals("doubanReviews"))
                return xml("reviews", o("review", video(number(p[2])).getJSONArray("reviews")));
            if (p.length == 3 && p[1].equals("scored"))
                return xml("result", o("scored", data.getJSONArray("scored").contains(number(p[2]))));
            if (p.length == 3 && p[1].equals("alsoLikes"))
                return videoList(alsoLikes(number(p[2])));
            break;
        case "feedbacks":
            if (p.length == 1)
                return feedbacks();
            if (p.length == 2 && p[1].equals("create") && post)
                return createFeedback(q);
            break;
        case "clientActions":
            if (p.length == 2 && p[1].equals("create") && post)
                return clientActions(q.get("data"));
            break;
        case "homePageVideoCollections":
            return p.length == 1 ? collections() : collection(number(p[1]));
        case "categories":
            return p.length == 1 ? categories() : category(number(p[1]));
        case "people":
            if (p.length == 3 && p[1].equals("detailInfo"))
                return personDetail(number(p[2]));
            if (p.length == 3 && p[1].equals("sendFlower") && post)
                return sendFlower(number(p[2]));
            if (p.length == 2)
                return people(p[1].split(","));
            break;
        case "messages":
            return messages(number(q.getOrDefault("min_id", "0")));
        case "words":
            return words();
        default:
            int type = indexOf(PATHS, p[0]);
            if (type >= 0 && p.length == 3 && p[1].equals("mp4Script"))
                return sources(type, number(p[2]), q);
            if (type >= 0 && p.length == 2)
                return filters(type, p[1]);
        }
        return text(404, "text/plain", "Not found");
    }

    Reply videos(Map<String, String> q) {
        int type = q.containsKey("type") ? indexOf(TYPES, q.get("type")) : -2;
        int tag = number(q.getOrDefault("tag_id", "-1"));
        String area = q.get("area");
        if (q.containsKey("area_id")) {
            List<String> areas = areas(-1);
            int index = number(q.get("area_id")) - 1;
            area = index >= 0 && index < areas.size() ? areas.get(index) : "";
        }
        String year = q.get("year");
        List<Integer> ids = new ArrayList<>();
        for (int id : videoIds()) {
            JSONObject v = video(id);
            if ((type == -2 || indexOf(TYPES, v.getString("type")) == type)
                    && (tag < 0 || v.getJSONArray("tags").contains(tag))
                    && (area == null || area.equals(v.getString("region")))
                    && (year == null || v.getString("public_date").startsWith(year)))
                ids.add(id);
        }
        String order = q.getOrDefault("order", "");
        String key = order.equals("top_played") ? "play_count" : order.equals("top_rated") ? "avg_score"
                : order.equals("top_updated") ? "updated_at" : null;
        if ("updated_at".equals(key))
            ids.sort(Comparator.comparing((Integer id) -> video(id).getString(key)).reversed());
        else if (key != null)
            ids.sort(Comparator.comparingDouble((Integer id) -> video(id).getDoubleValue(key)).reversed());
        List<Object> items = new ArrayList<>();
        for (int id : page(ids, q))
            items.add(videoJson(id));
        return json(200, "success", "", items, "total_count", ids.size());
    }

    Reply search(String word, Map<String, String> q) {
        List<Integer> hits = new ArrayList<>();
        JSONObject found = null;
        for (String key : data.getJSONObject("people").keySet()) {
            if (found == null && !word.isEmpty() && person(key).getString("name").contains(word))
                found = o("id", number(key), "name", person(key).get("name"),
                        "weibo_id", Long.parseLong(person(key).getString("weibo_id")));
        }
        for (int id : videoIds()) {
            JSONObject v = video(id);
            boolean hit = !word.isEmpty() && v.getString("title").contains(word);
            for (String list : new String[] {"directors", "writers", "actors"})
                for (Object person : v.getJSONArray(list))
                    hit |= !word.isEmpty() && person(person).getString("name").contains(word);
            if (hit)
                hits.add(id);
        }
        List<Object> items = new ArrayList<>();
        for (int id : page(hits, q))
            items.add(searchItem(id));
        List<Object> related = new ArrayList<>();
        if (!hits.isEmpty())
            for (int id : alsoLikes(hits.get(0)))
                if (!hits.contains(id))
                    related.add(searchItem(id));
        return json(200, "success", "", items, "total_count", hits.size(),
                "related", related.isEmpty() ? null : related, "people", found);
    }

    JSONObject searchItem(int id) {
        JSONObject v = video(id);
        JSONArray episodes = episodes(v);
        Object first = episodes == null ? 0 : episodes.getJSONObject(0).get("id");
        return o("title", v.get("title"), "image_url", IMAGES + "cover_" + id + ".png",
                "url", "truecolor-kankan://videos/" + id, "play_url", "truecolor-kankan://videos/" + id + "/play/" + first,
                "line1_type", 2, "line1_value", v.getString("avg_score"),
                "line2_type", 0, "line2_value", v.getString("play_count"));
    }

    /** Videos sharing a tag with the video, in catalogue order. */
    List<Integer> alsoLikes(int id) {
        List<Integer> ids = new ArrayList<>();
        for (int other : videoIds())
            if (other != id && !java.util.Collections.disjoint(video(id).getJSONArray("tags"),
                    video(other).getJSONArray("tags")))
                ids.add(other);
        return ids;
    }

    Reply score(int id, int score) {
        JSONObject v = video(id);
        if (v == null)
            return error("No such video");
        if (score < 1 || score > 5)
            return error("Score must be 1 to 5");
        int count = v.getIntValue("score_count");
        double average = (v.getDoubleValue("avg_score") * count + score) / (count + 1);
        v.put("avg_score", Math.round(average * 100) / 100.0);
        v.put("score_count", count + 1);
        if (!data.getJSONArray("scored").contains(id))
            data.getJSONArray("scored").add(id);
        return xml("result", o("video", o("@id", id, "@avg_score", v.get("avg_score"), "@score_count", count + 1)));
    }

    Reply feedbacks() {
        List<Object> list = new ArrayList<>();
        for (Object f : data.getJSONArray("feedbacks")) {
            JSONObject feedback = (JSONObject) f;
            list.add(o("@type", feedback.get("type"), "reply", feedback.get("reply"),
                    "created_at", feedback.get("created_at"), "message", feedback.get("message")));
        }
        return xml("response", o("feedbacks", o("feedback", list)));
    }

    Reply createFeedback(Map<String, String> q) {
        String content = q.get("content");
        if (content == null || content.trim().isEmpty())
            return xml("result", o("@status", "error"));
        data.getJSONArray("feedbacks").add(o("type", number(q.getOrDefault("type", "100")), "reply", false,
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "message", content,
                "email", q.get("email"), "qq", q.get("qq")));
        return xml("result", o("@status", "success"));
    }

    /** Records "type-p0[-p1][-p2];…" as {type, params}. */
    Reply clientActions(String actions) {
        if (actions == null || !actions.matches("-?\\d+(-\\d+)*(;-?\\d+(-\\d+)*)*"))
            return xml("result", o("@status", "error"));
        for (String action : actions.split(";")) {
            String[] parts = action.split("(?<=\\d)-");
            JSONArray params = new JSONArray();
            for (int i = 1; i < parts.length; i++)
                params.add(Integer.valueOf(parts[i]));
            data.getJSONArray("client_actions").add(o("type", Integer.valueOf(parts[0]), "params", params));
        }
        return xml("result", o("@status", "success"));
    }

    Reply collections() {
        List<Object> list = new ArrayList<>();
        for (Object c : data.getJSONArray("collections")) {
            JSONObject collection = (JSONObject) c;
            List<Object> images = new ArrayList<>();
            for (Object id : collection.getJSONArray("images"))
                images.add(o("@url", IMAGES + "cover_" + id + ".png", "@click_url", "truecolor-kankan://videos/" + id));
            list.add(o("@id", collection.get("id"), "name", collection.get("name"), "images", o("image", images)));
        }
        return xml("response", o("collections", o("collection", list)));
    }

    Reply collection(int id) {
        for (Object c : data.getJSONArray("collections")) {
            JSONObject collection = (JSONObject) c;
            if (collection.getIntValue("id") != id)
                continue;
            List<Object> items = new ArrayList<>();
            for (Object videoId : collection.getJSONArray("videos")) {
                JSONObject item = searchItem(number(String.valueOf(videoId)));
                items.add(o("title", item.get("title"), "image", item.get("image_url"), "detail_url", item.get("url"),
                        "play_url", item.get("play_url"), "line1", o("@type", 1, "#text", item.get("line1_value")),
                        "line2", o("@type", 0, "#text", item.get("line2_value"))));
            }
            return xml("response", o("collection", o("items", o("item", items))));
        }
        return error("No such collection");
    }

    Reply categories() {
        List<Object> list = new ArrayList<>();
        for (Object c : data.getJSONArray("categories")) {
            JSONObject category = (JSONObject) c;
            list.add(o("id", category.get("id"), "name", category.get("name"), "image_path", category.get("image_path")));
        }
        return xml("response", o("total_count", list.size(), "categories", o("category", list)));
    }

    Reply category(int id) {
        for (Object c : data.getJSONArray("categories"))
            if (((JSONObject) c).getIntValue("id") == id)
                return videoList(((JSONObject) c).getJSONArray("videos"));
        return error("No such category");
    }

    /** all_years, all_areas and all_tags of the videos of one type. */
    Reply filters(int type, String which) {
        if (!which.matches("all_(year|area|tag)s"))
            return text(404, "text/plain", "Not found");
        List<Object> items = new ArrayList<>();
        List<String> areas = areas(-1);
        List<Integer> ids = videoIds();
        if (which.equals("all_years"))
            ids.sort(Comparator.comparing((Integer id) -> video(id).getString("public_date")).reversed());
        List<Object> seen = new ArrayList<>();
        for (int id : ids) {
            JSONObject v = video(id);
            if (indexOf(TYPES, v.getString("type")) != type)
                continue;
            List<Object> values = new ArrayList<>();
            if (which.equals("all_years"))
                values.add(v.getString("public_date").substring(0, 4));
            else if (which.equals("all_areas"))
                values.add(v.getString("region"));
            else
                values.addAll(v.getJSONArray("tags"));
            for (Object value : values) {
                if (seen.contains(value))
                    continue;
                seen.add(value);
                if (which.equals("all_years"))
                    items.add(o("@id", value, "#text", value));
                else if (which.equals("all_areas"))
                    items.add(o("@id", areas.indexOf(value) + 1, "#text", value));
                else
                    items.add(o("@id", value, "#text", data.getJSONObject("tags").get(String.valueOf(value))));
            }
        }
        String name = which.substring(4, which.length() - 1);
        return xml(name + "s", o(name, items));
    }

    Reply people(String[] ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            JSONObject p = id.isEmpty() ? null : person(id);
            if (p != null)
                list.add(o("id", id, "name", p.get("name"), "image", IMAGES + "people_" + id + ".png"));
        }
        return list.isEmpty() ? notFound("No such people") : json(200, "success", "", list);
    }

    Reply personDetail(int id) {
        JSONObject p = person(id);
        if (p == null)
            return notFound("No such person");
        List<Object> videos = new ArrayList<>();
        for (int videoId : videoIds()) {
            JSONObject v = video(videoId);
            if (v.getJSONArray("directors").contains(id) || v.getJSONArray("writers").contains(id)
                    || v.getJSONArray("actors").contains(id))
                videos.add(o("id", "" + videoId, "title", v.get("title"), "image", IMAGES + "cover_" + videoId + ".png"));
        }
        JSONObject detail = o("id", "" + id, "name", p.get("name"), "image_url", IMAGES + "people_" + id + ".png");
        for (String key : new String[] {"gender", "blood_type", "height", "birthday", "birthplace", "area", "job",
                "constellation", "alias", "intro", "weibo_id", "flowers_count", "can_send_flower"})
            detail.put(key, p.get(key));
        detail.put("videos", videos);
        return json(200, "success", "", detail);
    }

    Reply sendFlower(int id) {
        JSONObject p = person(id);
        if (p == null)
            return notFound("No such person");
        if (!p.getBooleanValue("can_send_flower"))
            return json(200, "error", "今天已经送过花了", null);
        p.put("flowers_count", p.getIntValue("flowers_count") + 1);
        p.put("can_send_flower", false);
        return json(200, "success", "送花成功", o("flowers_count", p.get("flowers_count")));
    }

    Reply messages(int minId) {
        List<Object> list = new ArrayList<>();
        for (Object m : data.getJSONArray("messages")) {
            JSONObject message = (JSONObject) m;
            if (message.getIntValue("id") > minId)
                list.add(o("@id", message.get("id"), "@type", message.get("type"), "type_name", message.get("type_name"),
                        "title", message.get("title"), "url", message.get("url"), "created_at", message.get("created_at")));
        }
        return xml("messages", o("message", list));
    }

    Reply push(int minId) {
        for (Object m : data.getJSONArray("push_messages"))
            if (((JSONObject) m).getIntValue("id") > minId)
                return json(200, "success", "", m);
        return json(200, "empty", "", null);
    }

    Reply words() {
        JSONObject words = new JSONObject(true);
        for (Map.Entry<String, Object> e : data.getJSONObject("hot_words").entrySet())
            words.put(e.getKey(), o("word", e.getValue()));
        return xml("words", words);
    }

    /** The play sources of one episode, each with its script; operation=download lists the downloadable ones. */
    Reply sources(int type, int id, Map<String, String> q) {
        JSONObject v = video(id);
        if (v == null || indexOf(TYPES, v.getString("type")) != type)
            return error("No such video");
        JSONArray episodes = episodes(v);
        int episode = q.containsKey("episode_id") ? number(q.get("episode_id"))
                : episodes == null ? 0 : episodes.getJSONObject(0).getIntValue("id");
        if (!hasEpisode(v, episode))
            return error("No such episode");
        List<Object> list = new ArrayList<>();
        for (Object key : v.getJSONArray("sites")) {
            JSONObject site = data.getJSONObject("sites").getJSONObject((String) key);
            if ("download".equals(q.get("operation")) && site.getIntValue("downloadable") == 0)
                continue;
            String script = site.getString("script").replace("%s", (String) key).replace("%v", "" + id)
                    .replace("%e", "" + episode);
            list.add(o("@type", site.get("type"), "@definition", site.get("definition"),
                    "@logo", IMAGES + "logo_" + key + ".png", "@name", site.get("name"),
                    "@downloadable", site.get("downloadable"), "@web_address", site.getString("home") + "v/" + id + "/" + episode,
                    "@site", key, "script", script));
        }
        return xml("response", o("mp4", list));
    }

    /**
     * The sites' own media under /media/: playlist/<site>/<video>/<episode> gives one "url
     * duration-ms" line per segment, resolve/<site>/<video>/<episode>/<index> gives one segment's
     * url, and <site>/<video>/<episode>/<index>.mp4 the segment. A site marked "fails" answers 503.
     */
    Reply media(String path, String range) {
        String[] p = path.split("/");
        boolean list = p[0].equals("playlist") || p[0].equals("resolve");
        int at = list ? 1 : 0;
        if (p.length != at + (p[0].equals("playlist") ? 3 : 4))
            return text(404, "text/plain", "Not found");
        JSONObject site = data.getJSONObject("sites").getJSONObject(p[at]);
        JSONObject v = video(number(p[at + 1]));
        int episode = number(p[at + 2]);
        if (site == null || v == null || !v.getJSONArray("sites").contains(p[at]) || !hasEpisode(v, episode))
            return text(404, "text/plain", "Not found");
        if (site.getBooleanValue("fails"))
            return text(503, "text/plain", "Site unavailable");
        int segments = site.getIntValue("segments");
        String base = "http://" + address + "/media/" + p[at] + "/" + p[at + 1] + "/" + episode + "/";
        if (p[0].equals("playlist")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < segments; i++)
                sb.append(base).append(i).append(".mp4 ").append(v.getIntValue("duration") * 60000 / segments).append('\n');
            return text(200, "text/plain; charset=utf-8", sb.toString());
        }
        int index = number(p[at + 3].replaceFirst("\\.mp4$", ""));
        if (index < 0 || index >= segments || (!list && !p[at + 3].endsWith(".mp4")))
            return text(404, "text/plain", "Not found");
        if (list)
            return text(200, "text/plain; charset=utf-8", base + index + ".mp4");
        byte[] media = ApiServer.media(site.getIntValue("segment_bytes") + index * 100, path.hashCode());
        return ApiServer.ranged(new Reply(200, "video/mp4", media), range);
    }

    /** http://config.example/api/configurations/<name>.xml: the config named by the file name's last word. */
    Reply config(String file) {
        Object config = data.getJSONObject("config").get(file.replaceFirst("^.*_", "").replaceFirst("\\.xml$", ""));
        return config == null || !file.endsWith(".xml") ? text(404, "text/plain", "Not found") : xml("config", config);
    }
}
