package com.hp.uca.expert.vp.pd.config;

/**
 * Policy of one problem.
 */
public class ProblemPolicy {

  /**
   * the problem name, the one the alarm filters pass
   */
  private String name;

  /**
   * true to keep every problem entity of an alarm in one group
   */
  private boolean sameGroupForAllProblemEntities;

  /**
   * true when the engine's periodic tick reaches the groups of this problem
   */
  private boolean groupTickFlagAware;

  /**
   * how long before the group's reference time an alarm still joins the group, in ms
   */
  private long timeWindowBeforeTrigger;

  /**
   * how long after the group's reference time an alarm still joins the group, in ms
   */
  private long timeWindowAfterTrigger;

  /**
   * the problem alarm policy
   */
  private ProblemAlarm problemAlarm = new ProblemAlarm();

  /**
   * the trouble ticket policy
   */
  private TroubleTicket troubleTicket = new TroubleTicket();

  /**
   * string configuration items of the problem (ocName)
   */
  private Strings strings;

  /**
   * @return the problem name
   */
  public String getName() {
    return this.name;
  }

  /**
   * @return true if every problem entity of an alarm goes in one group
   */
  public boolean isSameGroupForAllProblemEntities() {
    return this.sameGroupForAllProblemEntities;
  }

  /**
   * @return true if the groups of this problem get the periodic tick
   */
  public boolean isGroupTickFlagAware() {
    return this.groupTickFlagAware;
  }

  /**
   * @return the time window before the group's reference time, in ms
   */
  public long getTimeWindowBeforeTrigger() {
    return this.timeWindowBeforeTrigger;
  }

  /**
   * @return the time window after the group's reference time, in ms
   */
  public long getTimeWindowAfterTrigger() {
    return this.timeWindowAfterTrigger;
  }

  /**
   * @return the problem alarm policy
   */
  public ProblemAlarm getProblemAlarm() {
    return this.problemAlarm;
  }

  /**
   * @return the trouble ticket policy
   */
  public TroubleTicket getTroubleTicket() {
    return this.troubleTicket;
  }

  /**
   * @return the string configuration items, null when none
   */
  public Strings getStrings() {
    return this.strings;
  }
}
