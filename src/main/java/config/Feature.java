package config;

/**
 * The editor features a product can hold; which ones it holds comes from its {@link ConfigType}.
 */
public enum Feature {
    ADJUSTMENTS,
    AUDIO,
    BRUSH,
    COMPOSITION,
    FILTER,
    FOCUS,
    FRAME,
    OVERLAY,
    STICKER,
    TEXT,
    TEXT_DESIGN,
    TRANSFORM,
    TRIM
}
