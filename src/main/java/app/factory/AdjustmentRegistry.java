/*
 * Maps the AdjustmentToolPanel class to a single shared AdjustmentPanelCalls instance, built once
 * when this class is initialized and read through the public static map.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class AdjustmentRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.panels.AdjustmentToolPanel.class,
                new ly.img.android.pesdk.ui.panels.AdjustmentPanelCalls());
    }

}
