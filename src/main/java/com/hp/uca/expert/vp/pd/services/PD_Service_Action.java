package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.interfaces.SupportedActions;
import com.hp.uca.mediation.action.client.Action;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds each action with the configured actions factory and sends it through the mediation.
 */
public final class PD_Service_Action {

	private static final Logger LOG = LoggerFactory.getLogger(PD_Service_Action.class);

	/**
	 * directive that opens a trouble ticket on the problem alarm
	 */
	public static final String CREATE_TROUBLE_TICKET = "CREATE_TROUBLE_TICKET";

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Service_Action() {
	}

	/**
	 * Fills a new action with the factory.
	 */
	private interface ActionBuilder {
		/**
		 * @return the action to send, null to send nothing
		 */
		Action build(SupportedActions factory, Action action) throws Exception;
	}

	/**
	 * Builds an action for the mediation of the configured factory and sends it, unless the builder
	 * returns null. A failure degrades the scenario.
	 */
	private static void send(Scenario scenario, String what, ActionBuilder builder) {
		try {
			SupportedActions factory = PD_Service_Util.retrieveActionsFactory(scenario);
			Action action = builder.build(factory, new Action(factory.getActionReference()));
			if (action != null) {
				action.execute();
			}
		} catch (Exception e) {
			String message = String.format("Exception during %s", what);
			LogHelper.logErrorDebug(LOG, message, e);
			scenario.setStatusAndLogAndUpdateVPStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}
	}

	/**
	 * Creates the problem alarm of the group; the action id stays in the group's vars for the callback.
	 */
	public static void createProblemAlarm(Scenario scenario, Group group, ProblemInterface problem) {
		send(scenario, "createProblemAlarm()", (factory, action) -> {
			group.getVar().put("actionId", action.getActionId());
			return factory.createProblemAlarm(action, scenario, group, problem, group.getTrigger());
		});
	}

	/**
	 * Associates the alarms to the problem alarm of the group.
	 */
	public static void associateAlarmsForHistoryNavigation(Scenario scenario, Group group, Collection<Alarm> children, ProblemInterface problem) {
		send(scenario, "associateAlarmsForHistoryNavigation()",
				(factory, action) -> factory.associateAlarmsForHistoryNavigation(action, scenario, group, children, problem));
	}

	/**
	 * Dissociates the alarms from the problem alarm of the group.
	 */
	public static void dissociateAlarmsForHistoryNavigation(Scenario scenario, Group group, Collection<Alarm> children, ProblemInterface problem) {
		send(scenario, "dissociateAlarmsForHistoryNavigation()",
				(factory, action) -> factory.dissociateAlarmsForHistoryNavigation(action, scenario, group, children, problem));
	}

	/**
	 * Clears the alarm.
	 */
	public static void clearAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem) {
		send(scenario, "clearAlarm()", (factory, action) -> factory.clearAlarm(action, scenario, alarm, problem));
	}

	/**
	 * Sets the history navigation of the alarm for its role.
	 */
	public static void setHistoryNavigation(Scenario scenario, Alarm alarm, Qualifier qualifier) {
		send(scenario, "setHistoryNavigation()", (factory, action) -> factory.setHistoryNavigation(action, scenario, alarm, qualifier));
	}

	/**
	 * Opens a trouble ticket on the problem alarm of the group with the alarms given.
	 */
	public static void createTroubleTicket(Scenario scenario, Group group, ProblemInterface problem, List<Alarm> alarms) {
		send(scenario, "createTroubleTicket()", (factory, action) -> {
			action.addCommand("directiveName", CREATE_TROUBLE_TICKET);
			action.addCommand("entityName", group.getProblemAlarm().getIdentifier());
			for (Alarm alarm : alarms) {
				action.addCommand("Child", alarm.getIdentifier());
			}
			action.setCallback(new Callback(PD_Service_Action.class.getMethod("createTroubleTicketCallback", Scenario.class, Group.class,
					Action.class, Collection.class), null, new Object[] { scenario, group, action, alarms }));
			return action;
		});
	}

	/**
	 * Answer to a trouble ticket creation: success sets the ticket identifier of the group, failure
	 * frees the alarms for a later try.
	 */
	public static void createTroubleTicketCallback(Scenario scenario, Group group, Action action, Collection<Alarm> alarms) {
		group.setTroubleTicketCreationPending(false);
		if (action.isSuccessful()) {
			group.setTroubleTicketIdentifier(action.getResult());
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("TroubleTicket [%s] created for group [%s]", action.getResult(), group.getName()));
			}
		} else {
			LOG.error(String.format("TroubleTicket creation failed for group [%s]: %s", group.getName(), action.getResult()));
			alarms.forEach(PD_Service_TroubleTicket::notAttachingTroubleTicket);
		}
	}
}
