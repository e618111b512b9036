/*
 * Exposes verbose, info, debug, error and warning levels, each in a message-only and a
 * message-with-Throwable form. Callers still evaluate their arguments, so string concatenation at
 * call sites runs even though nothing is emitted.
 */
package com.talrivex.util;

/**
 * Logging entry points; all calls are no-ops in this build.
 */
public class Logger {

    public static void v(String message) {
    }

    public static void v(String message, Throwable throwable) {
    }

    public static void i(String message) {
    }

    public static void i(String message, Throwable throwable) {
    }

    public static void d(String message) {
    }

    public static void d(String message, Throwable throwable) {
    }

    public static void e(String message) {
    }

    public static void e(String message, Throwable throwable) {
    }

    public static void w(String message) {
    }

    public static void w(String message, Throwable throwable) {
    }

}
