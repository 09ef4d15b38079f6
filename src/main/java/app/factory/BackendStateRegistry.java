/*
 * Registers, in one static block run at class initialization, a provider instance for each of
 * seventeen backend classes: a GL context, layers, state models, operations and views. The result
 * is a public map keyed by Class, so callers get a provider only for a class listed here, and each
 * provider object is created once and shared by every lookup.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class BackendStateRegistry {

    /**
     * Public and not final, so other code can reassign the field or add entries; it starts as null
     * until the static block sets it.
     */
    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        // Each put here uses a distinct key; a repeated key would replace the earlier provider
        // without warning, since HashMap.put keeps only the last value.
        factories.put(
                ly.img.android.opengl.egl.GlContext.class,
                new ly.img.android.opengl.egl.GlContextCalls());
        // The key is CropLayer while the provider is TransformLayerCalls; a lookup for CropLayer
        // returns this provider.
        factories.put(
                ly.img.android.pesdk.backend.layer.CropLayer.class,
                new ly.img.android.pesdk.backend.layer.TransformLayerCalls());
        // ColorPipetteLayer and PreviewLayer take providers from the layer.base package, not the
        // layer package of their key classes.
        factories.put(
                ly.img.android.pesdk.backend.layer.ColorPipetteLayer.class,
                new ly.img.android.pesdk.backend.layer.base.ColorPipetteLayerCalls());
        factories.put(
                ly.img.android.pesdk.backend.layer.PreviewLayer.class,
                new ly.img.android.pesdk.backend.layer.base.PreviewLayerCalls());
        // EditorShowState, HistoryState and TransformSettings take providers from the statecalls
        // package, while LayerListSettings, LoadState and VideoState use providers in their own
        // package.
        factories.put(
                ly.img.android.pesdk.backend.model.state.EditorShowState.class,
                new statecalls.EditorShowStateCalls());
        factories.put(
                ly.img.android.pesdk.backend.model.state.HistoryState.class,
                new statecalls.HistoryStateCalls());
        factories.put(
                ly.img.android.pesdk.backend.model.state.LayerListSettings.class,
                new ly.img.android.pesdk.backend.model.state.LayerListSettingsCalls());
        factories.put(
                ly.img.android.pesdk.backend.model.state.LoadState.class,
                new ly.img.android.pesdk.backend.model.state.LoadStateCalls());
        factories.put(
                ly.img.android.pesdk.backend.model.state.TransformSettings.class,
                new statecalls.TransformSettingsCalls());
        factories.put(
                ly.img.android.pesdk.backend.model.state.VideoState.class,
                new ly.img.android.pesdk.backend.model.state.VideoStateCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxCropMaskCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxLoadCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxScreenCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxWatermarkCalls());
        factories.put(
                ly.img.android.pesdk.backend.views.EditorView.class,
                new ly.img.android.pesdk.backend.views.EditorViewCalls());
        // A subclass of GlView would not match this entry, since Class keys compare by identity.
        factories.put(
                ly.img.android.pesdk.backend.views.abstracts.GlView.class,
                new ly.img.android.pesdk.backend.views.abstracts.GlViewCalls());
    }

}
