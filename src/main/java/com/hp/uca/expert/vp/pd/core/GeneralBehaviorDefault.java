package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.interfaces.GeneralBehaviorInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default general behavior: holds the main policy and makes new alarms wait for the transient delay.
 */
public class GeneralBehaviorDefault implements GeneralBehaviorInterface {

	private static final Logger LOG = LoggerFactory.getLogger(GeneralBehaviorDefault.class);

	/**
	 * the main policy
	 */
	private final MainPolicy mainPolicy;

	/**
	 * @param mainPolicy
	 *            the main policy
	 */
	public GeneralBehaviorDefault(MainPolicy mainPolicy) {
		this.mainPolicy = mainPolicy;
	}

	@Override
	public MainPolicy getMainPolicy() {
		return mainPolicy;
	}

	@Override
	public void whatToDoPeriodically() {
		// CUSTO: nothing more by default
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "whatToDoPeriodically()");
		}
	}

	@Override
	public boolean whatToDoPeriodicallyForAnAlarm(Alarm alarm) {
		// The wait ends on the first tick after the transient delay, and the alarm is analyzed again.
		if (alarm.getVar().containsKey(PD_Service_Util.WAITING_FOR_TRANSIENT) && isTransientDelayOver(alarm)) {
			alarm.getVar().remove(PD_Service_Util.WAITING_FOR_TRANSIENT);
			return true;
		}
		return false;
	}

	@Override
	public void whatToDoWhenNewAlarmIsJustInserted(Alarm alarm) {
		// An alarm raised longer ago than the delay, such as a problem alarm dated at its group's
		// reference time, does not wait.
		if (mainPolicy.getTransientDelay() > 0 && alarm.getPerceivedSeverity() != PerceivedSeverity.CLEAR && !isTransientDelayOver(alarm)) {
			alarm.getVar().put(PD_Service_Util.WAITING_FOR_TRANSIENT, Boolean.TRUE);
		}
	}

	/**
	 * @param alarm
	 *            the alarm
	 * @return true once the transient delay has run out since the alarm was raised
	 */
	private boolean isTransientDelayOver(Alarm alarm) {
		return alarm.getAlarmRaisedTime() + mainPolicy.getTransientDelay() <= System.currentTimeMillis();
	}
}
