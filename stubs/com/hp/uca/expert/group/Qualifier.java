/* Stand-in for the engine's role of an alarm in a group. */
package com.hp.uca.expert.group;

/**
 * The role of an alarm in a group.
 */
public enum Qualifier {
  No, ProblemAlarm, SubProblemAlarm, SubAlarm, Trigger, Candidate
}
