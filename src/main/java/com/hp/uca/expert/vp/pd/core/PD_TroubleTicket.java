package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trouble tickets of the groups.
 */
public final class PD_TroubleTicket {

	private static final Logger LOG = LoggerFactory.getLogger(PD_TroubleTicket.class);

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_TroubleTicket() {
	}

	/**
	 * Request for TroubleTicket creation: while its delay has not run out, a watchdog wakes the group
	 * just after it; otherwise creation depends only on isAllCriteriaForTroubleTicketCreation().
	 * 
	 * @param problemContext
	 *            the problem of the group
	 * @param group
	 *            the group with a problem alarm
	 */
	public static void requestForTroubleTicketCreation(ProblemContext problemContext, Group group) {
		Scenario scenario = ScenarioThreadLocal.getScenario();
		long remainingTime = group.getRefTimeMillisecond()
				+ problemContext.getProblem().getProblemPolicy().getTroubleTicket().getDelayForTroubleTicketCreation() - System.currentTimeMillis();
		if (remainingTime > 0) {
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("TroubleTicket creation planned in [%s]ms", remainingTime));
			}
			scenario.addWatchdogItem(remainingTime + 200L, group, false, "TroubleTicketCreation delay for group " + group.getName(), true);
		}
	}
}
