/*
 * Static entry points that take the scenario bound to the current thread and route periodic ticks,
 * newly inserted alarms, group updates, and alarm updates or retractions to the problem-detection
 * services and to the per-problem behaviour held in each group's ProblemContext. Almost every
 * stage runs in its own try block. A failure is logged, and the scenario status is set to Degraded
 * with the exception message appended, instead of being rethrown, so later stages still run.
 * Results go back through the scenario session: an alarm or group is updated only when a step
 * flags a change, and an empty group is retracted. A new alarm is handled in two steps.
 * potentialGroupsDeclaration registers it against candidate problem keys and clears its
 * just-inserted flag. newAlarmFindOrCreateGroup works out its role per problem and may flag a
 * navigation update, which updateNavigation later resets and applies.
 */
package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.pd.services.PD_Service_Enrichment;
import com.hp.uca.expert.vp.pd.services.PD_Service_Navigation;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for asynchronous managers, which does linking (groups/alarms) and processing (including lifecycle)
 * 
 */
public final class ProblemDetection {

    /**
     * Logger for this class
     */
    private static final Logger LOG = LoggerFactory.getLogger(ProblemDetection.class);

    /**
     * Creates a new ProblemDetection object.
     */
    private ProblemDetection() {
	super();
    }

    /**
     * Scenario-wide periodic hook that delegates to the scenario's default general behaviour. It
     * returns nothing, so no session update follows, unlike the per-group and per-alarm variants.
     */
    public static void regularTickProcessing() {
        if (LOG.isTraceEnabled()) {
    	LogHelper.enter(LOG, "regularTickProcessing()");
        }
        // Read before the try so the catch block can report the degraded status on the same
        // scenario.
        Scenario scenario = ScenarioThreadLocal.getScenario();
    	try {
	        PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).whatToDoPeriodically();

    	} catch (Exception e) {
            String message = "Exception during regularTickProcessing()";
            LogHelper.logErrorDebug(LOG, message, e);
            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
	}
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "regularTickProcessing()");
        }
    }

    /**
     * Per-group tick in which the group's own problem decides whether the group changed. The
     * session is updated only when that call returns true.
     */
    public static void regularTickProcessingForGroup(Group group) {
        if (LOG.isTraceEnabled()) {
    	LogHelper.enter(LOG, "regularTickProcessingForGroup()", group.getName());
        }
        // Starts false so that a thrown exception leaves the group without a session update.
        boolean needUpdateAfterPeriodical = false;
        Scenario scenario = ScenarioThreadLocal.getScenario();
    	try {
            // The cast assumes the group's context is a ProblemContext. A ClassCastException is
            // caught below like any other failure.
            ProblemContext problemContext = (ProblemContext) group.getProblemContext();    	
            needUpdateAfterPeriodical = problemContext.getProblem().whatToDoPeriodicallyForAGroup(group);
    	} catch (Exception e) {
            String message = String.format("Exception during regularTickProcessingForGroup() for [%s][%s]", group.getName(), group.hashCode());
            LogHelper.logErrorDebug(LOG, message, e);
            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
	}
    	if (needUpdateAfterPeriodical) {
    		if (LOG.isDebugEnabled()) {
    			LOG.debug("Updating group "+group.getName());
    		}
    		// Hands the changed group back to the scenario session so its new state is seen after
    		// the periodic processing.
    		scenario.getSession().update(group);
    	}
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "regularTickProcessingForGroup()", String.valueOf(needUpdateAfterPeriodical));
        }
    }

    /**
     * Same pattern as the group tick, but the decision comes from the scenario's default general
     * behaviour rather than from a specific problem.
     */
    public static void regularTickProcessingForAlarm(Alarm alarm) {
        if (LOG.isTraceEnabled()) {
    	LogHelper.enter(LOG, "regularTickProcessingForAlarm()", alarm.getIdentifier());
        }
        // Stays false when the behaviour call throws, so a failed tick never triggers an alarm
        // update.
        boolean needUpdateAfterPeriodical = false;
        Scenario scenario = ScenarioThreadLocal.getScenario();
    	try {
	        needUpdateAfterPeriodical = PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).whatToDoPeriodicallyForAnAlarm(alarm);
    	} catch (Exception e) {
            String message = String.format("Exception during regularTickProcessingForAlarm() for [%s]", alarm.getIdentifier());
            LogHelper.logErrorDebug(LOG, message, e);
            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
	}
    	if (needUpdateAfterPeriodical) {
    		if (LOG.isDebugEnabled()) {
    			LOG.debug("Updating alarm "+alarm.getIdentifier());
    		}
    		scenario.getSession().update(alarm);
    	}
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "regularTickProcessingForAlarm()", String.valueOf(needUpdateAfterPeriodical));
        }
    }

    /**
     * Runs the default insertion hook first. It then checks whether the alarm is a problem alarm
     * that problem detection itself created, and finally registers the alarm for every other
     * problem whose filter it passed.
     */
    public static void potentialGroupsDeclaration(Alarm alarm) {
        if (LOG.isTraceEnabled()) {
    	LogHelper.enter(LOG, "potentialGroupsDeclaration()", alarm.getIdentifier());
        }
        Scenario scenario = ScenarioThreadLocal.getScenario();
    	try {
	        PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).whatToDoWhenNewAlarmIsJustInserted(alarm);
	        
	        boolean needUpdateToGoToNextStep = false;
	        
	        // Stays null when the alarm is not a recognised problem alarm or recognition fails.
	        // Since no problem name equals null, the loop below then skips nothing.
	        String problemOfPbAlarmRecognition = null;
	        // An inner try, so a recognition failure degrades the status but the normal
	        // per-problem registration below still runs.
	        try {
	            
		        if (PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario, alarm)) {
		            String exactKey = PD_Service_ProblemAlarm.extractGroupNameFromProblemAlarmCreatedByProblemDetection(scenario, alarm);
		            // The group name is cut up using the <p>/</p> markers to get the problem name
		            // and the <e>/</e> markers to get the entity. The full key is rebuilt from
		            // those parts.
		            problemOfPbAlarmRecognition = PD_Service_Util.extractSubString(exactKey, "<p>", "</p>");
		            String problemEntity = PD_Service_Util.extractSubString(exactKey, "<e>", "</e>");
		            
		            // A problem name missing from the scenario's problem map leaves the problem
		            // alarm unregistered and the update flag unchanged.
		            ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemOfPbAlarmRecognition);
		        	if (problemContext != null) {
		        	    // The full key combines the problem name with the key that problem
		        	    // computes from this alarm and the extracted entity. This ties the
		        	    // existing problem alarm to the same potential group that its sub-alarms
		        	    // would reach.
		        	    String fullProblemKey = PD_AlarmRecognition.buildFullProblemKey(problemOfPbAlarmRecognition, problemContext.getProblem().computeProblemKey(alarm, problemEntity));
		                PD_Process.registerExistingPbAlarmForPotentialProblem(fullProblemKey, alarm);
		    	        needUpdateToGoToNextStep = true;	            
		        	}
		        	
		        }
	        } catch (Exception e) {
	            String message = String.format("Exception during potentialGroupsDeclaration() for [%s]: Unable to recognize if this is a ProblemAlarm created by PBD", alarm.getIdentifier());
	            LogHelper.logErrorDebug(LOG, message, e);
	            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
    		}
	        
	        // Now let's go for the other problems than the one for PbAlarm
	        
	        for (String problemName : alarm.getPassingFilters()) {
	        	// Don't waste our time to process the problem corresponding to the PbAlarm (it has been processed already)
	        	if (!problemName.equals(problemOfPbAlarmRecognition)) {
	            	// Filter names with no ProblemContext in the map are ignored silently.
	            	ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemName);
		        	if (problemContext != null) {
			        	try {
			        		// When the alarm lacks the data needed to compute the problem entity,
			        		// it is marked as missing information for that problem only and
			        		// skipped. This does not set the update flag.
			        		if (!problemContext.getProblem().isInformationNeededAvailable(alarm)) {
			        			LOG.warn("Information missing in alarm  [" + alarm.getIdentifier() + "] to calculate problemEntity for problem [" + problemName + "]");
			        			PD_Service_Enrichment.setAlarmIsMissingInformation(alarm, problemName);
			        			continue;
			        		}
						
			        		// Each problem has its own catch, so a failure for one problem
			        		// degrades the status but the remaining passing filters are still
			        		// processed.
			        		PD_Process.registerForPotentialProblem(problemContext, alarm);
			    	        needUpdateToGoToNextStep = true;
			        	} catch (Exception e) {
			                String message = String.format("Exception during potentialGroupsDeclaration() for [%s]: Unable to register this alarm for problem [%s], continuing for other problems...", alarm.getIdentifier(), problemContext.getName());
			                LogHelper.logErrorDebug(LOG, message, e);
			                scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
						}
		        	}
	        	}
	        }
	        
	        // The just-inserted flag is cleared, and the alarm re-submitted, only if at least one
	        // registration succeeded. An alarm that matched nothing stays just-inserted and gets
	        // no session update here.
	        if (needUpdateToGoToNextStep) {
	            alarm.setJustInserted(false);
	            scenario.getSession().update(alarm);
	        }
	        
    	} catch (Exception e) {
            String message = String.format("Exception during potentialGroupsDeclaration() for [%s]", alarm.getIdentifier());
            LogHelper.logErrorDebug(LOG, message, e);
            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
	}
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "potentialGroupsDeclaration()");
        }
    }

    /**
     * The whole analysis is skipped while the alarm is waiting for transient handling. No state
     * changes in that case.
     */
    public static void newAlarmFindOrCreateGroup(Alarm alarm) {
        if (LOG.isTraceEnabled()) {
    	LogHelper.enter(LOG, "newAlarmFindOrCreateGroup()", alarm.getIdentifier());
        }
        Scenario scenario = ScenarioThreadLocal.getScenario();
        boolean isWaitingForTransient = PD_Service_Util.isWaitingForTransient(scenario, alarm);
        // A mutable holder passed down so that nested processing can report that a navigation
        // update is needed.
        ReturnParams needUpdateForNavigation = new ReturnParams();
        if (!isWaitingForTransient) {

        	String problemOfPbAlarmRecognition = null;
            try {
                // A problem alarm created by problem detection is processed first. The problem
                // name it returns is passed on so the per-problem analysis can treat that problem
                // apart. If this check fails, the analysis still runs with a null name.
                boolean isMatchingProblemAlarmCreatedByProblemDetection = PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario, alarm);
            	if (isMatchingProblemAlarmCreatedByProblemDetection) {
                	problemOfPbAlarmRecognition = PD_Process.processProblemAlarmCreatedByProblemDetection(alarm, needUpdateForNavigation);
            	}
                
            } catch (Exception e) {
                String message = String.format("Unable to check if the alarm [%s] has been created by PBD", alarm.getIdentifier());
                LogHelper.logErrorDebug(LOG, message, e);
                scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
    		}

        	// Not wrapped in a try, so exceptions from the role analysis reach the caller.
        	PD_Process.analyzeRoleOfNewAlarmForEachProblemAndItsGroups(alarm, needUpdateForNavigation, problemOfPbAlarmRecognition);
        	// Navigation is only requested here; updateNavigation applies it.
        	if (needUpdateForNavigation.isNeedUpdate()) {
        		PD_Service_Navigation.needNavigationUpdate(scenario, alarm);
        	}
        }
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "newAlarmFindOrCreateGroup()");
        }
	}

	/**
	 * Gathers every alarm reachable through any of the group's full problem keys. It then attaches
	 * new sub-alarms or problem alarms, recomputes clearance for a lone problem alarm, and checks
	 * problem-alarm and trouble-ticket creation criteria, in that order.
	 */
	public static void groupUpdatedFindNewAlarms(Group group) {
        if (LOG.isTraceEnabled()) {
    	LogHelper.enter(LOG, "groupUpdatedFindNewAlarms()", group.getName());
        }
        Scenario scenario = ScenarioThreadLocal.getScenario();
        
    	// A HashSet, so an alarm found under several full problem keys is handled only once.
    	Set<Alarm> alarmsOfGroup = new HashSet<Alarm>();
    	for (String fullProblemKey : group.getFullProblemKeys()) {
    	    alarmsOfGroup.addAll(scenario.getGroups().getAlarmsOfFullProblemKey(fullProblemKey));
    	}
    	
    	// No alarm under any key means the group is dropped from the scenario's group registry and
    	// retracted from the session. None of the attachment or creation steps run.
    	if (alarmsOfGroup == null || alarmsOfGroup.isEmpty()) {
    		if (LOG.isDebugEnabled()) {
    			LOG.debug("group [" + group.getName() + "] is empty, retracting it");
    		}
    		scenario.getGroups().removeGroup(group);
    	    scenario.getSession().retract(group);

    	}
    	else {
			for (Alarm alarm : alarmsOfGroup) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Alarm  [" + alarm.getIdentifier() + "] is part of group [" + group.getName() + "]");
				}
				
				// Per alarm, and only while it is not yet set as part of this group. A sub-alarm
				// match attaches it and continue skips the problem-alarm test. Otherwise a
				// problem-alarm match attaches it. Each alarm's failure is isolated from the
				// others.
				try {
					if (PD_AlarmRecognition.isNotYetSetAs(alarm, group)) {
						if (PD_AlarmRecognition.isMatchingSubAlarmButNotYetAttached(alarm, group)) {
							PD_Process.attachAlarmToGroup(group, alarm);
							continue;
						} 
						if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, true)) {
							PD_Process.attachAlarmToGroup(group, alarm);
						}
					}
				} catch (Exception e) {
		            String message = String.format("Exception during groupUpdatedFindNewAlarms() for [%s]", alarm.getIdentifier());
		            LogHelper.logErrorDebug(LOG, message, e);
		            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
				}
			}
			
			// deal with Completely Cleared ProblemAlarm, which are alone in their groups
		    Alarm problemAlarm = group.getProblemAlarm();
		    try {
				// Runs when the group has a problem alarm and the key union holds exactly one
				// alarm. Clearance is recomputed only if that problem alarm was created by problem
				// detection.
				if (problemAlarm != null && alarmsOfGroup.size() == 1) {
				    if (PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario, problemAlarm)) {
						if (LOG.isDebugEnabled()) {
							LOG.debug("Alarm  [" + problemAlarm.getIdentifier() + "] is the only alarm in  group [" + group.getName() + "]");
						}
						// if the group contains only a ProblemAlarm, we recompute again the ProblemAlarm Clearance Mode
						PD_Lifecycle.computeProblemAlarmClearance(group);
				    }
				}
			} catch (Exception e) {
	            String message = String.format("Exception during groupUpdatedFindNewAlarms() when recomputing clearance of group [%s]", group.getName());
	            LogHelper.logErrorDebug(LOG, message, e);
	            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
			}
			
			try {
				// check the CreationPending flag, in case there is a ProblemAlarm which 
				// was actually detected with another triggering subAlarm in the same group.
				// In that case, we must NOT Create ProblemAlarm
				if (group.getProblemAlarm() == null && !group.isMasterCreationPending()) {
					// Reached only when no problem alarm is attached and no creation is pending.
					// The problem then decides whether its creation criteria are met by the group.
					if (((ProblemContext) group.getProblemContext()).getProblem().isAllCriteriaForProblemAlarmCreation(group)) {
						PD_Process.createProblemAlarm(group);
					}
				}
			} catch (Exception e) {
	            String message = String.format("Exception during groupUpdatedFindNewAlarms() when checking criteria for Alarm creation for group [%s][%s]", group.getName(), group.hashCode());
	            LogHelper.logErrorDebug(LOG, message, e);
	            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
			}

			try {
				// Gathers the four conditions before trouble-ticket creation is checked. They are:
				// automatic creation enabled in the problem policy, a problem alarm present, no
				// ticket identifier yet, and no ticket creation pending. The problem alarm is
				// re-read here rather than reused from earlier, so this check sees the group's
				// current value.
				ProblemContext problemContext = (ProblemContext) group.getProblemContext();
		    	
		    	if (problemContext.getProblem().getProblemPolicy().getTroubleTicket().isAutomaticTroubleTicketCreation() && 
		    			group.getProblemAlarm() != null &&
		    			group.getTroubleTicketIdentifier() == null && 
		    			!group.isTroubleTicketCreationPending()) {
					
				    // check if the TroubleTicket has not been created already during this same step
					// in that case, we must NOT Create TroubleTicket
					if (problemContext.getProblem().isAllCriteriaForTroubleTicketCreation(group)) {
		    			PD_Process.createTroubleTicket(group);
				    }
					
				}
			} catch (Exception e) {
	            String message = String.format("Exception during groupUpdatedFindNewAlarms() when checking criteria for TroubleTicket creation for group [%s][%s]", group.getName(), group.hashCode());
	            LogHelper.logErrorDebug(LOG, message, e);
	            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
			}
	    }
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "groupUpdatedFindNewAlarms()");
        }
	}

	/**
	 * State changes and attribute value changes are checked separately, each in its own try. One
	 * update can therefore go through both lifecycle paths, and a failure in the first does not
	 * block the second.
	 */
	public static void alarmUpdatedManageLifecycle(Alarm alarm) {
        if (LOG.isTraceEnabled()) {
    	LogHelper.enter(LOG, "alarmUpdatedManageLifecycle()", alarm.getIdentifier());
        }
        Scenario scenario = ScenarioThreadLocal.getScenario();
		// The flag is read from the alarm itself, so nothing happens when only other attributes
		// were touched.
		if (alarm.isHasStateChanged()) {
			try {
				PD_Lifecycle.forStateChange(alarm);
			} catch (Exception e) {
	            String message = String.format("Exception during alarmUpdatedManageLifecycle() when applying state changes [%s]", alarm.getIdentifier());
	            LogHelper.logErrorDebug(LOG, message, e);
	            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
			}
		}
		if (alarm.isHasAVCChanged()) {
			try {
				PD_Lifecycle.forAttributeValueChange(alarm);
			} catch (Exception e) {
	            String message = String.format("Exception during alarmUpdatedManageLifecycle() when applying attribute changes [%s]", alarm.getIdentifier());
	            LogHelper.logErrorDebug(LOG, message, e);
	            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
			}
		}

		// in order to persist the LifecycleState reset (HasStateChanged, HasAVChanged, etc.), in case there was no attached Group
		if (alarm.isJustInserted()) {
		    scenario.getSession().update(alarm);
		}		
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "alarmUpdatedManageLifecycle()");
        }
	}

	/**
	 * Lifecycle handling on retraction runs only when the alarm is marked as about to be
	 * retracted. Otherwise the call only traces.
	 */
	public static void alarmRetractedManageLifecycle(Alarm alarm) {
        if (LOG.isTraceEnabled()) {
    	LogHelper.enter(LOG, "alarmRetractedManageLifecycle()", alarm.getIdentifier());
        }
        Scenario scenario = ScenarioThreadLocal.getScenario();
		if (alarm.isAboutToBeRetracted()) {
			try {
				PD_Lifecycle.forAlarmRetraction(alarm);
			} catch (Exception e) {
	            String message = String.format("Exception during alarmUpdatedManageLifecycle() when applying retraction of [%s]", alarm.getIdentifier());
	            LogHelper.logErrorDebug(LOG, message, e);
	            scenario.setStatusAndLogAndUpdateVPStatus(message+e.getMessage(), ScenarioStatus.Degraded);
			}
		}
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "alarmRetractedManageLifecycle()");
        }
	}

	/**
	 * Explicitly acting on Navigation for ProblemAlarm and TroubleTicket phase
	 * 
	 * @param alarm
	 */
	public static void updateNavigation(Alarm alarm) {
        if (LOG.isTraceEnabled()) {
    		LogHelper.enter(LOG, "updateNavigation()");
        }
        Scenario scenario = ScenarioThreadLocal.getScenario();
		// The navigation request is reset before manageNavigation runs, so a request raised again
		// while navigation is handled is not wiped by this call. This method has no try, so
		// failures propagate.
		PD_Service_Navigation.resetNavigationUpdate(scenario, alarm);
		
		PD_Navigation.manageNavigation(alarm);
        if (LOG.isTraceEnabled()) {
        	LogHelper.exit(LOG, "updateNavigation()");
        }
	}

	/**
	 * Holder telling the caller whether a navigation update is needed
	 */
	public static final class ReturnParams {
		/**
		 * Defaults to false. Each call to newAlarmFindOrCreateGroup creates a fresh holder, so a
		 * true value never carries over between alarms.
		 */
		private boolean needUpdate = false;

		public boolean isNeedUpdate() {
			return needUpdate;
		}

		public void setNeedUpdate(boolean needUpdate) {
			this.needUpdate = needUpdate;
		}
	}

}
