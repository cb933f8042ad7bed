// Stand-in for the GameAnalytics SDK: keeps its build, keys and events, sends nothing.
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameAnalytics {

    public static String build;
    public static String gameKey;
    public static String secretKey;
    /** Events in order: "design:<id>:<value>", "progression:<status>:<id>[:<score>]". */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void configureBuild(String newBuild) {
        build = newBuild;
    }

    public static void initializeWithGameKey(Activity activity, String newGameKey, String newSecretKey) {
        gameKey = newGameKey;
        secretKey = newSecretKey;
    }

    /**
     * Unlike the real SDK, events are kept without any id check and even before
     * initializeWithGameKey has been called.
     */
    public static void addDesignEventWithEventId(String eventId, double value) {
        events.add("design:" + eventId + ":" + value);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression) {
        events.add("progression:" + status + ":" + progression);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression, double score) {
        events.add("progression:" + status + ":" + progression + ":" + score);
    }
}
