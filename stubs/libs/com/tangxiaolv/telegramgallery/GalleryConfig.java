// Stand-in for the unavailable telegramgallery library: what the picture picker offers (how many, single or not, hint, MIME types).
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

public class GalleryConfig implements Serializable {
    int limitPickPhoto = 9;
    boolean singlePhoto;
    String hintOfPick;
    /** Empty means every picture type. */
    String[] filterMimeTypes = new String[0];

    public static class Build {
        private final GalleryConfig config = new GalleryConfig();

        public Build limitPickPhoto(int limit) {
            config.limitPickPhoto = limit;
            return this;
        }

        /** Single choice also when the limit is 1. */
        public Build singlePhoto(boolean single) {
            config.singlePhoto = single;
            return this;
        }

        public Build hintOfPick(String hint) {
            config.hintOfPick = hint;
            return this;
        }

        public Build filterMimeTypes(String[] mimeTypes) {
            config.filterMimeTypes = mimeTypes;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
