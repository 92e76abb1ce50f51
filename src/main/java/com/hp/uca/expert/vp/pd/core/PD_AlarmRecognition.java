package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that recognize the role of an alarm in a problem and its groups.
 */
public final class PD_AlarmRecognition {

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_AlarmRecognition() {
	}

	/**
	 * @param problemName
	 *            the problem name
	 * @param problemKey
	 *            the problem key
	 * @return the full problem key, problemName@problemKey
	 */
	public static String buildFullProblemKey(String problemName, String problemKey) {
		return problemName + "@" + problemKey;
	}

	/**
	 * @param problemContext
	 *            the problem
	 * @param alarm
	 *            the alarm
	 * @return one ProblemInfo for each problem entity of the alarm
	 */
	public static List<ProblemInfo> computeProblemInfos(ProblemContext problemContext, Alarm alarm) {
		List<ProblemInfo> problemInfos = new ArrayList<ProblemInfo>();
		for (String problemEntity : problemContext.getProblem().calculateProblemEntities(alarm)) {
			String groupName = "<p>" + problemContext.getName() + "</p><e>" + problemEntity + "</e>";
			String problemKey = problemContext.getProblem().computeProblemKey(alarm, problemEntity);
			problemInfos.add(new ProblemInfo(groupName, problemEntity, buildFullProblemKey(problemContext.getName(), problemKey)));
		}
		return problemInfos;
	}

	/**
	 * Sets the role of the alarm in the group.
	 */
	private static void setAs(Alarm alarm, Group group, Qualifier qualifier) {
		ScenarioThreadLocal.getScenario().getGroups().setAs(group, alarm, qualifier);
	}

	/**
	 * @return true if the alarm has that role in the group
	 */
	private static boolean isSetAs(Alarm alarm, Group group, Qualifier qualifier) {
		return ScenarioThreadLocal.getScenario().getGroups().getSetAs(group, alarm) == qualifier;
	}

	/**
	 * Sets the alarm as trigger of the group.
	 */
	public static void setAsTriggerAlarm(Alarm alarm, Group group) {
		setAs(alarm, group, Qualifier.Trigger);
	}

	/**
	 * Sets the alarm as sub alarm of the group.
	 */
	public static void setAsSubAlarm(Alarm alarm, Group group) {
		setAs(alarm, group, Qualifier.SubAlarm);
	}

	/**
	 * Sets the alarm as candidate of the group.
	 */
	public static void setAsCandidate(Alarm alarm, Group group) {
		setAs(alarm, group, Qualifier.Candidate);
	}

	/**
	 * Sets the alarm as problem alarm of the group.
	 */
	public static void setAsProblemAlarm(Alarm alarm, Group group) {
		setAs(alarm, group, Qualifier.ProblemAlarm);
	}

	/**
	 * @return true if the alarm is a candidate of the group
	 */
	public static boolean isSetAsCandidateAlarm(Alarm alarm, Group group) {
		return isSetAs(alarm, group, Qualifier.Candidate);
	}

	/**
	 * @return true if the alarm is a sub alarm of the group
	 */
	public static boolean isSetAsSubAlarm(Alarm alarm, Group group) {
		return isSetAs(alarm, group, Qualifier.SubAlarm);
	}

	/**
	 * @return true if the alarm is the problem alarm of the group
	 */
	public static boolean isSetAsProblemAlarm(Alarm alarm, Group group) {
		return isSetAs(alarm, group, Qualifier.ProblemAlarm);
	}

	/**
	 * @return true if the alarm has no role yet in the group
	 */
	public static boolean isNotYetSetAs(Alarm alarm, Group group) {
		return isSetAs(alarm, group, Qualifier.No);
	}

	/**
	 * @return true if the alarm was raised within the time window of the problem around the group's
	 *         reference time
	 */
	public static boolean isMatchingTimeWindow(Alarm alarm, Group group) {
		ProblemPolicy problemPolicy = ((ProblemContext) group.getProblemContext()).getProblem().getProblemPolicy();
		long alarmTime = alarm.getAlarmRaisedTime();
		return alarmTime >= group.getRefTimeMillisecond() - problemPolicy.getTimeWindowBeforeTrigger()
				&& alarmTime <= group.getRefTimeMillisecond() + problemPolicy.getTimeWindowAfterTrigger();
	}

	/**
	 * @return true if the alarm may start a group for the problem: it is not cleared
	 */
	public static boolean isMatchingTriggerAlarm(Alarm alarm, ProblemContext problemContext) {
		return alarm.getPerceivedSeverity() != PerceivedSeverity.CLEAR;
	}

	/**
	 * @return true if the alarm is a candidate for the problem: it passes the problem's filter
	 */
	public static boolean isMatchingCandidateAlarm(Alarm alarm, ProblemContext problemContext) {
		return alarm.getPassingFilters().contains(problemContext.getName());
	}

	/**
	 * @return true if the alarm has no role yet in the group, is declared under one of its full
	 *         problem keys, is within its time window and is not its problem alarm
	 */
	public static boolean isMatchingSubAlarmButNotYetAttached(Alarm alarm, Group group) {
		Scenario scenario = ScenarioThreadLocal.getScenario();
		boolean declared = false;
		for (String fullProblemKey : group.getFullProblemKeys()) {
			declared |= scenario.getGroups().getAlarmsOfFullProblemKey(fullProblemKey).contains(alarm);
		}
		return isNotYetSetAs(alarm, group) && declared && isMatchingTimeWindow(alarm, group) && alarm != group.getProblemAlarm();
	}

	/**
	 * @param isMatchingPbAlarmCreatedByPBD
	 *            false to refuse the alarm as problem alarm
	 * @return true if the group has no problem alarm yet and the alarm is a problem alarm created by
	 *         problem detection for a group of this name
	 */
	public static boolean isMatchingProblemAlarmButNotYetAttached(Alarm alarm, Group group, boolean isMatchingPbAlarmCreatedByPBD) {
		Scenario scenario = ScenarioThreadLocal.getScenario();
		return group.getProblemAlarm() == null && isMatchingPbAlarmCreatedByPBD
				&& PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario, alarm)
				&& group.getName().equals(PD_Service_ProblemAlarm.extractGroupNameFromProblemAlarmCreatedByProblemDetection(scenario, alarm));
	}
}
