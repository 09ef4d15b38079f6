/*
 * Maps StickerOptionToolPanel to one StickerOptionStateHandler instance, created when the class is
 * initialized and read through the public static map.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class StickerOptionRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.ui.panels.StickerOptionToolPanel.class,
                new ly.img.android.pesdk.ui.panels.StickerOptionStateHandler());
    }

}
