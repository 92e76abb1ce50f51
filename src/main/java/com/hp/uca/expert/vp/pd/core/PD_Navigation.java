package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;

import java.util.EnumSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * History navigation of the alarms.
 */
public final class PD_Navigation {

	private static final Logger LOG = LoggerFactory.getLogger(PD_Navigation.class);

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Navigation() {
	}

	/**
	 * Sends the role of the alarm across its groups: a problem alarm that is also a sub alarm or
	 * trigger elsewhere is a SubProblemAlarm; a candidate only when candidates are marked; No
	 * without a role.
	 * 
	 * @param alarm
	 *            the alarm
	 */
	public static void manageNavigation(Alarm alarm) {
		Scenario scenario = ScenarioThreadLocal.getScenario();
		Set<Qualifier> roles = EnumSet.noneOf(Qualifier.class);
		for (Group group : scenario.getGroups().getGroupsOfAnAlarm(alarm)) {
			roles.add(scenario.getGroups().getSetAs(group, alarm));
		}
		boolean subAlarmOrTrigger = roles.contains(Qualifier.SubAlarm) || roles.contains(Qualifier.Trigger);
		Qualifier qualifier = Qualifier.No;
		if (roles.contains(Qualifier.ProblemAlarm)) {
			qualifier = subAlarmOrTrigger ? Qualifier.SubProblemAlarm : Qualifier.ProblemAlarm;
		} else if (subAlarmOrTrigger) {
			qualifier = roles.contains(Qualifier.SubAlarm) ? Qualifier.SubAlarm : Qualifier.Trigger;
		} else if (roles.contains(Qualifier.Candidate)
				&& PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy().getCandidateVisibility().isMarkCandidate()) {
			qualifier = Qualifier.Candidate;
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "manageNavigation()", alarm.getIdentifier(), qualifier.toString());
		}
		PD_Service_Action.setHistoryNavigation(scenario, alarm, qualifier);
	}
}
