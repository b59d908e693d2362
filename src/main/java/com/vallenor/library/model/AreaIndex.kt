/*
 * Indexes a church's areas three ways: an ordered list, a map from type or type alias to the areas
 * of that type in insertion order, and a map from id or id alias to a single area. addArea and
 * deleteArea keep all three in step. moveArea is a delete followed by an add. getAreaById first
 * resolves ids and app URLs, then falls back to livestream and appfeed paths that the church
 * resolves itself.
 */
package com.vallenor.library.model

import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.area.SermonSeriesListArea

class AreaIndex(private val church: Church){
    companion object {
        private const val DEBUG = false
    }

    private var homeAreaSet = false

    private val areas = ArrayList<AbstractArea>()
    private val areasByType = HashMap<String, ArrayList<AbstractArea>>()
    private val areasById = HashMap<String, AbstractArea>()

    private fun getTypeList(type: String): ArrayList<AbstractArea> {
        if(!areasByType.containsKey(type))
            areasByType[type] = ArrayList()
        return areasByType[type]!! // rise exception if null pointer
    }

    fun addArea(area: AbstractArea, index: Int){
        // Only the first added area that is not an external-browser link becomes home. The flag is
        // reset by clear, but deleteArea and moveArea leave it set.
        if(!homeAreaSet && !(area is LinkArea && area.isUseExternalBrowser)){
            homeAreaSet = true
            area.setHomeArea()

        }

        // A negative index appends, so with 3 areas an index of -1 inserts at position 3. An index
        // above the list size throws IndexOutOfBoundsException.
        val i = if(index < 0) areas.size else index
        areas.add(i, area)
        getTypeList(area.type).add(area)
        for(alias in area.areaTypeAlias)
            getTypeList(alias).add(area)

        areasById[area.id] = area
        for(alias in area.idAlias)
            // If an alias matches an id already present, the later area replaces the earlier one.
            areasById[alias] = area
    }

    fun clear() {
        areas.clear()
        areasByType.clear()
        areasById.clear()
        homeAreaSet = false
    }

    fun deleteArea(area: AbstractArea){
        areas.remove(area)
        areasById.remove(area.id)
        for(alias in area.idAlias)
            areasById.remove(alias)
        if(areasByType.containsKey(area.type)) {
            val typeList = areasByType[area.type]!!
            // A type whose list would become empty has its key removed, so getAreaByType returns
            // null instead of indexing an empty list.
            if(typeList.size>1) {
                typeList.remove(area)
            }else{
                areasByType.remove(area.type)
            }
        }
        for(alias in area.areaTypeAlias) {
            if (areasByType.containsKey(alias)) {
                val typeList = areasByType[alias]!!
                if (typeList.size > 1) {
                    typeList.remove(area)
                } else {
                    areasByType.remove(alias)
                }
            }
        }
    }

    fun <ABT : AbstractArea> getAreaByType(type: String?): ABT?{
        // Returns the first area added under that type or alias. The unchecked cast means a wrong
        // ABT only fails where the caller uses the result.
        return if(type != null && areasByType.containsKey(type)) areasByType[type]!![0] as ABT else null
    }

    fun <ABT : AbstractArea> getAllAreaByType(type: String?): List<ABT> {
        val all = if(type != null) areasByType[type] else null
        // The list is cloned, so callers cannot change the index through the returned list.
        @Suppress("UNCHECKED_CAST") val list = all?.clone() as ArrayList<ABT>? // NOSONAR kotlin:S6611
        return list ?: listOf()
    }

    fun <ABI : AbstractArea> getAreaById(deepPath: String?): ABI? {
        if(deepPath==null)
            return null

        // first we search for the area referenced by id or by app url
        val areaId = ClickTarget.getAreaIdFromAppUrl(deepPath)

        var id = deepPath
        if(areaId!=null)
            id = areaId

        var area = areasById[id]
        if(area!=null)
            return area as ABI

        // if not found, we search for external contents from external areas
        val idList = id.split("/".toRegex()).toTypedArray()
        if(idList.size==2) { // 2 words path
            if("livestream" == idList[0]) {
                val livestream = church.getLiveStream(idList[1])
                if (livestream != null) {
                    return livestream.getDirectArea(church) as ABI
                }
            }
        }else if(idList.size > 2){  // 3 or more words path
            if("appfeed" == idList[0]){
                if("serieslist" == idList[1]) {
                    when (idList.size) {
                        3 -> {
                            area = church.getSermonSeriesListArea(idList[2])
                            if (area != null) {
                                return area as ABI
                            }
                        }
                        5 -> {
                            if ("series" == idList[2]) {
                                val serieslistArea =
                                    church.getSermonSeriesListArea(idList[3])
                                if (serieslistArea != null) {
                                    return serieslistArea.getSermonSerieByDirectId(idList[4]) as ABI
                                }
                            }
                        }
                    }
                }
            }
        }


        return null
    }

    // here areas is the full list without HASH_MAP
    // and get the index in areaList
    fun getAreaIndexByType(type: String): Int {
        // Yields -1 when no area has this type, because indexOf(null) finds nothing.
        return areas.indexOf(getAreaByType(type))
    }

    fun getAreas() = areas as List<AbstractArea>

    fun moveArea(area: AbstractArea, index: Int){
        deleteArea(area)
        // The index is applied after the area has been removed, so it counts positions in the
        // shortened list.
        addArea(area, if(index==-1) this.areas.size else index)
    }

    /**
     * Gets a List of Areas where Object.class.isInstance(area) is true.
     *
     * @param classs class object
     */
    fun getAreas(classs: Class<*>): List<AbstractArea> {
        // The result is a new list that keeps the index order.
        val areas: MutableList<AbstractArea> = ArrayList()
        for (a in this.areas) {
            if (classs.isInstance(a)) {
                areas.add(a)
            }
        }
        return areas
    }
}
