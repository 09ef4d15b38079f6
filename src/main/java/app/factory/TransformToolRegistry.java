/*
 * Maps TransformToolPanel to one TransformPanelCalls instance, created when the class is
 * initialized and found only by that exact class key.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class TransformToolRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.panels.TransformToolPanel.class,
                new ly.img.android.pesdk.ui.panels.TransformPanelCalls());
    }

}
