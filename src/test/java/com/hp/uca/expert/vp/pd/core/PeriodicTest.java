/*
 * Checks the periodic paths: the scenario-wide tick hook, each tick-aware group, and each alarm
 * waiting out its transient delay. It also checks the watchdog that wakes a group when its
 * creation delay runs out. Real time passes through wait events, which sleep and then run due
 * watchdogs. An exception thrown by a periodic hook must leave the scenario degraded, not stop
 * play.
 */
package com.hp.uca.expert.vp.pd.core;

import static com.hp.uca.expert.vp.pd.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.uca.expert.engine.Engine;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Problem;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PeriodicTest {

  /**
   * Sets delayForProblemAlarmCreation to 400 where the settings give 0; the waits below, 450 and
   * 700, are past it.
   */
  private static final String[] CREATION_DELAY = { "<delayForProblemAlarmCreation>0<", "<delayForProblemAlarmCreation>400<" };

  @Test
  void aTickAwareGroupIsUpdatedOnceItsCreationDelayHasRunOut() throws Exception {
    // The first tick comes before the 400 delay has run out, so no CREATE is sent.
    Engine engine = play(engine(CREATION_DELAY), NEW_1, "tick");
    assertTrue(sent(engine, "CREATE").isEmpty());
    play(engine, "wait 450", "tick");
    assertEquals(1, sent(engine, "CREATE").size());

    Engine failing = engine("<delayForProblemAlarmCreation>0<", "<delayForProblemAlarmCreation>60000<");
    Map<String, Problem> problems = failing.getScenario().getProblems().getMap();
    // Replaces the live LinkDown entry while keeping its problem policy, so only the periodic
    // group hook differs.
    problems.put("LinkDown", new ProblemContext("LinkDown", new ProblemDefault(problem(failing).getProblemPolicy()) {
      @Override
      public boolean whatToDoPeriodicallyForAGroup(Group group) {
        throw new IllegalStateException("periodic failure");
      }
    }));
    play(failing, NEW_1, "tick");
    assertEquals(ScenarioStatus.Degraded, failing.getScenario().getStatus());
  }

  @Test
  void aNewAlarmIsAnalyzedOnTheFirstTickAfterItsTransientDelay() throws Exception {
    // A 300 transient delay: the first tick is too early, so no group forms and no action is sent.
    Engine engine = play(engine("<transientDelay>0<", "<transientDelay>300<"), NEW_1, "tick");
    assertNull(group(engine, "NE1"));
    assertTrue(engine.getAlarmManager().getActions().isEmpty());
    // The tick after 350 sees the alarm stop waiting and runs group finding for it.
    play(engine, "wait 350", "tick");
    assertNotNull(group(engine, "NE1").getProblemAlarm());
  }

  @Test
  void anExceptionInThePeriodicHookDegradesTheScenario() throws Exception {
    Engine engine = engine();
    // Swaps the general behavior global so the scenario-wide periodic hook throws.
    engine.getScenario().getGlobals().put(PD_Service_Util.GENERAL_BEHAVIOR,
        new GeneralBehaviorDefault(PD_Service_Util.retrieveGeneralBehaviorDefault(engine.getScenario()).getMainPolicy()) {
          @Override
          public void whatToDoPeriodically() {
            throw new IllegalStateException("periodic failure");
          }
        });
    assertDoesNotThrow(() -> play(engine, "tick"));
    assertEquals(ScenarioStatus.Degraded, engine.getScenario().getStatus());
  }

  @Test
  void theWatchdogWakesTheGroupAfterItsCreationDelay() throws Exception {
    Engine engine = play(engine(CREATION_DELAY), NEW_1);
    assertTrue(sent(engine, "CREATE").isEmpty());
    // No tick is played; the watchdog falling due after the wait is what triggers the CREATE.
    play(engine, "wait 700");
    assertEquals(1, sent(engine, "CREATE").size());
  }

  /**
   * Unwraps the LinkDown problem from its context; the cast fails if the map holds another type.
   */
  private static ProblemDefault problem(Engine engine) {
    return (ProblemDefault) ((ProblemContext) engine.getScenario().getProblems().getMap().get("LinkDown")).getProblem();
  }
}
