package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.rulesession.AlarmFact;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.expert.vp.pd.services.PD_Service_Enrichment;
import com.hp.uca.expert.vp.pd.services.PD_Service_Navigation;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.expert.vp.pd.services.PD_Service_TroubleTicket;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class make business actions.
 */
public final class PD_Process {

	private static final Logger LOG = LoggerFactory.getLogger(PD_Process.class);

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Process() {
	}

	/**
	 * Set potentialProblem for Queries. <br>
	 * 
	 * @param problemContext
	 *            information regarding current problem analysis
	 * @param alarm
	 *            the alarm that potentially triggers the problem
	 * @throws Exception
	 *             if any error during process
	 */

	protected static void registerForPotentialProblem(ProblemContext problemContext, Alarm alarm) throws Exception {

		// The trace and info guards keep String.format from running when that log level is off.
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "registerForPotentialProblem()", String.format(" [%s][%s] ", alarm.getIdentifier(), problemContext.getName()));
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();

		// Every full problem key of the alarm is declared. An empty list declares nothing, but the
		// info log still runs.
		List<ProblemInfo> problemInfos = PD_AlarmRecognition.computeProblemInfos(problemContext, alarm);

		// This alarm has a role on this problem context
		// This alarm is declared
		for (ProblemInfo problemInfo : problemInfos) {
			scenario.getGroups().declareAlarmForFullProblemKey(alarm, problemInfo.getFullProblemKey());
		}

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Detect [%s] has potential role for problem [%s]", alarm.getIdentifier(), problemInfos.toString()));
		}

	}

	/**
	 * Set potentialProblem for Queries, for an existing ProblemAlarm. <br>
	 * 
	 * @param fullProblemKey
	 *            the full problem key the alarm is declared for
	 * @param alarm
	 *            the alarm that potentially triggers the problem
	 */

	protected static void registerExistingPbAlarmForPotentialProblem(String fullProblemKey, Alarm alarm) {

		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "registerExistingPbAlarmForPotentialProblem()", String.format(" [%s][%s] ", alarm.getIdentifier(), fullProblemKey));
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();

		// This alarm has a role on this problem context
		// This alarm is declared
		scenario.getGroups().declareAlarmForFullProblemKey(alarm, fullProblemKey);

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Detect [%s] has potential role for problem [%s]", alarm.getIdentifier(), fullProblemKey));
		}

	}

	/**
	 * Attach Trigger Alarm to group.<br>
	 * 
	 * @param alarm
	 *            the alarm
	 * @param problem
	 *            problem concerned
	 * @throws Exception
	 *             if any error during process
	 */
	@SuppressWarnings("deprecation")
	protected static void attachTriggerAlarmToGroup(Alarm alarm, ProblemContext problem) throws Exception {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachTriggerAlarmToGroup()", String.format(" [%s][%s] ", alarm.getIdentifier(), problem.getName()));
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();

		List<ProblemInfo> problemInfos = PD_AlarmRecognition.computeProblemInfos(problem, alarm);

		List<String> fullProblemKeys = new ArrayList<String>();

		// if same group for all problemKeys (blade case)
		if (problem.getProblem().getProblemPolicy().isSameGroupForAllProblemEntities()) {
			// In blade mode the group name and entity come from the first ProblemInfo, and all
			// full keys go into one group. With an empty list the group is still built, with null
			// name and entity and no keys.
			String groupName = null, problemEntity = null;

			for (ProblemInfo problemInfo : problemInfos) {
				if (groupName == null) {
					groupName = problemInfo.getGroupName();
				}
				if (problemEntity == null) {
					problemEntity = problemInfo.getProblemEntity();
				}
				fullProblemKeys.add(problemInfo.getFullProblemKey());
			}

			attachTriggerAlarmToGroup(alarm, problem, scenario, groupName, problemEntity, fullProblemKeys);

		} else {
			// if a lot of problemKeys (each alarms generates a new groupName
			// based upon event source ID)
			for (ProblemInfo problemInfo : problemInfos) {
				// Each group gets its own key list, so no two groups are handed the same list
				// instance.
				fullProblemKeys = new ArrayList<String>();
				fullProblemKeys.add(problemInfo.getFullProblemKey());
				attachTriggerAlarmToGroup(alarm, problem, scenario, problemInfo.getGroupName(), problemInfo.getProblemEntity(), fullProblemKeys);
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachTriggerAlarmToGroup()");
		}
	}

	private static void attachTriggerAlarmToGroup(Alarm alarm, ProblemContext problem, Scenario scenario, String groupName, String problemEntity,
			List<String> fullProblemKeys) throws Exception {

		Group group = new Group(alarm, problem, groupName, problemEntity, fullProblemKeys);
		group.setTickFlagAware(problem.getProblem().getProblemPolicy().isGroupTickFlagAware());
		group.addAlarm(alarm);

		group.setPriority(problem.getProblem().computeGroupPriority(alarm));
		scenario.getGroups().addGroupAndAttachTrigger(group);

		// This is checked after the group is registered. If a problem alarm is already set, the
		// trigger is marked as both trigger and sub alarm; otherwise it is only a candidate.
		if (group.getProblemAlarm() != null) {
			PD_AlarmRecognition.setAsTriggerAlarm(alarm, group);
			PD_AlarmRecognition.setAsSubAlarm(alarm, group);
		} else {
			PD_AlarmRecognition.setAsCandidate(alarm, group);
		}

		// CUSTO allows to use previous alarms to execute some action
		((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubAlarmIsAttachedToGroup(alarm, group);
		PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);

		// false is passed here, unlike the problem-detection paths, which pass true.
		if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, false)) {
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("Attach Trigger/ProblemAlarm [%s] to group [%s][%s]", alarm.getIdentifier(), group.getName(), group.hashCode()));
			}
			PD_AlarmRecognition.setAsProblemAlarm(alarm, group);
			group.setProblemAlarm(alarm);

			((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenProblemAlarmIsAttachedToGroup(group);

			// Trouble Ticket, only if requested.
			if (((ProblemContext) group.getProblemContext()).getProblem().getProblemPolicy().getTroubleTicket().isAutomaticTroubleTicketCreation()) {
				PD_TroubleTicket.requestForTroubleTicketCreation((ProblemContext) group.getProblemContext(), group);
			}
			// The group is inserted only after the problem alarm and the trouble ticket request
			// are set, so the session first sees it complete.
			scenario.getSession().insert(group);
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("Attach Trigger [%s] to group [%s][%s]", alarm.getIdentifier(), group.getName(), group.hashCode()));
			}
			// The group is inserted before requesting creation, so a delayed watchdog refers to a
			// group already in the session.
			scenario.getSession().insert(group);
			requestForProblemAlarmCreation(group);
		}
	}

	/**
	 * Only add alarm as sub alarm to a group.<br>
	 * It is used for the navigation of sub alarms aside PA navigation.
	 * 
	 * @param alarm
	 *            the alarm
	 * @param group
	 *            the group
	 */
	protected static void attachSubAlarmToGroup(Alarm alarm, Group group) throws Exception {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachSubAlarmToGroup()", String.format(" [%s][%s] ", alarm.getIdentifier(), group.getName()));
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Attach SubAlarm [%s] to group [%s][%s]", alarm.getIdentifier(), group.getName(), group.hashCode()));
		}

		group.addAlarm(alarm);

		if (group.getProblemAlarm() != null) {
			PD_AlarmRecognition.setAsSubAlarm(alarm, group);
		} else {
			PD_AlarmRecognition.setAsCandidate(alarm, group);
		}

		if (group.getProblemAlarm() != null) {
			// Associate Alarms in navigation
			Set<Alarm> children = new HashSet<Alarm>();
			children.add(alarm);
			// Only the new alarm is associated here. Without a problem alarm there is nothing to
			// associate with; attachProblemAlarmToGroup later associates the whole alarm list.
			PD_Service_Action.associateAlarmsForHistoryNavigation(scenario, group, children, ((ProblemContext) group.getProblemContext()).getProblem());
		}

		// CUSTO allows to use previous alarms to execute some action
		((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubAlarmIsAttachedToGroup(alarm, group);
		PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);

		// The group is already in the session, so it is updated rather than inserted.
		scenario.getSession().update(group);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachSubAlarmToGroup()");
		}
	}

	/**
	 * Only add alarm as ProblemAlarm to a group. <br>
	 * 
	 * 
	 * @param alarm
	 *            the alarm
	 * @param group
	 *            the group
	 * @param updateGroup
	 *            if you have to update group into WM
	 * @throws Exception
	 *             if any error during process
	 */
	protected static void attachProblemAlarmToGroup(Alarm alarm, Group group, boolean updateGroup) throws Exception {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachProblemAlarmToGroup()", String.format(" [%s][%s] ", alarm.getIdentifier(), group.getName()));
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();
		PD_AlarmRecognition.setAsProblemAlarm(alarm, group);

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Attach ProblemAlarm [%s] to group [%s][%s] ", alarm.getIdentifier(), group.getName(), group.hashCode()));
		}
		group.setProblemAlarm(alarm);
		// Clears the pending flag that createProblemAlarm sets, now that the problem alarm has
		// arrived.
		group.setMasterCreationPending(false);

		group.getVar().remove("problemAlarm");
		group.getVar().remove("actionId");

		synchronized (group.getAlarmList()) {

			// The lock is on the alarm list while qualifiers and history navigation are updated.
			if (alarm != group.getTrigger()) { // if already performed by the
				// trigger attachment
				updateQualifierForAlarmsInGroup(group);
				PD_Service_Action.associateAlarmsForHistoryNavigation(scenario, group, group.getAlarmList(),
						((ProblemContext) group.getProblemContext()).getProblem());
			}
		}

		// Trouble Ticket
		if (((ProblemContext) group.getProblemContext()).getProblem().getProblemPolicy().getTroubleTicket().isAutomaticTroubleTicketCreation()) {
			PD_TroubleTicket.requestForTroubleTicketCreation((ProblemContext) group.getProblemContext(), group);
		}

		// CUSTO allows to use previous alarms to execute some action
		((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenProblemAlarmIsAttachedToGroup(group);

		// attachAlarmToGroup passes false. analyzeRole and
		// processProblemAlarmCreatedByProblemDetection pass true.
		if (updateGroup) {
			scenario.getSession().update(group);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachProblemAlarmToGroup()");
		}
	}

	/**
	 * Create ProblemAlarm Matching a group for one sourceIdentifier.
	 * 
	 * @param group
	 *            the group
	 * 
	 */
	protected static void createProblemAlarm(Group group) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "createProblemAlarm()", group.getName());
		}

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Create ProblemAlarm for group [%s][%s]", group.getName(), group.hashCode()));
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();
		// The flag is set before the creation request is sent. attachProblemAlarmToGroup clears it
		// once the alarm is attached.
		group.setMasterCreationPending(true);

		PD_Service_Action.createProblemAlarm(scenario, group, ((ProblemContext) group.getProblemContext()).getProblem());

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "createProblemAlarm()");
		}
	}

	/**
	 * Attach alarm to an existing group. <br>
	 * 
	 * @param group
	 *            the group
	 * @param alarm
	 *            the Alarm to attach to the Group
	 * 
	 * @throws Exception
	 *             if any error during process
	 */
	protected static void attachAlarmToGroup(Group group, Alarm alarm) throws Exception {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachAlarmToGroup()", String.format(" [%s][%s] ", alarm.getIdentifier(), group.getName()));
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();

		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Analyzing context of Alarm [%s]", alarm.getIdentifier()));
		}

		boolean isMatchingPbAlarmCreatedByPBD = PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario, alarm);

		// if the alarm is similar to the existing problemAlarm (and not
		// Set as a PA)
		if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, isMatchingPbAlarmCreatedByPBD)) {
			attachProblemAlarmToGroup(alarm, group, false);
			PD_Service_Navigation.needNavigationUpdate(scenario, alarm);
		}

		// if alarm not already set, or used as Trigger Alarm
		if (!PD_AlarmRecognition.isSetAsCandidateAlarm(alarm, group) // if has
																		// not
																		// yet
																		// been
																		// processed
				&& (!PD_AlarmRecognition.isSetAsSubAlarm(alarm, group)) // and
																		// have
																		// not
																		// yet
																		// been
																		// processed
																		// as
																		// a
																		// subAlarm
				&& (!PD_AlarmRecognition.isSetAsProblemAlarm(alarm, group)) // and
																			// have
																			// not
																			// yet
																			// been
																			// processed
																			// as
																			// a
																			// problemAlarm
				&& (PD_AlarmRecognition.isMatchingTimeWindow(alarm, group))) {

			attachSubAlarmToGroup(alarm, group);

			if (group.getProblemAlarm() != null) { // If a problem Alarm already
													// exists, the alarm
													// should be navigated
				PD_Service_Navigation.needNavigationUpdate(scenario, alarm);
			}

		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachAlarmToGroup()");
		}
	}

	/**
	 * If new alarm has a role on any of potential problem and its groups based on problem key.
	 * 
	 * @param alarmPbDetection
	 *            the alarmPbDetection
	 * @param needUpdateForNavigation
	 *            if Navigation has to be recalculated
	 * @param problemOfPbAlarmRecognition
	 *            the problemName (if any) of problem alarm manager
	 */
	protected static void analyzeRoleOfNewAlarmForEachProblemAndItsGroups(Alarm alarmPbDetection, ProblemDetection.ReturnParams needUpdateForNavigation,
			String problemOfPbAlarmRecognition) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "analyzeRoleOfNewAlarmForEachProblemAndItsGroups()", alarmPbDetection.getIdentifier());
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();

		// Browse problemNames collected from problem Filters
		// and get problemContext associated
		for (String problemName : alarmPbDetection.getPassingFilters()) {

			// Each problem is handled in its own try block. If one problem fails, the scenario is
			// marked Degraded and the remaining problems are still analyzed.
			try {
				// problemAlarm Alarm -> treat like standard alarm
				// For other problems, treat alarm in problemContext
				// specialized mode.
				if (!problemName.equals(problemOfPbAlarmRecognition)) {

					ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemName);

					// If no longer exist, forget PD analysis
					// If alarm is missing information,
					// then forget PD analysis
					if ((problemContext != null) && (!PD_Service_Enrichment.isAlarmMissingInformation(alarmPbDetection, problemName))) {

						if (LOG.isDebugEnabled()) {
							LOG.debug(String.format("Analyzing context of Problem %s", problemContext.getName()));
						}

						boolean foundGroupMatching = false;

						List<ProblemInfo> problemInfos = PD_AlarmRecognition.computeProblemInfos(problemContext, alarmPbDetection);

						List<String> fullProblemKeys = new ArrayList<String>();
						Set<Group> groups = null;

						// if same group for all problemKeys (blade case)
						if (problemContext.getProblem().getProblemPolicy().isSameGroupForAllProblemEntities()) {

							for (ProblemInfo problemInfo : problemInfos) {
								fullProblemKeys.add(problemInfo.getFullProblemKey());
							}

							// Alarm is analyzed for each group already
							// existing,
							// and matching the FullProblemKey (problemName@problemKey)
							groups = new HashSet<>();
							for (String fullProblemKey : fullProblemKeys) {
								groups.addAll(scenario.getGroups().getGroupFromFullProblemKey(fullProblemKey));
							}

							if (analyzeRole(alarmPbDetection, needUpdateForNavigation, scenario, fullProblemKeys, groups)) {
								foundGroupMatching = true;
							}
						} else {

							// if a lot of problemKeys (each alarms generates a
							// new groupName
							// based upon event source ID)
							for (ProblemInfo problemInfo : problemInfos) {
								String groupName = problemInfo.getGroupName();

								// A new list is made for each ProblemInfo. If any single entity
								// matches an existing group, foundGroupMatching is set and no
								// trigger group is created for any entity.
								fullProblemKeys = new ArrayList<String>();
								fullProblemKeys.add(problemInfo.getFullProblemKey());

								// getGroup may return null or an empty set. analyzeRole then
								// returns false.
								groups = scenario.getGroups().getGroup(groupName);
								if (analyzeRole(alarmPbDetection, needUpdateForNavigation, scenario, fullProblemKeys, groups)) {
									foundGroupMatching = true;
								}
							}
						}

						// 2- if no group matching, test for new Group
						// If matching, if not null -> if Trigger Alarm
						if (!foundGroupMatching) {

							if (LOG.isDebugEnabled()) {
								LOG.debug("No existing group matching this alarm");

							}

							// 3- if matching trigger alarm
							// then create a group with this groupName,
							// associated to problem
							if (PD_AlarmRecognition.isMatchingTriggerAlarm(alarmPbDetection, problemContext)) {

								// attach trigger alarm to group, and if also
								// problemAlarm, then attach it
								// and create
								// TT if necessary
								attachTriggerAlarmToGroup(alarmPbDetection, problemContext);
								// A new trigger group always needs a navigation update. A plain
								// candidate needs one only when candidates are marked.
								needUpdateForNavigation.setNeedUpdate(true);
							} else
							// No matching found here. Is it a new candidate
							// Alarm ?
							if (PD_AlarmRecognition.isMatchingCandidateAlarm(alarmPbDetection, problemContext)) {
								if (LOG.isInfoEnabled()) {
									LOG.info(String.format("Alarm [%s] is candidate for problem [%s]", alarmPbDetection.getIdentifier(), problemContext.getName()));
								}
								// Update necessary to display Candidate alarm
								// Be sure update on navigation is performed if
								// candidate are visible
								if (PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy().getCandidateVisibility().isMarkCandidate()) {
									needUpdateForNavigation.setNeedUpdate(true);
								}
							}
						}
					}
				}

			} catch (Exception e) { // in case of failure for one
				// problem, go on with other problems
				String message = String.format("Unable to analyze role of alarm [%s] for Problem[%s]", alarmPbDetection.getIdentifier(), problemName);
				LogHelper.logErrorDebug(LOG, message, e);

				// Démarrage de la traçabilité de la dégradation d'un processus
				scenario.setStatusAndLogAndUpdateVPStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}

		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "analyzeRoleOfNewAlarmForEachProblemAndItsGroups()");
		}
	}

	/**
	 * Returns true if, after this pass, the alarm holds any role in at least one of the given
	 * groups. Problem alarm attachment is tried first, and sub alarm attachment only when that
	 * does not apply.
	 */
	public static boolean analyzeRole(Alarm alarmPbDetection, ProblemDetection.ReturnParams needUpdateForNavigation, Scenario scenario,
			List<String> fullProblemKeys, Set<Group> groups) throws Exception {
		boolean foundGroupMatching = false;
		if ((groups != null) && (!groups.isEmpty())) {

			// browse all groups and update them
			for (Group group : groups) {

				if (LOG.isDebugEnabled()) {
					LOG.debug(String.format("Analyzing context of Group  [%s][%s] ", group.hashCode(), group.getName()));
				}

				boolean isMatchingPbAlarmCreatedByPBD = PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario,
						alarmPbDetection);

				// Verify if this alarm is required as ProblemAlarm
				if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarmPbDetection, group, isMatchingPbAlarmCreatedByPBD)) {

					// Attach alarmPbDetection to existing problemAlarm
					attachProblemAlarmToGroup(alarmPbDetection, group, true);
					needUpdateForNavigation.setNeedUpdate(true);
				}
				// If not matching potential ProblemAlarm, check if
				// matching
				// Sub alarm
				else if (PD_AlarmRecognition.isMatchingSubAlarmButNotYetAttached(alarmPbDetection, group)) {

					// Only attach Alarm to existing group if no
					// ProblemAlarm or if set as TriggerAlarm
					attachSubAlarmToGroup(alarmPbDetection, group);
					needUpdateForNavigation.setNeedUpdate(true);
				}

				// The flag is also set when the alarm already had a role in this group from an
				// earlier pass, not only when it was attached just now.
				if (!PD_AlarmRecognition.isNotYetSetAs(alarmPbDetection, group)) {
					foundGroupMatching = true;
				}
			}

		}
		return foundGroupMatching;
	}

	/**
	 * Alarm is a Problem Alarm created by Problem detection, but maybe not created by current Expert VP !.
	 * 
	 * @param alarmProblemAlarmManager
	 *            the alarm
	 * @param needUpdateForNavigation
	 *            if navigation is impacted
	 * @return name of treated problem
	 */
	protected static String processProblemAlarmCreatedByProblemDetection(Alarm alarmProblemAlarmManager, ProblemDetection.ReturnParams needUpdateForNavigation)
			throws Exception {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "processProblemAlarmCreatedByProblemDetection()", alarmProblemAlarmManager.getIdentifier());
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();

		boolean foundGroupMatching = false;
		// Precondition: the alarm carries a group name that holds a problem name known to the
		// scenario.
		String groupName = PD_Service_ProblemAlarm.extractGroupNameFromProblemAlarmCreatedByProblemDetection(scenario, alarmProblemAlarmManager);
		// The group name carries the problem name between the <p> and </p> markers and the entity
		// between <e> and </e>. Both are cut out of it here and at the entity step below.
		String problemOfPbAlarmRecognition = PD_Service_Util.extractSubString(groupName, "<p>", "</p>");
		ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemOfPbAlarmRecognition);

		// An unknown problem name aborts this alarm with an exception. In
		// analyzeRoleOfNewAlarmForEachProblemAndItsGroups an unknown problem is skipped instead.
		if (problemContext == null) {
			throw new UcaException("Unable to retrieve problemContext: " + problemOfPbAlarmRecognition);
		}

		// Check with triggerId if exists any group
		String triggerIdentifier = PD_Service_ProblemAlarm.extractTriggerFromProblemAlarmCreatedByProblemDetection(scenario, alarmProblemAlarmManager);
		// A trigger lookup comes first. Only a group whose trigger is this exact alarm instance is
		// accepted, and the check compares references. The lookup by group name below runs only
		// when no trigger group matched.
		AlarmFact triggerFact = scenario.getSession().findAlarmInMap(triggerIdentifier);
		Alarm trigger = null;
		if (triggerFact != null) {
			trigger = triggerFact.getAlarm();
		}
		if (trigger != null) {
			Set<Group> groupsOfTrigger = scenario.getGroups().getGroupsOfAnAlarm(trigger);
			if ((groupsOfTrigger != null) && (!groupsOfTrigger.isEmpty())) {
				for (Group group : groupsOfTrigger) {
					if ((group.getTrigger() == trigger) && (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarmProblemAlarmManager, group, true))) {
						// Attach alarmPbDetection to existing problemAlarm
						attachProblemAlarmToGroup(alarmProblemAlarmManager, group, true);
						needUpdateForNavigation.setNeedUpdate(true);
						foundGroupMatching = true;
					}
				}
			}
		}

		if (!foundGroupMatching) {
			// Check if associated group exist
			Set<Group> groups = scenario.getGroups().getGroup(groupName);

			if ((groups != null) && (!groups.isEmpty())) {

				if (LOG.isDebugEnabled()) {
					LOG.debug("[" + groups.size() + "] group(s) with same groupName");
				}

				for (Group group : groups) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(String.format("Analyzing context of Group  [%s][%s] ", group.hashCode(), group.getName()));
					}
					// if the alarm is similar to the existing problemAlarm (and
					// not Set as PA)
					if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarmProblemAlarmManager, group, true)) {

						// Attach alarmProblemAlarmManager to existing
						// problemAlarm
						attachProblemAlarmToGroup(alarmProblemAlarmManager, group, true);
						needUpdateForNavigation.setNeedUpdate(true);
					}
					// If not matching potential ProblemAlarm, check if matching
					// subAlarm
					else if (PD_AlarmRecognition.isMatchingSubAlarmButNotYetAttached(alarmProblemAlarmManager, group)) {

						// Only attach Alarm to existing group if no
						// ProblemAlarm or if set as TriggerAlarm
						attachSubAlarmToGroup(alarmProblemAlarmManager, group);
						needUpdateForNavigation.setNeedUpdate(true);
					}

					if (!PD_AlarmRecognition.isNotYetSetAs(alarmProblemAlarmManager, group)) {
						foundGroupMatching = true;
					}
				}
			}
		}

		// Si aucun groupe trouvé pour le ProblemAlarm, un nouveau groupe
		// est créé avec ce ProblemAlarm
		if (!foundGroupMatching) {
			// No group matched, so a new one is built with this problem alarm as its trigger. The
			// problem key is computed from the entity found in the group name.
			String problemEntity = PD_Service_Util.extractSubString(groupName, "<e>", "</e>");
			String problemKey = problemContext.getProblem().computeProblemKey(alarmProblemAlarmManager, problemEntity);

			List<String> fullProblemKeys = new ArrayList<String>();
			fullProblemKeys.add(PD_AlarmRecognition.buildFullProblemKey(problemContext.getName(), problemKey));

			Group group = new Group(alarmProblemAlarmManager, problemContext, groupName, problemEntity, fullProblemKeys);

			group.setPriority(problemContext.getProblem().computeGroupPriority(alarmProblemAlarmManager));
			group.setTickFlagAware(problemContext.getProblem().getProblemPolicy().isGroupTickFlagAware());
			// The group is registered before the problem alarm is set on it, in the same order as
			// the trigger path.
			scenario.getGroups().addGroupAndAttachTrigger(group);

			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("Alarm [%s] is ProblemAlarm for new group [%s][%s]", alarmProblemAlarmManager.getIdentifier(), group.getName(),
						group.hashCode()));
			}

			PD_AlarmRecognition.setAsProblemAlarm(alarmProblemAlarmManager, group);
			group.setProblemAlarm(alarmProblemAlarmManager);

			((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenProblemAlarmIsAttachedToGroup(group);
			// CUSTO allows to use previous alarms and new alarms to execute
			// some action
			((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubAlarmIsAttachedToGroup(alarmProblemAlarmManager, group);
			PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);

			if (problemContext.getProblem().getProblemPolicy().getTroubleTicket().isAutomaticTroubleTicketCreation()) {
				PD_TroubleTicket.requestForTroubleTicketCreation((ProblemContext) group.getProblemContext(), group);
			}
			// The group is inserted last, after the callbacks and the optional trouble ticket
			// request.
			scenario.getSession().insert(group);
			needUpdateForNavigation.setNeedUpdate(true);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "processProblemAlarmCreatedByProblemDetection()", problemOfPbAlarmRecognition);
		}

		return problemOfPbAlarmRecognition;
	}

	/**
	 * Request for ProblemAlarm Creation - with or without delay...
	 * 
	 * @param group
	 *            group pending for Problem Alarm
	 * 
	 */
	private static void requestForProblemAlarmCreation(Group group) {

		Scenario scenario = ScenarioThreadLocal.getScenario();

		ProblemPolicy problemPolicy = ((ProblemContext) group.getProblemContext()).getProblem().getProblemPolicy();
		// Time left before the problem alarm may be created, counted from the group's reference
		// time. If it is zero or negative, no watchdog is set and creation depends only on the
		// creation criteria.
		long remainingTime = group.getRefTimeMillisecond() + problemPolicy.getProblemAlarm().getDelayForProblemAlarmCreation() - System.currentTimeMillis();
		// If the delay has not yet expired, a timer event is set on WD to
		// perform calculation later
		if (remainingTime > 0) {

			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("ProblemAlarm creation planned in [%s]ms", remainingTime));
			}
			// The remaining time is computed again here and 200 ms are added, so the watchdog
			// wakes the group just after the creation delay has run out rather than on it.
			// Example: reference time 10,000, delay 5,000, now 12,000 gives 3,000 ms, and the
			// watchdog is set at about 3,200 ms.
			remainingTime = group.getRefTimeMillisecond() + problemPolicy.getProblemAlarm().getDelayForProblemAlarmCreation() - System.currentTimeMillis()
					+ 200L;

			// WatchdogItem are used to reactivate delayed group
			scenario.addWatchdogItem(remainingTime, group, false, "ProblemCreation delay for group " + group.getName(), true);
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("No Delay for ProblemAlarm creation, depends only on isAllCriteriaForProblemAlarmCreation()");
			}
		}

	}

	/**
	 * if manual actions have changed subAlarms into ProblemAlarm, then any sub alarm has to be updated in WM (update().
	 * 
	 * @param group
	 *            the group to analyze
	 */
	protected static void updateQualifierForAlarmsInGroup(Group group) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "updateQualifierForAlarmsInGroup()", group.getName());
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();

		// The trigger keeps its trigger qualifier, and every other alarm becomes a sub alarm. Each
		// alarm is flagged for navigation update.
		synchronized (group.getAlarmsMap()) {
			for (Alarm subAlarm : group.getAlarmList()) {

				if (subAlarm == group.getTrigger()) {
					PD_AlarmRecognition.setAsTriggerAlarm(subAlarm, group);
				} else {
					PD_AlarmRecognition.setAsSubAlarm(subAlarm, group);
				}

				PD_Service_Navigation.needNavigationUpdate(scenario, subAlarm);
			}
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "updateQualifierForAlarmsInGroup()");
		}
	}

	/**
	 * Create trouble ticket for group provided.
	 * 
	 * @param group
	 *            the group
	 * 
	 */
	protected static void createTroubleTicket(Group group) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "createTroubleTicket()", group.getName());
		}

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Create TroubleTicket for group [%s][%s]", group.getName(), group.hashCode()));
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();
		List<Alarm> alarmsToAssociate = new ArrayList<Alarm>();

		// The flag is set before the alarms are collected and the creation request is sent.
		group.setTroubleTicketCreationPending(true);

		synchronized (group.getAlarmsMap()) {
			for (Alarm alarm : group.getAlarmList()) {
				// Attach only not handled alarms of the ProblemAlarm source
				// which are not already attaching a trouble ticket
				if ((alarm.getSourceIdentifier().equals(group.getProblemAlarm().getSourceIdentifier()))
						&& (alarm.getProblemState() == ProblemState.NOT_HANDLED) && !PD_Service_TroubleTicket.isAttachingTroubleTicket(alarm)) {
					// Marking the alarm here means a second call will not pick it for another
					// ticket.
					PD_Service_TroubleTicket.attachingTroubleTicket(alarm);
					alarmsToAssociate.add(alarm);
				}
			}
		}

		PD_Service_Action.createTroubleTicket(scenario, group, ((ProblemContext) group.getProblemContext()).getProblem(), alarmsToAssociate);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "createTroubleTicket()");
		}
	}

}
