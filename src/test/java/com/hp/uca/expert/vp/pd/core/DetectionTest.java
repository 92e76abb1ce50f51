/*
 * Drives the engine through scripted alarm events and checks how problem detection groups them. It
 * covers declaring an alarm under its full problem key, electing the trigger and sub-alarms, and
 * creating the problem alarm through the alarm manager. It also covers recognizing a problem alarm
 * from its user text and associating only same-source alarms. Each test builds a fresh engine with
 * play, except where a test replays further events on the same one, so group state carries over
 * between those calls.
 */
package com.hp.uca.expert.vp.pd.core;

import static com.hp.uca.expert.vp.pd.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.engine.Engine;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Groups;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.vp.pd.services.PD_Service_Enrichment;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.mediation.action.client.Action;

import java.util.List;

import org.junit.jupiter.api.Test;

class DetectionTest {

  @Test
  void potentialGroupsDeclarationDeclaresUnderFullProblemKeyOrMarksMissingInformation() throws Exception {
    // oc1#3 has no managedObject, so it is flagged as missing information for LinkDown, is still
    // marked just inserted and belongs to no group.
    Engine engine = play(engine(), NEW_1, "new oc1#3 LinkDown perceivedSeverity=MAJOR");
    assertTrue(engine.getScenario().getGroups().getAlarmsOfFullProblemKey("LinkDown@NE1").contains(alarm(engine, "oc1#1")));
    Alarm missing = alarm(engine, "oc1#3");
    assertTrue(PD_Service_Enrichment.isAlarmMissingInformation(missing, "LinkDown"));
    assertTrue(missing.isJustInserted());
    assertTrue(engine.getScenario().getGroups().getGroupsOfAnAlarm(missing).isEmpty());
  }

  @Test
  void newAlarmFindOrCreateGroupSetsTriggerSubAlarmCandidateAndProblemAlarm() throws Exception {
    // oc1#4 is cleared on NE2, so no group is opened for it (checked below), and the NE1 group
    // alone sends a CREATE.
    Engine engine = play(engine(), NEW_1, NEW_2, "new oc1#4 LinkDown managedObject=NE2 perceivedSeverity=CLEAR");
    Groups groups = engine.getScenario().getGroups();
    Group group = group(engine, "NE1");
    assertEquals(Qualifier.Trigger, groups.getSetAs(group, alarm(engine, "oc1#1")));
    assertEquals(Qualifier.SubAlarm, groups.getSetAs(group, alarm(engine, "oc1#2")));
    assertSame(alarm(engine, PA), group.getProblemAlarm());
    assertNull(group(engine, "NE2"));
    assertEquals(1, sent(engine, "CREATE").size());

    // a problem alarm whose group is gone starts a group of its own
    play(engine, "new oc1#9 - managedObject=NE3 userText=<p>LinkDown</p><e>NE3</e><t>gone</t>");
    Group own = group(engine, "NE3");
    assertSame(alarm(engine, "oc1#9"), own.getProblemAlarm());
    // The recognized alarm is both the group's problem alarm and qualified as ProblemAlarm in it.
    assertEquals(Qualifier.ProblemAlarm, groups.getSetAs(own, own.getProblemAlarm()));
  }

  @Test
  void groupUpdatedFindNewAlarmsCreatesRecognizesAndAssociatesTheProblemAlarm() throws Exception {
    // oc2#1 shares the NE1 key but comes from another source, oc2.
    Engine engine = play(engine(), NEW_1, "new oc2#1 LinkDown managedObject=NE1 perceivedSeverity=MAJOR");
    Action create = sent(engine, "CREATE").get(0);
    // The CREATE is addressed to the trigger's identifier; the alarm manager takes its operation
    // context, oc1, and answers with the first free alarm object from 1000 up.
    String trigger = Engine.identifier("oc1#1");
    assertEquals(trigger, command(create, "entityName"));
    assertEquals("NE1", command(create, "Managed_Object"));
    assertEquals("MAJOR", command(create, "Perceived_Severity"));
    assertEquals("COMMUNICATIONS", command(create, "Alarm_Type"));
    assertEquals("LOS", command(create, "Probable_Cause"));
    assertEquals("Problem [LinkDown] with [1] alarm(s)", command(create, "Additional_Text"));
    assertEquals("<p>LinkDown</p><e>NE1</e><t>" + trigger + "</t>", command(create, "User_Text"));
    // The action's result is the created alarm's identifier, which the group then holds as its
    // problem alarm.
    assertEquals(PA, create.getResult());
    assertSame(alarm(engine, PA), group(engine, "NE1").getProblemAlarm());
    assertFalse(group(engine, "NE1").isMasterCreationPending());
    // only the alarms of the problem alarm's source are associated
    List<String> children = sent(engine, "GROUPALARMS").stream().flatMap(action -> commands(action, "Child").stream()).toList();
    assertEquals(List.of("MASTER:C:TeMIP:OC1#1"), children);

    // a group whose alarms are all gone is retracted
    Engine waiting = play(engine("<delayForProblemAlarmCreation>0<", "<delayForProblemAlarmCreation>60000<"), NEW_1);
    assertNotNull(group(waiting, "NE1"));
    play(waiting, "retract oc1#1");
    assertNull(group(waiting, "NE1"));
    // The group is gone from the rule session too, not only from the groups index.
    assertTrue(waiting.getScenario().getSession().getGroupFacts().isEmpty());
  }

  @Test
  void updateNavigationSendsRolesGroupingKeysAndCounters() throws Exception {
    // With NEW_1 and NEW_2 played, both alarms are outstanding and none cleared, giving the
    // counters 2, 2 and 0.
    Engine engine = play(engine(), NEW_1, NEW_2);
    Action trigger = lastSet(engine, Engine.identifier("oc1#1"));
    assertEquals("Trigger", command(trigger, "Pb"));
    assertEquals("<SEM>PB<OC>OC1<AO>1000 ", command(trigger, "Grouping_Keys"));
    assertEquals("SubAlarm", command(lastSet(engine, Engine.identifier("oc1#2")), "Pb"));
    Action problemAlarm = lastSet(engine, PA);
    assertEquals("ProblemAlarm", command(problemAlarm, "Pb"));
    // The problem alarm's grouping keys are the trigger's prefixed by <M>.
    assertEquals("<M><SEM>PB<OC>OC1<AO>1000 ", command(problemAlarm, "Grouping_Keys"));
    assertEquals("MAJOR", command(problemAlarm, "Perceived_Severity"));
    assertEquals("2", command(problemAlarm, "Number_Of_Total_Alarms"));
    assertEquals("2", command(problemAlarm, "Number_Of_Outstanding_Alarms"));
    assertEquals("0", command(problemAlarm, "Number_Of_Cleared_Alarms"));
  }

  @Test
  void recognitionNeedsTheWholeKeyAndJoiningNeedsTheTimeWindow() throws Exception {
    // oc1#5 lacks the entity element and oc1#6 the trigger element, so neither is recognized as a
    // problem alarm.
    Engine engine = play(engine(), NEW_1, "new oc1#5 - userText=<p>LinkDown</p><t>x</t>", "new oc1#6 - userText=<p>LinkDown</p><e>NE1</e>");
    assertFalse(PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(engine.getScenario(), alarm(engine, "oc1#5")));
    assertFalse(PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(engine.getScenario(), alarm(engine, "oc1#6")));
    // Without a managedObject or a recognized key, oc1#6 joins no group.
    assertTrue(engine.getScenario().getGroups().getGroupsOfAnAlarm(alarm(engine, "oc1#6")).isEmpty());

    // raised two hours before the group's trigger: out of the one-hour window, it starts a group of its own
    Alarm old = new Alarm(Engine.identifier("oc1#7"), "oc1", List.of("LinkDown"), System.currentTimeMillis() - 7_200_000);
    old.setAttribute("managedObject", "NE1");
    // raise only queues the alarm on the engine; the empty event that follows runs nothing but the
    // pending queue.
    engine.getAlarmManager().raise(old);
    play(engine, "");
    Group group = group(engine, "NE1");
    assertFalse(group.getAlarmList().contains(old));
    assertEquals(2, engine.getScenario().getGroups().getGroup(group.getName()).size());
  }
}
