package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;

/**
 * Marks of the alarms whose history navigation must be updated.
 */
public final class PD_Service_Navigation {

	/**
	 * mark of an alarm whose navigation must be updated
	 */
	private static final String NAVIGATION_UPDATE = "navigationUpdate";

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Service_Navigation() {
	}

	/**
	 * Marks the alarm for a navigation update.
	 */
	public static void needNavigationUpdate(Scenario scenario, Alarm alarm) {
		alarm.getVar().put(NAVIGATION_UPDATE, Boolean.TRUE);
		scenario.getSession().update(alarm);
	}

	/**
	 * Marks the problem alarm of the group, if any, for a navigation update.
	 */
	public static void needProblemAlarmNavigationUpdate(Scenario scenario, Group group) {
		if (group.getProblemAlarm() != null) {
			needNavigationUpdate(scenario, group.getProblemAlarm());
		}
	}

	/**
	 * Removes the navigation update mark of the alarm.
	 */
	public static void resetNavigationUpdate(Scenario scenario, Alarm alarm) {
		alarm.getVar().remove(NAVIGATION_UPDATE);
	}

	/**
	 * @return true if the alarm is marked for a navigation update, as the engine's rule reads it
	 */
	public static boolean isNavigationUpdateNeeded(Alarm alarm) {
		return alarm.getVar().containsKey(NAVIGATION_UPDATE);
	}
}
