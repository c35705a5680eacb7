package com.lanrolia.core;

import com.lanrolia.project.model.Diagram;
import com.lanrolia.project.model.Item;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

/**
 * Diese Klasse stellt ein Diagramm als Bild fuer eine Zwischenablage
 * (Clipboard) bereit. Das Bild wird bei jeder Anforderung neu gezeichnet.
 * 
 * @see java.awt.datatransfer.Clipboard
 */
public class DiagramSnapshot implements ClipboardOwner, Transferable {
  /**
   * Erzeugt einen Snapshot fuer das uebergebene Diagramm.
   * 
   * @param diagram das Diagramm fuer den Bildausschnitt
   */
  public DiagramSnapshot (Diagram diagram) {
    this.diagram = diagram;
  }
  
  /**
   * Implementierung der Schnittstelle <code>Transferable</code>. Liefert die
   * Formate (DataFlavors), in denen der Inhalt zurueckgeliefert werden kann.
   * 
   * @return Gesamtsammlung der verfuegbaren Formate
   * @see #isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public DataFlavor[] getTransferDataFlavors()  {
    return flavors;
  }
  
  /**
   * Implementierung der Schnittstelle <code>Transferable</code>. Ueberprueft, ob das
   * uebergebene Format (DataFlavor) vorhanden ist.
   * 
   * @param flavor zu ueberpruefendes Format (DataFlavor)
   * @return <code>true</code>, falls das Format vorhanden ist, sonst <code>false</code>
   */
  public boolean isDataFlavorSupported (DataFlavor flavor) {
    for (int i = 0; i < flavors.length; ++i) {
      // The flavor is compared by identity, so only the DataFlavor.imageFlavor constant itself
      // matches, not an equal flavor object.
      if (flavors[i] == flavor) {
        return true;
      }
    }
    return false;
  }

  /**
   * Implementierung der Schnittstelle <code>Transferable</code>. Zeichnet das
   * Diagramm in ein neues Bild und liefert dieses zurueck. Wird ein anderes
   * Format angefordert, so wird <code>null</code> zurueckgeliefert.
   * 
   *@return das Bild des Diagramms oder <code>null</code>
   *@see #isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData (DataFlavor flavor) {
    // Only imageFlavor produces data; any other flavor yields null instead of an
    // UnsupportedFlavorException.
    if (flavor == DataFlavor.imageFlavor) {
      // Each request renders a fresh image at the diagram's current size, so later edits show up
      // in later pastes.
      Dimension size = this.diagram.getSize ();
      // TYPE_INT_RGB has no alpha channel, which is why paint clears the area to white first.
      BufferedImage image = new BufferedImage (size.width, size.height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g2d = image.createGraphics ();
      this.paint (g2d);
      g2d.dispose ();
      return image;
    }
    else {
      return null;
    }
  }

  /**
   * Implementierung der Schnittstelle <code>ClipboardOwner</code>. Es wird
   * nichts gemacht.
   * 
   * @param clipboard das Clipboard
   * @param contents der bisherige Inhalt
   */
  public void lostOwnership (Clipboard clipboard, Transferable contents) {
    // absichtlich leer
  }
  
  /**
   * Zeichnet alle sichtbaren Elemente des Diagramms auf weissem
   * Hintergrund in den uebergebenen Grafikkontext.
   * 
   * @param g2d der Grafikkontext
   */
  public void paint (Graphics2D g2d) {
    Dimension size = this.diagram.getSize ();
    // clearRect fills with the background colour, not the current colour, so the background is set
    // before clearing.
    g2d.setBackground (Color.white);
    g2d.clearRect (0, 0, size.width, size.height);
    g2d.setColor (Color.black);
    // Unlike Blackboard, every visible item is drawn in black here, and the selection state is
    // ignored.
    g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    for (Item item : this.diagram.getItems ()) {
      if (item.isVisible ()) {
        item.draw (g2d);
      }
    }
  }
  
  protected static final DataFlavor[] flavors = {DataFlavor.imageFlavor};

  /**
   * Das abzubildende Diagramm.
   */
  protected Diagram diagram;
}
