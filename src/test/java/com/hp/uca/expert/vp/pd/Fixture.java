package com.hp.uca.expert.vp.pd;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.engine.Engine;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.pd.core.PD_Start;
import com.hp.uca.mediation.action.client.Action;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The example's engine with the shipped settings, and what the tests read of it.
 */
public final class Fixture {

  /** A new MAJOR alarm on NE1 for LinkDown. */
  public static final String NEW_1 = "new oc1#1 LinkDown managedObject=NE1 perceivedSeverity=MAJOR alarmType=COMMUNICATIONS probableCause=LOS";

  /** A new MINOR alarm on NE1 for LinkDown. */
  public static final String NEW_2 = "new oc1#2 LinkDown managedObject=NE1 perceivedSeverity=MINOR";

  /** The identifier of the first problem alarm the alarm manager creates in oc1. */
  public static final String PA = "operation_context oc1 alarm_object 1000";

  private Fixture() {
  }

  /**
   * @param replacements pairs of a text of the shipped settings and what replaces it
   * @return an engine started with those settings
   */
  public static Engine engine(String... replacements) throws Exception {
    String settings = new String(Fixture.class.getResourceAsStream(PD_Start.SETTINGS).readAllBytes(), StandardCharsets.UTF_8);
    for (int i = 0; i < replacements.length; i += 2) {
      settings = settings.replace(replacements[i], replacements[i + 1]);
    }
    return new Engine(new ByteArrayInputStream(settings.getBytes(StandardCharsets.UTF_8)));
  }

  /** Plays the events. */
  public static Engine play(Engine engine, String... events) throws Exception {
    for (String event : events) {
      engine.event(event);
    }
    return engine;
  }

  /** @return the alarm named oc#id */
  public static Alarm alarm(Engine engine, String name) {
    return engine.getAlarmManager().getAlarm(name.contains("#") ? Engine.identifier(name) : name);
  }

  /** @return the LinkDown group of the entity, null when none */
  public static Group group(Engine engine, String entity) {
    return engine.getScenario().getGroups().getGroup("<p>LinkDown</p><e>" + entity + "</e>").stream().findFirst().orElse(null);
  }

  /** @return the actions sent with that directive */
  public static List<Action> sent(Engine engine, String directive) {
    return engine.getAlarmManager().getActions().stream().filter(action -> directive.equals(command(action, "directiveName")))
        .collect(Collectors.toList());
  }

  /** @return the values of the commands with that key */
  public static List<String> commands(Action action, String key) {
    return action.getCommand().getEntry().stream().filter(entry -> entry.getKey().equals(key)).map(entry -> entry.getValue())
        .collect(Collectors.toList());
  }

  /** @return the last value of the command with that key, null when none */
  public static String command(Action action, String key) {
    List<String> values = commands(action, key);
    return values.isEmpty() ? null : values.get(values.size() - 1);
  }

  /** @return the last SET sent for the alarm */
  public static Action lastSet(Engine engine, String identifier) {
    List<Action> sets = sent(engine, "SET").stream().filter(action -> identifier.equals(command(action, "entityName")))
        .collect(Collectors.toList());
    return sets.get(sets.size() - 1);
  }
}
