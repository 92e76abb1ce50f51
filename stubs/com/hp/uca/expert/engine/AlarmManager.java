/*
 * Stand-in for the alarm manager behind the mediation. It keeps the alarms by identifier
 * ("operation_context <oc> alarm_object <id>"), applies the directives it is sent, answers each action
 * and runs its callback. A created alarm goes back to the engine as a new alarm, a state directive as
 * a state change, a termination as a retraction.
 */
package com.hp.uca.expert.engine;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The alarm manager the actions are sent to.
 */
public class AlarmManager {

  private static final Pattern ENTITY = Pattern.compile("operation_context (\\S+) alarm_object (\\S+)");

  private final Engine engine;
  private final Map<String, Alarm> alarms = new LinkedHashMap<>();
  private final Set<String> contexts = new HashSet<>();
  private final List<Action> actions = new ArrayList<>();
  private int troubleTickets;

  /** @param engine the engine the alarms go to */
  public AlarmManager(Engine engine) {
    this.engine = engine;
  }

  /** @return the identifier of alarm object id in operation context oc */
  public static String identifier(String oc, String id) {
    return String.format("operation_context %s alarm_object %s", oc, id);
  }

  /** Raises an alarm in the context that is its source, and hands it to the engine. */
  public void raise(Alarm alarm) {
    contexts.add(alarm.getSourceIdentifier());
    alarms.put(alarm.getIdentifier(), alarm);
    engine.newAlarm(alarm);
  }

  /** @return the alarm of that identifier, null when none */
  public Alarm getAlarm(String identifier) {
    return alarms.get(identifier);
  }

  /** @return every action executed, in order */
  public List<Action> getActions() {
    return actions;
  }

  /** Executes an action sent through the mediation: applies it, answers it, runs its callback. */
  public void execute(Action action) {
    actions.add(action);
    List<ActionRequest.Command.Entry> commands = action.getCommand().getEntry();
    String result = apply(value(commands, "directiveName"), value(commands, "entityName"), commands);
    action.setAnswer(result != null, result != null ? result : "unknown entity");
    StringBuilder line = new StringBuilder("action ").append(action.getActionId()).append(" to ")
        .append(action.getActionReference()).append(':');
    commands.forEach(entry -> line.append(' ').append(entry.getKey()).append('=').append(entry.getValue()));
    System.out.println(line.append(" -> ").append(result != null ? result : "FAILED"));
    if (action.getCallback() != null) {
      try {
        action.getCallback().invoke();
      } catch (Exception e) {
        System.out.println("callback of action " + action.getActionId() + " failed: " + e);
      }
    }
  }

  /**
   * Applies a directive.
   * @return the answer: the created alarm or ticket identifier, else the entity; null for a failure
   */
  public String apply(String directive, String entity, List<ActionRequest.Command.Entry> commands) {
    Alarm alarm = alarms.get(entity);
    if ("CREATE".equals(directive)) {
      Matcher matcher = ENTITY.matcher(String.valueOf(entity));
      if (!matcher.matches() || !contexts.contains(matcher.group(1))) {
        return null;
      }
      String oc = matcher.group(1);
      int id = 1000;
      while (alarms.containsKey(identifier(oc, String.valueOf(id)))) {
        id++;
      }
      String eventTime = value(commands, "Event_Time");
      alarm = new Alarm(identifier(oc, String.valueOf(id)), oc, List.of(),
          eventTime == null ? System.currentTimeMillis() : Instant.parse(eventTime).toEpochMilli());
      setAttributes(alarm, commands);
      alarms.put(alarm.getIdentifier(), alarm);
      engine.newAlarm(alarm);
      return alarm.getIdentifier();
    }
    if (alarm == null) {
      return null;
    }
    Set<String> children = new LinkedHashSet<>();
    if (alarm.getChildren() != null && !alarm.getChildren().isEmpty()) {
      children.addAll(Arrays.asList(alarm.getChildren().split(",")));
    }
    switch (directive) {
      case "CLEARALARM" -> alarm.setAttribute("perceivedSeverity", "CLEAR");
      case "ACKNOWLEDGE" -> alarm.setAcknowledged(true);
      case "UNACKNOWLEDGE" -> alarm.setAcknowledged(false);
      case "TERMINATE" -> alarms.remove(entity);
      case "GROUPALARMS" -> commands.stream().filter(c -> c.getKey().equals("Child")).forEach(c -> children.add(c.getValue()));
      case "UNGROUPALARMS" -> commands.stream().filter(c -> c.getKey().equals("Child")).forEach(c -> children.remove(c.getValue()));
      case "SET" -> setAttributes(alarm, commands);
      case PD_Service_Action.CREATE_TROUBLE_TICKET -> {
        return "TT-" + ++troubleTickets;
      }
      default -> {
        return null;
      }
    }
    alarm.setAttribute("children", String.join(",", children));
    if (directive.equals("TERMINATE")) {
      engine.retracted(alarm);
    } else if (directive.endsWith("ACKNOWLEDGE") || directive.equals("CLEARALARM")) {
      engine.stateChanged(alarm);
    }
    return alarm.getIdentifier();
  }

  /** Stores each command but the directive and entity as an attribute: User_Text becomes userText. */
  private static void setAttributes(Alarm alarm, List<ActionRequest.Command.Entry> commands) {
    for (ActionRequest.Command.Entry entry : commands) {
      String[] words = entry.getKey().split("_");
      StringBuilder name = new StringBuilder(words[0].toLowerCase());
      for (int i = 1; i < words.length; i++) {
        name.append(words[i].charAt(0)).append(words[i].substring(1).toLowerCase());
      }
      if (!entry.getKey().equals("directiveName") && !entry.getKey().equals("entityName")) {
        alarm.setAttribute(name.toString(), entry.getValue());
      }
    }
  }

  /** @return the last value of the command with that key, null when none */
  private static String value(List<ActionRequest.Command.Entry> commands, String key) {
    String value = null;
    for (ActionRequest.Command.Entry entry : commands) {
      if (entry.getKey().equals(key)) {
        value = entry.getValue();
      }
    }
    return value;
  }
}
