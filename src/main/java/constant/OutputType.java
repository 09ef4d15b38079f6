package constant;

/**
 * Where an export is written: a temporary file, a Uri the caller gives, or a new gallery entry.
 */
public enum OutputType {
    TEMP,
    USER_URI,
    GALLERY_URI
}
