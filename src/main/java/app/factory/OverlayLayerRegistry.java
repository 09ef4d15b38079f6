/*
 * Maps OverlayLayer to one OverlayCallProvider instance, created once at class initialization and
 * returned for lookups by that exact class.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class OverlayLayerRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.backend.layer.OverlayLayer.class,
                new ly.img.android.pesdk.backend.layer.OverlayCallProvider());
    }

}
