package com.hp.uca.expert.vp.pd.actions;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.pd.config.BooleanItem;
import com.hp.uca.expert.vp.pd.config.LongItem;
import com.hp.uca.expert.vp.pd.config.StringItem;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.interfaces.GeneralBehaviorInterface;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.interfaces.SupportedActions;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TeMIP ActionsFactory. The constructor sets the TeMIP attributes used for keyDuringRecognition and keyPbAlarmCreation.
 */
public final class TeMIPActionsFactory extends ActionsFactory implements SupportedActions {

  /**
   * default maximum length of the "Children" attribute of a problem alarm
   */
  private static final long DEFAULT_MAX_CHILDREN_LENGTH = 15000;

  /**
   * configuration item keyword for ocName
   */
  public static final String OC_NAME_KEYWORD = "ocName";

  /**
   * configuration item keyword for maxChildrenLength
   */
  public static final String MAX_CHILDREN_LENGTH_KEYWORD = "maxChildrenLength";

  /**
   * configuration item keyword for useOnlyGroupingKeys
   */
  public static final String USE_ONLY_GROUPING_KEYS_KEYWORD = "useOnlyGroupingKeys";

  /**
   * the Grouping Keys separator TAG
   */
  private static final String GROUPING_KEYS_SEPARATOR_TAG = "<AO>";

  /**
   * the Grouping Keys begin TAG
   */
  private static final String GROUPING_KEYS_BEGIN_TAG = "<SEM>PB<OC>";

  /**
   * the Grouping Keys Problem Alarm TAG
   */
  private static final String GROUPING_KEYS_PROBLEM_ALARM_TAG = "<M>";

  /**
   * the dummy Alarm ID used in the entity of a created problem alarm
   */
  private static final String DUMMY_ALARM_0 = "0";

  /**
   * Default user text field for problem alarm re-recognition
   */
  public static final String DEFAULT_RECOGNITION_FIELD = "userText";

  /**
   * the TeMIP association format
   */
  private static final String TEMIP_ASSOCIATION_FORMAT = "MASTER:C:TeMIP:";

  /**
   * LOG
   */
  private static final Logger LOG = LoggerFactory.getLogger(TeMIPActionsFactory.class);

  /**
   * the Temip AO entity including the templated part
   */
  protected static final String AO_ENTITY_FORMAT = "operation_context %s alarm_object %s";

  /**
   * the alarm objet position in the templated entity
   */
  protected static final int ALARM_OBJECT_CLASS_POSITION = 3;

  /**
   * the operation context position in the templated entity
   */
  protected static final int OPERATION_CONTEXT_CLASS_POSITION = 1;

  /**
   * the ocName configured in the action factory configuration
   */
  private String ocNameFromActionFactoryConfiguration;

  /**
   * Default maxChildrenLength
   */
  private long maxChildrenLength = DEFAULT_MAX_CHILDREN_LENGTH;

  /**
   * Default useOnlyGroupingKeys
   */
  private boolean useOnlyGroupingKeys = false;

  public static final String SEPARATOR = "#";

  /**
   * Regex form of AO_ENTITY_FORMAT, "operation_context .* alarm_object .*"; matches() requires the
   * whole identifier to fit. Matching identifiers are split on single spaces, so the fixed
   * positions hold only when the context name and alarm id contain no spaces. Example:
   * "operation_context oc1 alarm_object 42" splits into operation_context, oc1, alarm_object, 42.
   */
  public static final String TEMIP_ALARM_FORMAT_IDENTIFIER = AO_ENTITY_FORMAT.replaceAll("%s", ".*");

  /**
   * constructor
   */
  public TeMIPActionsFactory() {
    super();
    // The attribute written at problem alarm creation and the one read during recognition are set
    // separately and are spelled differently.
    setAttributeUsedForKeyPbAlarmCreation("User_Text");
    setAttributeUsedForKeyDuringRecognition("userText");
  }

  /**
   * @return the maxChildrenLength
   */
  public long getMaxChildrenLength() {
    return this.maxChildrenLength;
  }

  /**
   * @return the useOnlyGroupingKeys
   */
  public boolean isUseOnlyGroupingKeys() {
    return this.useOnlyGroupingKeys;
  }

  @Override
  public Action createProblemAlarm(Action action, Scenario scenario, Group group, ProblemInterface problem,
      Alarm referenceAlarm)
          throws Exception {

    action.addCommand("directiveName", "CREATE");

    // Adding user Identification and action ID in TeMIP
    StringBuilder userIdentifier = new StringBuilder(UCA_EXPERT_ACTION_ID).append(action.getActionId());
    action.addCommand("User_Identifier", userIdentifier.toString());
    action.addCommand("Event_Time", problem.calculateProblemAlarmEventTime(group).toString());
    String ocName = this.getOcName(problem);
    if (ocName != null) {
      // With a context name, the problem alarm is created on a templated entity with alarm id "0",
      // e.g. "operation_context oc1 alarm_object 0".
      String entity = String.format(AO_ENTITY_FORMAT, ocName, DUMMY_ALARM_0);
      action.addCommand("entityName", entity);
    } else {
      // by default use the same entity as the reference alarm
      action.addCommand("entityName", referenceAlarm.getIdentifier());
    }
    // Notification_Identifier is only added when it is not null
    if (referenceAlarm.getNotificationIdentifier() != null) {
      action.addCommand("Notification_Identifier", referenceAlarm.getNotificationIdentifier());
    }
    action.addCommand("Managed_Object", problem.calculateProblemAlarmManagedEntity(group));
    action.addCommand("Perceived_Severity", problem.calculateProblemAlarmSeverity(group).toString());
    action.addCommand("Alarm_Type", problem.calculateProblemAlarmAlarmType(group).toString());
    action.addCommand("Probable_Cause", problem.calculateProblemAlarmProbableCause(group));
    action.addCommand("Alarm_Object_Operator_Note", problem.calculateProblemAlarmOperatorNote(group));
    action.addCommand("Additional_Text", problem.calculateProblemAlarmAdditionalText(group));
    action.addCommand("Reference_Alarm", referenceAlarm.getIdentifier());
    // Adding User Text for Problem Alarm ReRecognition
    action.addCommand(this.getAttributeUsedForKeyPbAlarmCreation(), problem.calculateProblemAlarmUserText(group, action));
    // Runs after the standard attributes, so the problem can add further commands to the same
    // action.
    problem.calculateProblemAlarmOtherAttribute(group, action);
    // Adding callback
    if (ocName == null) {
      // createAndSetCallback calls getClass on every argument, so a null context name is passed as
      // an empty string and the CREATE callback must declare String for it.
      ocName = "";
    }
    // the operation context name is passed to the CREATE callback
    createAndSetCallback(action, scenario, TeMIPActionsFactoryCallbacks.class, "createAlarmCallback", scenario, problem, action,
        referenceAlarm, ocName);

    return action;
  }

  @Override
  public Action terminateAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem)
      throws Exception {
    action.addCommand("directiveName", "TERMINATE");
    action.addCommand("entityName", alarm.getIdentifier());
    StringBuilder userIdentifier = new StringBuilder(UCA_EXPERT_ACTION_ID).append(action.getActionId());
    action.addCommand("UserId", userIdentifier.toString());
    createAndSetCallback(action, scenario, TeMIPActionsFactoryCallbacks.class, "terminateAlarmCallback", scenario, action, alarm);
    return action;
  }

  @Override
  public Action clearAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem) throws Exception {
    action.addCommand("directiveName", "CLEARALARM");
    action.addCommand("entityName", alarm.getIdentifier());
    StringBuilder userIdentifier = new StringBuilder(UCA_EXPERT_ACTION_ID).append(action.getActionId());
    action.addCommand("UserId", userIdentifier.toString());
    createAndSetCallback(action, scenario, TeMIPActionsFactoryCallbacks.class, "clearAlarmCallback", scenario, action, alarm);
    return action;
  }

  @Override
  public Action acknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem) throws Exception {
    action.addCommand("directiveName", "ACKNOWLEDGE");
    action.addCommand("entityName", alarm.getIdentifier());
    StringBuilder userIdentifier = new StringBuilder(UCA_EXPERT_ACTION_ID).append(action.getActionId());
    action.addCommand("UserId", userIdentifier.toString());
    createAndSetCallback(action, scenario, TeMIPActionsFactoryCallbacks.class, "acknowledgeAlarmCallback", scenario, action, alarm);
    return action;
  }

  @Override
  public Action unacknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, ProblemInterface problem)
      throws Exception {

    action.addCommand("directiveName", "UNACKNOWLEDGE");
    action.addCommand("entityName", alarm.getIdentifier());
    StringBuilder userIdentifier = new StringBuilder(UCA_EXPERT_ACTION_ID).append(action.getActionId());
    action.addCommand("UserId", userIdentifier.toString());
    createAndSetCallback(action, scenario, TeMIPActionsFactoryCallbacks.class, "unacknowledgeAlarmCallback", scenario, action, alarm);
    return action;
  }

  @Override
  public Action associateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children,
      ProblemInterface problem)
          throws Exception {

    boolean cancelAction = false;
    Action returnedAction = null;

    // only when not using only grouping keys
    if (!this.isUseOnlyGroupingKeys()) {
      // Starts from the current length of the problem alarm's Children attribute; each added child
      // counts its length plus one separator. Example with the default limit 15000: length 14990
      // plus "MASTER:C:TeMIP:OC1#42" (21 + 1) gives 15012, which cancels the whole association.
      long futureChildrenLength = 0;
      if (group.getProblemAlarm().getChildren() != null) {
        futureChildrenLength = group.getProblemAlarm().getChildren().length();
      }
      String currentChild = null;
      action.addCommand("directiveName", "GROUPALARMS");
      action.addCommand("entityName", group.getProblemAlarm().getIdentifier());
      for (Alarm child : children) {
        // Only children from the same source as the problem alarm are associated, and the problem
        // alarm is never associated with itself.
        if ((child != group.getProblemAlarm()) && (child.getSourceIdentifier().equals(group.getProblemAlarm().getSourceIdentifier()))) {
          currentChild = TEMIP_ASSOCIATION_FORMAT + computeAlarmId(child);
          action.addCommand("Child", currentChild);
          futureChildrenLength += currentChild.length() + 1;
          // The child over the limit has already been added, but the action is dropped as a whole,
          // so nothing from this call is sent.
          if (futureChildrenLength >= this.getMaxChildrenLength()) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Canceling Alarm association: \"Children\" reached Maximum length: " + this.getMaxChildrenLength());
            }
            cancelAction = true;
            break;
          }
        }
      }
      StringBuilder userIdentifier = new StringBuilder(UCA_EXPERT_ACTION_ID).append(action.getActionId());
      action.addCommand("UserId", userIdentifier.toString());
      returnedAction = action;
    } else {
      // With useOnlyGroupingKeys no association is ever sent and the action is left untouched.
      cancelAction = true;
    }

    // cancel the association when the maximum children length is reached or only grouping keys are used
    if (cancelAction) {
      returnedAction = null;
    }

    // null tells the caller to stop before calling the mediation. No callback is set for this
    // action.
    return returnedAction;
  }

  @Override
  public Action dissociateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children,
      ProblemInterface problem)
          throws Exception {

    action.addCommand("directiveName", "UNGROUPALARMS");
    action.addCommand("entityName", group.getProblemAlarm().getIdentifier());
    for (Alarm child : children) {
      // Unlike association, children here are neither filtered by source nor limited by length.
      action.addCommand("Child", TEMIP_ASSOCIATION_FORMAT + computeAlarmId(child));
    }
    StringBuilder userIdentifier = new StringBuilder(UCA_EXPERT_ACTION_ID).append(action.getActionId());
    action.addCommand("UserId", userIdentifier.toString());
    // No callback arguments are passed, so only a callback method without parameters is found.
    createAndSetCallback(action, scenario, TeMIPActionsFactoryCallbacks.class, "dissociateAlarmsForHistoryNavigationCallback");
    return action;
  }

  @Override
  public Action setHistoryNavigation(Action action, Scenario scenario, Alarm alarm, Qualifier qualifier) throws Exception {

    PerceivedSeverity perceivedSeverity = null;
    String groupingKeys = "";

    action.addCommand("directiveName", "SET");
    action.addCommand("entityName", alarm.getIdentifier());
    switch (qualifier) {
    case No:
      // the alarm is not set as: empty Pb and empty grouping keys are sent
      action.addCommand("Pb", "");
      action.addCommand("Grouping_Keys", groupingKeys);
      break;
    case ProblemAlarm:
    case SubProblemAlarm:
      action.addCommand("Pb", qualifier.toString());
      groupingKeys = computeGroupingKeys(action, scenario, alarm, qualifier);
      // Grouping_Keys is only sent when at least one key was computed.
      if (!groupingKeys.isEmpty()) {
        action.addCommand("Grouping_Keys", groupingKeys);
      }
      // compute counters and severity from the group where the alarm is the problem alarm
      Set<Group> groups = scenario.getGroups().getGroupsWhereAlarmSetAs(alarm, Qualifier.ProblemAlarm);
      if ((groups != null) && (!groups.isEmpty())) {
        // only the first group containing the alarm as "Problem Alarm" is used
        Iterator<Group> iterator = groups.iterator();
        if (iterator.hasNext()) {
          // Which group comes first depends on the iteration order of the returned set.
          Group group = iterator.next();
          // the calculated severity is sent only if not all the alarms of the group are cleared
          if (group.getNbClearedAlarms() < group.getNumber()) {
            // Requires the group's problem context to be a ProblemContext. Example: 2 cleared of 3
            // alarms sends a severity, 3 of 3 does not.
            perceivedSeverity = ((ProblemContext) group.getProblemContext()).getProblem().calculateProblemAlarmSeverity(group);
            action.addCommand("Perceived_Severity", perceivedSeverity.toString());
          }

          action.addCommand("Number_Of_Acknowledged_Alarms", String.valueOf(group.getNbAcknowledgedAlarms()));
          action.addCommand("Number_Of_Cleared_Alarms", String.valueOf(group.getNbClearedAlarms()));
          action.addCommand("Number_Of_Outstanding_Alarms", String.valueOf(group.getNbNotAcknowledgedAlarms()));

          GeneralBehaviorInterface generalBehaviorInterface = PD_Service_Util.retrieveGeneralBehaviorDefault(scenario);
          // CURRENT sends the current group size, ALL the count since group creation; any other
          // policy sends no total.
          switch (generalBehaviorInterface.getMainPolicy().getCounterTotalNumberAlarms()) {
          case CURRENT:
            action.addCommand("Number_Of_Total_Alarms", String.valueOf(group.getNumber()));
            break;
          case ALL:
            action.addCommand("Number_Of_Total_Alarms", String.valueOf(group.getNbAlarmsSinceCreation()));
            break;
          default:
            // do nothing
          }
        }
      }
      break;
    default:
      // Other qualifiers, such as SubAlarm or Trigger, send Pb and grouping keys but no counters
      // or severity.
      action.addCommand("Pb", qualifier.toString());
      groupingKeys = computeGroupingKeys(action, scenario, alarm, qualifier);
      if (!groupingKeys.isEmpty()) {
        action.addCommand("Grouping_Keys", groupingKeys);
      }
      break;
    }
    // Set for every qualifier, including No.
    createAndSetCallback(action, scenario, TeMIPActionsFactoryCallbacks.class, "setHistoryNavigationCallback", scenario, action,
        alarm);
    return action;
  }

  /**
   * compute an alarm id
   * @param alarm the alarm values
   * @return the internal the computed id (same id than the one used when creating problem alarm)
   */
  public static String computeAlarmId(Alarm alarm) {

    String alarmId = null;
    if (alarm.getIdentifier().matches(TeMIPActionsFactory.TEMIP_ALARM_FORMAT_IDENTIFIER)) {
      String[] s = alarm.getIdentifier().split(" ");
      // Example: "operation_context oc1 alarm_object 42" gives "OC1#42"; only the context name is
      // upper-cased.
      alarmId = new StringBuilder(s[OPERATION_CONTEXT_CLASS_POSITION].toUpperCase()).append(SEPARATOR)
          .append(s[ALARM_OBJECT_CLASS_POSITION]).toString();
    } else {
      // Other identifiers are kept with all spaces removed, e.g. "a b c" gives "abc".
      alarmId = alarm.getIdentifier().replaceAll(" ", "");
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.method(LOG, "computeAlarmId()", alarmId);
    }

    return alarmId;
  }

  /**
   * compute an alarm a string containing the alarm Ids of all non "NO_OPERATION" Groups the alarm belongs to
   * @param action the action
   * @param scenario the scenario
   * @param alarm the reference alarm
   * @param qualifier the qualifier
   * @return the computed grouping keys
   */
  public static String computeGroupingKeys(Action action, Scenario scenario, Alarm alarm, Qualifier qualifier) {

    String groupingKeys = null;
    StringBuilder stringBuilder = new StringBuilder();
    String alarmID = null;
    Qualifier qualifierForCurrentGroup = null;

    // retrieve groups alarm belongs to
    Set<Group> groups = scenario.getGroups().getGroupsOfAnAlarm(alarm);
    if (groups != null && !groups.isEmpty()) {
      // for each group we create a grouping Keys entry
      for (Group group : groups) {
        qualifierForCurrentGroup = scenario.getGroups().getSetAs(group, alarm);
        // A group where this alarm is the problem or sub problem alarm contributes the alarm's own
        // key prefixed with "<M>"; a group where it is a sub alarm or trigger contributes the key
        // of that group's problem alarm. Every key is followed by a space, so a non-empty result
        // ends with one, e.g. "<M><SEM>PB<OC>OC1<AO>42 <SEM>PB<OC>OC2<AO>7 ".
        switch (qualifierForCurrentGroup) {
        case ProblemAlarm:
        case SubProblemAlarm:
          alarmID = computeAlarmIdForGroupingKeys(alarm);
          if (alarmID != null) {
            stringBuilder.append(GROUPING_KEYS_PROBLEM_ALARM_TAG).append(alarmID).append(" ");
          }
          break;
        case SubAlarm:
        case Trigger:
          // retrieve problem alarm
          if (group.getProblemAlarm() != null) {
            alarmID = computeAlarmIdForGroupingKeys(group.getProblemAlarm());
            if (alarmID != null) {
              stringBuilder.append(alarmID).append(" ");
            }
          }
          break;
        default:
          // do nothing for other qualifiers
          break;
        }
      }
    }
    // Empty when the alarm is in no group or no group yields a key; callers then omit
    // Grouping_Keys.
    groupingKeys = stringBuilder.toString();

    if (LOG.isTraceEnabled()) {
      LogHelper.method(LOG, "computeGroupingKeys()", groupingKeys);
    }

    return groupingKeys;
  }

  /**
   * compute the grouping key for an alarm
   * @param alarm the alarm to compute
   * @return the computed grouping key
   */
  public static String computeAlarmIdForGroupingKeys(Alarm alarm) {

    String alarmId = null;
    if (alarm.getIdentifier().matches(TeMIPActionsFactory.TEMIP_ALARM_FORMAT_IDENTIFIER)) {
      String[] s = alarm.getIdentifier().split(" ");
      // Example: "operation_context oc1 alarm_object 42" gives "<SEM>PB<OC>OC1<AO>42". Other
      // identifiers yield null, which callers skip.
      alarmId = new StringBuilder(GROUPING_KEYS_BEGIN_TAG).append(s[OPERATION_CONTEXT_CLASS_POSITION].toUpperCase())
          .append(GROUPING_KEYS_SEPARATOR_TAG).append(s[ALARM_OBJECT_CLASS_POSITION]).toString();
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.method(LOG, "computeAlarmIdForGroupingKeys()", alarmId);
    }

    return alarmId;
  }

  @Override
  public void computeLongs() {
    if (this.getLongs() != null && this.getLongs().getLong() != null) {
      List<LongItem> longs = this.getLongs().getLong();
      for (LongItem longItem : longs) {
        if (longItem.getKey().equals(MAX_CHILDREN_LENGTH_KEYWORD)) {
          // The last item with this key wins; without one the default 15000 stays.
          this.maxChildrenLength = longItem.getValue();
        }
      }
    }
  }

  @Override
  public void computeBooleans() {
    if (this.getBooleans() != null && this.getBooleans().getBoolean() != null) {
      List<BooleanItem> booleans = this.getBooleans().getBoolean();
      for (BooleanItem booleanItem : booleans) {
        if (booleanItem.getKey().equals(USE_ONLY_GROUPING_KEYS_KEYWORD)) {
          // The last item with this key wins; keys are compared case-sensitively.
          this.useOnlyGroupingKeys = booleanItem.isValue();
        }
      }
    }
  }

  @Override
  public void computeStrings() {
    if (this.getStrings() != null && this.getStrings().getString() != null) {
      List<StringItem> strings = this.getStrings().getString();
      for (StringItem stringItem : strings) {
        if (stringItem.getKey().equals(OC_NAME_KEYWORD)) {
          // The last item with this key wins; keys are compared case-sensitively.
          this.ocNameFromActionFactoryConfiguration = stringItem.getValue();
        }
      }
    }
  }

  /**
   * Retrieve ocName configuration item. It looks for ocName from problem configuration. If it is not found, takes ActionFactory
   * configuration
   * @param problem the problem
   * @return the ocName
   */
  public String getOcName(ProblemInterface problem) {
    // A non-empty ocName in the problem policy takes precedence over the factory one; null is
    // returned when neither configuration provides one.
    String ocName = null;

    // checks if ocName is in the problem configuration
    if (problem.getProblemPolicy().getStrings() != null && problem.getProblemPolicy().getStrings().getString() != null) {
      List<StringItem> strings = problem.getProblemPolicy().getStrings().getString();
      for (StringItem stringItem : strings) {
        if (stringItem.getKey().equals(OC_NAME_KEYWORD)) {
          // The last matching item wins.
          ocName = stringItem.getValue();
        }
      }
    }
    // if ocName is null or empty, the ocName of the actionFactory configuration is used
    if ((ocName == null || ocName.isEmpty()) && (this.getOcNameFromActionFactoryConfiguration() != null
        && !this.getOcNameFromActionFactoryConfiguration().isEmpty())) {
      ocName = this.getOcNameFromActionFactoryConfiguration();
    }

    return ocName;
  }

  /**
   * extract ocName of an AO alarm
   * @param alarm the alarm to process
   * @return the ocName or null if the alarm is not an AO alarm
   */
  protected static String extractOcNameFromAlarm(Alarm alarm) {
    if (alarm.getIdentifier().matches(TeMIPActionsFactory.TEMIP_ALARM_FORMAT_IDENTIFIER)) {
      String[] s = alarm.getIdentifier().split(" ");
      // Returns the context name as written, not upper-cased as in computeAlarmId.
      return s[OPERATION_CONTEXT_CLASS_POSITION];
    }
    return null;
  }

  /**
   * extract alarmId of an AO alarm
   * @param alarm the alarm to process
   * @return the alarmId or null if the alarm is not an AO alarm
   */
  protected static String extractAlarmId(Alarm alarm) {
    if (alarm.getIdentifier().matches(TeMIPActionsFactory.TEMIP_ALARM_FORMAT_IDENTIFIER)) {
      String[] s = alarm.getIdentifier().split(" ");
      return s[ALARM_OBJECT_CLASS_POSITION];
    }
    return null;
  }

  /**
   * @return the ocNameFromActionFactoryConfiguration
   */
  private String getOcNameFromActionFactoryConfiguration() {
    return this.ocNameFromActionFactoryConfiguration;
  }

}
