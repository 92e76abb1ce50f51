package com.hp.uca.expert.vp.pd.config;

/**
 * Policy shared by every problem, and the settings of the actions factory.
 */
public class MainPolicy {

  /**
   * what the total number of alarms of a problem alarm counts
   */
  private CounterTotalNumberAlarms counterTotalNumberAlarms = CounterTotalNumberAlarms.CURRENT;

  /**
   * whether candidate alarms are marked
   */
  private CandidateVisibility candidateVisibility = new CandidateVisibility();

  /**
   * how long a new alarm waits before it is analyzed, in ms; 0 for no wait
   */
  private long transientDelay;

  /**
   * the name of the actions factory
   */
  private String actionsFactoryName;

  /**
   * the mediation the actions are sent to
   */
  private String actionReference;

  /**
   * boolean configuration items of the actions factory
   */
  private Booleans booleans;

  /**
   * long configuration items of the actions factory
   */
  private Longs longs;

  /**
   * string configuration items of the actions factory
   */
  private Strings strings;

  /**
   * @return what the total number of alarms counts
   */
  public CounterTotalNumberAlarms getCounterTotalNumberAlarms() {
    return this.counterTotalNumberAlarms;
  }

  /**
   * @return the candidate visibility
   */
  public CandidateVisibility getCandidateVisibility() {
    return this.candidateVisibility;
  }

  /**
   * @return the transient delay, in ms
   */
  public long getTransientDelay() {
    return this.transientDelay;
  }

  /**
   * @return the name of the actions factory
   */
  public String getActionsFactoryName() {
    return this.actionsFactoryName;
  }

  /**
   * @return the action reference
   */
  public String getActionReference() {
    return this.actionReference;
  }

  /**
   * @return the boolean items of the actions factory
   */
  public Booleans getBooleans() {
    return this.booleans;
  }

  /**
   * @return the long items of the actions factory
   */
  public Longs getLongs() {
    return this.longs;
  }

  /**
   * @return the string items of the actions factory
   */
  public Strings getStrings() {
    return this.strings;
  }
}
