package com.hp.uca.expert.vp.pd.config;

/**
 * Whether candidate alarms are shown in the navigation.
 */
public class CandidateVisibility {

  /**
   * true to mark candidate alarms
   */
  private boolean markCandidate;

  /**
   * @return true if candidate alarms are marked
   */
  public boolean isMarkCandidate() {
    return this.markCandidate;
  }
}
