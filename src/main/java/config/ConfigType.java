package config;

import java.util.EnumSet;

/**
 * The product an editor configuration is made for: the photo editor (PESDK) or the video editor
 * (VESDK), which also holds the video-only features. UNKNOWN holds none.
 */
public enum ConfigType {
    UNKNOWN(EnumSet.noneOf(Feature.class)),
    PESDK(EnumSet.complementOf(EnumSet.of(Feature.COMPOSITION, Feature.TRIM, Feature.AUDIO))),
    VESDK(EnumSet.allOf(Feature.class));

    private final EnumSet<Feature> features;

    ConfigType(EnumSet<Feature> features) {
        this.features = features;
    }

    public boolean supportsFeature(Feature feature) {
        return features.contains(feature);
    }
}
