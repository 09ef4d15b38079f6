/*
 * Maps SpriteDurationToolPanel, from a separate sprite duration UI package, to one
 * SpriteDurationToolPanelCalls instance, built at class initialization and shared by all lookups.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class SpriteDurationRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel.class,
                new ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanelCalls());
    }

}
