package com.hp.uca.expert.vp.pd.config;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The boolean configuration items.
 */
public class Booleans {

  /**
   * the items
   */
  @XmlElement(name = "boolean")
  private List<BooleanItem> items = new ArrayList<BooleanItem>();

  /**
   * @return the items, live
   */
  public List<BooleanItem> getBoolean() {
    return this.items;
  }
}
