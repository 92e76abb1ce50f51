package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.scenario.Scenario;

/**
 * Recognition of the problem alarms created by problem detection: the attribute the actions factory
 * names holds the recognition key, the group name followed by &lt;t&gt;triggerIdentifier&lt;/t&gt;.
 */
public final class PD_Service_ProblemAlarm {

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Service_ProblemAlarm() {
	}

	/**
	 * @return the recognition key of the alarm, null when it has none
	 */
	private static String getRecognitionKey(Scenario scenario, Alarm alarm) {
		return alarm.getAttribute(PD_Service_Util.retrieveActionsFactory(scenario).getAttributeUsedForKeyDuringRecognition());
	}

	/**
	 * @return true if the alarm holds a recognition key with a group name and a trigger
	 */
	public static boolean isMatchingProblemAlarmCreatedByProblemDetection(Scenario scenario, Alarm alarm) {
		return extractGroupNameFromProblemAlarmCreatedByProblemDetection(scenario, alarm) != null
				&& extractTriggerFromProblemAlarmCreatedByProblemDetection(scenario, alarm) != null;
	}

	/**
	 * @return the group name of the recognition key, &lt;p&gt;problem&lt;/p&gt;&lt;e&gt;entity&lt;/e&gt;, null when
	 *         there is none
	 */
	public static String extractGroupNameFromProblemAlarmCreatedByProblemDetection(Scenario scenario, Alarm alarm) {
		String key = getRecognitionKey(scenario, alarm);
		String problem = PD_Service_Util.extractSubString(key, "<p>", "</p>");
		String problemEntity = PD_Service_Util.extractSubString(key, "<e>", "</e>");
		return problem == null || problemEntity == null ? null : "<p>" + problem + "</p><e>" + problemEntity + "</e>";
	}

	/**
	 * @return the trigger identifier of the recognition key, null when there is none
	 */
	public static String extractTriggerFromProblemAlarmCreatedByProblemDetection(Scenario scenario, Alarm alarm) {
		return PD_Service_Util.extractSubString(getRecognitionKey(scenario, alarm), "<t>", "</t>");
	}
}
