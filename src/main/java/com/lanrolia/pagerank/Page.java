package com.lanrolia.pagerank;

import com.lanrolia.project.model.BoxItem;
import com.lanrolia.project.model.Element;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Eine Seite im PageRank Szenario. Jede Seite wird graphisch
 * als eine Box mit Titel und Page Rank gezeichnet.
 *
 * @see com.lanrolia.pagerank.Link
 */
public class Page extends BoxItem implements Element {
  private void initFields() {
    this.forwardLinks = new ArrayList <Link> ();
    this.backwardLinks = new ArrayList <Link> ();
  }

  /**
   * Erzeugt eine Seite mit dem gegebenen Namen. Die Box ist
   * in der Groesse veraenderbar und gehoert noch keiner Gruppe an.
   */
  public Page (String name) {
    this.initFields();
    // A 10 by 10 hot spot area in the lower right corner matches the corner symbol, which spans
    // 2*BORDER = 10 pixels.
    this.hotSpotAreaDimension.width = 10;
    this.hotSpotAreaDimension.height = 10;
    this.resizable = true;
    this.pageGroup = null;
    this.name = name;
  }

  /**
   * Method zum zeichnen eines Diagrammelementes auf eine gegebene Grafik.
   * Die Mindestgroesse der Box wird anhand der Beschriftung festgelegt,
   * wobei oben der Titel und darunter der Page Rank gezeichnet wird. Die
   * Box wird mit der Farbe der Seitengruppe gefuellt, die rechte untere
   * Ecke erhaelt ein dunkleres Ecksymbol.
   */
  public void draw (Graphics2D g) {
    // The minimum size is computed from the current font on every draw, so a renamed page or a new
    // rank enlarges the box on the next paint.
    FontMetrics fm = g.getFontMetrics();
    Rectangle2D nameBounds = fm.getStringBounds (this.getName(), g);
    Rectangle2D rankBounds = fm.getStringBounds (this.getPageRankString(), g);
    // Mindestgroesse der Box dem Inhalt anpassen
    int minimumWidth  = (int) Math.max (nameBounds.getWidth(), rankBounds.getWidth()) + 2 * Page.BORDER;
    // Twice the name height is reserved; for example, a name 12 high and a rank 12 high with
    // BORDER 5 give 2*12+12+10 = 46.
    int minimumHeight = (int) (2.0 * nameBounds.getHeight() + rankBounds.getHeight()) + 2 * Page.BORDER;
    this.setMinimumBoxDimension (new Dimension (minimumWidth, minimumHeight));
    Dimension boxDimension = this.getBoxDimension();
    // Box mit der Farbe der Seitengruppe fuellen
    Color c = g.getColor ();
    // This throws a NullPointerException if the page belongs to no group, so a group must be set
    // before the page is drawn.
    g.setColor (this.getPageGroup ().getColor());
    g.fillRect (this.topLeftCorner.x, this.topLeftCorner.y, boxDimension.width, boxDimension.height);
    // Eckelement in der rechten Unterecke dunkler fuellen
    g.setColor (this.getPageGroup ().getColor ().darker ());
    // The triangle has its right angle at the lower right corner and legs 2*BORDER long, and it
    // stops one pixel inside the border.
    Polygon corner = new Polygon (new int[] {
                      this.topLeftCorner.x + boxDimension.width - 2 * Page.BORDER,
                      this.topLeftCorner.x + boxDimension.width - 2 * Page.BORDER,
                      this.topLeftCorner.x + boxDimension.width - 1},
                      new int[] {
                      this.topLeftCorner.y + boxDimension.height - 1,
                      this.topLeftCorner.y + boxDimension.height - 2 * Page.BORDER,
                      this.topLeftCorner.y + boxDimension.height - 2 * Page.BORDER},
                      3);
    g.fillPolygon (corner);
    // Box samt Beschriftung und Ecksymbol zeichnen
    g.setColor (c);
    g.drawRect (this.topLeftCorner.x, this.topLeftCorner.y, boxDimension.width, boxDimension.height);
    g.drawPolygon (corner);
    g.drawString (this.getName(), this.topLeftCorner.x + (int) ((boxDimension.width - nameBounds.getWidth()) / 2), 
        (int) (this.topLeftCorner.y + nameBounds.getHeight()));
    g.drawString (this.getPageRankString(), this.topLeftCorner.x + (int) ((boxDimension.width - rankBounds.getWidth()) / 2),
        this.topLeftCorner.y + (int) ((boxDimension.height + 2 * Page.BORDER + nameBounds.getHeight()) / 2)); 
    // The separator line is drawn BORDER pixels below the name's baseline.
    g.drawLine (this.topLeftCorner.x, (int) (this.topLeftCorner.y + nameBounds.getHeight() + Page.BORDER),
                this.topLeftCorner.x + boxDimension.width, (int) (this.topLeftCorner.y + nameBounds.getHeight() + Page.BORDER));
  }

  /**
   * Dieses Objekt liefern, denn es selber auch das Diagrammelement implementiert.
   */
  public Element getElement () {
    return this;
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

  /** Setzt die URL der Seite. */
  public void setUrl (String url) {
    this.url = url;
  }

  /** Liefert die URL (oder null) zurueck. */
  public String getUrl () {
    return this.url;
  }
  
  /** Setzt den PageRank der Page. */
  public void setPageRank (Double pageRank) {
    this.pageRank = pageRank;
  }

  /** Der Page Rank wird als Double zurueckgegeben. */
  public Double getPageRank () {
    return this.pageRank;
  }
  
  /** Page ist der Titel. */
  @Override
  public String toString () {
    return this.getName();
  }

  /** 
   * Der Page Rank als Text mit hoechstens drei Nachkommastellen
   * oder "N/A", falls noch keiner berechnet wurde.
   */
  public String getPageRankString () {
    DecimalFormat formatter = new DecimalFormat ("#.###");
    // The pattern "#.###" rounds to at most three decimals and drops trailing zeros, so 0.25 shows
    // as "0.25" and 1.0 as "1".
    return this.pageRank != null ? formatter.format (this.pageRank) : "N/A";
  }

  /**
   * equals-Funktion fuer die Page-Klasse: Seiten mit gleichem Namen sind gleich.
   */
  @Override
  public boolean equals (Object o) {
    if (o instanceof Page) {
      // This throws a NullPointerException if the other page has a null name.
      return ((Page) o).getName ().equals (this.getName ());
    }
    else {
      return false;
    }
  }
  
  /**
   * Liefert die Gruppe, zu dem diese Seite gehoert oder <code>null</code>.
   * 
   * @return die Gruppe, zu dem diese Seite gehoert oder <code>null</code>
   * @see com.lanrolia.pagerank.PageGroup
   */
  public PageGroup getPageGroup () {
    return this.pageGroup;
  }
  
  /**
   * Nimmt die Page Gruppe, welche die Gruppe dieses Knotens sein soll.
   * Diese Methode sollte nur von PageGroup verwendet werden.
   * 
   * @param pageGroup neue Page Group, zu der dieser Knoten gehoert
   */
  protected void setPageGroup (PageGroup pageGroup) {
    this.pageGroup = pageGroup;
  }
  
  static final long serialVersionUID = 1L;
  
  protected static final int BORDER = 5;

  /** Die URL der Seite. */
  protected String url;

  /** Objektname der Seite. */
  protected String name;

  /** Der PageRank der Page. */
  protected Double pageRank;
  
  /**
   * Die Gruppe, zu der diese Seite gehoert (wird nur von {@link PageGroup} geaendert).
   */
  protected PageGroup pageGroup;

  /** 
   * Liste der ausgehenden Links.
   */
  protected List <Link> forwardLinks;

  /** 
   * Liste der eingehenden Links.
   */
  protected List <Link> backwardLinks;
}
