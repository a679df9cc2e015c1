package com.elrifen.plugin

enum class Strategy(val label: String) {

    ADD("add"),
    SET("set"),
    SET_IF_EMPTY("set_if_empty");

    /**
     * Lookup matches the lowercase label, not the enum name; unknown labels give null.
     */
    companion object {
        /**
         * Returns the [Strategy] associated with the provided value or null if not found.
         */
        fun valueOfLabel(label: String): Strategy? = values()
                .firstOrNull { it.label == label }
    }

}
