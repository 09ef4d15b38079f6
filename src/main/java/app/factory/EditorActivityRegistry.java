/*
 * Builds, at class initialization, a public map from EditorActivity and MenuToolPanel to one
 * provider instance each; only those exact classes find a provider, and each provider object is
 * shared by all lookups.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class EditorActivityRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.activity.EditorActivity.class,
                new ly.img.android.pesdk.ui.activity.EditorActivityCalls());
        factories.put(
                ly.img.android.pesdk.ui.panels.MenuToolPanel.class,
                new ly.img.android.pesdk.ui.panels.MenuToolPanelCalls());
    }

}
