/*
 * Renders project tree cells: after default rendering it swaps in an icon and tooltip by node
 * type, a web icon for the Scenario root, a folder for page groups and a file for everything else.
 */
package com.lanrolia.pagerank;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class PageRankTreeCellRenderer extends DefaultTreeCellRenderer {
  Icon rootIcon;
  Icon folderIcon;
  Icon pageIcon;

  private void initIcons() {
    rootIcon = new ImageIcon(PageRankTreeCellRenderer.class.getResource("web.gif"));
    folderIcon = new ImageIcon(PageRankTreeCellRenderer.class.getResource("folder.gif"));
    pageIcon = new ImageIcon(PageRankTreeCellRenderer.class.getResource("file.gif"));
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The superclass call sets the text, colors and default icon first; the icon is then
    // overridden.
    super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
    if (value instanceof Scenario) {
      this.setIcon(rootIcon);
      this.setToolTipText(value.toString());
    }
    else if (value instanceof PageGroup) {
      this.setIcon(folderIcon);
      this.setToolTipText(value.toString());
    }
    else {
      this.setIcon(pageIcon);
      this.setToolTipText(((Page) value).getUrl());
    }
    return this;
  }

  public PageRankTreeCellRenderer() {
    super();
    initIcons();
  }
}
