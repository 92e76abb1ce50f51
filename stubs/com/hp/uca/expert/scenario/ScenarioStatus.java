/* Stand-in for the engine's scenario status. */
package com.hp.uca.expert.scenario;

/**
 * The status of a scenario.
 */
public enum ScenarioStatus {
  Degraded
}
