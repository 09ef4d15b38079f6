package ly.img.android.pesdk.ui.model.state

import assetconfig.ConfigAccessor
import config.Panel
import config.Title

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class UiState : ImglyState() {

  /**
   * Only the id is kept. getTitle looks it up on each call and returns null if updateTitle was
   * never called or no title with that id was added.
   */
  private var titleId: String? = null
  fun getTitle(): Title? = titleId?.let { titleAccessor.findById(it) }

  fun updateTitle(menuState: UiStateMenu) {
    titleId = menuState.currentTool.id
  }

  companion object {
    /**
     * These accessors live in the companion, so titles and panels added once are shared by every
     * UiState instance.
     */
    private var titleAccessor = ConfigAccessor(Title::class.java)

    private var panelAccessor = ConfigAccessor(Panel::class.java)

    @JvmStatic
    fun addPanel(panel: Panel): ConfigAccessor<Panel> = panelAccessor.add(panel)

    @JvmStatic
    fun addTitle(title: Title): ConfigAccessor<Title> = titleAccessor.add(title)

    /**
     * The cast throws when no panel with this id has been added.
     */
    fun getPanel(id: String): Panel = panelAccessor.findById(id) as Panel
  }
}
