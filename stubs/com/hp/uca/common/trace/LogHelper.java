/* Stand-in for the engine's trace helper: enter/exit/method traces and error logging. */
package com.hp.uca.common.trace;

import java.util.Arrays;

/**
 * Trace helpers for slf4j and log4j loggers.
 */
public final class LogHelper {

  private LogHelper() {
  }

  /** Traces the entry of a method. */
  public static void enter(org.slf4j.Logger log, String method, String... values) {
    log.trace("enter " + method + Arrays.toString(values));
  }

  /** Traces the exit of a method. */
  public static void exit(org.slf4j.Logger log, String method, String... values) {
    log.trace("exit " + method + Arrays.toString(values));
  }

  /** Traces a value computed by a method. */
  public static void method(org.slf4j.Logger log, String method, String... values) {
    log.trace(method + Arrays.toString(values));
  }

  /** Logs an error, with its stack trace at debug level. */
  public static void logErrorDebug(org.slf4j.Logger log, String message, Throwable e) {
    log.error(message + ": " + e);
    log.debug(message, e);
  }

  /** Traces the entry of a method. */
  public static void enter(org.apache.log4j.Logger log, String method, String... values) {
    log.trace("enter " + method + Arrays.toString(values));
  }

  /** Traces the exit of a method. */
  public static void exit(org.apache.log4j.Logger log, String method, String... values) {
    log.trace("exit " + method + Arrays.toString(values));
  }

  /** Logs an error, with its stack trace at debug level. */
  public static void logErrorDebug(org.apache.log4j.Logger log, String message, Throwable e) {
    log.error(message + ": " + e);
    log.debug(message, e);
  }
}
