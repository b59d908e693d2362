package com.vallenor.library.repository.church

import com.vallenor.library.model.Church
import com.vallenor.library.repository.IOUtils
import java.util.concurrent.ExecutorService
import timber.log.Timber

/**
 * Loads the church's slide-out menu document (feedInfos.slideoutMenu.url) with the church's other
 * feeds, so that it is in the HTTP cache for offline use. The church model of this version keeps
 * no slide-out menu (the left drawer shows the user's information), so nothing is decoded from it.
 */
class SlideOutMenuDecoder(
    private val loader: IOUtils,
    private val xs: ExecutorService,
    private val church: Church,
    private val url: String,
    source: IOUtils.SOURCE
) : Runnable {

    private val source = if (source == IOUtils.SOURCE.NEW_CONTENT_ONLY) IOUtils.SOURCE.LATEST_CONTENT else source

    override fun run() {
        try {
            loader.getXMLContent(url, source)
        } catch (e: Exception) {
            Timber.w(e, "SlideOutMenuDecoder church: ${church.id} url: $url")
        }
    }
}
