/* Stand-in for the engine's holder of the scenario of the current thread. */
package com.hp.uca.expert.scenario;

/**
 * The scenario the current thread works for.
 */
public final class ScenarioThreadLocal {

  private static final ThreadLocal<Scenario> SCENARIO = new ThreadLocal<>();

  private ScenarioThreadLocal() {
  }

  /** @return the scenario of this thread */
  public static Scenario getScenario() {
    return SCENARIO.get();
  }

  /** @param scenario the scenario of this thread */
  public static void setScenario(Scenario scenario) {
    SCENARIO.set(scenario);
  }
}
