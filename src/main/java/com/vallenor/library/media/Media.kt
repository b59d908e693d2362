/*
 * Describes a media item by URL, optional thumbnail, title and type, and turns it into a preview
 * fragment and player URLs. The type decides which URL tests apply: the YouTube, Vimeo and
 * Facebook checks count only for streaming video, while photo, video and audio map straight to
 * image or player fragments. Companion helpers classify raw URL strings with compiled
 * case-insensitive patterns and host checks, extract YouTube ids, and rewrite Vimeo, Facebook and
 * YouTube links into embed player URLs. Derived properties are recomputed from url on each read,
 * except thumbUrl, which stores its YouTube default.
 */
package com.vallenor.library.media

import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.media3.common.util.UnstableApi

import java.util.Locale
import java.util.regex.Pattern

class Media {
    enum class TYPE {
        MEDIA_TYPE_PHOTO,
        MEDIA_TYPE_VIDEO,
        MEDIA_TYPE_STREAMING_VIDEO,
        MEDIA_TYPE_AUDIO,
    }

    /**
     * Get the url for the media.
     *
     * @return The URL of the media. Given what information is available, this may be null.
     */
    var url: String? = null

    /**
     * Get the thumbnail URL for the media. If the media is a YouTube video, and the thumbnail
     * has not been set explicity, it will be the preview image for the YouTube video.
     *
     * @return The thumbnail URL
     */
    var thumbUrl: String? = null
        get() {
            // The first read of a null thumbnail on a streaming YouTube item stores the preview
            // image URL in the field, so later reads return it even if url changes.
            if (field == null && isYoutubeVideo) {
                field = getYoutubePreviewImage(youtubeId)
            }
            return field
        }

    var title: String? = null

    var type: TYPE? = null

    /**
     * Recomputed from url on every read; a null url gives null.
     */
    val HTML5PlayerUrl: String?
        get() = getHTML5PlayerUrl(url)

    private val isAudio: Boolean
        get() = type == TYPE.MEDIA_TYPE_AUDIO

    /**
     * Requires the streaming type; a matching URL on a photo or plain video item does not count.
     */
    val isHTML5Video: Boolean
        get() = isStreamingVideo && isHTML5Video(url)

    private val isPhoto: Boolean
        get() = type == TYPE.MEDIA_TYPE_PHOTO

    private val isStreamingVideo: Boolean
        get() = type == TYPE.MEDIA_TYPE_STREAMING_VIDEO

    val isVideo: Boolean
        get() = type == TYPE.MEDIA_TYPE_VIDEO

    val isYoutubeVideo: Boolean
        get() = isStreamingVideo && isYoutubeVideo(url)

    /**
     * Derived from url on each read; url must not be null, since getYoutubeId asserts it.
     */
    val youtubeId: String
        get() = getYoutubeId(url)

    /**
     * Allows you to add anything required for the Arguments particular to this media
     */
    fun addMediaParameters(bundle: Bundle): Bundle {
        // Writes url under a fixed key into the caller's bundle and returns that same bundle so
        // calls can be chained.
        bundle.putString("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", url)
        return bundle
    }

    /**
     * Get the preview fragment the for this video. This may include a thumbnail, if applicable.
     *
     * @return A frament that can be used put up a preview for this media.
     */
    @get:UnstableApi
    val previewFragment: Fragment? get() =
        if (isYoutubeVideo) {
            // YouTube is tested before the HTML5 branch, which also accepts YouTube URLs, so that
            // branch only receives Vimeo or Facebook links. An item with no type falls through to
            // null.
            YoutubePreviewFragment.newInstance(youtubeId, url, title)
        } else if (isHTML5Video) {
            HTML5VideoFragment.newInstance(url!!, true)
        } else if (isVideo) {
            ExoPlayerFragment.newInstance(url!!, true)
        } else if (isPhoto) {
            ImageFragment.newInstance(url, false)
        } else if (isAudio) {
            // Audio shows its thumbnail, because getPreviewUrl returns thumbUrl for anything that
            // is not a photo.
            ImageFragment.newInstance(getPreviewUrl(), false)
        } else {
            null
        }

    fun getPreviewUrl(): String? = if (isPhoto) url else thumbUrl

    interface MediaProvider {
        val media: Media?
        val mediaArguments: Bundle?
    }

    companion object {
        private const val FACEBOOK_EMBBED_PREFIX = "https://www.facebook.com/plugins/video.php?href="
        private const val FACEBOOK_LIVE_PATTERN = "^https://www\\.facebook\\.com/.*?/live"

        private const val FACEBOOK_VIDEO_PATTERN =
            "^(?:(?:https?:)?//)?(?:www\\.)?facebook\\.com\\/[a-zA-Z0-9\\.]+/videos/(?:[a-zA-Z0-9\\.]+\\/)?([0-9]+)"
        private const val VIMEO_LIVE_PATTERN = "https://(.*\\.)?vimeo\\.com/event/(\\d+)(/embed)?"
        private const val VIMEO_VIDEO_PATTERN = "https://(.*\\.)?vimeo\\.com/(video/)?(\\d+)"
        /**
         * Captures the first run of 11 or more letters, digits, "_" or "-" that starts the string
         * or follows "/" or "v=".
         */
        private const val YOUTUBE_ID_PATTERN = "(?:.*?)(?:^|\\/|v=)([a-z0-9_-]{11,})(?:.*)?"
        private const val YOUTUBE_LIVE_SUFFIX = "/live"
        /**
         * Length of YOUTUBE_LIVE_SUFFIX.
         */
        private const val YOUTUBE_LIVE_SUFFIX_LENGTH = 5
        private const val YOUTU_BE_URL = "https://youtu.be/"
        /**
         * Entries include the dot and are lowercase, matching the suffix isImage extracts.
         */
        private val imageExtensions: Set<String> = setOf(".jpg", ".jpeg", ".png", ".gif", ".svg")
        private val COMPILED_YOUTUBE_ID_PATTERN =
            Pattern.compile(
                YOUTUBE_ID_PATTERN,
                Pattern.CASE_INSENSITIVE,
            )
        private val COMPILED_VIMEO_LIVE_PATTERN =
            Pattern.compile(
                VIMEO_LIVE_PATTERN,
                Pattern.CASE_INSENSITIVE,
            )
        private val COMPILED_VIMEO_VIDEO_PATTERN =
            Pattern.compile(
                VIMEO_VIDEO_PATTERN,
                Pattern.CASE_INSENSITIVE,
            )
        private val COMPILED_FACEBOOK_VIDEO_PATTERN =
            Pattern.compile(
                FACEBOOK_VIDEO_PATTERN,
                Pattern.CASE_INSENSITIVE,
            )
        private val COMPILED_FACEBOOK_LIVE_PATTERN =
            Pattern.compile(
                FACEBOOK_LIVE_PATTERN,
                Pattern.CASE_INSENSITIVE,
            )
        private const val DEBUG = false

        private fun getVimeoPlayerUrl(url: String): String {
            val matcher = COMPILED_VIMEO_LIVE_PATTERN.matcher(url)
            if (matcher.find()) {
                return "https://vimeo.com/event/" + matcher.group(2) + "/embed"
            }
            val videoMatcher = COMPILED_VIMEO_VIDEO_PATTERN.matcher(url)
            if (videoMatcher.find()) {
                return "https://player.vimeo.com/video/" + videoMatcher.group(3)
            }
            return url
        }

        private fun getYouTubeVideoHTML5PlayerUrl(url: String): String = "https://www.youtube.com/embed/" + getYoutubeId(url)

        /**
         * Suffix match, so subdomains such as m.youtube.com pass; the host must not be null.
         */
        private fun isYoutubeDomain(host: String?): Boolean = host!!.endsWith("youtube.com") || host.endsWith("youtu.be")

        /**
         * A URL matching the video pattern is wrapped in the embed prefix; one already using that
         * prefix or pointing at a live page is returned as is; anything else yields null.
         */
        fun getFacebookPlayerUrl(url: String): String? {
            val matcher = COMPILED_FACEBOOK_VIDEO_PATTERN.matcher(url)
            if (matcher.find()) {
                // The whole original URL is appended after the embed prefix, its query characters
                // encoded (":" and "/" kept) so they stay inside href.
                return FACEBOOK_EMBBED_PREFIX + Uri.encode(url, ":/")
            }
            return if (url.startsWith(
                    FACEBOOK_EMBBED_PREFIX,
                ) ||
                COMPILED_FACEBOOK_LIVE_PATTERN
                    .matcher(url)
                    .find()
            ) {
                url
            } else {
                null
            }
        }

        /**
         * Vimeo is tested first and only by a "vimeo" substring, so it takes precedence. The
         * Facebook branch is reached only when the video pattern matched, so here
         * getFacebookPlayerUrl takes its first branch and never returns null. Any other non-null
         * url is returned unchanged.
         */
        fun getHTML5PlayerUrl(url: String?): String? =
            if (url == null) {
                null
            } else if (isVimeoVideo(url)) {
                getVimeoPlayerUrl(url)
            } else if (isFacebookVideo(url)) {
                getFacebookPlayerUrl(url)
            } else if (isYoutubeVideo(url)) {
                getYouTubeVideoHTML5PlayerUrl(url)
            } else {
                url
            }

        fun getYoutubeId(url: String?): String {
            if (url!!.startsWith(YOUTU_BE_URL)) {
                return url.substring(17)
            } else {
                val matcher = COMPILED_YOUTUBE_ID_PATTERN.matcher(url)
                if (matcher.find()) {
                    val rawMatch = matcher.group(1)!!
                    if (rawMatch.endsWith(YOUTUBE_LIVE_SUFFIX)) {
                        return rawMatch.substring(
                            rawMatch.length - YOUTUBE_LIVE_SUFFIX_LENGTH,
                            YOUTUBE_LIVE_SUFFIX_LENGTH,
                        )
                    }
                    return rawMatch
                }
            }
            return ""
        }

        /**
         * Builds the thumbnail URL from the id as given, without checking it.
         */
        fun getYoutubePreviewImage(youtubeId: String): String = "https://img.youtube.com/vi/$youtubeId/0.jpg"

        /**
         * Null or blank input is false before the pattern is tried.
         */
        fun isFacebookVideo(url: String?): Boolean =
            url != null && !url.isBlank() && COMPILED_FACEBOOK_VIDEO_PATTERN.matcher(url).find()

        fun isHTML5Video(url: String?): Boolean =
            isVimeoVideo(url) || isYoutubeVideo(url) || isFacebookVideo(url)

        fun isImage(url: String): Boolean {
            // For "photo.JPG" the suffix ".JPG" lowercases to ".jpg" and matches; in "a.jpg?x=1"
            // the suffix is ".jpg?x=1" and fails. No dot, or a dot only at index 0, returns false.
            val dotIndex = url.lastIndexOf(".")
            if (dotIndex > 0) {
                return imageExtensions.contains(
                    url.substring(dotIndex).lowercase(Locale.getDefault()),
                )
            }
            return false
        }

        /**
         * Any URL containing "vimeo" anywhere, case-sensitive, counts.
         */
        fun isVimeoVideo(url: String?): Boolean = url != null && !url.isBlank() && url.contains("vimeo")

        /**
         * On a YouTube host, a path starting with "/channel" or "/c/", or a query containing
         * "channel=", marks a channel page.
         */
        fun isYoutubeChannelUrl(uri: Uri): Boolean {
            if (isYoutubeDomain(uri.host)) {
                if (uri.path!!.startsWith("/channel") || uri.path!!.startsWith("/c/")) {
                    return true
                }
                if (uri.query == null) {
                    return false
                }
                return uri.query!!.contains("channel=")
            }
            return false
        }

        /**
         * Any exception from parsing, a null host or the non-null assertions in isYoutubeVideoUrl
         * is reported as false instead of thrown.
         */
        fun isYoutubeVideo(videoUrl: String?): Boolean =
            try {
                isYoutubeVideoUrl(Uri.parse(videoUrl))
            } catch (ignore: Exception) {
                false
            }

        fun isYoutubeVideoUrl(uri: Uri): Boolean {
            if (isYoutubeDomain(uri.host)) {
                var path = uri.path
                if (path != null) {
                    if (path.startsWith("//")) {
                        path =
                            Uri
                                .Builder()
                                .scheme(uri.scheme)
                                .authority(uri.authority)
                                .path(uri.path?.replace("//", "/"))
                                .query(uri.query)
                                .build()
                                .toString()
                    }
                    if (path.contains("/watch") &&
                        uri.query != null && uri.query!!.contains("v") &&
                        uri.getQueryParameter("v")!!.isNotEmpty()
                    ) {
                        return true
                    }
                    if (path.startsWith("/shorts")) {
                        return true
                    }

                    if (COMPILED_YOUTUBE_ID_PATTERN.matcher(path).find() &&
                        !isYoutubeChannelUrl(uri) &&
                        !path.startsWith("/feed")
                    ) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
