package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.util.IdentifiedItem
import java.util.Date

/**
 * One item of a church area's feed (news, blog posts, events, photos, groups, chats...).
 */
interface Entry : IdentifiedItem {
    override val id: String
    val church: Church
    val areaId: String?
    val title: String?
    val summary: String?
    val imageURL: String?
    val videoURL: String?
    val date: Date?

    /** Extras that open this entry in its area */
    val arguments: Bundle?

    /** Parameters logged by [com.vallenor.library.analytics.Stats] */
    val statLogParamters: Map<String, String>?

    fun hasImageURL(): Boolean
    fun hasVideoURL(): Boolean
}
