/*
 * Maps ImageStickerLayer to one TransformationCallProvider instance, created at class
 * initialization and shared by all lookups through the public map.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class ImageLayerRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.backend.layer.ImageStickerLayer.class,
                new ly.img.android.pesdk.backend.layer.TransformationCallProvider());
    }

}
