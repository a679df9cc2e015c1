package com.elrifen.impl

import com.elrifen.ElriFenClient

/**
 * This is a data class that represents a Connection in the
 * response from the server.
 *
 * @property id The unique identifier of a connection.
 * @property parameters The parameters of a connection. These can be multi valued.
 */
internal data class ConnectionImpl(
        override val id: String,
        override val parameters: Map<String, List<String>>) : ElriFenClient.Connection
