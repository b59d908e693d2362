/*
 * Lists a church's sermon series without fetching them: its repository hands back whatever was put
 * in data, or an error when nothing was set. The series are kept in SermonSeriesIndex, which
 * mirrors the list in a map keyed by each series' directId so lookups by that id need no scan.
 * Showing an entry passes a series to the base class, routes a podcast to the first child series
 * that holds its id, and only logs anything else.
 */
package com.vallenor.library.area

import android.os.Bundle

import arrow.core.Either

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.sermonseries.SermonSeriesListFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.IndexedList

import java.util.Date

import org.w3c.dom.Element

import timber.log.Timber

class SermonSeriesListArea(church: Church, id: String) :
  AbstractStylableFeedArea<SermonSeriesArea, SermonSeriesListFragment>(
    church,
    AREA_TYPE,
    id,
    LibApplication.instance.getString(R.string.default_church_photo_albums_url, church.id)
  )
{
  override val repository: FeedRepository<AbstractBasicFeedArea<SermonSeriesArea>, SermonSeriesArea> =
    DummyRepository(this) as FeedRepository<AbstractBasicFeedArea<SermonSeriesArea>, SermonSeriesArea>

  // Serves the already loaded data instead of fetching it
  private class DummyRepository(val area: SermonSeriesListArea) :
    FeedRepository<SermonSeriesListArea, SermonSeriesArea> {
    override suspend fun loadInitial(
      area: SermonSeriesListArea,
      lastUpdated: Date?
    ): Either<ErrorResult, ListResult<SermonSeriesArea>> {
      // data must be set before the initial load; otherwise the load ends in a Left "No content"
      // error.
      if (area.data != null) return Either.Right(area.data!!)

      return Either.Left(ErrorResult("No content", "No content"))
    }

    override suspend fun loadPage(
      area: SermonSeriesListArea,
      page: Int
    ): Either<ErrorResult, ListResult<SermonSeriesArea>> {
      TODO("Not yet implemented")
    }

  }

  /**
   * Filled in from outside and read back on each initial load.
   */
  var data: ListResult<SermonSeriesArea>? = null

  override fun hasFragment() = true

  var appFeedId: String? = null

  override fun initFromXML(e: Element) {
    super.initFromXML(e)
    // DOM getAttribute yields an empty string, not null, when the attribute is missing.
    appFeedId = e.getAttribute("directId")
  }

  override val entries = SermonSeriesIndex()

  /**
   * Returns null when no indexed series has that directId.
   */
  fun getSermonSerieByDirectId(directId: String): SermonSeriesArea? {
    return entries.getSermonSerieByDirectId(directId)
  }

  override fun <I : Entry, T : LibAbstractActivity<LibApplication>> showEntry(
    activity: T,
    entry: I,
    extraArgs: Bundle?
  ) {
    if (entry is SermonSeriesArea) {
      super.showEntry<I, T>(activity, entry, extraArgs)
    } else if (entry is PodCast) {
      var isEntryIdFound = false
      // Linear search over the series; the first one holding the podcast id wins, and areaId is
      // set to that series' id before it shows the entry.
      for (serie in entries) {
        if (serie.getEntryById(entry.id) != null) {
          isEntryIdFound = true
          entry.areaId = serie.id
          serie.showEntry<I, T>(activity, entry, extraArgs)
          break
        }
      }
      // A podcast that belongs to no series is only logged; nothing is shown.
      if (!isEntryIdFound)
        Timber.w(
          "showEntry() called with an PodCast with id " + entry.id +
              " not belonging to any child SermonSeriesArea"
        )
    } else {
      Timber.w("showEntry() called with an entry with class " + entry.javaClass.simpleName)
    }
  }

  override fun getFragment() =
    SermonSeriesListFragment.newInstance(arguments)

  /**
   * The directId map must stay in step with the list, so every removal path also drops the map
   * entry. Two series with the same directId share one key: the later indexed one replaces the
   * earlier, and removing either deletes the key.
   */
  class SermonSeriesIndex : IndexedList<SermonSeriesArea>() {

    override fun clear() {
      super.clear()
      sermonSeriesAreasByDirectId.clear()
    }

    private val sermonSeriesAreasByDirectId =
      mutableMapOf<String, SermonSeriesArea>()

    fun getSermonSerieByDirectId(directId: String) = sermonSeriesAreasByDirectId[directId]

    override fun updateIndexAfterBatchRemoval() {
      super.updateIndexAfterBatchRemoval()
      // After a batch removal, retainAll(this) drops every map value that is no longer in the
      // list.
      sermonSeriesAreasByDirectId.values.retainAll(this)
    }

    // The element is read before the base removal so its directId key is still known.
    override fun removeAt(index: Int): SermonSeriesArea {
      val area = get(index)
      sermonSeriesAreasByDirectId.remove(area.directId)
      return super.removeAt(index)
    }

    // Called when an element is indexed; stores it under its directId.
    override fun updateSecondaryIndexes(element: SermonSeriesArea) {
      super.updateSecondaryIndexes(element)
      sermonSeriesAreasByDirectId[element.directId] = element
    }

    override fun remove(element: SermonSeriesArea): Boolean {
      sermonSeriesAreasByDirectId.remove(element.directId)
      return super.remove(element)
    }


  }

  companion object {


    @JvmField val AREA_TYPE = "sermonserielist"

    private const val DEBUG = false

  }


}
