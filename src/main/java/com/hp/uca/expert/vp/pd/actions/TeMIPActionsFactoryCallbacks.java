package com.hp.uca.expert.vp.pd.actions;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.mediation.action.client.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callbacks of the TeMIP actions, run once the mediation has answered. The parameter types are the
 * ones ActionsFactory.createAndSetCallback looks up.
 */
public final class TeMIPActionsFactoryCallbacks {

  /**
   * LOG
   */
  private static final Logger LOG = LoggerFactory.getLogger(TeMIPActionsFactoryCallbacks.class);

  /**
   * This class holds only static methods and is never instantiated.
   */
  private TeMIPActionsFactoryCallbacks() {
  }

  /**
   * Answer to a problem alarm creation: success keeps the created alarm's identifier in the group's
   * "problemAlarm" var; failure clears the group's master creation pending flag so creation can be
   * tried again.
   * @param scenario the scenario
   * @param problem the problem
   * @param action the answered action
   * @param referenceAlarm the trigger of the group
   * @param ocName the operation context name, empty when none
   */
  public static void createAlarmCallback(Scenario scenario, ProblemInterface problem, Action action, Alarm referenceAlarm, String ocName) {
    for (Group group : scenario.getGroups().getGroupsOfAnAlarm(referenceAlarm)) {
      if (action.getActionId().equals(group.getVar().get("actionId"))) {
        if (action.isSuccessful()) {
          group.getVar().put("problemAlarm", action.getResult());
        } else {
          group.setMasterCreationPending(false);
        }
      }
    }
    logOutcome("createAlarm", action, referenceAlarm);
  }

  /**
   * Answer to an alarm termination.
   */
  public static void terminateAlarmCallback(Scenario scenario, Action action, Alarm alarm) {
    logOutcome("terminateAlarm", action, alarm);
  }

  /**
   * Answer to an alarm clearance.
   */
  public static void clearAlarmCallback(Scenario scenario, Action action, Alarm alarm) {
    logOutcome("clearAlarm", action, alarm);
  }

  /**
   * Answer to an alarm acknowledgement.
   */
  public static void acknowledgeAlarmCallback(Scenario scenario, Action action, Alarm alarm) {
    logOutcome("acknowledgeAlarm", action, alarm);
  }

  /**
   * Answer to an alarm unacknowledgement.
   */
  public static void unacknowledgeAlarmCallback(Scenario scenario, Action action, Alarm alarm) {
    logOutcome("unacknowledgeAlarm", action, alarm);
  }

  /**
   * Answer to a history navigation setting.
   */
  public static void setHistoryNavigationCallback(Scenario scenario, Action action, Alarm alarm) {
    logOutcome("setHistoryNavigation", action, alarm);
  }

  /**
   * Answer to a dissociation; the action passes no argument.
   */
  public static void dissociateAlarmsForHistoryNavigationCallback() {
    if (LOG.isInfoEnabled()) {
      LOG.info("dissociateAlarmsForHistoryNavigation answered");
    }
  }

  /**
   * Logs the outcome of an action, a failure as an error.
   */
  private static void logOutcome(String directive, Action action, Alarm alarm) {
    if (!action.isSuccessful()) {
      LOG.error(String.format("%s failed for [%s]: %s", directive, alarm.getIdentifier(), action.getResult()));
    } else if (LOG.isInfoEnabled()) {
      LOG.info(String.format("%s succeeded for [%s]: %s", directive, alarm.getIdentifier(), action.getResult()));
    }
  }
}
