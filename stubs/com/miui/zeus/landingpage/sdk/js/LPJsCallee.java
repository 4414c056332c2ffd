package com.miui.zeus.landingpage.sdk.js;

/**
 * Stand-in for the landing-page library's JS callee type: the object that a landing page's scripts call.
 */
public interface LPJsCallee {
}
