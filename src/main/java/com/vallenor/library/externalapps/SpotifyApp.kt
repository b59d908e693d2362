/*
 * A preset ExternalApp that also accepts one https web prefix, so normalizeUrl turns a web link
 * under that prefix into the app scheme with the same path.
 */
package com.vallenor.library.externalapps

import com.vallenor.library.R

class SpotifyApp: ExternalApp (
        APP_ID,
        APP_NAME,
        APP_SCHEME,
        arrayOf(
                "https://open.spotify.com/"
        ),
        EXTERNAL_APP_PACKAGE
) {

    companion object {
        const val APP_ID = "SPOTIFY"

        private const val APP_NAME = "Spotify"

        private const val APP_SCHEME = "spotify://"
        private const val EXTERNAL_APP_PACKAGE = "com.spotify.music"

        /**
         * Checks only the app scheme, not the web prefix, so it matches fewer links than the
         * inherited isValidUrl.
         */
        fun isValidSpotifyUrl(url: String): Boolean {
            return url.startsWith(APP_SCHEME)
        }
    }

    init {
        failureInstructionsMessage = context.getString(R.string.dialog_download_spotify_message)
    }
}
