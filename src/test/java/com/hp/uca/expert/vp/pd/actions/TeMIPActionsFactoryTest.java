/*
 * Tests the registered actions factory by starting engines from the shipped settings with text
 * replacements, playing alarm events, and then reading the actions sent and the alarm and group
 * state. Each test builds its own engines, so no state is shared between tests. The factory comes
 * from the scenario globals and the problem from the LinkDown entry of the scenario's problem map;
 * both are cast to the types the tests need.
 */
package com.hp.uca.expert.vp.pd.actions;

import static com.hp.uca.expert.vp.pd.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.engine.Engine;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.util.List;

import org.junit.jupiter.api.Test;

class TeMIPActionsFactoryTest {

  /**
   * A settings fragment that gives an ocName string entry. The tests insert it before "<longs>"
   * for the factory and before "<troubleTicket>" for the problem, filled with "nowhere" or "oc1".
   */
  private static final String OC_NAME = "<strings><string><key>ocName</key><value>%s</value></string></strings>";

  private static TeMIPActionsFactory factory(Engine engine) {
    return (TeMIPActionsFactory) PD_Service_Util.retrieveActionsFactory(engine.getScenario());
  }

  private static ProblemInterface problem(Engine engine) {
    return ((ProblemContext) engine.getScenario().getProblems().getMap().get("LinkDown")).getProblem();
  }

  @Test
  void createProblemAlarmTakesTheProblemOcNameFirstAndItsCallbackAnswers() throws Exception {
    // With only the factory's ocName set to "nowhere", the CREATE targets that context and fails.
    // The failed callback leaves the group with no pending creation.
    String factoryOcName = String.format(OC_NAME, "nowhere") + "<longs>";
    Engine failing = play(engine("<longs>", factoryOcName), NEW_1);
    Action create = sent(failing, "CREATE").get(0);
    assertEquals("operation_context nowhere alarm_object 0", command(create, "entityName"));
    assertFalse(create.isSuccessful());
    assertFalse(group(failing, "NE1").isMasterCreationPending());

    // Adding ocName "oc1" on the problem wins over the factory's "nowhere". The CREATE now targets
    // oc1, and the group gets the alarm manager's first problem alarm.
    Engine engine = play(engine("<longs>", factoryOcName, "<troubleTicket>", String.format(OC_NAME, "oc1") + "<troubleTicket>"), NEW_1);
    assertEquals("operation_context oc1 alarm_object 0", command(sent(engine, "CREATE").get(0), "entityName"));
    assertEquals(PA, group(engine, "NE1").getProblemAlarm().getIdentifier());

    // A 60000 ms creation delay keeps the periodic check from creating the problem alarm, so the
    // test calls the factory itself. Like PD_Service_Action.createProblemAlarm, it first stores
    // the action id in the group's vars; after execute, the callback leaves the problem alarm
    // identifier in the "problemAlarm" var.
    Engine waiting = play(engine("<delayForProblemAlarmCreation>0<", "<delayForProblemAlarmCreation>60000<"), NEW_1);
    Group group = group(waiting, "NE1");
    Action action = new Action("test");
    group.getVar().put("actionId", action.getActionId());
    factory(waiting).createProblemAlarm(action, waiting.getScenario(), group, problem(waiting), group.getTrigger()).execute();
    assertEquals(PA, group.getVar().get("problemAlarm"));
  }

  @Test
  void stateDirectivesReachTheAlarmManagerWithTheirCallback() throws Exception {
    Engine engine = play(engine(), NEW_1);
    TeMIPActionsFactory factory = factory(engine);
    Scenario scenario = engine.getScenario();
    Alarm alarm = alarm(engine, "oc1#1");
    Action acknowledge = factory.acknowledgeAlarm(new Action("test"), scenario, alarm, problem(engine));
    acknowledge.execute();
    assertTrue(alarm.isAcknowledged());
    assertNotNull(acknowledge.getCallback());
    Action unacknowledge = factory.unacknowledgeAlarm(new Action("test"), scenario, alarm, problem(engine));
    unacknowledge.execute();
    assertFalse(alarm.isAcknowledged());
    assertNotNull(unacknowledge.getCallback());
    factory.clearAlarm(new Action("test"), scenario, alarm, problem(engine)).execute();
    assertEquals(PerceivedSeverity.CLEAR, alarm.getPerceivedSeverity());
    factory.terminateAlarm(new Action("test"), scenario, alarm, problem(engine)).execute();
    assertNull(alarm(engine, "oc1#1"));

    // In test mode a clear is still built but carries no callback.
    factory.setTestMode(true);
    assertNull(factory.clearAlarm(new Action("test"), scenario, alarm, problem(engine)).getCallback());
  }

  @Test
  void associationKeepsTheSameSourceAndStopsAtTheLengthLimitOrWithGroupingKeysOnly() throws Exception {
    // Replacing "15000" with "60" sets maxChildrenLength to 60. Only the first two oc1 alarms are
    // associated: oc2#1 has another source, and oc1#3 would pass the limit.
    Engine engine = play(engine("15000", "60"), NEW_1, NEW_2, "new oc2#1 LinkDown managedObject=NE1", "new oc1#3 LinkDown managedObject=NE1");
    assertEquals(60, factory(engine).getMaxChildrenLength());
    List<String> children = sent(engine, "GROUPALARMS").stream().flatMap(action -> commands(action, "Child").stream()).toList();
    assertEquals(List.of("MASTER:C:TeMIP:OC1#1", "MASTER:C:TeMIP:OC1#2"), children);

    Group group = group(engine, "NE1");
    Action dissociate = factory(engine).dissociateAlarmsForHistoryNavigation(new Action("test"), engine.getScenario(), group,
        List.of(alarm(engine, "oc2#1")), problem(engine));
    assertEquals(List.of("MASTER:C:TeMIP:OC2#1"), commands(dissociate, "Child"));
    assertNotNull(dissociate.getCallback());

    // String.replace turns every "false" value in the settings to true, useOnlyGroupingKeys among
    // them. With that setting, no GROUPALARMS is sent for these alarms.
    Engine groupingKeys = play(engine("<value>false</value>", "<value>true</value>"), NEW_1, NEW_2);
    assertTrue(factory(groupingKeys).isUseOnlyGroupingKeys());
    assertTrue(sent(groupingKeys, "GROUPALARMS").isEmpty());

    // Removing both entries shows the defaults: grouping keys off, a limit of 15000, and no ocName
    // for the problem.
    Engine defaults = engine("<boolean><key>useOnlyGroupingKeys</key><value>false</value></boolean>", "",
        "<long><key>maxChildrenLength</key><value>15000</value></long>", "");
    assertFalse(factory(defaults).isUseOnlyGroupingKeys());
    assertEquals(15000, factory(defaults).getMaxChildrenLength());
    assertNull(factory(defaults).getOcName(problem(defaults)));
  }

  @Test
  void alarmIdsAndGenericAttributes() throws Exception {
    // For this alarm, computeAlarmId drops the spaces of "a b c", and the grouping-keys id is
    // null.
    Alarm other = new Alarm("a b c", "src", List.of(), 0);
    assertEquals("abc", TeMIPActionsFactory.computeAlarmId(other));
    assertNull(TeMIPActionsFactory.computeAlarmIdForGroupingKeys(other));

    // setGenericAttribute carries each entry of the command into the action, whatever its key.
    ActionRequest.Command command = new ActionRequest.Command();
    command.getEntry().add(new ActionRequest.Command.Entry("Pb", "x"));
    command.getEntry().add(new ActionRequest.Command.Entry("Child", "y"));
    Engine engine = engine();
    Action action = factory(engine).setGenericAttribute(new Action("test"), engine.getScenario(), other, command);
    assertEquals("x", command(action, "Pb"));
    assertEquals("y", command(action, "Child"));
  }
}
