/*
 * Covers trouble ticket creation for a group: when it is opened, which alarms it lists, and how a
 * failed answer is undone. The alarm manager answers a ticket with TT- and a running count, and
 * fails any action on an entity it does not know. Tickets open automatically only when the setting
 * is true; otherwise the tests call createTroubleTicket directly.
 */
package com.hp.uca.expert.vp.pd.core;

import static com.hp.uca.expert.vp.pd.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.engine.Engine;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.expert.vp.pd.services.PD_Service_TroubleTicket;
import com.hp.uca.mediation.action.client.Action;

import java.util.List;

import org.junit.jupiter.api.Test;

class TroubleTicketTest {

  private static final String TT = PD_Service_Action.CREATE_TROUBLE_TICKET;

  @Test
  void groupUpdatedFindNewAlarmsOpensOneTicketOnceTheProblemAlarmIsAttached() throws Exception {
    // Automatic ticket creation is switched on, so attaching the problem alarm opens a ticket.
    Engine engine = play(engine("<automaticTroubleTicketCreation>false", "<automaticTroubleTicketCreation>true"), NEW_1, NEW_2);
    List<Action> tickets = sent(engine, TT);
    assertEquals(1, tickets.size());
    assertEquals(PA, command(tickets.get(0), "entityName"));
    assertEquals(List.of(Engine.identifier("oc1#1")), commands(tickets.get(0), "Child"));
    Group group = group(engine, "NE1");
    // The first ticket the alarm manager answers is TT-1.
    assertEquals("TT-1", group.getTroubleTicketIdentifier());
    assertFalse(group.isTroubleTicketCreationPending());

    // With default settings no ticket is opened.
    assertTrue(sent(play(engine(), NEW_1, NEW_2), TT).isEmpty());
  }

  @Test
  void onlyNotHandledAlarmsOfTheProblemAlarmSourceNotYetAttachingAreAttached() throws Exception {
    // oc1#2 is HANDLED and oc2#1 comes from another source, so both are left out of the ticket.
    Engine engine = play(engine(), NEW_1, "new oc1#2 LinkDown managedObject=NE1 problemState=HANDLED", "new oc2#1 LinkDown managedObject=NE1",
        "new oc1#3 LinkDown managedObject=NE1", "new oc1#4 LinkDown managedObject=NE1");
    // Marking oc1#3 as attaching keeps it out, leaving oc1#1 and oc1#4.
    PD_Service_TroubleTicket.attachingTroubleTicket(alarm(engine, "oc1#3"));
    PD_Process.createTroubleTicket(group(engine, "NE1"));
    assertEquals(List.of(Engine.identifier("oc1#1"), Engine.identifier("oc1#4")), commands(sent(engine, TT).get(0), "Child"));
  }

  @Test
  void aFailedAnswerFreesTheGroupAndItsAlarms() throws Exception {
    Engine engine = play(engine(), NEW_1);
    Group group = group(engine, "NE1");
    // oc1#77 is unknown to the alarm manager, so the ticket action on it gets a failed answer.
    group.setProblemAlarm(new Alarm(Engine.identifier("oc1#77"), "oc1", List.of(), 0));
    PD_Process.createTroubleTicket(group);
    assertFalse(sent(engine, TT).get(0).isSuccessful());
    assertFalse(group.isTroubleTicketCreationPending());
    assertNull(group.getTroubleTicketIdentifier());
    // The callback releases the trigger, and also clears the group's pending flag and ticket
    // identifier.
    assertFalse(PD_Service_TroubleTicket.isAttachingTroubleTicket(alarm(engine, "oc1#1")));
  }
}
