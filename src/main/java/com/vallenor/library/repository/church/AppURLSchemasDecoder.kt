package com.vallenor.library.repository.church

import com.vallenor.library.externalapps.ExternalApp
import com.vallenor.library.model.Church
import com.vallenor.library.repository.IOUtils
import java.util.concurrent.ExecutorService
import timber.log.Timber

/**
 * Adds the external apps the church's links may open (feedInfos.appUrlSchemes.url): a JSON object
 * with the optional defaults `defaultCloseBtnTitle`, `defaultDownloadBtnTitle`,
 * `defaultFailureInstructionsMessage` and `apps`, an array in the form [ExternalApp.parseJSON]
 * reads.
 */
class AppURLSchemasDecoder(
    private val loader: IOUtils,
    private val xs: ExecutorService,
    private val church: Church,
    private val url: String
) : Runnable {

    override fun run() {
        try {
            val json = loader.getJSONContent(url, IOUtils.SOURCE.LATEST_CONTENT)
            church.defaultCloseBtnTitle = json.optString("defaultCloseBtnTitle").ifBlank { null }
            church.defaultDownloadBtnTitle = json.optString("defaultDownloadBtnTitle").ifBlank { null }
            church.defaultFailureInstructionsMessage = json.optString("defaultFailureInstructionsMessage").ifBlank { null }
            val apps = json.optJSONArray("apps") ?: return
            for (i in 0 until apps.length()) {
                ExternalApp.parseJSON(church, apps.getJSONObject(i))?.let { church.addExternalApp(it) }
            }
        } catch (e: Exception) {
            Timber.w(e, "AppURLSchemasDecoder url: $url")
        }
    }
}
