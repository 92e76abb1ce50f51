package com.hp.uca.expert.vp.pd.config;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The long configuration items.
 */
public class Longs {

  /**
   * the items
   */
  @XmlElement(name = "long")
  private List<LongItem> items = new ArrayList<LongItem>();

  /**
   * @return the items, live
   */
  public List<LongItem> getLong() {
    return this.items;
  }
}
