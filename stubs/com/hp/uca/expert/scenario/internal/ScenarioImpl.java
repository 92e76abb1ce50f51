/* Stand-in for the engine's scenario implementation. */
package com.hp.uca.expert.scenario.internal;

import com.hp.uca.expert.group.Groups;
import com.hp.uca.expert.rulesession.RuleSession;
import com.hp.uca.expert.scenario.Problems;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The scenario the engine stand-in runs.
 */
public class ScenarioImpl implements Scenario {

  private static final Logger LOG = LoggerFactory.getLogger(ScenarioImpl.class);

  private final Groups groups = new Groups();
  private final RuleSession session = new RuleSession(groups);
  private final Problems problems = new Problems();
  private final Map<String, Object> globals = new HashMap<>();
  private final Map<Object, Long> watchdogItems = new HashMap<>();
  private ScenarioStatus status;

  @Override
  public Groups getGroups() {
    return groups;
  }

  @Override
  public RuleSession getSession() {
    return session;
  }

  @Override
  public Problems getProblems() {
    return problems;
  }

  @Override
  public Map<String, Object> getGlobals() {
    return globals;
  }

  @Override
  public void setStatusAndLogAndUpdateVPStatus(String message, ScenarioStatus status) {
    LOG.warn(status + ": " + message);
    this.status = status;
  }

  /** @return the status, null while nothing went wrong */
  public ScenarioStatus getStatus() {
    return status;
  }

  @Override
  public void addWatchdogItem(long delay, Object object, boolean repeat, String description, boolean update) {
    LOG.info("Watchdog in " + delay + "ms: " + description);
    watchdogItems.put(object, System.currentTimeMillis() + delay);
  }

  /** @return the objects whose watchdog is due, forgotten from now on */
  public List<Object> takeDueWatchdogItems() {
    List<Object> due = new ArrayList<>();
    watchdogItems.entrySet().removeIf(item -> item.getValue() <= System.currentTimeMillis() && due.add(item.getKey()));
    return due;
  }
}
