package com.simplemobiletools.gallery.pro.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The date a media file was taken, cached by its path. Reads leave the id out, so the unique path is what
 * INSERT OR REPLACE matches when a file is stored again.
 */
@Entity(tableName = "date_takens", indices = [Index(value = ["full_path"], unique = true)])
data class DateTaken(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    @ColumnInfo(name = "full_path") val fullPath: String,
    @ColumnInfo(name = "filename") val filename: String,
    @ColumnInfo(name = "parent_path") val parentPath: String,
    @ColumnInfo(name = "date_taken") val taken: Long,
    @ColumnInfo(name = "last_fixed") val lastFixed: Int,
    @ColumnInfo(name = "last_modified") val lastModified: Long
)
