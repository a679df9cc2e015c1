// Stand-in for the Sailthru Mobile SDK attribute map (named string arrays; no push service reads them).
package com.sailthru.mobile.sdk.model;

import java.util.ArrayList;

public class AttributeMap {

    /**
     * Stores nothing in this stub; Sailthru's AttributeMap keeps the values under the key.
     */
    public void putStringArray(String key, ArrayList<String> values) {
    }
}
