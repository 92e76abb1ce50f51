package com.hp.uca.expert.vp.pd.config;

/**
 * What the total number of alarms sent with a problem alarm counts.
 */
public enum CounterTotalNumberAlarms {
  /** the alarms the group holds now */
  CURRENT,
  /** the alarms the group took since its creation */
  ALL,
  /** no total is sent */
  NONE
}
