/* Stand-in for the engine's rule session: the facts, and the groups inserted or updated since the engine last looked. */
package com.hp.uca.expert.rulesession;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Groups;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The facts of a scenario.
 */
public class RuleSession {

  private final Groups groups;
  private final Map<String, AlarmFact> alarms = new LinkedHashMap<>();
  private final Set<Group> groupFacts = new LinkedHashSet<>();
  private final Set<Group> changedGroups = new LinkedHashSet<>();

  /** @param groups the group registry, which forgets retracted alarms */
  public RuleSession(Groups groups) {
    this.groups = groups;
  }

  /** Inserts an alarm or a group. */
  public void insert(Object fact) {
    if (fact instanceof Alarm alarm) {
      alarms.put(alarm.getIdentifier(), new AlarmFact(alarm));
    }
    if (fact instanceof Group group) {
      groupFacts.add(group);
    }
    update(fact);
  }

  /** Tells the session that a fact changed. */
  public void update(Object fact) {
    if (fact instanceof Group group && groupFacts.contains(group)) {
      changedGroups.add(group);
    }
  }

  /** Retracts an alarm or a group. */
  public void retract(Object fact) {
    if (fact instanceof Alarm alarm) {
      alarms.remove(alarm.getIdentifier());
      groups.removeAlarm(alarm);
    }
    groupFacts.remove(fact);
    changedGroups.remove(fact);
  }

  /** @return the fact of the alarm with this identifier, null when none */
  public AlarmFact findAlarmInMap(String identifier) {
    return alarms.get(identifier);
  }

  /** @return the alarm facts */
  public Collection<AlarmFact> getAlarms() {
    return alarms.values();
  }

  /** @return the group facts */
  public Set<Group> getGroupFacts() {
    return groupFacts;
  }

  /** @return a group inserted or updated since, forgotten from now on; null when none */
  public Group takeChangedGroup() {
    Iterator<Group> iterator = changedGroups.iterator();
    if (!iterator.hasNext()) {
      return null;
    }
    Group group = iterator.next();
    iterator.remove();
    return group;
  }
}
