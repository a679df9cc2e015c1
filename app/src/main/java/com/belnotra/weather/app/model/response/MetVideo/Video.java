package com.belnotra.weather.app.model.response.MetVideo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video {

    @SerializedName("kalId")
    @Expose
    private String kalId;

    @SerializedName("hls")
    @Expose
    private String hls;

    @SerializedName("youtubeId")
    @Expose
    private String youtubeId;

    /**
     * No args constructor for use in serialization
     */
    public Video() {
    }

    /**
     * @return The kalId
     */
    public String getKalId() {
        return kalId;
    }

    /**
     * @param kalId The kalId
     */
    public void setKalId(String kalId) {
        this.kalId = kalId;
    }

    /**
     * @return The hls
     */
    public String getHls() {
        return hls;
    }

    /**
     * @param hls The hls
     */
    public void setHls(String hls) {
        this.hls = hls;
    }

    /**
     * @return The youtubeId
     */
    public String getYoutubeId() {
        return youtubeId;
    }

    /**
     * @param youtubeId The youtubeId
     */
    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    @Override
    public String toString() {
        // The fields run together with no separator, for example
        // Video{kalId='a'hls='b'youtubeId='c'}.
        return "Video{" +
                "kalId='" + kalId + "'"+
                "hls='" + hls + "'"+
                "youtubeId='" + youtubeId + "'"+
                '}';
    }
}
