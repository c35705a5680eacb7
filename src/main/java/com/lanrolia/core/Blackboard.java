package com.lanrolia.core;

import com.lanrolia.project.model.Diagram;
import com.lanrolia.project.model.Item;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Diese Klasse stellt eine grafische Tafel als GUI-Komponente
 * dar. Auf dieser Tafel k&ouml;nnen die Graphics der eingebetteten
 * Diagramme gezeichnet werden.
 */
public class Blackboard extends JComponent {
  /**
   * Diese Methode bestimmt die bevorzugte Gr&ouml;&szlig;e der
   * Anzeigekomponente aufgrund der Gr&ouml;&szlig;e des darzu-
   * stellenden Diagramms.
   */
  @Override
  public Dimension getPreferredSize () {
    // Without a diagram the preferred size is zero, so an enclosing scroll pane shows no
    // scrollable area.
    if (this.diagram != null) {
      return this.diagram.getSize();
    }
    else {
      return new Dimension (0, 0);
    }
  }

  /**
   * Diese Methode zeichnet die zu diesem Zeitpunkt
   * dargestellten Diagrammelemente. Zuerst werden
   * alle nicht selektierten Elemente dargestellt,
   * dann alle selektierten.
   * 
   * @param g der Grafikkontext
   */
  @Override
  protected void paintComponent (Graphics g) {
    // The whole surface is cleared first, because everything below draws only over parts of it.
    g.setColor (this.getBackgroundColor());
    g.fillRect (0, 0, this.getWidth(), this.getHeight());
    // Drawing uses a copy of the context so colour changes made by items do not leak back into the
    // caller's Graphics.
    Graphics2D g2d = (Graphics2D) g.create();
    // The selection box is painted before the items so that items stay visible on top of its
    // filled background.
    if (this.selectionBox != null) {
      g2d.setColor (this.getBackgroundSelectionColor());
      g2d.fillRect (this.selectionBox.x, this.selectionBox.y,
                    this.selectionBox.width, this.selectionBox.height);
      g2d.setColor (this.getSelectionColor());
      g2d.drawRect (this.selectionBox.x, this.selectionBox.y,
                    this.selectionBox.width, this.selectionBox.height);
    }
    if ((this.linkLineFrom != null) && (this.linkLineTo != null)) {
      g2d.setColor (this.getSelectionColor());
      g2d.drawLine (this.linkLineFrom.x, this.linkLineFrom.y,
                    this.linkLineTo.x, this.linkLineTo.y);
    }
    // Selected items are collected and drawn in a second pass, so they end up on top of
    // overlapping unselected items.
    if (this.diagram != null) {
      ArrayList <Item> selectedItems = new ArrayList <Item> ();
      // The colour is set once before the loop; an item that changes the colour in draw affects
      // the items drawn after it.
      g2d.setColor (this.getNormalColor());
      for (Item item : this.diagram.getItems()) {
        if (item.isVisible()) {
          if (item.isSelected()) {
            selectedItems.add(item);
          }
          else {
            item.draw (g2d);
          }
        }
      }
      g2d.setColor (this.getSelectedColor());
      for (Item item : selectedItems) {
        item.draw (g2d);
      }
    }
    // The focus border is inset by one pixel, because drawRect covers width+1 by height+1 pixels.
    if (this.hasFocus()) {
      g.setColor (this.getFocusBorderColor());
      g.drawRect (0, 0, this.getWidth() - 1, this.getHeight() - 1);
    }
    // Only the copy is disposed; the passed-in context belongs to Swing.
    g2d.dispose();
  }

  /**
   * Diese Methode legt das anzuzeigende Diagramm fest
   * oder hebt die Anzeige derzeitigen Diagramms auf.
   * 
   * @param diagram das anzuzeigende Diagramm oder <code>null</code>
   */
  public void setDiagram (Diagram diagram) {
    this.diagram = diagram;
    // A new diagram is reset before it is shown; passing null only clears the display.
    if (diagram != null) {
      diagram.reset();
    }
    // Revalidate is needed because the preferred size depends on the diagram.
    this.revalidate();
    this.repaint();
  }

  /**
   * Diese Methode liefert das aktuell angezeigte Diagramm.
   * 
   * @return das aktuell angezeigte Diagramm
   */
  public Diagram getDiagram () {
    return this.diagram;
  }

  /**
   * Diese Methode liefert die Farbe der nicht sekektierte Elementen.
   * 
   * @return die Farbe der nicht selektierten Elementen
   */
  protected Color getNormalColor () {
    return Color.BLACK;
  }

  /**
   * Diese Methode liefert die Farbe der selektierten Elementen.
   * 
   * @return die Farbe der selektierten Elementen
   */
  protected Color getSelectedColor () {
    return Color.RED;
  }

  /**
   * Diese Methode liefert die Hintergrundfarbe der Tafel.
   * 
   * @return die Hintergrundfarbe der Tafel
   */
  protected Color getBackgroundColor () {
    return this.getBackground();
  }

  /**
   * Diese Methode liefert Farbe von Hindergrund des Auswahlrechteck.
   * 
   * @return die Farbe von Hindergrund des Auswahlrechteck
   */
  protected Color getBackgroundSelectionColor  () {
    return Color.LIGHT_GRAY;
  }

  /**
   * Diese Methode liefert die Farbe der Auswahlinformation.
   * 
   * @return die Farbe der Auswahlinformation
   */
  protected Color getSelectionColor () {
    return Color.DARK_GRAY;
  }

  /**
   * Diese Methode liefert die Farbe der Umrandung der Tafel.
   * 
   * @return die Farbe der Umrandung der Tafel
   */
  protected Color getFocusBorderColor () {
    return Color.GRAY;
  }

  /**
   * Das gerade zur Anzeige gebrachte Diagramm.
   */
  protected Diagram diagram;
  
  /**
   * Das gerade gezeichnete Auswahlrechteck oder <code>null</code>.
   */
  protected Rectangle selectionBox;
  
  /**
   * Anfangspunkt der gezeichneten Verbindungslinie.
   */
  protected Point linkLineFrom;
  
  /**
   * Endpunkt der gezeichneten Verbindungslinie.
   */
  protected Point linkLineTo;
}
