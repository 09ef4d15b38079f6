/*
 * Holds one entry mapping BrushToolPanel to a single BrushToolStateHandler instance, built at
 * class initialization and read by exact class.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class BrushRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.panels.BrushToolPanel.class,
                new ly.img.android.pesdk.ui.panels.BrushToolStateHandler());
    }

}
