package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Pili player's AVOptions: named player settings. The stand-in player reads
 * "live-streaming" (a live stream has no length and never completes) and "start-on-prepared"
 * (1, the default, starts playback as soon as it is prepared).
 */
public class AVOptions {

    private final Map<String, Integer> values = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    int getInteger(String key, int def) {
        Integer value = values.get(key);
        return value == null ? def : value;
    }
}
