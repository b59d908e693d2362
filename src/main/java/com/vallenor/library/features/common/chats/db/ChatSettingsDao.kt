/*
 * Room access to per-chat settings rows keyed by chatClient and chatId. Reads return the whole
 * table, one chat as LiveData, one chat as a nullable row, or the rows for one client; writes
 * insert-or-replace, delete given rows, or clear the table.
 */
package com.vallenor.library.features.common.chats.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChatSettingsDao {

        @Query("SELECT * FROM ChatSettings")
        fun getAll(): List<ChatSettings>

        /**
         * Matches chatClient and chatId exactly, with no wildcards and case-sensitively.
         */
        @Query("SELECT * FROM ChatSettings WHERE chatClient = :chatClient AND chatId = :chatId")
        fun findById( chatClient: String, chatId: String): LiveData<ChatSettings>

        /**
         * Returns null when no row matches the key, unlike the LiveData lookup above.
         */
        @Query("SELECT * FROM ChatSettings WHERE chatClient = :chatClient AND chatId = :chatId")
        fun loadById(chatClient: String, chatId: String): ChatSettings?


        @Query("SELECT * FROM ChatSettings WHERE chatClient LIKE :chatClient")
        fun loadByClient(chatClient: String): List<ChatSettings>

        /**
         * On a key clash the old row is overwritten, so this also works as an update.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insertAll(vararg chatSettings: ChatSettings)

        @Delete
        fun delete(vararg chatSettings: ChatSettings)

        @Query("DELETE FROM ChatSettings")
        fun deleteAll()
}
