/*
 * Reads and writes ChurchInfo rows; lookups, inserts, updates and deletes all key on church_id.
 */
package com.vallenor.library.features.settings.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ChurchInfoDao {
    @Query("SELECT * FROM ChurchInfo")
    fun getAll(): List<ChurchInfo>

    /**
     * LIKE matches ASCII letters without regard to case and treats % or _ in churchId as
     * wildcards; returns null when no row matches.
     */
    @Query("SELECT * FROM ChurchInfo WHERE church_id LIKE :churchId")
    fun findByChurch(churchId: String): ChurchInfo?

    @Query("DELETE FROM ChurchInfo")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg churchInfos: ChurchInfo)

    @Delete
    fun delete(churchInfo: ChurchInfo)

    @Update
    fun update(churchInfo: ChurchInfo)
}
