/*
 * Keeps one process-wide set of member ids that count as online. The list overload replaces the
 * whole set, and the per-member overload adds or removes a single id.
 */
package com.vallenor.library.features.peoplegroups

object GroupMembersOnlineCache {
    private val membersPresenceCache: MutableSet<String> = mutableSetOf<String>()

    fun clear() {
        membersPresenceCache.clear()
    }

    fun isMemberOnline(memberId: String): Boolean {
        return membersPresenceCache.contains(memberId)
    }

    /**
     * Replaces the set instead of merging into it, so ids missing from the list become offline;
     * duplicate ids are stored once.
     */
    fun setOnline(membersIds: List<String>) {
        membersPresenceCache.clear()
        membersPresenceCache.addAll(membersIds)
    }

    fun setOnline(memberId: String, isOnline: Boolean) {
        if (isOnline) {
            membersPresenceCache.add(memberId)
        } else {
            membersPresenceCache.remove(memberId)
        }
    }
}
