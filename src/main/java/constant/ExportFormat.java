package constant;

/**
 * The file format an export writes. AUTO takes the source's format.
 */
public enum ExportFormat {
    AUTO(null, null),
    IMAGE_PNG(".png", "image/png"),
    IMAGE_JPEG(".jpg", "image/jpeg"),
    VIDEO_MP4(".mp4", "video/mp4");

    private final String fileExtension;
    private final String mimeType;

    ExportFormat(String fileExtension, String mimeType) {
        this.fileExtension = fileExtension;
        this.mimeType = mimeType;
    }

    /**
     * @return the file name suffix with its dot, or null for AUTO
     */
    public String fileExtension() {
        return fileExtension;
    }

    public String mimeType() {
        return mimeType;
    }
}
