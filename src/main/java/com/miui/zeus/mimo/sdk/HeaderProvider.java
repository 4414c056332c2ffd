/*
 * Contract that returns header names mapped to values for a URL.
 */
package com.miui.zeus.mimo.sdk;

import java.util.Map;

public interface HeaderProvider {
    Map<String, String> getHeaders(String url);
}
