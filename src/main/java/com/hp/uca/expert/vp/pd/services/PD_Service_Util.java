package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.pd.interfaces.GeneralBehaviorInterface;
import com.hp.uca.expert.vp.pd.interfaces.SupportedActions;

/**
 * Shared helpers of problem detection.
 */
public final class PD_Service_Util {

	/**
	 * name under which the start registers the general behavior in the scenario
	 */
	public static final String GENERAL_BEHAVIOR = "generalBehavior";

	/**
	 * name under which the start registers the actions factory in the scenario
	 */
	public static final String ACTIONS_FACTORY = "actionsFactory";

	/**
	 * mark of an alarm waiting for its transient delay
	 */
	public static final String WAITING_FOR_TRANSIENT = "waitingForTransient";

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Service_Util() {
	}

	/**
	 * @param scenario
	 *            the scenario
	 * @return the general behavior registered in the scenario
	 */
	public static GeneralBehaviorInterface retrieveGeneralBehaviorDefault(Scenario scenario) {
		return (GeneralBehaviorInterface) scenario.getGlobals().get(GENERAL_BEHAVIOR);
	}

	/**
	 * @param scenario
	 *            the scenario
	 * @return the actions factory registered in the scenario
	 */
	public static SupportedActions retrieveActionsFactory(Scenario scenario) {
		return (SupportedActions) scenario.getGlobals().get(ACTIONS_FACTORY);
	}

	/**
	 * @param text
	 *            the text, may be null
	 * @param begin
	 *            the marker before the part
	 * @param end
	 *            the marker after the part
	 * @return the part between the first begin marker and the next end marker, null when a marker
	 *         is missing
	 */
	public static String extractSubString(String text, String begin, String end) {
		int from = text == null ? -1 : text.indexOf(begin);
		int to = from < 0 ? -1 : text.indexOf(end, from + begin.length());
		return to < 0 ? null : text.substring(from + begin.length(), to);
	}

	/**
	 * @param scenario
	 *            the scenario
	 * @param alarm
	 *            the alarm
	 * @return true while the alarm waits for its transient delay
	 */
	public static boolean isWaitingForTransient(Scenario scenario, Alarm alarm) {
		return alarm.getVar().containsKey(WAITING_FOR_TRANSIENT);
	}
}
