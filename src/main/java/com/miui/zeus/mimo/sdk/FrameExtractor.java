package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class FrameExtractor {
    public static final int FRAME_AT_DURATION = 3;
    public static final int FRAME_FIRST = 1;
    public static final int SOURCE_PATH = 1;
    public static final int SOURCE_URL = 2;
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

    public FrameExtractor setSourceType(int i) {
        this.sourceType = i;
        return this;
    }

    public FrameExtractor setSource(String str) {
        this.source = str;
        return this;
    }

    public Bitmap getFrame(int i) {
        Bitmap bitmap = null;
        try {
            if (this.sourceType == 1) {
                this.retriever.setDataSource(this.source);
            } else if (this.sourceType == 2) {
                this.retriever.setDataSource(this.source, new HashMap());
            }
            switch (i) {
                case 1:
                    bitmap = this.retriever.getFrameAtTime(0L, 3);
                    break;
                case 3:
                    // Metadata key 9 is the duration in milliseconds; the frame time is in microseconds.
                    String duration = this.retriever.extractMetadata(9);
                    long j = 0;
                    try {
                        j = Long.parseLong(duration);
                    } catch (Exception e) {
                    }
                    bitmap = this.retriever.getFrameAtTime(1000 * j, 3);
                    break;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The retriever is released after a single use.
            try {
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
