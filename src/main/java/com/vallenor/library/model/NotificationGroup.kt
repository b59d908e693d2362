/*
 * Describes a notification group read from a JSON definition. Equality and hashing use only id, so
 * sets treat groups with the same id as one, and the natural order ascends by sort.
 */
package com.vallenor.library.model

import org.json.JSONObject

data class NotificationGroup(
    val id: String,
    val name: String,
    val sort: Int,
    val description: String,
) : Comparable<NotificationGroup> {

    var isEnabledNotifications = false

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false;
        }
        if (other !is NotificationGroup) {
            return false
        }
        return this.id.equals(other.id)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun compareTo(other: NotificationGroup): Int {
        return this.sort - other.sort
    }

    companion object {
        private const val DEBUG = false;
        /**
         * Returns null, after printing the stack trace, when id, name or sort is missing or has
         * the wrong type. Description is read with optString, so a missing description does not
         * cause a failure.
         */
        fun decodeGroup(groupDef: JSONObject): NotificationGroup? {
            try {
                val id = groupDef.getString("id")
                val name = groupDef.getString("name")
                val sort = groupDef.getInt("sort")
                val description = groupDef.optString("description")
                return NotificationGroup(id, name, sort, description)

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
