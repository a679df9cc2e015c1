package com.elrifen.impl.connection

import com.elrifen.ElriFenClient
import com.elrifen.impl.Interaction

/**
 * Every part defaults to empty, so a response lacking a part yields an empty collection rather
 * than null.
 */
data class ElriFenResponse(
    /** A Map containing the response from the server.  */
    val singleMap: Map<String, String> = emptyMap(),
    /** A nested Map containing the response from the server.  */
    val nestedMap: Map<String, Map<String, String>> = emptyMap(),
    /** The property values per property identifier for which the properties were requested.  */
    val properties: Map<String, List<String>> = emptyMap(),
    /** The list of interactions sent by the ElriFen server to be executed on the client.  */
    val interactions: List<Interaction> = emptyList(),
    /** The list of Connections sent by the ElriFen server.  */
    val connections: List<ElriFenClient.Connection> = emptyList(),
    /** The list of Segments sent by the ElriFen server.  */
    val segments: List<ElriFenClient.Segment> = emptyList()
) {
    /**
     * Returns a Map containing the property labels.
     *
     * @return A Map containing the property labels.
     */
    val labels: Map<String, Map<String, String>>
        get() {
            // Labels are nestedMap without the "result" entry, built on a copy so nestedMap itself
            // is unchanged. For example, keys "result" and "en" give a map with only "en".
            val labels = nestedMap.toMutableMap()
            labels.remove("result")
            return labels
        }
}
