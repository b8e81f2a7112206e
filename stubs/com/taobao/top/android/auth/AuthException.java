package com.taobao.top.android.auth;

/**
 * Stands in for the Taobao TOP sign-in exception.
 */
public class AuthException extends Exception {
}
