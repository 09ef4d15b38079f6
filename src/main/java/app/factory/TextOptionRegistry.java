/*
 * Maps TextOptionToolPanel to one TextOptionPanelCalls instance, built at class initialization and
 * shared by every lookup through the public map.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class TextOptionRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.panels.TextOptionToolPanel.class,
                new ly.img.android.pesdk.ui.panels.TextOptionPanelCalls());
    }

}
