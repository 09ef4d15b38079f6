/*
 * Fills, at class initialization, a public map from four audio and video classes to one provider
 * instance each.
 */
package app.factory;

import java.util.HashMap;

import events.CallProvider;

public class AudioVideoRegistry {

    /**
     * Starts as null and is assigned in the static block, which runs before any other code can use
     * the class.
     */
    public static HashMap<Class<?>, CallProvider> factories = null;

    static {
        factories = new HashMap<>();
        // A lookup succeeds only for the exact Class key, because a subclass's Class object is a
        // different key in a HashMap.
        factories.put(
                ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData.class,
                new ly.img.android.pesdk.backend.decoder.sound.$AudioCompositionPCMData_EventAccessor());
        factories.put(
                ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer.class,
                new ly.img.android.pesdk.backend.decoder.sound.$AudioSourcePlayer_EventAccessor());
        factories.put(
                ly.img.android.pesdk.backend.model.state.VideoCompositionSettings.class,
                new ly.img.android.pesdk.backend.model.state.VideoCompositionSettingsCalls());
        factories.put(
                ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation.class,
                new ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionCalls());
    }

}
