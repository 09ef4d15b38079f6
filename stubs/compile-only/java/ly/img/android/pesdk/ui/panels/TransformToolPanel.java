package ly.img.android.pesdk.ui.panels;

/**
 * Compile-only stand-in, until the real panel is in the build (then delete this file): the main
 * menu names this tool's panel. It is never on the run-time class path, so the menu drops the tool
 * while the real panel is absent.
 */
public class TransformToolPanel {
}
