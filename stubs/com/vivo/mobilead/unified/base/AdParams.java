// Stand-in for the vivo ad SDK (an ad service, not rebuilt here): the request parameters of an ad.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String positionId;
    private final int nativeExpressWidth;

    private AdParams(Builder b) {
        positionId = b.positionId;
        nativeExpressWidth = b.nativeExpressWidth;
    }

    public String getPositionId() {
        return positionId;
    }

    // Width in dp of a native express ad's content; 0 or less: its natural width.
    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public static class Builder {
        private final String positionId;
        private int videoPolicy, nativeExpressWidth, fetchTimeout, splashOrientation;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setVideoPolicy(int policy) {
            videoPolicy = policy;
            return this;
        }

        public Builder setNativeExpressWidth(int width) {
            nativeExpressWidth = width;
            return this;
        }

        public Builder setFetchTimeout(int timeout) {
            fetchTimeout = timeout;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            splashOrientation = orientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
