/* Stand-in for the engine's scenario: what a plug-in sees of the engine. */
package com.hp.uca.expert.scenario;

import com.hp.uca.expert.group.Groups;
import com.hp.uca.expert.rulesession.RuleSession;

import java.util.Map;

/**
 * A scenario of the engine.
 */
public interface Scenario {

  /** @return the group registry */
  Groups getGroups();

  /** @return the rule session */
  RuleSession getSession();

  /** @return the configured problems */
  Problems getProblems();

  /** @return the objects the scenario's start registered by name, live */
  Map<String, Object> getGlobals();

  /** Sets the scenario status and logs why. */
  void setStatusAndLogAndUpdateVPStatus(String message, ScenarioStatus status);

  /**
   * Asks the engine to update an object in the session once the delay has run out.
   * @param delay the delay in ms
   * @param object the object to update
   * @param repeat ignored by this stand-in
   * @param description what the watchdog is for
   * @param update ignored by this stand-in
   */
  void addWatchdogItem(long delay, Object object, boolean repeat, String description, boolean update);
}
