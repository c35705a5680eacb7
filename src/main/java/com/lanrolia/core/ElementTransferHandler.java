/*
 * Supplies Swing drag-and-drop and clipboard support for diagram elements: it exports the element
 * selected in a JTree and accepts any transfer that offers the element flavor. createTransferable
 * unwraps the selected tree node to its user object, then an Item to its element, and wraps the
 * resulting Element in the inner transferable, which hands back that same reference. Only COPY is
 * offered as a source action.
 */
package com.lanrolia.core;

import com.lanrolia.project.model.Element;
import com.lanrolia.project.model.Item;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ElementTransferHandler extends TransferHandler {
  /**
   * Offered flavors are compared with equals rather than identity, so any flavor equal to this one
   * is recognised.
   */
  public static final DataFlavor elementDataFlavor = new DataFlavor (Element.class, "Element");
  public static final DataFlavor[] acceptedDataFlavor = {elementDataFlavor};
  
  @Override
  public boolean canImport (JComponent component, DataFlavor[] flavors) {
    // One matching flavor is enough; an empty array gives false.
    for (DataFlavor flavor : flavors) {
      if (flavor.equals (elementDataFlavor)) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public int getSourceActions (JComponent component) {
    return COPY;
  }
  
  @Override
  protected Transferable createTransferable (JComponent component) {
    if (component instanceof JTree) {
      JTree source = (JTree) component;
      TreePath path = source.getSelectionPath ();
      if (path != null) {
        Object obj = path.getLastPathComponent ();
        // Unwrapping happens in order (node, then Item, then Element), so a node holding an Item
        // is resolved to that item's element.
        if (obj instanceof DefaultMutableTreeNode) {
          obj = ((DefaultMutableTreeNode) obj).getUserObject ();
        }
        if (obj instanceof Item) {
          obj = ((Item) obj).getElement();
        }
        if (obj instanceof Element) {
          Element element = (Element) obj;
          return new ElementTransferable (element);
        }
      }
    }
    // Null means there is nothing to export, for example when nothing is selected or the user
    // object is no Element.
    return null;
  }
  
  public class ElementTransferable implements Transferable {
    public ElementTransferable (Element element) {
      this.element = element;
    }
    
    public DataFlavor[] getTransferDataFlavors ()  {
      return acceptedDataFlavor;
    }
    
    public boolean isDataFlavorSupported (DataFlavor flavor) {
      return flavor.equals (elementDataFlavor);
    }

    public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException {
      // The flavor is checked first, so an unsupported flavor raises UnsupportedFlavorException.
      if (! this.isDataFlavorSupported (flavor)) {
        throw new UnsupportedFlavorException (flavor);
      }
      if (flavor.equals (elementDataFlavor)) {
        return this.element;
      }
      else {
        return null;
      }
    }
    
    protected Element element;
  }
}
