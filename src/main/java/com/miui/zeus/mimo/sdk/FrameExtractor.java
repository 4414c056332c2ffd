/*
 * Grabs one video frame as a Bitmap through MediaMetadataRetriever, set up in builder style. Call
 * create(), then setSourceType() and setSource(), then getFrame(). The retriever is released in
 * the finally block and set to null. As a result, each instance gives at most one frame, and later
 * getFrame() calls fail inside the try and return null.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class FrameExtractor {
    /**
     * Frame types 1 and 3 are handled. Any other value leaves the bitmap null.
     */
    public static final int FRAME_AT_DURATION = 3;
    public static final int FRAME_FIRST = 1;
    public static final int SOURCE_PATH = 1;
    public static final int SOURCE_URL = 2;
    /**
     * 1 reads a local path and 2 reads a URL. Any other value sets no data source.
     */
    private int sourceType;
    private String source = null;
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    @Retention(RetentionPolicy.SOURCE)
    public @interface FrameType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
    }

    private FrameExtractor() {
    }

    public static FrameExtractor create() {
        return new FrameExtractor();
    }

    public FrameExtractor setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public FrameExtractor setSource(String source) {
        this.source = source;
        return this;
    }

    public Bitmap getFrame(int frameType) {
        Bitmap bitmap = null;
        try {
            if (this.sourceType == SOURCE_PATH) {
                this.retriever.setDataSource(this.source);
            } else if (this.sourceType == SOURCE_URL) {
                // The URL form passes an empty header map.
                this.retriever.setDataSource(this.source, new HashMap<String, String>());
            }
            switch (frameType) {
                case FRAME_FIRST:
                    // Closest frame to time 0.
                    bitmap = this.retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST);
                    break;
                case FRAME_AT_DURATION:
                    // The duration is in milliseconds; the frame time is in microseconds.
                    String duration = this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing or unparsable duration stays 0, which falls back to the first
                    // frame. For example, "5000" ms gives 5,000,000 µs, the frame nearest the end.
                    long durationMs = 0;
                    try {
                        durationMs = Long.parseLong(duration);
                    } catch (Exception e) {
                    }
                    bitmap = this.retriever.getFrameAtTime(1000 * durationMs, MediaMetadataRetriever.OPTION_CLOSEST);
                    break;
            }
        } catch (Exception e) {
            // Any failure yields null. The finally block still releases the retriever.
            return null;
        } finally {
            // The retriever is released after a single use.
            try {
                // Nulling the field makes a second getFrame() call fail inside the try, so it
                // returns null.
                if (this.retriever != null) {
                    this.retriever.release();
                    this.retriever = null;
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }
}
