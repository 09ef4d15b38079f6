/*
 * Maps two filter operation classes, the preview GlFilterOperation and RoxFilterOperation, to one
 * provider each when the class is initialized.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class FilterOperationRegistry {

    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        // The preview and rox keys are separate classes, so neither lookup falls back to the
        // other's provider.
        factories.put(
                ly.img.android.pesdk.backend.operator.preview.GlFilterOperation.class,
                new ly.img.android.pesdk.backend.operator.preview.FilterPreviewCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxFilterCalls());
    }

}
