/*
 * Builds a public map from two trim classes, VideoTrimToolPanel and the TrimSlider widget, to one
 * provider each; the map is filled once at class initialization and keyed by exact class.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class TrimRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.panels.VideoTrimToolPanel.class,
                new ly.img.android.pesdk.ui.panels.VideoTrimToolPanelCalls());
        factories.put(
                ly.img.android.pesdk.ui.widgets.TrimSlider.class,
                new ly.img.android.pesdk.ui.widgets.TrimSliderCalls());
    }

}
