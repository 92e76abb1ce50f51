package com.hp.uca.expert.vp.pd.config;

/**
 * Problem alarm policy of a problem.
 */
public class ProblemAlarm {

  /**
   * delay after the group's reference time before the problem alarm may be created, in ms
   */
  private long delayForProblemAlarmCreation;

  /**
   * @return the delay for problem alarm creation, in ms
   */
  public long getDelayForProblemAlarmCreation() {
    return this.delayForProblemAlarmCreation;
  }
}
