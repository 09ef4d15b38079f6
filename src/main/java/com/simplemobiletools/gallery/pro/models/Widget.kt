package com.simplemobiletools.gallery.pro.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A home-screen widget and the folder it shows.
 */
@Entity(tableName = "widgets")
data class Widget(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    @ColumnInfo(name = "widget_id") val widgetId: Int,
    @ColumnInfo(name = "folder_path") val folderPath: String
)
