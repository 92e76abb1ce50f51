/* Stand-in for the engine's group registry: groups, declared alarms per full problem key, roles. */
package com.hp.uca.expert.group;

import com.hp.uca.expert.alarm.Alarm;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The groups of a scenario, the alarms declared under each full problem key and the role of each
 * alarm in each group.
 */
public class Groups {

  private final Set<Group> groups = new LinkedHashSet<>();
  private final Map<String, Set<Alarm>> declared = new HashMap<>();
  private final Map<Group, Map<Alarm, Qualifier>> roles = new HashMap<>();

  public Set<Group> getGroup(String name) {
    return select(group -> group.getName().equals(name));
  }

  public Set<Group> getGroupFromFullProblemKey(String fullProblemKey) {
    return select(group -> group.getFullProblemKeys().contains(fullProblemKey));
  }

  /** @return the groups where the alarm has a role */
  public Set<Group> getGroupsOfAnAlarm(Alarm alarm) {
    return select(group -> getSetAs(group, alarm) != Qualifier.No);
  }

  public Set<Group> getGroupsWhereAlarmSetAs(Alarm alarm, Qualifier qualifier) {
    return select(group -> getSetAs(group, alarm) == qualifier);
  }

  /** @return the role of the alarm in the group, No when it has none */
  public Qualifier getSetAs(Group group, Alarm alarm) {
    return roles.getOrDefault(group, Map.of()).getOrDefault(alarm, Qualifier.No);
  }

  /** Sets the role of the alarm in a registered group. */
  public void setAs(Group group, Alarm alarm, Qualifier qualifier) {
    if (groups.contains(group)) {
      roles.get(group).put(alarm, qualifier);
    }
  }

  public Set<Alarm> getAlarmsOfFullProblemKey(String fullProblemKey) {
    return new LinkedHashSet<>(declared.getOrDefault(fullProblemKey, Set.of()));
  }

  public void declareAlarmForFullProblemKey(Alarm alarm, String fullProblemKey) {
    declared.computeIfAbsent(fullProblemKey, key -> new LinkedHashSet<>()).add(alarm);
  }

  /** Registers the group, its trigger set as Trigger. */
  public void addGroupAndAttachTrigger(Group group) {
    groups.add(group);
    roles.put(group, new HashMap<>());
    setAs(group, group.getTrigger(), Qualifier.Trigger);
  }

  public void removeGroup(Group group) {
    groups.remove(group);
    roles.remove(group);
  }

  /** Forgets a retracted alarm: its declarations and its roles. */
  public void removeAlarm(Alarm alarm) {
    declared.values().forEach(alarms -> alarms.remove(alarm));
    roles.values().forEach(qualifiers -> qualifiers.remove(alarm));
  }

  private Set<Group> select(Predicate<Group> predicate) {
    return groups.stream().filter(predicate).collect(Collectors.toCollection(LinkedHashSet::new));
  }
}
