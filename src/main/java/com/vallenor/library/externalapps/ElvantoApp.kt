/*
 * A preset ExternalApp with no accepted web prefixes, so only links that start with its own scheme
 * are recognised or normalised.
 */
package com.vallenor.library.externalapps

import com.vallenor.library.R

class ElvantoApp: ExternalApp (
        APP_ID,
        APP_NAME,
        EXTERNAL_APP_SCHEMA,
        arrayOf(),
        EXTERNAL_APP_PACKAGE
) {

    companion object {

        const val APP_ID = "ELVANTO"

        private const val APP_NAME = "Elvanto"

        private const val EXTERNAL_APP_SCHEMA = "elvanto://"
        private const val EXTERNAL_APP_PACKAGE = "com.elvanto.elvanto"

        fun isValidElvantoUrl(url: String): Boolean {
            return url.startsWith(EXTERNAL_APP_SCHEMA)
        }
    }

    init {
        // Runs after the superclass constructor has set context. The setter turns the store and
        // app placeholders into positional format arguments.
        failureInstructionsMessage = context.getString(R.string.dialog_download_elvanto_message)
    }
}
