/*
 * Mutable holder for one private contact: a name, a note, a PhoneEntry list filled through
 * addItem, and an index.
 */
package com.daltedex.smartdialer.privacy;

import java.util.ArrayList;
import java.util.List;

public class PrivateEntry {

  public String name = "";
  public String note = "";
  public List<PhoneEntry> items = new ArrayList<PhoneEntry>();
  public int index;

  public void addItem(PhoneEntry phoneEntry) {
    items.add(phoneEntry);
  }
}
