/*
 * Maps the BrushLayer class to one LayerEventCallProvider instance, created when this class is
 * initialized and shared by every lookup through the public static map.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class BrushLayerRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.backend.layer.BrushLayer.class,
                new ly.img.android.pesdk.backend.layer.LayerEventCallProvider());
    }

}
