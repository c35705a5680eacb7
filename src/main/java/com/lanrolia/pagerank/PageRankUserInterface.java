/*
 * Connects a single Page Rank scenario to the host application, supplying toolbar buttons, a menu,
 * the tree model and renderer, diagrams and properties panels, all backed by the one scenario held
 * in a field. The New Page and New Link toggles put the scenario into a creation mode. Every other
 * action, diagram switch or model event clears both toggles and the scenario's pending new item,
 * so at most one mode is active at a time. Tree moves and deletes are passed to the scenario.
 */
package com.lanrolia.pagerank;

import com.lanrolia.project.Project;
import com.lanrolia.project.gui.ModelEvent;
import com.lanrolia.project.gui.ModelUserInterface;
import com.lanrolia.project.gui.PropertiesPanel;
import com.lanrolia.project.model.Diagram;
import com.lanrolia.project.model.Element;
import com.lanrolia.project.model.Item;
import com.lanrolia.project.model.Model;
import com.lanrolia.project.model.ModelException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class PageRankUserInterface implements ModelUserInterface {
  protected Frame mainFrame;
  protected Scenario scenario;
  protected JToggleButton newPageButton;
  protected JToggleButton newLinkButton;
  protected JButton deleteButton;
  protected JButton evaluatePageRankButton;
  protected JMenu menu;
  protected JMenuItem newGroupItem;
  protected JMenuItem resetPageSizeItem;
  protected JMenuItem aboutItem;
  /**
   * Built once in the constructor; the getters return these same lists.
   */
  protected List<AbstractButton> toolBar;
  protected ImageIcon googleIcon;
  protected List<JMenu> menus;

  private void initFields() {
    menu = new JMenu("Page Rank");
    googleIcon = new ImageIcon(PageRankUserInterface.class.getResource("google.png"));
    menus = new ArrayList<JMenu>();
  }

  /**
   * Wires every control to the scenario; the listeners refer to button fields assigned later in
   * this constructor, which works because they fire only on user action after construction.
   */
  protected PageRankUserInterface(Scenario s, Frame frame) {
    initFields();
    mainFrame = frame;
    scenario = s;

    newPageButton = new JToggleButton("New Page");
    newPageButton.setIcon(new ImageIcon(PageRankUserInterface.class.getResource("newpage.gif")));
    // The toggles are kept exclusive by hand rather than by a ButtonGroup: selecting one clears
    // the other and re-selects itself, so clicking a selected toggle keeps it on.
    newPageButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newLinkButton.setSelected(false);
        newPageButton.setSelected(true);
        scenario.prepareNewPage();
      }
    });

    newLinkButton = new JToggleButton("New Link");
    newLinkButton.setIcon(new ImageIcon(PageRankUserInterface.class.getResource("newlink.gif")));
    newLinkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newPageButton.setSelected(false);
        newLinkButton.setSelected(true);
        scenario.prepareNewLink();
      }
    });

    deleteButton = new JButton("Delete");
    deleteButton.setIcon(new ImageIcon(PageRankUserInterface.class.getResource("delete.gif")));
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newPageButton.setSelected(false);
        newLinkButton.setSelected(false);
        // Clears any pending creation before deleting, so a half-placed page or link is not left
        // behind.
        scenario.setNewItem(null);
        for (Item i : scenario.getSelectedItems())
          scenario.removeItem (i);
      }
    });

    evaluatePageRankButton = new JButton("Page Rank");
    evaluatePageRankButton.setIcon(new ImageIcon(PageRankUserInterface.class.getResource("calculator.gif")));
    evaluatePageRankButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newPageButton.setSelected(false);
        newLinkButton.setSelected(false);
        scenario.setNewItem(null);
        scenario.evaluatePageRank();
      }
    });

    newGroupItem = new JMenuItem("New page group");
    newGroupItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        scenario.addElement(new PageGroup("Group"),null);
      }
    });
    menu.add(newGroupItem);
    resetPageSizeItem = new JMenuItem("Resize pages");
    resetPageSizeItem.addActionListener(new ActionListener() {
      // Finds one size for all pages: the largest width and height over the pages, unless a
      // selected page is met, whose size is then used alone and ends the search. For example,
      // boxes of 100x40 and 80x60 with none selected give 100x60; if the second is selected, it
      // gives 80x60.
      public void actionPerformed(ActionEvent e) {
        int width = 0;
        int height = 0;
        for (Page p : scenario.pages) {
          Dimension d = p.getBoxDimension();
          if (p.isSelected()) {
            width = d.width; height = d.height; break;
          }
          if (d.width > width)
            width = d.width;
          if (d.height > height)
            height = d.height;
        }
        // Each page's hot spot is set that far from its own top-left corner, e.g. a page at
        // (10,20) gets (110,80) for a size of 100x60.
        for (Page p : scenario.pages) {
          Point a = p.getTopLeftPosition();
          a.x += width;
          a.y += height;
          p.setHotSpotPosition(a);
        }
      }
    });
    menu.add(resetPageSizeItem);
    menu.addSeparator();
    aboutItem = new JMenuItem("About");
    aboutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new SplashScreen(mainFrame);
      }
    });
    menu.add(aboutItem);
    menus.add(menu);
    toolBar = new ArrayList<AbstractButton>();
    toolBar.add(newPageButton);
    toolBar.add(newLinkButton);
    toolBar.add(deleteButton);
    toolBar.add(evaluatePageRankButton);
  }

  /**
   * Starts from a fresh Scenario of the project.
   */
  protected PageRankUserInterface(Project project, Frame frame) {
    this(new Scenario(project),frame);
  }

  public Icon getModelIcon() {
    return googleIcon;
  }

  public List<JMenu> getMenus() {
    return menus;
  }

  public List<AbstractButton> getToolbarComponents() {
    return toolBar;
  }

  public TreeModel getTreeModel() {
    return scenario.getTreeModel();
  }

  public TreeCellRenderer getTreeCellRenderer() {
    // A new renderer, and with it freshly loaded icons, on every call.
    return new PageRankTreeCellRenderer();
  }

  /**
   * Only the scenario element opens a diagram; any other element gets null.
   */
  public Diagram getDiagram(Element element) {
    if (element instanceof Scenario)
      return scenario;
    else
      return null;
  }

  public Diagram getCurrentDiagram() {
    return scenario;
  }

  /**
   * The argument is not used; switching diagrams just leaves creation mode.
   */
  public void setCurrentDiagram(Diagram diagram) {
    newPageButton.setSelected(false);
    newLinkButton.setSelected(false);
    scenario.setNewItem(null);
  }

  public PropertiesPanel getPropertiesPanel(Element element) {
    return new PageRankPropertiesPanel(element, scenario);
  }

  public PropertiesPanel getPropertiesPanel(Item item) {
    return new PageRankPropertiesPanel(item.getElement(), scenario);
  }

  public Model getModel() {
    return scenario;
  }

  /**
   * Only a Page dropped on a non-Page node, such as a group or the scenario root, is moved; every
   * other drag returns false.
   */
  public boolean moveTreeNode(TreePath source, TreePath target) {
    if (source.getLastPathComponent() instanceof Page && !(target.getLastPathComponent() instanceof Page)) {
      Page sourcePage = (Page) source.getLastPathComponent();
      Element targetElement = (Element) target.getLastPathComponent();
      scenario.movePage (sourcePage, targetElement);
      return true;
    }
    return false;
  }

  /**
   * Items go to removeItem and page groups to removeElement; other nodes are ignored, but true is
   * still returned.
   */
  public boolean deleteTreeNode(TreePath node) throws ModelException {
    Object target = node.getLastPathComponent();
    if (target instanceof Item)
      scenario.removeItem((Item) target);
    if (target instanceof PageGroup)
      scenario.removeElement((Element) target);
    return true;
  }

  /**
   * Any model event cancels a pending page or link creation.
   */
  public void eventOccurs(ModelEvent event) {
    newPageButton.setSelected(false);
    newLinkButton.setSelected(false);
    scenario.setNewItem(null);
  }

  public String toString () {
    return scenario.getTitle ();
  }
}
