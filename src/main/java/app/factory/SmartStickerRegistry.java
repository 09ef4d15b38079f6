/*
 * Maps the SmartStickerConfig state class to one SmartStickerConfigCalls instance, created at
 * class initialization and found only by that exact class key.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class SmartStickerRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.backend.model.state.SmartStickerConfig.class,
                new ly.img.android.pesdk.backend.model.state.SmartStickerConfigCalls());
    }

}
