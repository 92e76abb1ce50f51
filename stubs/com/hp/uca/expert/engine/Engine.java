/*
 * Stand-in for the correlation engine, and the example. It creates the scenario, runs the plug-in's
 * start, then plays an events file: for each event it calls the entry points of ProblemDetection in
 * the order the engine's rules would, until nothing is pending, and prints each action sent and, at
 * the end, each group with its alarms and their roles.
 *
 * Events, one a line ('#' starts a comment; an alarm is named oc#id, operation context and alarm object):
 *   new oc#id problem[,problem...]|- [attribute=value...]   a new alarm (managedObject, perceivedSeverity, alarmType...)
 *   clear|ack|unack|retract oc#id                            a state change or a retraction on the alarm manager
 *   set oc#id attribute=value...                             an attribute change
 *   tick                                                     a periodic tick
 *   wait ms                                                  time passes (watchdogs fall due)
 */
package com.hp.uca.expert.engine;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.rulesession.AlarmFact;
import com.hp.uca.expert.rulesession.RuleSession;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.pd.core.PD_Start;
import com.hp.uca.expert.vp.pd.core.ProblemDetection;
import com.hp.uca.expert.vp.pd.services.PD_Service_Navigation;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;
import com.hp.uca.mediation.action.client.Action;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * The engine: one scenario running problem detection.
 */
public class Engine {

  private static final Map<String, String> DIRECTIVES = Map.of("clear", "CLEARALARM", "ack", "ACKNOWLEDGE", "unack", "UNACKNOWLEDGE",
      "retract", "TERMINATE");

  private final ScenarioImpl scenario = new ScenarioImpl();
  private final RuleSession session = scenario.getSession();
  private final AlarmManager alarmManager = new AlarmManager(this);
  private final Deque<Runnable> pending = new ArrayDeque<>();

  /**
   * Creates the scenario and starts problem detection in it.
   * @param settings the settings file
   */
  public Engine(InputStream settings) throws Exception {
    ScenarioThreadLocal.setScenario(scenario);
    Action.setMediation(alarmManager::execute);
    PD_Start.start(scenario, settings);
  }

  /**
   * Runs the example.
   * @param args the events file, and optionally a settings file in place of the shipped one
   */
  public static void main(String[] args) throws Exception {
    Engine engine = new Engine(args.length > 1 ? new FileInputStream(args[1]) : Engine.class.getResourceAsStream(PD_Start.SETTINGS));
    for (String line : Files.readAllLines(Path.of(args[0]))) {
      engine.event(line);
    }
    for (Group group : engine.session.getGroupFacts()) {
      System.out.println("group " + group.getName() + " troubleTicket=" + group.getTroubleTicketIdentifier());
      List<Alarm> alarms = new ArrayList<>(group.getAlarmList());
      if (group.getProblemAlarm() != null) {
        alarms.add(0, group.getProblemAlarm());
      }
      alarms.forEach(alarm -> System.out.println("  " + engine.scenario.getGroups().getSetAs(group, alarm) + " " + alarm.getIdentifier()));
    }
  }

  public ScenarioImpl getScenario() {
    return scenario;
  }

  public AlarmManager getAlarmManager() {
    return alarmManager;
  }

  /** @return the identifier of an alarm named oc#id */
  public static String identifier(String name) {
    String[] parts = name.split("#");
    return AlarmManager.identifier(parts[0], parts[1]);
  }

  /** Plays one event, then runs until nothing is pending. */
  public void event(String line) throws Exception {
    String[] words = line.trim().split("\\s+");
    switch (words[0]) {
      case "", "#" -> {
      }
      case "new" -> {
        Alarm alarm = new Alarm(identifier(words[1]), words[1].split("#")[0],
            words[2].equals("-") ? List.of() : Arrays.asList(words[2].split(",")), System.currentTimeMillis());
        setAttributes(alarm, words, 3);
        alarmManager.raise(alarm);
      }
      case "set" -> {
        Alarm alarm = alarmManager.getAlarm(identifier(words[1]));
        setAttributes(alarm, words, 2);
        pending.add(() -> {
          alarm.setHasAVCChanged(true);
          ProblemDetection.alarmUpdatedManageLifecycle(alarm);
          alarm.setHasAVCChanged(false);
        });
      }
      case "tick" -> tick();
      case "wait" -> Thread.sleep(Long.parseLong(words[1]));
      default -> alarmManager.apply(DIRECTIVES.get(words[0]), identifier(words[1]), List.of());
    }
    run();
  }

  private static void setAttributes(Alarm alarm, String[] words, int from) {
    for (int i = from; i < words.length; i++) {
      String[] attribute = words[i].split("=", 2);
      alarm.setAttribute(attribute[0], attribute[1]);
    }
  }

  /** A new alarm from the alarm manager. */
  void newAlarm(Alarm alarm) {
    pending.add(() -> {
      session.insert(alarm);
      ProblemDetection.potentialGroupsDeclaration(alarm);
      ProblemDetection.newAlarmFindOrCreateGroup(alarm);
    });
  }

  /** A state change from the alarm manager. */
  void stateChanged(Alarm alarm) {
    pending.add(() -> {
      alarm.setHasStateChanged(true);
      ProblemDetection.alarmUpdatedManageLifecycle(alarm);
      alarm.setHasStateChanged(false);
    });
  }

  /** A retraction from the alarm manager. */
  void retracted(Alarm alarm) {
    pending.add(() -> {
      alarm.setAboutToBeRetracted(true);
      ProblemDetection.alarmRetractedManageLifecycle(alarm);
      session.retract(alarm);
    });
  }

  /** The periodic tick: the scenario, each tick-aware group, each alarm. */
  private void tick() {
    ProblemDetection.regularTickProcessing();
    for (Group group : new ArrayList<>(session.getGroupFacts())) {
      if (group.isTickFlagAware()) {
        ProblemDetection.regularTickProcessingForGroup(group);
      }
    }
    for (AlarmFact fact : new ArrayList<>(session.getAlarms())) {
      boolean waiting = PD_Service_Util.isWaitingForTransient(scenario, fact.getAlarm());
      ProblemDetection.regularTickProcessingForAlarm(fact.getAlarm());
      if (waiting && !PD_Service_Util.isWaitingForTransient(scenario, fact.getAlarm())) {
        ProblemDetection.newAlarmFindOrCreateGroup(fact.getAlarm());
      }
    }
  }

  /** Runs the rules until nothing is pending: changed groups, alarm manager events, due watchdogs, navigation. */
  private void run() {
    while (true) {
      Group group = session.takeChangedGroup();
      List<Object> due;
      if (group != null) {
        ProblemDetection.groupUpdatedFindNewAlarms(group);
      } else if (!pending.isEmpty()) {
        pending.poll().run();
      } else if (!(due = scenario.takeDueWatchdogItems()).isEmpty()) {
        due.forEach(session::update);
      } else {
        Alarm alarm = session.getAlarms().stream().map(AlarmFact::getAlarm).filter(PD_Service_Navigation::isNavigationUpdateNeeded)
            .findFirst().orElse(null);
        if (alarm == null) {
          return;
        }
        ProblemDetection.updateNavigation(alarm);
      }
    }
  }
}
