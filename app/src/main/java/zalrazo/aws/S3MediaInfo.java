package zalrazo.aws;

/**
 * Carries the S3 object keys of one upload: the media key, and the thumbnail key, which is null
 * when there is no thumbnail.
 */
public class S3MediaInfo {
    private String thumbKey;
    private String mediaKey;

    public String getThumbKey() {
        return thumbKey;
    }

    public void setThumbKey(String thumbKey) {
        this.thumbKey = thumbKey;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }
}
