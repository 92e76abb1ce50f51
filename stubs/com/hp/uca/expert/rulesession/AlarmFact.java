/* Stand-in for the engine's fact holding an alarm in the rule session. */
package com.hp.uca.expert.rulesession;

import com.hp.uca.expert.alarm.Alarm;

/**
 * An alarm as a fact of the rule session.
 */
public class AlarmFact {

  private final Alarm alarm;

  /** @param alarm the alarm */
  public AlarmFact(Alarm alarm) {
    this.alarm = alarm;
  }

  /** @return the alarm */
  public Alarm getAlarm() {
    return alarm;
  }
}
