package com.miui.zeus.mimo.sdk;

import java.io.File;

public interface DownloadCallback3 {
    void onSuccess(File resourceFile, String cacheKey, int fileType);
    void onFailure(Throwable t);
}
