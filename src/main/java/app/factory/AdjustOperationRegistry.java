/*
 * Builds a lookup table, once when the class is initialized, from three operation classes to one
 * provider object each, which callers fetch by exact class from the public map.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class AdjustOperationRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        // The static block runs after the field's null initializer and before other code can use
        // the class, so readers see the filled map.
        factories = new HashMap<>();
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxAdjustCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxClarityCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxSharpnessCalls());
    }

}
