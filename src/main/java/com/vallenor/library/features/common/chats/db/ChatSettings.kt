package com.vallenor.library.features.common.chats.db

import androidx.room.ColumnInfo
import androidx.room.Entity

import java.time.ZonedDateTime

/**
 * Composite key: one settings row per chat per chat client.
 */
@Entity(
    tableName = "ChatSettings",
    primaryKeys = ["chatClient", "chatId"]
)
data class ChatSettings(

    @ColumnInfo(name = "chatClient") val chatClient: String,
    @ColumnInfo(name = "chatId") val chatId: String,
    @ColumnInfo(name = "organizationId") val organizationId: String,
    @ColumnInfo(name = "churchId") val churchId: String,
    @ColumnInfo(name = "mutedFor") var mutedFor: Int,
    @ColumnInfo(name = "mutedUntil") var mutedUntil: ZonedDateTime?,
    @ColumnInfo(name = "allowMentions") var allowMentions: Boolean = false,
) {

    /**
     * Negative mutedFor with no mutedUntil means muted forever. Zero means unmuted. A positive
     * value means muted until mutedUntil passes.
     */
    fun isMuted():Boolean{

        // A negative mutedFor paired with a non-null mutedUntil reads as unmuted.
        if(this.mutedFor < 0){//less than zero is shortcut for forever mute
            return this.mutedUntil == null;
        }

        if(this.mutedFor == 0){//zero is shortcut for unmuted
            return false;
        }

        if(this.mutedUntil == null){
            //invalid state.. shouldnt happen.. but abort
            return false;
        }

        //if until is go grater now, ya still muted.
        return(this.mutedUntil!!.isAfter(ZonedDateTime.now()));
    }
}
