/*
 * Holds the render chain as one static array of operation classes in a class that cannot be
 * instantiated. The array order is the chain order: RoxLoadOperation opens it and RoxSaveOperation
 * closes it.
 */
package config;

import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;

/**
 * The render chain, in its order: each operation draws on the result of the one before it.
 */
public final class OperatorConfig {

    /**
     * The entries are Class objects typed as Object. A class's index is its place in the chain, so
     * moving an entry changes which result it draws on. For example, putting RoxFilterOperation
     * before RoxAdjustOperation would filter the unadjusted image.
     */
    public static final Object[] operatorClasses = {
            RoxLoadOperation.class,
            RoxVideoCompositionOperation.class,
            RoxAdjustOperation.class,
            RoxClarityOperation.class,
            RoxSharpnessOperation.class,
            RoxFilterOperation.class,
            RoxFocusOperation.class,
            RoxLayerCombineOperation.class,
            RoxCropMaskOperation.class,
            RoxWatermarkOperation.class,
            RoxScreenOperation.class,
            RoxSaveOperation.class
    };

    /**
     * Private, so the class only serves its static field.
     */
    private OperatorConfig() {
    }
}
