// Stand-in for the Sailthru Mobile SDK attribute map (named string arrays).
package com.sailthru.mobile.sdk.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<String, ArrayList<String>> stringArrays = new HashMap<>();

    public void putStringArray(String key, ArrayList<String> values) {
        stringArrays.put(key, new ArrayList<>(values));
    }
}
