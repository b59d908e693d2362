/*
 * Loads church search results page by page from an XML search service for a paging list. The view
 * model creates a new private paging source for each request, holding the shared network status
 * live data, the query and an optional location. Its load method runs the fetch and parse on the
 * IO dispatcher and posts RUNNING, then SUCCESS or FAILED, to that status. Each result list
 * becomes a page keyed by its start offset, in steps of 20. Each church comes from one element's
 * attributes plus the first two lines of its first address element.
 */
package com.vallenor.features.search

import android.app.Application
import android.location.Location

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.vallenor.library.LibApplication
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.XMLUtils
import com.vallenor.library.viewmodel.AbstractChurchSearchViewModel
import com.vallenor.library.viewmodel.ChurchSearchResult

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.w3c.dom.Element
import org.w3c.dom.Node

class ChurchSearchViewModel(application: Application) : AbstractChurchSearchViewModel<ChurchSearchResult>(application) {
    /**
     * Returns a new source on every call, each carrying the status, query and location passed
     * here.
     */
    override fun getPagingSourceFactory(networkStatus: MutableLiveData<NetworkState.Status>, query: String?, myLocation: Location?): PagingSource<Int, ChurchSearchResult> {
        return ChurchSearchDataSource(networkStatus, query, myLocation)
    }

    private class ChurchSearchDataSource(private val networkStatus: MutableLiveData<NetworkState.Status>, private val query: String?, private val myLocation: Location?) : PagingSource<Int, ChurchSearchResult>() {
        private fun findChurches(query: String?, myLocation: Location?, offset: Int): List<ChurchSearchResult>? {
            val instance = LibApplication.getInstance()
            val loader = instance.loader
            var url = instance.config.getFindGetUrl() + '?'
            try {
                // Characters up to and including space are trimmed from both ends, and a null
                // query becomes an empty one; for example "  St Mary " is sent as query=St+Mary.
                url += "query=" + URLEncoder.encode(query?.trim { it <= ' ' } ?: "", "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                // A null result makes load report FAILED.
                return null
            }
            // Coordinates are sent only when a location is known.
            if (myLocation != null) {
                url += "&lat=${myLocation.latitude}&lng=${myLocation.longitude}"
            }
            url += "&brand=churchlink"
            // Start offset of the requested page
            url += "&start=$offset"
            // Page size
            url += "&count=20"
            val ret : MutableList<ChurchSearchResult> = ArrayList()
            try {
                // Any exception from fetching or parsing is caught below, and the whole page
                // becomes null, dropping items already parsed.
                val doc = instance.loader.getXMLContent(url, IOUtils.SOURCE.LATEST_CONTENT)
                val list = doc.getElementsByTagName("church")
                for (i in 0 until list.length) {
                    val n = list.item(i)
                    if (n.nodeType == Node.ELEMENT_NODE) {
                        val e = n as Element
                        // Attribute values pass through XMLUtils.getFromXML; a null id or name
                        // fails the later non-null assertions, which fails the entire page.
                        val id = XMLUtils.getFromXML(e.getAttribute("id"))
                        val name = XMLUtils.getFromXML(e.getAttribute("name"))
                        val latitude = XMLUtils.getFromXML(e.getAttribute("lat"))
                        val longitude = XMLUtils.getFromXML(e.getAttribute("long"))
                        val distanceTo = XMLUtils.getFromXML(e.getAttribute("distanceto"))
                        var address1: String? = null
                        var address2: String? = null
                        val addresses = e.getElementsByTagName("address")
                        if (addresses != null && addresses.length > 0) {
                            val addressNode = addresses.item(0)
                            if (addressNode.nodeType == Node.ELEMENT_NODE) {
                                // Tabs become spaces and the text is split on CR or LF, with
                                // trailing empty pieces dropped; for example "1 Main
                                // St\nSpringfield\n" gives address1 "1 Main St" and address2
                                // "Springfield", and any further lines are ignored.
                                val address = XMLUtils.getFromXML(addressNode.textContent)!!.trim { it <= ' ' }
                                        .replace('\t', ' ')
                                val lines = address.split("[\n\r]".toRegex(), limit = 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (lines.isNotEmpty()) {
                                    address1 = lines[0].trim { it <= ' ' }
                                }
                                if (lines.size > 1) {
                                    address2 = lines[1].trim { it <= ' ' }
                                }
                            }
                        }
                        // GENERATE URLS
                        val logoUrl = loader.getImageURL(id!!, "logo.png")
                        ret.add(ChurchSearchResult(id, name!!, logoUrl, latitude, longitude, address1, address2, distanceTo))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return ret
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ChurchSearchResult> {
            networkStatus.postValue(NetworkState.Status.RUNNING)

            // The key is a start offset, and the first load has no key, so it starts at 0.
            val pos = params.key ?: 0
            val data: List<ChurchSearchResult>? = withContext(Dispatchers.IO) {
                findChurches(query, myLocation, pos)
            }

            return if (data != null) {
                networkStatus.postValue(NetworkState.Status.SUCCESS)
                // For example, pos 40 with 20 items gives prevKey 20 and nextKey 60; pos 0 has no
                // previous page, and fewer than 20 items ends paging.
                val prevKey = if (pos >= 20) pos - 20 else null
                val nextKey = if (data.size == 20) pos + 20 else null
                LoadResult.Page(data, prevKey, nextKey)
            } else {
                networkStatus.postValue(NetworkState.Status.FAILED)
                // The message is generic; the underlying exception is only printed inside
                // findChurches.
                LoadResult.Error(Throwable("Error searching for churches"))
            }
        }

        override fun getRefreshKey(pagingState: PagingState<Int, ChurchSearchResult>): Int? {
            // The anchor is rounded down to a page start, so anchor 47 refreshes from 40; a null
            // anchor makes load start at 0.
            val anchorPosition = pagingState.anchorPosition ?: return null
            return (anchorPosition / 20) * 20
        }

        companion object {
            private const val DEBUG = false
        }
    }

    companion object
}
