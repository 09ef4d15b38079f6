package ly.img.android.pesdk.ui.model.state

import android.graphics.Paint
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The font, alignment and colours the text tools chose last, which a new text takes. Until one is
 * chosen, the defaults of [UiConfigText] are used.
 */
class UiStateText : ImglyState() {
  private val config get() = getStateModel(UiConfigText::class.java)

  private var chosenFontId: String? = null
  private var chosenAlignment: Paint.Align? = null
  private var chosenTextColor: Int? = null
  private var chosenBackgroundColor: Int? = null

  var fontId: String
    get() = chosenFontId ?: config.fontId
    set(value) { chosenFontId = value }

  var alignment: Paint.Align
    get() = chosenAlignment ?: config.textAlignment
    set(value) { chosenAlignment = value }

  var textColor: Int
    get() = chosenTextColor ?: config.textColor
    set(value) { chosenTextColor = value }

  var backgroundColor: Int
    get() = chosenBackgroundColor ?: config.textBackgroundColor
    set(value) { chosenBackgroundColor = value }
}
