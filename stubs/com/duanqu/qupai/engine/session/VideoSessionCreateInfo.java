package com.duanqu.qupai.engine.session;

/**
 * Stand-in for the Qupai SDK's VideoSessionCreateInfo: the recorder's settings. The record
 * stand-in has no camera, filters or watermark, so it keeps only the thumbnail options.
 */
public class VideoSessionCreateInfo {

    public final ThumbnailExportOptions thumbnailOptions;

    VideoSessionCreateInfo(ThumbnailExportOptions thumbnailOptions) {
        this.thumbnailOptions = thumbnailOptions;
    }

    public static class Builder {
        private ThumbnailExportOptions thumbnailOptions = new ThumbnailExportOptions(1);

        /**
         * The watermark, camera, beauty and movie-export setters drop their arguments here,
         * whereas the SDK's builder carries them into the recording session it builds.
         */
        public Builder setWaterMarkPath(String path) {
            return this;
        }

        public Builder setWaterMarkPosition(int position) {
            return this;
        }

        public Builder setCameraFacing(int facing) {
            return this;
        }

        public Builder setBeautyProgress(int progress) {
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            return this;
        }

        public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
            thumbnailOptions = options;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo(thumbnailOptions);
        }
    }
}
