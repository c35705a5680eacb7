/*
 * Holds the object an event came from and an integer type, one of the distinct constants 1 to 7
 * below, passed to ModelUserInterface.eventOccurs.
 */
package com.lanrolia.project.gui;

public class ModelEvent {
  protected int type;
  protected Object source;

  // Event types:
  public static final int NEW_MODE_OFF = 1;
  public static final int DROP_MODE_OFF = 2;
  public static final int LINK_MODE_OFF = 3; 
  public static final int DIAGRAM_FOCUS_OFF = 4; 
  public static final int DIAGRAM_FOCUS_ON = 5;
  public static final int MODEL_FOCUS_OFF = 6; 
  public static final int MODEL_FOCUS_ON = 7;
  
  public ModelEvent(Object source, int type) {
    this.type = type;
    this.source = source;
  }
}
