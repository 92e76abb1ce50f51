/* Stand-in for the engine's group: a trigger, its alarms, a problem alarm, counters and variables. */
package com.hp.uca.expert.group;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.scenario.Problem;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of alarms for one problem.
 */
public class Group {

  private final Alarm trigger;
  private final Problem problemContext;
  private final String name;
  private final String problemEntity;
  private final List<String> fullProblemKeys;
  private final List<Alarm> alarmList = new ArrayList<>();
  private final Map<String, Alarm> alarmsMap = new LinkedHashMap<>();
  private final Map<String, Object> var = new HashMap<>();
  private Alarm problemAlarm;
  private boolean masterCreationPending;
  private boolean troubleTicketCreationPending;
  private String troubleTicketIdentifier;
  private boolean tickFlagAware;
  private int priority;
  private int nbAlarmsSinceCreation;

  /**
   * @param trigger the alarm that started the group
   * @param problemContext its problem
   * @param name the group name
   * @param problemEntity the problem entity
   * @param fullProblemKeys the full problem keys whose alarms the group takes
   */
  public Group(Alarm trigger, Problem problemContext, String name, String problemEntity, List<String> fullProblemKeys) {
    this.trigger = trigger;
    this.problemContext = problemContext;
    this.name = name;
    this.problemEntity = problemEntity;
    this.fullProblemKeys = fullProblemKeys;
  }

  /** Adds an alarm once. */
  public void addAlarm(Alarm alarm) {
    if (alarmsMap.put(alarm.getIdentifier(), alarm) == null) {
      alarmList.add(alarm);
      nbAlarmsSinceCreation++;
    }
  }

  /** Removes an alarm. */
  public void removeAlarm(Alarm alarm) {
    alarmsMap.remove(alarm.getIdentifier());
    alarmList.remove(alarm);
  }

  public String getName() {
    return name;
  }

  public Alarm getTrigger() {
    return trigger;
  }

  public Problem getProblemContext() {
    return problemContext;
  }

  public String getProblemEntity() {
    return problemEntity;
  }

  public List<String> getFullProblemKeys() {
    return fullProblemKeys;
  }

  public List<Alarm> getAlarmList() {
    return alarmList;
  }

  public Map<String, Alarm> getAlarmsMap() {
    return alarmsMap;
  }

  /** @return the group's variables, live */
  public Map<String, Object> getVar() {
    return var;
  }

  /** @return the reference time of the group: when its trigger was raised */
  public long getRefTimeMillisecond() {
    return trigger.getAlarmRaisedTime();
  }

  public Alarm getProblemAlarm() {
    return problemAlarm;
  }

  public void setProblemAlarm(Alarm problemAlarm) {
    this.problemAlarm = problemAlarm;
  }

  public int getNumber() {
    return alarmList.size();
  }

  public int getNbAlarmsSinceCreation() {
    return nbAlarmsSinceCreation;
  }

  public int getNbClearedAlarms() {
    return (int) alarmList.stream().filter(a -> a.getPerceivedSeverity() == PerceivedSeverity.CLEAR).count();
  }

  public int getNbAcknowledgedAlarms() {
    return (int) alarmList.stream().filter(Alarm::isAcknowledged).count();
  }

  public int getNbNotAcknowledgedAlarms() {
    return getNumber() - getNbAcknowledgedAlarms();
  }

  public boolean isMasterCreationPending() {
    return masterCreationPending;
  }

  public void setMasterCreationPending(boolean masterCreationPending) {
    this.masterCreationPending = masterCreationPending;
  }

  public boolean isTroubleTicketCreationPending() {
    return troubleTicketCreationPending;
  }

  public void setTroubleTicketCreationPending(boolean troubleTicketCreationPending) {
    this.troubleTicketCreationPending = troubleTicketCreationPending;
  }

  public String getTroubleTicketIdentifier() {
    return troubleTicketIdentifier;
  }

  public void setTroubleTicketIdentifier(String troubleTicketIdentifier) {
    this.troubleTicketIdentifier = troubleTicketIdentifier;
  }

  public boolean isTickFlagAware() {
    return tickFlagAware;
  }

  public void setTickFlagAware(boolean tickFlagAware) {
    this.tickFlagAware = tickFlagAware;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }
}
