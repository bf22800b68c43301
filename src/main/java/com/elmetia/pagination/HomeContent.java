/*
 * Parses home screen JSON into three lists: topics and topic images, both built with Topic.parse,
 * and games, built with AppInfo.parse. The getters return the live lists, which each fromJSON call
 * clears and refills.
 */
package com.elmetia.pagination;

import com.elmetia.model.AppInfo;
import com.elmetia.model.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeContent implements JsonParsable {
    private ArrayList topics = new ArrayList();
    private ArrayList topicImages = new ArrayList();
    private ArrayList games = new ArrayList();
    
    public HomeContent() {
        
    }

    public ArrayList getTopics() {
        return topics;
    }

    public ArrayList getTopicImages() {
        return topicImages;
    }
    
    public ArrayList getGames() {
        return games;
    }

    @Override
    public void fromJSON(JSONObject data, String stamp) {
        JSONArray array = null;
        // Clearing first makes a repeated parse replace earlier content instead of appending to
        // it. A missing array leaves its list empty, but data itself must be non-null because
        // optJSONArray is called on it directly.
        topics.clear();
        array = data.optJSONArray("topics");
        int length = array == null ? 0 : array.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = array.optJSONObject(i);
            Topic topic = Topic.parse(o);
            topics.add(topic);
        }
        
        topicImages.clear();
        array = data.optJSONArray("topic_images");
        int topicImagesLength = array == null ? 0 : array.length();
        for (int i = 0; i < topicImagesLength; i++) {
            JSONObject o = array.optJSONObject(i);
            Topic topic = Topic.parse(o);
            topicImages.add(topic);
        }

        games.clear();
        array = data.optJSONArray("games");
        int gamesLength = array == null ? 0 : array.length();
        for (int i = 0; i < gamesLength; i++) {
            JSONObject o = array.optJSONObject(i);
            AppInfo game = AppInfo.parse(o);
            games.add(game);
        }
    }

}
