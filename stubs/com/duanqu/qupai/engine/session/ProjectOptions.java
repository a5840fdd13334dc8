package com.duanqu.qupai.engine.session;

/**
 * Stand-in for the Qupai SDK's ProjectOptions: size and length range of a recording.
 */
public class ProjectOptions {

    public final int width, height;
    public final float minDuration, maxDuration;

    ProjectOptions(int width, int height, float minDuration, float maxDuration) {
        this.width = width;
        this.height = height;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    public static class Builder {
        private int width = 480, height = 480;
        private float minDuration = 2, maxDuration = 8;

        public Builder setVideoSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The frame rate is ignored in this stub, while the Qupai SDK records at the rate set.
         */
        public Builder setVideoFrameRate(int fps) {
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            minDuration = min;
            maxDuration = max;
            return this;
        }

        public ProjectOptions get() {
            return new ProjectOptions(width, height, minDuration, maxDuration);
        }
    }
}
