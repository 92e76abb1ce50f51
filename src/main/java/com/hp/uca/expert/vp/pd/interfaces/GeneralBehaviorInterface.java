package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.vp.pd.config.MainPolicy;

/**
 * Behavior shared by every problem of the scenario.
 */
public interface GeneralBehaviorInterface {

  /**
   * @return the main policy
   */
  MainPolicy getMainPolicy();

  /**
   * Called on each tick of the scenario.
   */
  void whatToDoPeriodically();

  /**
   * Called on each tick for each alarm.
   * @param alarm the alarm
   * @return true if the alarm must be updated in the session
   */
  boolean whatToDoPeriodicallyForAnAlarm(Alarm alarm);

  /**
   * Called first for each new alarm.
   * @param alarm the new alarm
   */
  void whatToDoWhenNewAlarmIsJustInserted(Alarm alarm);
}
