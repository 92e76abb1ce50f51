package com.hp.uca.expert.vp.pd.actions;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.pd.config.Booleans;
import com.hp.uca.expert.vp.pd.config.Longs;
import com.hp.uca.expert.vp.pd.config.Strings;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.interfaces.SupportedActions;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.lang.reflect.Method;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * ActionsFactory interface for enabling users to handle EBC <br>
 * In order to use this feature, the <code>ActionsFactory</code> Class must be extended.
 */
public abstract class ActionsFactory implements SupportedActions {

  /**
   * trace logger
   */
  private static final Logger LOG = Logger.getLogger(ActionsFactory.class);

  /**
   * Prefix of the user identifier sent with actions, followed by the action id, e.g. id 42 gives
   * "UCA EBC - ActionId: 42".
   */
  protected static final String UCA_EXPERT_ACTION_ID = "UCA EBC - ActionId: ";

  /**
   * Test mode
   */
  private boolean testMode = false;

  /**
   * Boolean configuration items
   */
  private Booleans booleans;

  /**
   * Long configuration items
   */
  private Longs longs;

  /**
   * String configuration items
   */
  private Strings strings;

  /**
   * Action reference configuration item
   */
  private String actionReference;

  /**
   * the TeMIP attribute used for keyDuringRecognition
   */
  private String attributeUsedForKeyDuringRecognition;

  /**
   * the TeMIP attribute used for keyPbAlarmCreation
   */
  private String attributeUsedForKeyPbAlarmCreation;

  /**
   * the ACP name if ActionFactory is an ACP
   */
  private String name;

  /**
   * constructor
   */
  public ActionsFactory() {
  }

  /**
   * @return the booleans
   */
  public final Booleans getBooleans() {
    return this.booleans;
  }

  /**
   * @param booleans the booleans to set
   */
  public final void setBooleans(Booleans booleans) {
    this.booleans = booleans;
  }

  /**
   * @return the longs
   */
  public final Longs getLongs() {
    return this.longs;
  }

  /**
   * @param longs the longs to set
   */
  public final void setLongs(Longs longs) {
    this.longs = longs;
  }

  /**
   * @return the strings
   */
  public final Strings getStrings() {
    return this.strings;
  }

  /**
   * @param strings the strings to set
   */
  public final void setStrings(Strings strings) {
    this.strings = strings;
  }

  /**
   * @return the if testMode is activated or not
   */
  public final boolean isTestMode() {
    return this.testMode;
  }

  /**
   * @param testMode boolean to set
   */
  public final void setTestMode(boolean testMode) {
    // Changes the method name looked up by createAndSetCallback for every later call.
    this.testMode = testMode;
  }

  /**
   * @return the actionReference
   */
  public final String getActionReference() {
    return actionReference;
  }

  /**
   * @param actionReference the actionReference to set
   */
  public final void setActionReference(String actionReference) {
    this.actionReference = actionReference;
  }

  /**
   * @return the attribute used for keyDuringRecognition
   */
  public final String getAttributeUsedForKeyDuringRecognition() {
    return this.attributeUsedForKeyDuringRecognition;
  }

  /**
   * define which attribute is used for "keyDuringRecognition".
   * @param attributeUsedForkeyDuringRecognition
   */
  public final void setAttributeUsedForKeyDuringRecognition(String attributeUsedForkeyDuringRecognition) {
    this.attributeUsedForKeyDuringRecognition = attributeUsedForkeyDuringRecognition;
  }

  /**
   * @return the attribute used for keyPbAlarmCreation
   */
  public final String getAttributeUsedForKeyPbAlarmCreation() {
    return this.attributeUsedForKeyPbAlarmCreation;
  }

  /**
   * define which attribute is used for "keyPbAlarmCreation".
   * @param attributeUsedForKeyPbAlarmCreation
   */
  public final void setAttributeUsedForKeyPbAlarmCreation(String attributeUsedForKeyPbAlarmCreation) {
    this.attributeUsedForKeyPbAlarmCreation = attributeUsedForKeyPbAlarmCreation;
  }

  /**
   * @return the name
   */
  public final String getName() {
    return this.name;
  }

  /**
   * @param name the name to set
   */
  public final void setName(String name) {
    this.name = name;
  }

  /**
   * create a "Problem Alarm"
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param group the group
   * @param problem the problem
   * @param referenceAlarm the reference alarm
   * @return the action on VP side to be transferred to the mediation
   */
  public abstract Action createProblemAlarm(Action action, Scenario scenario, Group group, ProblemInterface problem, Alarm referenceAlarm)
      throws Exception;

  /**
   * terminate an alarm.
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param alarm
   * @param problem the impacted problem
   * @return terminateAlarm action
   */
  public abstract Action terminateAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem)
      throws Exception;

  /**
   * clear an alarm.
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param alarm  the alarm to clear
   * @param problem the impacted problem
   * @return clearAlarm action
   */
  public abstract Action clearAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem)
      throws Exception;

  /**
   * acknowledge an alarm.
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param alarm
   * @param problem the impacted problem
   * @return acknowledgeAlarm action
   */
  public abstract Action acknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem)
      throws Exception;

  /**
   * Calculating alarm unacknowledgment
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param alarm
   * @param problem the impacted problem
   * @return unacknowledgeAlarm action
   */
  public abstract Action unacknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem)
      throws Exception;

  /**
   * associate alarms for history navigation
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param group the group
   * @param children the alarms to associate to the group
   * @param problem the impacted problem
   * @return null if the method should stop before calling the mediation otherwise the action
   */
  public abstract Action associateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children, ProblemInterface problem)
      throws Exception;

  /**
   * dissociate alarms for history navigation
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param group the group
   * @param children the alarms to dissociate to the group
   * @param problem the problem
   * @return dissociateAlarmsForHistoryNavigation action
   */
  public abstract Action dissociateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children, ProblemInterface problem)
      throws Exception;

  /**
   * Setting of history navigation
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param alarm the alarm to update
   * @param qualifier the qualifier set as to the freezed alarm
   * @return setHistoryNavigation action
   */
  public abstract Action setHistoryNavigation(Action action, Scenario scenario, Alarm alarm, Qualifier qualifier)
      throws Exception;

  /**
   * set generic attribute. Default implementation adds every entry of the command to the action
   * @param action the action on VP side to be transferred to the mediation
   * @param scenario the scenario
   * @param alarm the alarm to update
   * @param command the command to execute
   * @return setGenericAttribute
   */
  public Action setGenericAttribute(Action action, Scenario scenario, Alarm alarm, ActionRequest.Command command)
      throws Exception {
    // Entries are copied in the order the command returns them; an empty command leaves the action
    // unchanged.
    for (ActionRequest.Command.Entry entry : command.getEntry()) {
      action.addCommand(entry.getKey(), entry.getValue());
    }
    return action;
  }

  /**
   * calculate the values of long parameters for the 'Action Provider'
   */
  public abstract void computeLongs();

  /**
   * calculate the values of boolean parameters for the 'Action Provider'
   */
  public abstract void computeBooleans();

  /**
   * calculate the values of string parameters for the 'Action Provider'
   */
  public abstract void computeStrings();

  /**
   * Creates and prepares a Callback and gives it to the action if it can be created
   * @param action the action to transfer the callback to
   * @param scenario the scenario
   * @param clazz the class
   * @param methodName the name of the method to be called back
   * @param objects arguments to be passed to the callback
   */
  protected final void createAndSetCallback(Action action, Scenario scenario, Class<?> clazz, String methodName,
      Object... objects) {

    // The level check skips building enter and exit traces when tracing is off.
    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "createAndSetCallback()");
    }

    // In test mode the callback is looked up under the name with "ForTest" appended, e.g.
    // "createAlarmCallback" becomes "createAlarmCallbackForTest"; if the target class lacks that
    // variant, no callback is set.
    String methodToInvoke;
    if (isTestMode()) {
      methodToInvoke = methodName + "ForTest";
    } else {
      methodToInvoke = methodName;
    }

    // Class.getMethod matches declared parameter types exactly, so known runtime types are mapped
    // to the types the callbacks declare: ScenarioImpl to Scenario, ProblemDefault to
    // ProblemInterface, any Collection to Collection, any Alarm to Alarm. Every other argument is
    // looked up by its runtime class, so the callback must declare that exact class, and no
    // argument may be null because getClass is called on it.
    Class<?>[] partypes = new Class[objects.length];
    Object[] arglist = new Object[objects.length];
    for (int i = 0; i < objects.length; i++) {
      if (objects[i] instanceof ScenarioImpl) {
        partypes[i] = Scenario.class;
      } else if (objects[i] instanceof ProblemDefault) {
        partypes[i] = ProblemInterface.class;
      } else if (objects[i] instanceof Collection<?>) {
        partypes[i] = Collection.class;
      } else if (objects[i] instanceof Alarm) {
        partypes[i] = Alarm.class;
      } else {
        partypes[i] = objects[i].getClass();
      }
      arglist[i] = objects[i];
    }

    Callback callback = null;
    try {
      // getMethod finds only public methods, inherited ones included; with no arguments it looks
      // for a method without parameters.
      Method method = clazz.getMethod(methodToInvoke, partypes);
      callback = new Callback(method, null, arglist);
    } catch (SecurityException e) {
      // A SecurityException is logged and the action goes on without a callback; a missing method
      // leaves no callback and is not logged.
      LogHelper.logErrorDebug(LOG, "Exception received by createAndSetCallback()", e);
    } catch (NoSuchMethodException e) {
      // no callback is set
    }

    // When no callback could be created, the action keeps whatever callback it already had.
    if (callback != null) {
      action.setCallback(callback);
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "createAndSetCallback()");
    }
  }

}
