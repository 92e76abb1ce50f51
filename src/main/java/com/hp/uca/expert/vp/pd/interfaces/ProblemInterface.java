package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;

import java.time.Instant;
import java.util.List;

/**
 * What a problem decides: its entities and keys, its criteria, and the attributes of its problem alarm.
 */
public interface ProblemInterface {

  /**
   * @return the policy of the problem
   */
  ProblemPolicy getProblemPolicy();

  /**
   * @param alarm the alarm
   * @return the problem entities of the alarm
   */
  List<String> calculateProblemEntities(Alarm alarm);

  /**
   * @param alarm the alarm
   * @param problemEntity one of its problem entities
   * @return the problem key of that entity
   */
  String computeProblemKey(Alarm alarm, String problemEntity);

  /**
   * @param alarm the alarm
   * @return false if the alarm lacks what the problem entity is computed from
   */
  boolean isInformationNeededAvailable(Alarm alarm);

  /**
   * @param group the group
   * @return true if the problem alarm of the group may be created now
   */
  boolean isAllCriteriaForProblemAlarmCreation(Group group);

  /**
   * @param group the group
   * @return true if the trouble ticket of the group may be created now
   */
  boolean isAllCriteriaForTroubleTicketCreation(Group group);

  /**
   * @param alarm the trigger of a new group
   * @return the priority of the group
   */
  int computeGroupPriority(Alarm alarm);

  /**
   * Called on each tick for each group of the problem.
   * @param group the group
   * @return true if the group must be updated in the session
   */
  boolean whatToDoPeriodicallyForAGroup(Group group);

  /**
   * Called when an alarm joins a group.
   * @param alarm the alarm
   * @param group the group
   */
  void whatToDoWhenSubAlarmIsAttachedToGroup(Alarm alarm, Group group);

  /**
   * Called when a group gets its problem alarm.
   * @param group the group
   */
  void whatToDoWhenProblemAlarmIsAttachedToGroup(Group group);

  /**
   * @param group the group
   * @return the event time of its problem alarm
   */
  Instant calculateProblemAlarmEventTime(Group group);

  /**
   * @param group the group
   * @return the managed entity of its problem alarm
   */
  String calculateProblemAlarmManagedEntity(Group group);

  /**
   * @param group the group
   * @return the severity of its problem alarm
   */
  PerceivedSeverity calculateProblemAlarmSeverity(Group group);

  /**
   * @param group the group
   * @return the alarm type of its problem alarm
   */
  String calculateProblemAlarmAlarmType(Group group);

  /**
   * @param group the group
   * @return the probable cause of its problem alarm
   */
  String calculateProblemAlarmProbableCause(Group group);

  /**
   * @param group the group
   * @return the operator note of its problem alarm
   */
  String calculateProblemAlarmOperatorNote(Group group);

  /**
   * @param group the group
   * @return the additional text of its problem alarm
   */
  String calculateProblemAlarmAdditionalText(Group group);

  /**
   * @param group the group
   * @param action the creation action
   * @return the user text of its problem alarm, the key that recognizes it when it comes back
   */
  String calculateProblemAlarmUserText(Group group, Action action);

  /**
   * Adds further attributes to the creation action of the problem alarm.
   * @param group the group
   * @param action the creation action
   */
  void calculateProblemAlarmOtherAttribute(Group group, Action action);
}
