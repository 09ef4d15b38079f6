/*
 * Declares only an empty final class with no members or behavior.
 */
package ly.img.android.pesdk.ui.panels;

public final class PanelHelper {}
