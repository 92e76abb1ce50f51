package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.expert.alarm.Alarm;

import java.util.HashSet;
import java.util.Set;

/**
 * Marks of the information an alarm misses, per problem.
 */
public final class PD_Service_Enrichment {

	/**
	 * mark holding the problems the alarm misses information for
	 */
	private static final String MISSING_INFORMATION = "missingInformation";

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Service_Enrichment() {
	}

	/**
	 * Marks the alarm as missing information for the problem.
	 */
	@SuppressWarnings("unchecked")
	public static void setAlarmIsMissingInformation(Alarm alarm, String problemName) {
		((Set<String>) alarm.getVar().computeIfAbsent(MISSING_INFORMATION, key -> new HashSet<String>())).add(problemName);
	}

	/**
	 * @return true if the alarm is marked as missing information for the problem
	 */
	@SuppressWarnings("unchecked")
	public static boolean isAlarmMissingInformation(Alarm alarm, String problemName) {
		Set<String> problems = (Set<String>) alarm.getVar().get(MISSING_INFORMATION);
		return problems != null && problems.contains(problemName);
	}
}
