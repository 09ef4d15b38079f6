package stickerui

import ly.img.android.R

/**
 * Layouts of the sticker tools.
 */
object StickerLayouts {
  @JvmField val imgly_panel_tool_stickers = R.layout.imgly_panel_tool_stickers
}

/**
 * Views of the sticker tool panel.
 */
object StickerViewIds {
  @JvmField val recyclerView = R.id.imgly_sticker_list
  @JvmField val expandView = R.id.imgly_sticker_expand_view
  @JvmField val fragmentContainer = R.id.imgly_sticker_fragment_container
}
