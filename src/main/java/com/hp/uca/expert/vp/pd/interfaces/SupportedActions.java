package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.util.Collection;

/**
 * The directives an actions factory builds. Each one fills the action given and returns it, or
 * returns null when nothing is to be sent.
 */
public interface SupportedActions {

  /**
   * create a "Problem Alarm" for the group
   */
  Action createProblemAlarm(Action action, Scenario scenario, Group group, ProblemInterface problem, Alarm referenceAlarm)
      throws Exception;

  /**
   * terminate an alarm
   */
  Action terminateAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem) throws Exception;

  /**
   * clear an alarm
   */
  Action clearAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem) throws Exception;

  /**
   * acknowledge an alarm
   */
  Action acknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem) throws Exception;

  /**
   * unacknowledge an alarm
   */
  Action unacknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem) throws Exception;

  /**
   * associate alarms to the problem alarm of the group for history navigation
   */
  Action associateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children,
      ProblemInterface problem) throws Exception;

  /**
   * dissociate alarms from the problem alarm of the group
   */
  Action dissociateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children,
      ProblemInterface problem) throws Exception;

  /**
   * set the history navigation attributes of an alarm for its role
   */
  Action setHistoryNavigation(Action action, Scenario scenario, Alarm alarm, Qualifier qualifier) throws Exception;

  /**
   * set the attributes of a command on an alarm
   */
  Action setGenericAttribute(Action action, Scenario scenario, Alarm alarm, ActionRequest.Command command) throws Exception;

  /**
   * @return the mediation the actions are sent to
   */
  String getActionReference();

  /**
   * @return the attribute of a problem alarm that holds its recognition key when it comes back
   */
  String getAttributeUsedForKeyDuringRecognition();
}
