/* Stand-in for the engine's X.733 perceived severity, lowest first. */
package com.hp.uca.expert.x733alarm;

/**
 * X.733 perceived severities, from the lowest (CLEAR: the alarm is cleared) to the highest.
 */
public enum PerceivedSeverity {
  CLEAR, INDETERMINATE, WARNING, MINOR, MAJOR, CRITICAL
}
