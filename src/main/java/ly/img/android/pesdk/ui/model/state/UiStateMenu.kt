package ly.img.android.pesdk.ui.model.state

import config.Panel
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * The editor's tool stack. Its base is the main menu, or the only tool in single-tool mode; each
 * opened tool lies on top of the one it was opened from, and the top one is the active panel.
 * Every change fires "UiStateMenu.TOOL_STACK_CHANGED", on which the tool container attaches the
 * new panels.
 */
class UiStateMenu : ImglyState() {

  private class Entry(val panel: Panel, val toolPanel: AbstractToolPanel)

  private val stack = ArrayList<Entry>()
  private var singleToolId: String? = null

  /**
   * False hides the tool container until the next tool opens.
   */
  var isMenuVisible = true
    private set

  fun setSingleToolId(id: String?) {
    singleToolId = id
  }

  /**
   * The entry of the active tool.
   */
  val menuEntry: Panel
    get() = stack.last().panel

  val currentTool: Panel
    get() = menuEntry

  val currentToolName: String?
    get() = stack.lastOrNull()?.panel?.id

  val activePanel: AbstractToolPanel?
    get() = stack.lastOrNull()?.toolPanel

  /**
   * The panels from the base up to the active one.
   */
  val panels: List<AbstractToolPanel>
    get() = stack.map { it.toolPanel }

  /**
   * Opens the base tool: the single tool if there is one, otherwise the main menu.
   */
  fun openMainMenu() {
    if (stack.isEmpty()) openMenu(singleToolId ?: MAIN_MENU_TOOL_ID)
  }

  /**
   * Opens the panel registered for the tool id on top of the active one.
   */
  fun openMenu(toolId: String) {
    val panel = UiState.getPanel(toolId)
    val toolPanel = panel.panelClass.getConstructor(StateHandler::class.java).newInstance(stateHandler)
    stack.add(Entry(panel, toolPanel))
    isMenuVisible = true
    markChanged(TOOL_STACK_CHANGED)
  }

  /**
   * Leaves the active tool; the base stays. A panel that refuses to be left is told so instead.
   *
   * @param revert true to drop the tool's changes, false to keep them
   */
  fun leaveCurrentTool(revert: Boolean) {
    if (stack.size <= 1) return
    val toolPanel = stack.last().toolPanel
    if (!toolPanel.canDetach()) {
      toolPanel.onDetachPrevented(false)
      return
    }
    stack.removeAt(stack.size - 1).toolPanel.detach(revert && toolPanel.isCancelable)
    isMenuVisible = true
    markChanged(TOOL_STACK_CHANGED)
  }

  /**
   * Leaves the active tool dropping its changes, as the back key does.
   */
  fun goBack() = leaveCurrentTool(true)

  /**
   * Leaves every tool above the base, keeping their changes.
   */
  fun closeMenu() {
    while (stack.size > 1) {
      stack.removeAt(stack.size - 1).toolPanel.detach(false)
    }
    markChanged(TOOL_STACK_CHANGED)
  }

  /**
   * Opens the tool of a selected layer, unless it is open already.
   */
  fun openLayerTool(layer: AbsLayerSettings?) {
    val toolId = layer?.layerName ?: return
    if (stack.none { it.panel.id == toolId } && UiState.hasPanel(toolId)) openMenu(toolId)
  }

  fun setMenuVisible(visible: Boolean) {
    isMenuVisible = visible
    markChanged(TOOL_STACK_CHANGED)
  }

  /**
   * Tells the listeners of the tool stack that it stays as it was.
   */
  fun notifyDetachPrevented() {
    markChanged(TOOL_STACK_CHANGED)
  }

  companion object {
    const val TOOL_STACK_CHANGED = "UiStateMenu.TOOL_STACK_CHANGED"
    const val MAIN_MENU_TOOL_ID = "imgly_tool_mainmenu"
  }
}
