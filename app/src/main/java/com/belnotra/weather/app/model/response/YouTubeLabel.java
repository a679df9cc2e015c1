/*
 * Pairs a YouTube video id with a title. Both are set together by the constructor, and either can
 * be replaced later through its setter.
 */
package com.belnotra.weather.app.model.response;

public class YouTubeLabel {
  private String youTubeID;
  private String videoTitle;

  public YouTubeLabel(String id, String title) {
    this.youTubeID = id;
    this.videoTitle = title;
  }

  public String getYouTubeID() {
    return youTubeID;
  }

  public void setYouTubeID(String youTubeID) {
    this.youTubeID = youTubeID;
  }

  public String getVideoTitle() {
    return videoTitle;
  }

  public void setVideoTitle(String videoTitle) {
    this.videoTitle = videoTitle;
  }
}
