/*
 * Builds a new MimoAdServer on every call, pointed at the staging base URL when MimoSdkInitHolder
 * reports staging on and at the production base URL otherwise. The choice therefore follows that
 * flag at the moment of each request.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.MimoAdServer;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;

import mimo_1011.strings.codec.StringDecoder;

public class AdServerFactory {
  public static final double RETRY_BACKOFF = 2.3;
  private static final String logTag = StringDecoder.decode(new byte[] {}, "");
  private static final String fallbackTag = StringDecoder.decode(new byte[] {}, "");

  private static final String stagingBaseUrl = StringDecoder.decode(new byte[] {}, "");
  private static final String productionBaseUrl = StringDecoder.decode(new byte[] {}, "");

  public static MimoAdServer createAdServer() {
    if (MimoSdkInitHolder.isStagingOn()) {
      return new MimoAdServer(stagingBaseUrl);
    }
    return new MimoAdServer(productionBaseUrl);
  }
}
