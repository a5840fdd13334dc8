package com.duanqu.qupai.engine.session;

/**
 * Stand-in for the Qupai SDK's MovieExportOptions: how the recorded video is encoded. The record
 * stand-in encodes nothing, so nothing is kept.
 */
public class MovieExportOptions {

    public static class Builder {
        public Builder setVideoBitrate(int bitrate) {
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            return this;
        }

        public MovieExportOptions build() {
            return new MovieExportOptions();
        }
    }
}
