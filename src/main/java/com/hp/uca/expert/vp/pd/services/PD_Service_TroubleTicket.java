package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.expert.alarm.Alarm;

/**
 * Marks of the alarms a trouble ticket is being opened with.
 */
public final class PD_Service_TroubleTicket {

	/**
	 * mark of an alarm attaching a trouble ticket
	 */
	private static final String ATTACHING_TROUBLE_TICKET = "attachingTroubleTicket";

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Service_TroubleTicket() {
	}

	/**
	 * Marks the alarm as attaching a trouble ticket.
	 */
	public static void attachingTroubleTicket(Alarm alarm) {
		alarm.getVar().put(ATTACHING_TROUBLE_TICKET, Boolean.TRUE);
	}

	/**
	 * Removes the mark, so a later trouble ticket may take the alarm.
	 */
	public static void notAttachingTroubleTicket(Alarm alarm) {
		alarm.getVar().remove(ATTACHING_TROUBLE_TICKET);
	}

	/**
	 * @return true if the alarm is attaching a trouble ticket
	 */
	public static boolean isAttachingTroubleTicket(Alarm alarm) {
		return alarm.getVar().containsKey(ATTACHING_TROUBLE_TICKET);
	}
}
