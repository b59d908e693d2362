/*
 * A preset ExternalApp whose scheme already includes a path segment and which accepts no other
 * prefixes. Its failure message comes from a string resource set in init.
 */
package com.vallenor.library.externalapps

import com.vallenor.library.R
import com.vallenor.library.model.Church

class YouVersionBibleApp(): ExternalApp (
        APP_ID,
        APP_NAME,
        EXTERNAL_APP_SCHEMA,
        emptyArray(),
        EXTERNAL_APP_PACKAGE
) {

    companion object {

        const val APP_ID = "YOUVERSION"

        private const val APP_NAME = "YouVersion Bible"

        private const val EXTERNAL_APP_SCHEMA = "youversion://bible"
        private const val EXTERNAL_APP_PACKAGE = "com.sirma.mobile.bible.android"

        /**
         * Looks up the instance registered on the church under APP_ID. The cast throws if that
         * entry is not a YouVersionBibleApp, null included.
         */
        fun getExternalApp(church: Church): YouVersionBibleApp {
            return church.getExternalApp(APP_ID) as YouVersionBibleApp
        }
    }

    init {
        failureInstructionsMessage = context.getString(R.string.dialog_download_youversion_message)
    }
}
