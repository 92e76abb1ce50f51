/*
 * Follows a group after detection: state and attribute changes on its alarms, retractions, and the
 * counter policy. Events replayed on one engine build on its earlier actions, so indexes into the
 * sent lists count from the start of each test. A problem alarm is cleared only once no alarm
 * under it is outstanding, and it is dissociated from or replaced when its members or itself are
 * retracted.
 */
package com.hp.uca.expert.vp.pd.core;

import static com.hp.uca.expert.vp.pd.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.uca.expert.engine.Engine;
import com.hp.uca.expert.group.Group;
import com.hp.uca.mediation.action.client.Action;

import java.util.List;

import org.junit.jupiter.api.Test;

class LifecycleTest {

  @Test
  void stateAndAttributeChangesUpdateTheProblemAlarmUntilItIsCleared() throws Exception {
    // Clearing the sub-alarm and acknowledging the trigger each reach the rules as a state change
    // from the alarm manager.
    Engine engine = play(engine(), NEW_1, NEW_2, "clear oc1#2", "ack oc1#1");
    Action set = lastSet(engine, PA);
    assertEquals("1", command(set, "Number_Of_Cleared_Alarms"));
    assertEquals("1", command(set, "Number_Of_Acknowledged_Alarms"));
    assertEquals("MAJOR", command(set, "Perceived_Severity"));
    // The trigger is still outstanding, so the problem alarm is not cleared yet.
    assertTrue(sent(engine, "CLEARALARM").isEmpty());

    // An attribute change goes through the update path, raising the problem alarm's severity with
    // the trigger's.
    play(engine, "set oc1#1 perceivedSeverity=CRITICAL");
    assertEquals("CRITICAL", command(lastSet(engine, PA), "Perceived_Severity"));

    play(engine, "clear oc1#1");
    assertEquals(List.of(PA), sent(engine, "CLEARALARM").stream().map(action -> command(action, "entityName")).toList());
    // The clear succeeds because the problem alarm exists at the alarm manager.
    assertTrue(sent(engine, "CLEARALARM").get(0).isSuccessful());
    assertEquals("2", command(lastSet(engine, PA), "Number_Of_Cleared_Alarms"));
    // Once cleared, the problem alarm's update no longer carries a severity.
    assertNull(command(lastSet(engine, PA), "Perceived_Severity"));
  }

  @Test
  void retractionDissociatesSubAlarmsAndClearsAProblemAlarmLeftAlone() throws Exception {
    Engine engine = play(engine(), NEW_1, NEW_2, "retract oc1#2");
    Action ungroup = sent(engine, "UNGROUPALARMS").get(0);
    assertEquals(PA, command(ungroup, "entityName"));
    assertEquals(List.of("MASTER:C:TeMIP:OC1#2"), commands(ungroup, "Child"));
    Group group = group(engine, "NE1");
    assertEquals(List.of(alarm(engine, "oc1#1")), group.getAlarmList());
    assertEquals("1", command(lastSet(engine, PA), "Number_Of_Total_Alarms"));

    // a retracted problem alarm leaves its group without one, and a new one is created
    play(engine, "retract oc1#1000");
    assertEquals(2, sent(engine, "CREATE").size());
    assertNotNull(group.getProblemAlarm());

    play(engine, "new oc1#9 - managedObject=NE3 userText=<p>LinkDown</p><e>NE3</e><t>gone</t>");
    // This alarm names an entity whose group is gone, and it is cleared as the first CLEARALARM of
    // this engine.
    assertEquals(Engine.identifier("oc1#9"), command(sent(engine, "CLEARALARM").get(0), "entityName"));

    // the retracted trigger is dissociated, and the problem alarm left alone is cleared
    String problemAlarm = group.getProblemAlarm().getIdentifier();
    play(engine, "retract oc1#1");
    Action last = sent(engine, "UNGROUPALARMS").get(1);
    assertEquals(List.of(problemAlarm, "MASTER:C:TeMIP:OC1#1"), List.of(command(last, "entityName"), command(last, "Child")));
    assertEquals(problemAlarm, command(sent(engine, "CLEARALARM").get(1), "entityName"));
  }

  @Test
  void theTotalOfAlarmsFollowsTheCounterPolicy() throws Exception {
    // With the ALL policy the retracted sub-alarm still counts: total 2, outstanding 1.
    Engine all = play(engine("CURRENT", "ALL"), NEW_1, NEW_2, "retract oc1#2");
    assertEquals("2", command(lastSet(all, PA), "Number_Of_Total_Alarms"));
    assertEquals("1", command(lastSet(all, PA), "Number_Of_Outstanding_Alarms"));
    Engine none = play(engine("CURRENT", "NONE"), NEW_1);
    // With the NONE policy no total is sent at all.
    assertNull(command(lastSet(none, PA), "Number_Of_Total_Alarms"));
  }
}
