package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;

import java.time.Instant;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default problem: the problem entity is the originating managed entity of the alarm, and the
 * problem alarm sums up the group.
 */
public class ProblemDefault implements ProblemInterface {

	private static final Logger LOG = LoggerFactory.getLogger(ProblemDefault.class);

	/**
	 * the policy of the problem
	 */
	private final ProblemPolicy problemPolicy;

	/**
	 * @param problemPolicy
	 *            the policy of the problem
	 */
	public ProblemDefault(ProblemPolicy problemPolicy) {
		this.problemPolicy = problemPolicy;
	}

	@Override
	public ProblemPolicy getProblemPolicy() {
		return problemPolicy;
	}

	@Override
	public List<String> calculateProblemEntities(Alarm alarm) {
		return Collections.singletonList(alarm.getOriginatingManagedEntity());
	}

	@Override
	public String computeProblemKey(Alarm alarm, String problemEntity) {
		return problemEntity;
	}

	@Override
	public boolean isInformationNeededAvailable(Alarm alarm) {
		return alarm.getOriginatingManagedEntity() != null && !alarm.getOriginatingManagedEntity().isEmpty();
	}

	@Override
	public boolean isAllCriteriaForProblemAlarmCreation(Group group) {
		return isDelayOver(group, problemPolicy.getProblemAlarm().getDelayForProblemAlarmCreation())
				&& group.getNbClearedAlarms() < group.getNumber();
	}

	@Override
	public boolean isAllCriteriaForTroubleTicketCreation(Group group) {
		return group.getProblemAlarm() != null && isDelayOver(group, problemPolicy.getTroubleTicket().getDelayForTroubleTicketCreation());
	}

	/**
	 * @param group
	 *            the group
	 * @param delay
	 *            a delay in ms
	 * @return true once the delay has run out since the group's reference time
	 */
	private static boolean isDelayOver(Group group, long delay) {
		return group.getRefTimeMillisecond() + delay <= System.currentTimeMillis();
	}

	@Override
	public int computeGroupPriority(Alarm alarm) {
		return alarm.getPerceivedSeverity().ordinal();
	}

	@Override
	public boolean whatToDoPeriodicallyForAGroup(Group group) {
		return group.getProblemAlarm() == null && !group.isMasterCreationPending() && isAllCriteriaForProblemAlarmCreation(group);
	}

	@Override
	public void whatToDoWhenSubAlarmIsAttachedToGroup(Alarm alarm, Group group) {
		// CUSTO: nothing more by default
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "whatToDoWhenSubAlarmIsAttachedToGroup()", alarm.getIdentifier(), group.getName());
		}
	}

	@Override
	public void whatToDoWhenProblemAlarmIsAttachedToGroup(Group group) {
		// CUSTO: nothing more by default
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "whatToDoWhenProblemAlarmIsAttachedToGroup()", group.getName());
		}
	}

	@Override
	public Instant calculateProblemAlarmEventTime(Group group) {
		return Instant.ofEpochMilli(group.getRefTimeMillisecond());
	}

	@Override
	public String calculateProblemAlarmManagedEntity(Group group) {
		return group.getProblemEntity();
	}

	@Override
	public PerceivedSeverity calculateProblemAlarmSeverity(Group group) {
		// CLEAR is the lowest severity, so cleared alarms count only when all are cleared.
		return group.getAlarmList().stream().map(Alarm::getPerceivedSeverity).max(Comparator.naturalOrder()).orElse(PerceivedSeverity.CLEAR);
	}

	@Override
	public String calculateProblemAlarmAlarmType(Group group) {
		return group.getTrigger().getAlarmType();
	}

	@Override
	public String calculateProblemAlarmProbableCause(Group group) {
		return group.getTrigger().getProbableCause();
	}

	@Override
	public String calculateProblemAlarmOperatorNote(Group group) {
		return calculateProblemAlarmAdditionalText(group);
	}

	@Override
	public String calculateProblemAlarmAdditionalText(Group group) {
		return String.format("Problem [%s] with [%s] alarm(s)", ((ProblemContext) group.getProblemContext()).getName(), group.getNumber());
	}

	@Override
	public String calculateProblemAlarmUserText(Group group, Action action) {
		return group.getName() + "<t>" + group.getTrigger().getIdentifier() + "</t>";
	}

	@Override
	public void calculateProblemAlarmOtherAttribute(Group group, Action action) {
		// CUSTO: no other attribute by default
	}
}
