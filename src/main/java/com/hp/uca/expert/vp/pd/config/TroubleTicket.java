package com.hp.uca.expert.vp.pd.config;

/**
 * Trouble ticket policy of a problem.
 */
public class TroubleTicket {

  /**
   * true to open a trouble ticket for each group with a problem alarm
   */
  private boolean automaticTroubleTicketCreation;

  /**
   * delay after the group's reference time before the trouble ticket may be created, in ms
   */
  private long delayForTroubleTicketCreation;

  /**
   * @return true if trouble tickets are created automatically
   */
  public boolean isAutomaticTroubleTicketCreation() {
    return this.automaticTroubleTicketCreation;
  }

  /**
   * @return the delay for trouble ticket creation, in ms
   */
  public long getDelayForTroubleTicketCreation() {
    return this.delayForTroubleTicketCreation;
  }
}
