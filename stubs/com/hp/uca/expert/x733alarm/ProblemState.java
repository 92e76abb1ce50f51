/* Stand-in for the engine's X.733 problem state. */
package com.hp.uca.expert.x733alarm;

/**
 * Whether an operator handles the problem of an alarm.
 */
public enum ProblemState {
  NOT_HANDLED, HANDLED
}
