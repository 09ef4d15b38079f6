/*
 * Maps two video composition panels to one provider each, filled once when the class is
 * initialized.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class VideoCompositionRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel.class,
                new ly.img.android.pesdk.ui.panels.VideoCompositionPanelCalls());
        // VideoCompositionTrimToolPanel is keyed separately from VideoCompositionToolPanel, so it
        // gets its own VideoTrimStateHandler rather than the composition panel's provider.
        factories.put(
                ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel.class,
                new ly.img.android.pesdk.ui.panels.VideoTrimStateHandler());
    }

}
