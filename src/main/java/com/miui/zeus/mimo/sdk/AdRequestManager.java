/*
 * Queues ad requests, runs at most twenty at once on a shared cached thread pool, and reports each
 * outcome to the request's listener. enqueue parses the request URL into an ad config, then either
 * starts the request or parks it in a pending queue. When a worker finishes, onRequestFinished
 * removes it from the running set and starts the oldest pending request. Both queue-touching
 * methods are synchronized on the manager, so the running count and the handoff stay consistent
 * across worker threads. On success each ad is tagged with the config and refresh settings before
 * onAdLoaded; failures are turned into an AdResult for onError.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;
import com.miui.zeus.mimo.sdk.server.api.AdResponse;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONObject;

import mimo_1011.strings.codec.StringDecoder;

public class AdRequestManager {
  private static final String logTag = StringDecoder.decode(new byte[] {}, "");

  private static final String refreshIntervalKey = StringDecoder.decode(new byte[] {}, "");
  private static final String circulationMaxTimeKey = StringDecoder.decode(new byte[] {}, "");
  public static final int SERVER_ERROR_CODE = 300255;
  public static final int CLIENT_ERROR_CODE = 2002;

  /**
   * Requests handed to the thread pool and not yet finished; its size is the concurrency count
   * checked in enqueue.
   */
  private final Deque<AdRequest> runningRequests;
  /**
   * Requests waiting for a free slot, served first-in first-out by poll in onRequestFinished.
   */
  private final Deque<AdRequest> pendingRequests;
  private final int maxConcurrentRequests = 20;

  public AdRequestManager() {
    pendingRequests = new ArrayDeque<>();
    runningRequests = new ArrayDeque<>();
  }

  public synchronized void enqueue(AdRequest adRequest) {
    URLParser.ParsedUrl parsedUrl = URLParser.parse(adRequest.url);
    // The parsed config is stored even when it is null; only a non-null parse replaces the request
    // URL with the parsed one.
    adRequest.adConfig = parsedUrl;
    if (parsedUrl != null) {
      adRequest.url = parsedUrl.url;
    }
    // With 20 requests running, the 21st waits in pendingRequests until one of them finishes.
    if (runningRequests.size() < maxConcurrentRequests) {
      runningRequests.add(adRequest);
      executeRequest(adRequest);
    } else {
      pendingRequests.add(adRequest);
    }
  }

  /**
   * Runs one request off the caller's thread. The finally block always hands the slot back, so a
   * throwing server call or listener still lets the next pending request start.
   */
  private void executeRequest(AdRequest adRequest) {
    ThreadUtils.CACHED_POOL.execute(new Runnable() {
      @Override public void run() {
        try {
          Result<AdResponse> result = AdServerFactory.createAdServer()
              .requestAd(AppContext.getAppContext(), adRequest.adConfig, adRequest);
          // Success needs a non-null result, a successful Result and a successful response body;
          // anything else is built into an AdResult error.
          if (result != null && result.isSuccess() && result.getValue().isSuccessful()) {
            List<BaseAdInfo> adInfos = parseAds(result.getValue(), adRequest.adConfig);
            AdLoadListener adLoadListener = adRequest.listener;
            if (adLoadListener != null) {
              adLoadListener.onAdLoaded(adInfos);
            }
          } else {
            AdResult adResult = new AdResult();
            if (result != null) {
              // With no body, or a body whose own error code is 0, the transport-level error
              // carried by the Result is used instead.
              if (result.getValue() == null || (result.getValue().getErrorCode() == 0)) {
                adResult.setErrorCode(result.getError().value());
                Logger.e(getLogTag(), StringDecoder.decode(new byte[] {}, "") + adResult.getErrorCode());
              } else {
                int adResultCode = result.getValue().getErrorCode();
                String errorMessage = result.getValue().getErrorMessage();
                // The server's 300255 code reaches the listener as 2002 with a message chosen by
                // ad source; any other code passes through with the server's own message.
                if (adResultCode == SERVER_ERROR_CODE) {
                  adResult.setErrorCode(CLIENT_ERROR_CODE);
                  adResult.setErrorMessage(buildErrorMessage(adRequest.url, adRequest.adSourceId));
                } else {
                  adResult.setErrorCode(adResultCode);
                  adResult.setErrorMessage(errorMessage);
                }
                Logger.e(getLogTag(), StringDecoder.decode(new byte[] {}, "") + adResultCode);
              }
            } else {
              // A null result leaves the AdResult at its defaults, code -1 with an empty message.
              Logger.e(getLogTag(), StringDecoder.decode(new byte[] {}, "") + adResult.getErrorCode());
            }
            AdLoadListener adLoadListener = adRequest.listener;
            if (adLoadListener != null) {
              adLoadListener.onError(adResult);
            }
          }
        } catch (Exception e) {
          // Any exception, including one thrown from onAdLoaded, reaches the listener as code -2
          // and is also sent to the diagnosis reporter keyed by the request URL.
          AdLoadListener adLoadListener = adRequest.listener;
          if (adLoadListener != null) {
            adLoadListener.onError(new AdResult(-2, StringDecoder.decode(new byte[] {}, "")));
          }
          DiagnosisReporter.report(adRequest.url, DiagnosisRecord.createFromThrowable(DiagnosisStep.KEY_EXCEPTION_WHEN_EXECUTE_AD_REQUEST, e));
          Logger.e(getLogTag(), StringDecoder.decode(new byte[] {}, ""), e);
        } finally {
          finishRequest(adRequest);
        }
      }
    });
  }

  private List<BaseAdInfo> parseAds(AdResponse adResponse, URLParser.ParsedUrl adConfig) {
    return extractAdInfos(adResponse, adConfig);
  }

  /**
   * Builds a fresh list, so a null or unsuccessful response gives an empty list. If tagging one ad
   * throws, that ad is logged and skipped while the rest still load.
   */
  private List<BaseAdInfo> extractAdInfos(AdResponse adResponse, URLParser.ParsedUrl adConfig) {
    List<BaseAdInfo> baseAdInfos = new ArrayList<>();
    if (adResponse != null && adResponse.isSuccessful()) {
      List<BaseAdInfo> value = adResponse.getAdInfos();
      JSONObject jsonObject = adResponse.getJsonObject();
      for (int i = 0; i < value.size(); i++) {
        try {
          BaseAdInfo baseAdInfo = value.get(i);
          baseAdInfo.setAdConfig(adConfig);
          applyRefreshConfig(jsonObject, baseAdInfo);
          baseAdInfos.add(baseAdInfo);
        } catch (Exception e) {
          Logger.e(logTag, StringDecoder.decode(new byte[] {}, ""), e);
        }
      }
    }
    return baseAdInfos;
  }

  /**
   * Copies the response-level refresh interval and circulation limit onto each ad; optLong and
   * optInt give 0 when a key is missing or not numeric.
   */
  private void applyRefreshConfig(JSONObject jsonObject, BaseAdInfo baseAdInfo) {
    if (jsonObject == null || baseAdInfo == null) {
      return;
    }
    try {
      long refreshInterval = jsonObject.optLong(refreshIntervalKey);
      int circulationMaxTime = jsonObject.optInt(circulationMaxTimeKey);
      baseAdInfo.setRefreshInterval(refreshInterval);
      baseAdInfo.setCirculationMaxTime(circulationMaxTime);
    } catch (Exception e) {
      Logger.e(logTag, StringDecoder.decode(new byte[] {}, ""), e);
    }
  }

  // Error message used when the server answers with SERVER_ERROR_CODE; depends on the ad source ("0" or "1").
  private String buildErrorMessage(String url, String adSourceId) {
    if (TextUtils.equals(adSourceId, String.valueOf(0))) {
      return StringDecoder.decode(new byte[] {}, "") + url + StringDecoder.decode(new byte[] {}, "");
    } else if (TextUtils.equals(adSourceId, String.valueOf(1))) {
      return StringDecoder.decode(new byte[] {}, "") + url + StringDecoder.decode(new byte[] {}, "");
    }
    // Any other source id, including null, gets a fixed message without the URL.
    return StringDecoder.decode(new byte[] {}, "");
  }

  private void finishRequest(AdRequest adRequest) {
    onRequestFinished(adRequest);
  }

  /**
   * Synchronized like enqueue so that removing the finished request and promoting the head of
   * pendingRequests happen as one step. The promoted request runs through executeRequest and so
   * frees its own slot when it ends.
   */
  private synchronized void onRequestFinished(AdRequest adRequest) {
    if(adRequest == null){
      return;
    }
    runningRequests.remove(adRequest);
    if (pendingRequests.size() <= 0) {
      return;
    }
    AdRequest dequeuedRequest = pendingRequests.poll();
    if(dequeuedRequest == null){
      return;
    }
    runningRequests.add(dequeuedRequest);
    executeRequest(dequeuedRequest);
  }

  public static String getLogTag() {
    return logTag;
  }
}
