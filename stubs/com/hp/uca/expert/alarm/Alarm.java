/* Stand-in for the engine's alarm: an identifier, a source, named attributes and lifecycle flags. */
package com.hp.uca.expert.alarm;

import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An alarm. Its attributes are kept by name (perceivedSeverity, managedObject, userText...).
 */
public class Alarm {

  private final String identifier;
  private final String sourceIdentifier;
  private final List<String> passingFilters;
  private final long alarmRaisedTime;
  private final Map<String, String> attributes = new HashMap<>();
  private final Map<String, Object> var = new HashMap<>();
  private boolean justInserted = true;
  private boolean hasStateChanged;
  private boolean hasAVCChanged;
  private boolean aboutToBeRetracted;
  private boolean acknowledged;

  /**
   * @param identifier the alarm identifier
   * @param sourceIdentifier the source the alarm comes from
   * @param passingFilters the problems whose filter the alarm passes
   * @param alarmRaisedTime when the alarm was raised, in ms
   */
  public Alarm(String identifier, String sourceIdentifier, List<String> passingFilters, long alarmRaisedTime) {
    this.identifier = identifier;
    this.sourceIdentifier = sourceIdentifier;
    this.passingFilters = passingFilters;
    this.alarmRaisedTime = alarmRaisedTime;
  }

  public String getIdentifier() {
    return identifier;
  }

  public String getSourceIdentifier() {
    return sourceIdentifier;
  }

  public List<String> getPassingFilters() {
    return passingFilters;
  }

  public long getAlarmRaisedTime() {
    return alarmRaisedTime;
  }

  /** @return the attribute of that name, null when it has none */
  public String getAttribute(String name) {
    return attributes.get(name);
  }

  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  /** @return the plug-in's own marks on this alarm, live */
  public Map<String, Object> getVar() {
    return var;
  }

  public String getNotificationIdentifier() {
    return getAttribute("notificationIdentifier");
  }

  public String getChildren() {
    return getAttribute("children");
  }

  public String getOriginatingManagedEntity() {
    return getAttribute("managedObject");
  }

  public String getAlarmType() {
    return getAttribute("alarmType");
  }

  public String getProbableCause() {
    return getAttribute("probableCause");
  }

  /** @return the severity, INDETERMINATE when none is set; CLEAR once the alarm is cleared */
  public PerceivedSeverity getPerceivedSeverity() {
    return PerceivedSeverity.valueOf(attributes.getOrDefault("perceivedSeverity", "INDETERMINATE"));
  }

  public ProblemState getProblemState() {
    return ProblemState.valueOf(attributes.getOrDefault("problemState", "NOT_HANDLED"));
  }

  public boolean isJustInserted() {
    return justInserted;
  }

  public void setJustInserted(boolean justInserted) {
    this.justInserted = justInserted;
  }

  public boolean isHasStateChanged() {
    return hasStateChanged;
  }

  public void setHasStateChanged(boolean hasStateChanged) {
    this.hasStateChanged = hasStateChanged;
  }

  public boolean isHasAVCChanged() {
    return hasAVCChanged;
  }

  public void setHasAVCChanged(boolean hasAVCChanged) {
    this.hasAVCChanged = hasAVCChanged;
  }

  public boolean isAboutToBeRetracted() {
    return aboutToBeRetracted;
  }

  public void setAboutToBeRetracted(boolean aboutToBeRetracted) {
    this.aboutToBeRetracted = aboutToBeRetracted;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }

  public void setAcknowledged(boolean acknowledged) {
    this.acknowledged = acknowledged;
  }
}
