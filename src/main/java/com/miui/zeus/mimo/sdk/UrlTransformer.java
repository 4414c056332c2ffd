/*
 * Single-method contract mapping one URL string to another, usable as a lambda.
 */
package com.miui.zeus.mimo.sdk;

public interface UrlTransformer {
  String transform(String url);
}
