package com.lanrolia.pagerank;

import com.lanrolia.project.model.BrokenArrowItemConnector;
import com.lanrolia.project.model.ConnectException;
import com.lanrolia.project.model.Element;
import com.lanrolia.project.model.Item;

public class Link extends BrokenArrowItemConnector implements Element {

  /**
   * Verbindung zwischen zwei Seiten herstellen.
   */
  @Override
  public void connect (Item source, Item target) throws ConnectException {
    // Both ends must be pages, since the casts below and in disconnect rely on it.
    if (! (source instanceof Page) || ! (target instanceof Page)) {
      throw new ConnectException (source, target, "Only pages could be linked!");
    }
    Page sp = (Page) source;
    Page tp = (Page) target;
    // Page equality is by name, so a link between two distinct pages with the same name counts as
    // a self-link as well.
    if (sp.equals (tp)) {
      throw new ConnectException (source, target, "No self-link allowed!");
    }
    // The link is registered in both pages before the superclass connects it, so the page lists
    // are updated even if super.connect throws.
    sp.forwardLinks.add (this);
    tp.backwardLinks.add (this);
    super.connect (source, target);
  }
  
  /**
   * Verbindung zwischen zwei Knoten lösen.
   */
  public void disconnect () {
    ((Page) source).forwardLinks.remove (this);
    ((Page) target).backwardLinks.remove (this);
    // After disconnect the source and target getters return null.
    source = null;
    target = null;
  }
  
  /**
   * Dieses Objekt liefern, denn es selber auch Diagrammelement implementiert.
   */
  public Element getElement () {
    return this;
  }

  /**
   * Liefert die Seite, auf der dieser Link endet.
   */
  public Page getTargetPage () {
    return (Page) this.target;
  }

  /**
   * Liefert die Seite, von der dieser Link ausgeht.
   */
  public Page getSourcePage () {
    return (Page) this.source;
  }
  
  /**
   * Setzt Objektname auf den uebergebenen Wert.
   */
  public void setName (String name) {
    this.name = name;
  }

  /**
   * Gibt Objektname zurueck.
   */
  public String getName () {
    return this.name;
  }
  
  static final long serialVersionUID = 1L;

  /** Objektname eines Objektes. */
  protected String name;
}
