package com.yanzhenjie.nohttp;

/**
 * Stand-in for nohttp's RequestMethod: the HTTP methods the app sends.
 */
public enum RequestMethod {
    GET, POST
}
