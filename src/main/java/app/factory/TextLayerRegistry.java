/*
 * Maps TextLayer to one TextLayerCalls instance, built at class initialization and returned only
 * for that exact class key.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class TextLayerRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.backend.layer.TextLayer.class,
                new ly.img.android.pesdk.backend.layer.TextLayerCalls());
    }

}
