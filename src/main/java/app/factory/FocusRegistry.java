/*
 * Registers providers for two focus classes, FocusLayer and RoxFocusOperation, in a public map
 * filled once at class initialization; a lookup returns a provider only for the exact class key.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class FocusRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.backend.layer.FocusLayer.class,
                new ly.img.android.pesdk.backend.layer.FocusLayerCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxFocusCalls());
    }

}
