/*
 * Turns free-form US state and territory names into two-letter uppercase postal codes through one
 * static lookup table. The table is filled once in a static initializer when the class is first
 * used, and getNormalizedState only reads it afterwards. Keys are lowercase and matched exactly,
 * covering each code itself, full names, common short forms and several variant spellings. Input
 * must already be lowercase and spaced like the keys; anything not listed yields null.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

public class StateMappingConstant {

    /**
     * Maps a lowercase name or abbreviation to its uppercase two-letter code; the final reference
     * is never reassigned and nothing writes to the map after the initializer, so reads need no
     * locking.
     */
    private static final HashMap<String, String> hashMapOfNormalizedStates;

    static {
        hashMapOfNormalizedStates = new HashMap<String, String>();
        // Each two-letter code is also a key mapping to its uppercase self, so an
        // already-normalized value resolves once lowercased; for example "tx" gives "TX". The
        // "aa", "ae" and "ap" codes exist only in this form.
        hashMapOfNormalizedStates.put("aa", "AA");
        hashMapOfNormalizedStates.put("ae", "AE");
        hashMapOfNormalizedStates.put("ak", "AK");
        hashMapOfNormalizedStates.put("al", "AL");
        // A state can have several keys: "al", "ala" and "alabama" all give "AL". Adding an alias
        // means adding another key, not changing a value.
        hashMapOfNormalizedStates.put("ala", "AL");
        hashMapOfNormalizedStates.put("alabama", "AL");
        hashMapOfNormalizedStates.put("alaska", "AK");
        hashMapOfNormalizedStates.put("ap", "AP");
        // Both spellings are separate keys for "AS", so input with either one resolves the same
        // way.
        hashMapOfNormalizedStates.put("american samao", "AS");
        hashMapOfNormalizedStates.put("american samoa", "AS");
        hashMapOfNormalizedStates.put("ar", "AR");
        hashMapOfNormalizedStates.put("ariz", "AZ");
        hashMapOfNormalizedStates.put("arizona", "AZ");
        hashMapOfNormalizedStates.put("ark", "AR");
        hashMapOfNormalizedStates.put("arkansas", "AR");
        hashMapOfNormalizedStates.put("as", "AS");
        hashMapOfNormalizedStates.put("az", "AZ");
        hashMapOfNormalizedStates.put("ca", "CA");
        hashMapOfNormalizedStates.put("calf", "CA");
        hashMapOfNormalizedStates.put("calif", "CA");
        hashMapOfNormalizedStates.put("california", "CA");
        hashMapOfNormalizedStates.put("co", "CO");
        hashMapOfNormalizedStates.put("colo", "CO");
        hashMapOfNormalizedStates.put("colorado", "CO");
        hashMapOfNormalizedStates.put("conn", "CT");
        hashMapOfNormalizedStates.put("connecticut", "CT");
        hashMapOfNormalizedStates.put("ct", "CT");
        hashMapOfNormalizedStates.put("dc", "DC");
        hashMapOfNormalizedStates.put("de", "DE");
        hashMapOfNormalizedStates.put("del", "DE");
        hashMapOfNormalizedStates.put("delaware", "DE");
        // "deleware" sits beside "delaware" and both give "DE"; the variant spellings are there
        // only so that input matches.
        hashMapOfNormalizedStates.put("deleware", "DE");
        hashMapOfNormalizedStates.put("district of columbia", "DC");
        hashMapOfNormalizedStates.put("fl", "FL");
        hashMapOfNormalizedStates.put("fla", "FL");
        hashMapOfNormalizedStates.put("florida", "FL");
        hashMapOfNormalizedStates.put("ga", "GA");
        hashMapOfNormalizedStates.put("georgia", "GA");
        hashMapOfNormalizedStates.put("gu", "GU");
        hashMapOfNormalizedStates.put("guam", "GU");
        // Hawaii is also reached by "territory of hawaii" further down. Position in this block has
        // no effect, because HashMap lookup does not depend on insertion order.
        hashMapOfNormalizedStates.put("hawaii", "HI");
        hashMapOfNormalizedStates.put("hi", "HI");
        hashMapOfNormalizedStates.put("ia", "IA");
        hashMapOfNormalizedStates.put("id", "ID");
        hashMapOfNormalizedStates.put("idaho", "ID");
        hashMapOfNormalizedStates.put("il", "IL");
        hashMapOfNormalizedStates.put("ill", "IL");
        hashMapOfNormalizedStates.put("illinois", "IL");
        // Because keys are matched exactly, the lowercase word "in" passed by any caller resolves
        // to "IN".
        hashMapOfNormalizedStates.put("in", "IN");
        hashMapOfNormalizedStates.put("ind", "IN");
        hashMapOfNormalizedStates.put("indiana", "IN");
        hashMapOfNormalizedStates.put("iowa", "IA");
        hashMapOfNormalizedStates.put("kan", "KS");
        hashMapOfNormalizedStates.put("kans", "KS");
        hashMapOfNormalizedStates.put("kansas", "KS");
        hashMapOfNormalizedStates.put("kentucky", "KY");
        hashMapOfNormalizedStates.put("ks", "KS");
        hashMapOfNormalizedStates.put("ky", "KY");
        hashMapOfNormalizedStates.put("la", "LA");
        hashMapOfNormalizedStates.put("louisiana", "LA");
        hashMapOfNormalizedStates.put("ma", "MA");
        // Lookup uses whole keys, never prefixes, so "maine" gives "ME" while "ma" gives "MA".
        hashMapOfNormalizedStates.put("maine", "ME");
        // These three keys, "northern mariana islands" and "mp" all give "MP".
        hashMapOfNormalizedStates.put("marianas islands", "MP");
        hashMapOfNormalizedStates.put("marianas islands of the pacific", "MP");
        hashMapOfNormalizedStates.put("marinas islands of the pacific", "MP");
        hashMapOfNormalizedStates.put("maryland", "MD");
        hashMapOfNormalizedStates.put("mass", "MA");
        hashMapOfNormalizedStates.put("massachusetts", "MA");
        hashMapOfNormalizedStates.put("massachussetts", "MA");
        hashMapOfNormalizedStates.put("md", "MD");
        hashMapOfNormalizedStates.put("me", "ME");
        hashMapOfNormalizedStates.put("mi", "MI");
        hashMapOfNormalizedStates.put("mich", "MI");
        hashMapOfNormalizedStates.put("michigan", "MI");
        hashMapOfNormalizedStates.put("minn", "MN");
        hashMapOfNormalizedStates.put("minnesota", "MN");
        hashMapOfNormalizedStates.put("miss", "MS");
        hashMapOfNormalizedStates.put("mississippi", "MS");
        hashMapOfNormalizedStates.put("missouri", "MO");
        hashMapOfNormalizedStates.put("mn", "MN");
        hashMapOfNormalizedStates.put("mo", "MO");
        hashMapOfNormalizedStates.put("mont", "MT");
        hashMapOfNormalizedStates.put("montana", "MT");
        hashMapOfNormalizedStates.put("mp", "MP");
        hashMapOfNormalizedStates.put("ms", "MS");
        hashMapOfNormalizedStates.put("mt", "MT");
        // Spaced forms such as "n d" are keys separate from "nd" and "n dak". A form with a
        // period, such as "n.d.", misses because nothing here strips punctuation.
        hashMapOfNormalizedStates.put("n d", "ND");
        hashMapOfNormalizedStates.put("n dak", "ND");
        hashMapOfNormalizedStates.put("n h", "NH");
        hashMapOfNormalizedStates.put("n j", "NJ");
        hashMapOfNormalizedStates.put("n m", "NM");
        hashMapOfNormalizedStates.put("n mex", "NM");
        hashMapOfNormalizedStates.put("nc", "NC");
        hashMapOfNormalizedStates.put("nd", "ND");
        hashMapOfNormalizedStates.put("ne", "NE");
        hashMapOfNormalizedStates.put("neb", "NE");
        hashMapOfNormalizedStates.put("nebr", "NE");
        hashMapOfNormalizedStates.put("nebraska", "NE");
        hashMapOfNormalizedStates.put("nev", "NV");
        hashMapOfNormalizedStates.put("nevada", "NV");
        hashMapOfNormalizedStates.put("new hampshire", "NH");
        hashMapOfNormalizedStates.put("new jersey", "NJ");
        hashMapOfNormalizedStates.put("new mexico", "NM");
        // "new york" and "ny" are the only keys for "NY", so a spaced "n y" returns null even
        // though "n j" and "n h" resolve.
        hashMapOfNormalizedStates.put("new york", "NY");
        hashMapOfNormalizedStates.put("nh", "NH");
        hashMapOfNormalizedStates.put("nj", "NJ");
        hashMapOfNormalizedStates.put("nm", "NM");
        hashMapOfNormalizedStates.put("nmex", "NM");
        hashMapOfNormalizedStates.put("north carolina", "NC");
        hashMapOfNormalizedStates.put("north dakota", "ND");
        hashMapOfNormalizedStates.put("northern mariana islands", "MP");
        hashMapOfNormalizedStates.put("nv", "NV");
        hashMapOfNormalizedStates.put("ny", "NY");
        hashMapOfNormalizedStates.put("oh", "OH");
        hashMapOfNormalizedStates.put("ohio", "OH");
        hashMapOfNormalizedStates.put("ok", "OK");
        hashMapOfNormalizedStates.put("okla", "OK");
        hashMapOfNormalizedStates.put("oklahoma", "OK");
        hashMapOfNormalizedStates.put("or", "OR");
        hashMapOfNormalizedStates.put("ore", "OR");
        hashMapOfNormalizedStates.put("oreg", "OR");
        hashMapOfNormalizedStates.put("oregon", "OR");
        hashMapOfNormalizedStates.put("pa", "PA");
        hashMapOfNormalizedStates.put("penn", "PA");
        hashMapOfNormalizedStates.put("pennsylvania", "PA");
        hashMapOfNormalizedStates.put("pr", "PR");
        hashMapOfNormalizedStates.put("puerto rico", "PR");
        hashMapOfNormalizedStates.put("rhode island", "RI");
        hashMapOfNormalizedStates.put("ri", "RI");
        // "s dak" and "sdak" both give "SD", but there is no "s d" key, so that form returns null.
        hashMapOfNormalizedStates.put("s dak", "SD");
        hashMapOfNormalizedStates.put("sc", "SC");
        hashMapOfNormalizedStates.put("sd", "SD");
        hashMapOfNormalizedStates.put("sdak", "SD");
        hashMapOfNormalizedStates.put("south carolina", "SC");
        hashMapOfNormalizedStates.put("south dakota", "SD");
        hashMapOfNormalizedStates.put("tenn", "TN");
        hashMapOfNormalizedStates.put("tennessee", "TN");
        hashMapOfNormalizedStates.put("territory of hawaii", "HI");
        hashMapOfNormalizedStates.put("tex", "TX");
        hashMapOfNormalizedStates.put("texas", "TX");
        hashMapOfNormalizedStates.put("tn", "TN");
        hashMapOfNormalizedStates.put("tx", "TX");
        // "us virgin islands", "usvi", "vi" and "virgin islands" are the four keys that give "VI".
        hashMapOfNormalizedStates.put("us virgin islands", "VI");
        hashMapOfNormalizedStates.put("usvi", "VI");
        hashMapOfNormalizedStates.put("ut", "UT");
        hashMapOfNormalizedStates.put("utah", "UT");
        hashMapOfNormalizedStates.put("va", "VA");
        hashMapOfNormalizedStates.put("vermont", "VT");
        hashMapOfNormalizedStates.put("vi", "VI");
        // "viginia", "virgina" and "virginia" all give "VA".
        hashMapOfNormalizedStates.put("viginia", "VA");
        hashMapOfNormalizedStates.put("virgin islands", "VI");
        hashMapOfNormalizedStates.put("virgina", "VA");
        hashMapOfNormalizedStates.put("virginia", "VA");
        hashMapOfNormalizedStates.put("vt", "VT");
        // "w va", "wva", "wv" and "west virginia" give "WV"; the space in "w va" must match
        // exactly.
        hashMapOfNormalizedStates.put("w va", "WV");
        hashMapOfNormalizedStates.put("wa", "WA");
        hashMapOfNormalizedStates.put("wash", "WA");
        hashMapOfNormalizedStates.put("washington", "WA");
        hashMapOfNormalizedStates.put("west virginia", "WV");
        hashMapOfNormalizedStates.put("wi", "WI");
        hashMapOfNormalizedStates.put("wis", "WI");
        hashMapOfNormalizedStates.put("wisc", "WI");
        hashMapOfNormalizedStates.put("wisconsin", "WI");
        hashMapOfNormalizedStates.put("wv", "WV");
        hashMapOfNormalizedStates.put("wva", "WV");
        hashMapOfNormalizedStates.put("wy", "WY");
        hashMapOfNormalizedStates.put("wyo", "WY");
        hashMapOfNormalizedStates.put("wyoming", "WY");

    }

    /**
     * Returns the code for an exact key, or null when the key is absent. A null argument also
     * returns null, because HashMap accepts a null key and none was stored. For example, "Texas"
     * returns null while "texas" returns "TX", so trimming and lowercasing are up to the caller.
     */
    public static String getNormalizedState(final String stateName) {
        return hashMapOfNormalizedStates.get(stateName);
    }
}
