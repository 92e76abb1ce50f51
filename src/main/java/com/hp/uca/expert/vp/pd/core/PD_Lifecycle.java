package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.expert.vp.pd.services.PD_Service_Navigation;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the lifecycle of the alarms of the groups.
 */
public final class PD_Lifecycle {

	private static final Logger LOG = LoggerFactory.getLogger(PD_Lifecycle.class);

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Lifecycle() {
	}

	/**
	 * An alarm of groups was cleared, acknowledged or came back: the counters and severity of their
	 * problem alarms need a navigation update, and the problem alarms may be cleared.
	 * 
	 * @param alarm
	 *            the alarm whose state changed
	 */
	public static void forStateChange(Alarm alarm) {
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "forStateChange()", alarm.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();
		for (Group group : scenario.getGroups().getGroupsOfAnAlarm(alarm)) {
			PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);
			computeProblemAlarmClearance(group);
		}
	}

	/**
	 * An attribute of an alarm of groups changed: their problem alarms need a navigation update.
	 * 
	 * @param alarm
	 *            the alarm whose attributes changed
	 */
	public static void forAttributeValueChange(Alarm alarm) {
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "forAttributeValueChange()", alarm.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();
		for (Group group : scenario.getGroups().getGroupsOfAnAlarm(alarm)) {
			PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);
		}
	}

	/**
	 * An alarm is about to be retracted: it leaves its groups. A sub alarm, or the trigger once the
	 * group has a problem alarm, is dissociated from the problem alarm, a problem alarm leaves its
	 * group without one, and each group is updated.
	 * 
	 * @param alarm
	 *            the alarm about to be retracted
	 */
	public static void forAlarmRetraction(Alarm alarm) {
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "forAlarmRetraction()", alarm.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();
		for (Group group : scenario.getGroups().getGroupsOfAnAlarm(alarm)) {
			if (group.getProblemAlarm() == alarm) {
				group.setProblemAlarm(null);
			} else if (PD_AlarmRecognition.isSetAsSubAlarm(alarm, group) || (alarm == group.getTrigger() && group.getProblemAlarm() != null)) {
				PD_Service_Action.dissociateAlarmsForHistoryNavigation(scenario, group, Collections.singletonList(alarm),
						((ProblemContext) group.getProblemContext()).getProblem());
			}
			group.removeAlarm(alarm);
			PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);
			scenario.getSession().update(group);
		}
	}

	/**
	 * Clears the problem alarm of the group once every other alarm of the group is cleared, or none
	 * is left.
	 * 
	 * @param group
	 *            the group
	 */
	public static void computeProblemAlarmClearance(Group group) {
		Alarm problemAlarm = group.getProblemAlarm();
		if (problemAlarm == null || problemAlarm.getPerceivedSeverity() == PerceivedSeverity.CLEAR) {
			return;
		}
		for (Alarm alarm : group.getAlarmList()) {
			if (alarm != problemAlarm && alarm.getPerceivedSeverity() != PerceivedSeverity.CLEAR) {
				return;
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Clear ProblemAlarm [%s] of group [%s]", problemAlarm.getIdentifier(), group.getName()));
		}
		PD_Service_Action.clearAlarm(ScenarioThreadLocal.getScenario(), problemAlarm, ((ProblemContext) group.getProblemContext()).getProblem());
	}
}
