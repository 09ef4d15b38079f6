package ly.img.android.pesdk.ui.panels;

/**
 * Compile-only stand-in: the main menu names this tool's panel, whose module is not part of this
 * app. It is never on the run-time class path, so the menu drops the tool there.
 */
public class FrameOptionToolPanel {
}
