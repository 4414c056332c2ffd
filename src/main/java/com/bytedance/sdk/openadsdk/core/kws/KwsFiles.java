/*
 * Manages keyword-spotting model files in the app's private "kws" directory, laid out as kws/<slot
 * code id>/<request id>/ with three fixed file names. isModelValid succeeds only when all three
 * files exist, are non-empty and match the model's expected hashes. downloadModelSync fetches the
 * three files into the request directory, waits for all of them, then reports success through the
 * bridge. The directory getters create missing slot and request directories, so even a validity
 * check leaves empty directories behind. clearKwsDir and clearSlotDir pass a directory to afi.c
 * and swallow any Throwable.
 */
package com.bytedance.sdk.openadsdk.core.kws;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.PluginBridges;
import com.bytedance.sdk.openadsdk.core.WebJsBridge;
import com.bytedance.sdk.openadsdk.core.model.AdMeta;
import com.bytedance.sdk.openadsdk.core.net.NetClient;
import com.bytedance.sdk.openadsdk.thread.ThreadExecutor;
import com.xiaomi.ad.mediation.sdk.aex;
import com.xiaomi.ad.mediation.sdk.afi;
import com.xiaomi.ad.mediation.sdk.afl;
import com.xiaomi.ad.mediation.sdk.afq;
import com.xiaomi.ad.mediation.sdk.afs;
import com.xiaomi.ad.mediation.sdk.aft;
import com.xiaomi.ad.mediation.sdk.agd;
import com.xiaomi.ad.mediation.sdk.ain;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class KwsFiles {
    public static void clearKwsDir(Context context) {
        try {
            File kwsDir = getKwsDir(context);
            if (kwsDir != null && kwsDir.exists()) {
                afi.c(kwsDir);
            }
            afl.b("ext_kws", "delete kwsDir");
        } catch (Throwable th) {
            afl.f("ext_kws", "clear:" + th.getMessage());
        }
    }

    public static void clearSlotDir(Context context, String slotId) {
        try {
            File slotDir = getSlotDir(context, slotId);
            if (slotDir != null && slotDir.exists()) {
                afi.c(slotDir);
            }
            afl.b("ext_kws", "delete slotDir");
        } catch (Throwable th) {
            afl.f("ext_kws", "delete:" + th.getMessage());
        }
    }

    public static boolean isModelValid(Context context, AdMeta adMeta) {
        // A null ad or slot counts as invalid instead of throwing.
        if (adMeta == null || adMeta.getAdSlot() == null) {
            return false;
        }
        return checkModelFiles(context, adMeta.getAdSlot().getCodeId(), adMeta.getReqId(), adMeta.getKwsModel());
    }

    /**
     * Checks lex, then keywords_0, then keywords_1, stopping at the first mismatch; all three must
     * pass.
     */
    private static boolean checkModelFiles(Context context, String slotId, String reqId, KwsModel model) {
        if (model == null) {
            return false;
        }
        // getRequestDir creates the directory, so this exists check fails only when creation
        // failed.
        File requestDir = getRequestDir(context, slotId, reqId);
        if (requestDir == null || !requestDir.exists()) {
            return false;
        }
        // resolveFileName ignores the URL, so the local name depends only on the type: 1 gives
        // kws_custom.lex, 2 gives keywords_0.json, and 3 gives keywords_1.json.
        File lexFile = new File(requestDir, resolveFileName(model.getLexUrl(), 1));
        File keywords0File = new File(requestDir, resolveFileName(model.getKeywords0Url(), 2));
        File keywords1File = new File(requestDir, resolveFileName(model.getKeywords1Url(), 3));
        if (!verifyFileHash(lexFile, model.getLexHash())) {
            return false;
        }
        if (!verifyFileHash(keywords0File, model.getKeywords0Hash())) {
            return false;
        }
        return verifyFileHash(keywords1File, model.getKeywords1Hash());
    }

    private static boolean verifyFileHash(File file, String expectedHash) {
        // A missing or zero-byte file fails before any hashing is done.
        if (!file.exists() || file.length() == 0) {
            afl.b("ext_kws", "length 0");
            return false;
        }
        String fileHash = aex.a(file);
        // The comparison ignores case, so "AB12" matches "ab12"; an empty computed or expected
        // hash always fails.
        if (!TextUtils.isEmpty(fileHash) && !TextUtils.isEmpty(expectedHash) && fileHash.equalsIgnoreCase(expectedHash)) {
            return true;
        }
        afl.b("ext_kws", "file:" + fileHash + " kws:" + expectedHash);
        return false;
    }

    private static File getKwsDir(Context context) {
        if (context == null) {
            afl.f("ext_kws", "kwsDir is null");
            return null;
        }
        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it is absent.
        return context.getDir("kws", 0);
    }

    private static File getSlotDir(Context context, String slotId) {
        File kwsDir = getKwsDir(context);
        if (kwsDir == null) {
            afl.f("ext_kws", "kwsSlotDir is null");
            return null;
        }
        // An empty slot id gives null, which callers treat the same as a missing directory.
        if (TextUtils.isEmpty(slotId)) {
            afl.f("ext_kws", "kwsSlotDir is null");
            return null;
        }
        File file = new File(kwsDir, slotId);
        if (!file.exists()) {
            // mkdir creates only one level, which is enough here because kwsDir already exists.
            file.mkdir();
        }
        return file;
    }

    public static File getReqDir(Context context, AdMeta adMeta) {
        if (adMeta == null || context == null) {
            return null;
        }
        return getRequestDir(context, adMeta.getAdSlot().getCodeId(), adMeta.getReqId());
    }

    private static File getRequestDir(Context context, String slotId, String reqId) {
        File slotDir = getSlotDir(context, slotId);
        if (slotDir == null) {
            afl.f("ext_kws", "kwsReqId is null");
            return null;
        }
        File file = new File(slotDir, reqId);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static void startDownloadAsync(final Context context, final AdMeta adMeta, final WebJsBridge bridge) {
        // Without the plugin bridge the download is skipped and only logged; otherwise it runs as
        // a ThreadExecutor task named kws_download.
        if (PluginBridges.getBridge(10001) == null) {
            afl.b("ext_kws", "download cancel");
        } else {
            ThreadExecutor.execute(new ain("kws_download") {
                @Override
                public void run() {
                    KwsFiles.downloadModelSync(context, adMeta, bridge);
                }
            });
        }
    }

    /**
     * Blocks the calling thread for up to 10 seconds, so it belongs off the main thread, as
     * startDownloadAsync runs it.
     */
    protected static boolean downloadModelSync(Context context, AdMeta adMeta, WebJsBridge bridge) {
        if (context == null || adMeta == null) {
            return false;
        }
        String reqId = adMeta.getReqId();
        String codeId = adMeta.getAdSlot().getCodeId();
        KwsModel model = adMeta.getKwsModel();
        if (TextUtils.isEmpty(reqId) || TextUtils.isEmpty(codeId) || model == null) {
            afl.b("ext_kws", "download failed reqId slotId kwsModel is null");
            return false;
        }
        // Files that already verify return true at once, and no kwsDownloadResult event is sent.
        if (checkModelFiles(context, codeId, reqId, adMeta.getKwsModel())) {
            afl.b("ext_kws", "download kws diff mode is valid");
            return true;
        }
        File requestDir = getRequestDir(context, codeId, reqId);
        String lexUrl = model.getLexUrl();
        String keywords0Url = model.getKeywords0Url();
        String keywords1Url = model.getKeywords1Url();
        // Counted down once per file that downloaded successfully
        CountDownLatch countDownLatch = new CountDownLatch(3);
        // The three requests are started back to back and complete on their own callbacks; this
        // thread only waits on the latch.
        downloadFile(requestDir, lexUrl, countDownLatch, 1);
        downloadFile(requestDir, keywords0Url, countDownLatch, 2);
        downloadFile(requestDir, keywords1Url, countDownLatch, 3);
        try {
            // A failed or unsuccessful download never counts down, so a single failure becomes the
            // 10-second timeout and a false return.
            if (!countDownLatch.await(10000L, TimeUnit.MILLISECONDS)) {
                afl.b("ext_kws", "download timeout > 10s");
                return false;
            }
            afl.b("ext_kws", "startDownload success");
            // On success the page receives kwsDownloadResult with the reqId and result 1; no event
            // is sent on failure.
            if (bridge != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("reqId", reqId);
                jsonObject.put("result", 1);
                bridge.sendEvent("kwsDownloadResult", jsonObject);
            }
            return true;
        } catch (Exception e) {
            afl.b("ext_kws", "download " + e.getMessage());
            return false;
        }
    }

    private static String resolveFileName(String url, int type) {
        return getFileNameByType(type);
    }

    private static void downloadFile(File dir, String url, final CountDownLatch countDownLatch, int type) {
        String fileName = resolveFileName(url, type);
        File targetFile = new File(dir, fileName);
        aft request = NetClient.getInstance().getClient().newDownloadRequest();
        request.a(url);
        request.a(targetFile.getParent(), targetFile.getName());
        request.a(new agd() {
            @Override
            public void e(afs call, IOException exception) {
                afl.f("ext_kws", "download onFailure:" + exception.getMessage());
            }

            @Override
            public void e(afs call, afq response) {
                // Counts down only when response.h() holds and response.g() is an existing file;
                // any other response is logged and leaves the latch unchanged.
                if (response.h() && response.g() != null && response.g().exists()) {
                    countDownLatch.countDown();
                } else {
                    afl.f("ext_kws", "download onResponse:" + response.d());
                }
            }
        });
    }

    private static String getFileNameByType(int type) {
        if (type == 1) {
            return "kws_custom.lex";
        }
        if (type == 2) {
            return "keywords_0.json";
        }
        if (type == 3) {
            return "keywords_1.json";
        }
        // Any other type gives an empty name; this class passes only 1, 2 and 3.
        return "";
    }
}
