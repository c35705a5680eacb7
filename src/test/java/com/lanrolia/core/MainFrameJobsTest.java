/*
 * Tests the main window end to end by starting the program through Main.main and finding the shown
 * MainFrame, so every test works on the real frame, diagram panel, tree and model combo box. User
 * actions are synthetic mouse events sent straight to the Blackboard, button and menu clicks, and
 * drops handed directly to drop targets. Actions that open a modal dialog are queued with later(),
 * so the test thread stays free to answer the dialog through answer() or choose(), and await()
 * then waits for the action to end. Component lookups and model reads run on the event thread
 * through edt(). After each test, every window is disposed.
 */
package com.lanrolia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanrolia.pagerank.Link;
import com.lanrolia.pagerank.Page;
import com.lanrolia.pagerank.PageGroup;
import com.lanrolia.pagerank.SplashScreen;
import com.lanrolia.project.Project;
import com.lanrolia.project.model.Diagram;
import com.lanrolia.project.model.Item;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job of the main window, driven as a user would: buttons, menus, mouse events on the
 * diagram, drops on the tree and the diagram, and the dialogs answered from the test.
 */
public class MainFrameJobsTest {
  /**
   * Stays null until start() sees a showing MainFrame.
   */
  private MainFrame frame;
  private Blackboard blackboard;
  private JTree tree;
  private JComboBox<?> combo;
  private File dir;

  /**
   * Project files of the save and open tests go into one fixed folder under the system temp
   * directory, which all tests share; mkdirs does nothing when the folder exists.
   */
  @Before
  public void start() throws Exception {
    dir = new File(System.getProperty("java.io.tmpdir"), "pagerank-jobs-test");
    dir.mkdirs();
    // main only queues the window's creation on the event thread and returns at once, so the loop
    // below polls for the frame.
    Main.main(new String[0]);
    // Polls every 50 ms for at most 10 s.
    long end = System.currentTimeMillis() + 10000;
    while (frame == null && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      // Frames disposed by earlier tests stay in Frame.getFrames(), so only a showing MainFrame is
      // taken.
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isShowing())
          frame = (MainFrame) f;
    }
    // find walks the component tree depth first and keeps the first match, so these fields are the
    // first JTree and the first JComboBox in the frame.
    edt(() -> {
      blackboard = find(frame, Blackboard.class, null);
      tree = find(frame, JTree.class, null);
      combo = find(frame, JComboBox.class, null);
    });
  }

  @After
  public void stop() throws Exception {
    // Disposes the splash window and any dialog a test left open too, so the next test's waitFor
    // cannot pick up a leftover window.
    edt(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
    });
  }

  @Test
  public void job1StartShowsUntitledProjectWithOneModel() throws Exception {
    edt(() -> {
      assertEquals("PageRank Simulator : Untitled", frame.getTitle());
      assertEquals(1, combo.getItemCount());
      assertEquals("Untitled 1", combo.getItemAt(0).toString());
      assertSame(blackboard.getDiagram(), tree.getModel().getRoot());
      assertEquals("Untitled 1", tree.getModel().getRoot().toString());
    });
  }

  @Test
  public void job2NewPageAddsPageAtClickAndToTree() throws Exception {
    // The first page is numbered from zero and placed with its top-left corner at the click point,
    // and its rank reads "N/A" until a calculation runs.
    Page page = newPage(60, 70);
    assertEquals("Page 0", page.getName());
    assertEquals(new Point(60, 70), page.getTopLeftPosition());
    assertEquals("N/A", page.getPageRankString());
    TreeModel model = tree.getModel();
    assertEquals(1, model.getChildCount(model.getRoot()));
    assertSame(page, model.getChild(model.getRoot(), 0));
  }

  @Test
  public void job3NewLinkJoinsTwoPagesButNoSelfLink() throws Exception {
    Page a = newPage(20, 20);
    Page b = newPage(200, 20);
    Link link = newLink(a, b);
    assertSame(a, link.getSourcePage());
    assertSame(b, link.getTargetPage());

    // Pressing and releasing on the same page asks for a link from the page to itself.
    edt(() -> button("New Link").doClick());
    Point c = a.getCenter();
    mouse(MouseEvent.MOUSE_PRESSED, c.x, c.y, 0, 1);
    // The release opens a modal message, so it runs through later(); on the event thread mouse()
    // runs its events inline.
    CountDownLatch done = later(() -> mouse(MouseEvent.MOUSE_RELEASED, c.x, c.y, 0, 1));
    assertEquals("No self-link allowed!", answer(JOptionPane.OK_OPTION));
    await(done);
    // The refused link is not added, so only the link from a to b remains.
    assertEquals(1, items(Link.class).size());
  }

  @Test
  public void job4SelectMoveResizeAndBend() throws Exception {
    Page a = newPage(20, 20);
    Page b = newPage(200, 20);
    Link link = newLink(a, b);
    click(a.getCenter(), 0);
    assertTrue(a.isSelected());
    assertFalse(b.isSelected());
    // A click with Ctrl held adds to the selection, and a second Ctrl click on b removes it again.
    click(b.getCenter(), InputEvent.CTRL_DOWN_MASK);
    assertTrue(a.isSelected() && b.isSelected());
    click(b.getCenter(), InputEvent.CTRL_DOWN_MASK);
    assertFalse(b.isSelected());

    // A click on empty space clears the selection, and a drag from (5, 5) to (400, 150) draws a
    // rubber band around both pages.
    click(new Point(400, 400), 0);
    assertFalse(a.isSelected());
    drag(new Point(5, 5), new Point(400, 150), 0);
    assertTrue(a.isSelected() && b.isSelected());

    // Dragging one selected page moves all selected pages by the same offset (10, 30): a goes from
    // (20, 20) to (30, 50) and b from (200, 20) to (210, 50).
    drag(a.getCenter(), new Point(a.getCenter().x + 10, a.getCenter().y + 30), 0);
    assertEquals(new Point(30, 50), a.getTopLeftPosition());
    assertEquals(new Point(210, 50), b.getTopLeftPosition());

    Dimension size = b.getBoxDimension();
    Point corner = b.getHotSpotPosition();
    // The press lands 2 px inside the resize hot spot. The size grows by 38 by 18, the pointer's
    // final offset from the old hot spot, not by the 40 by 20 that the pointer moved. Resizing
    // leaves the top-left corner where it was.
    drag(new Point(corner.x - 2, corner.y - 2), new Point(corner.x + 38, corner.y + 18), 0);
    assertEquals(new Dimension(size.width + 38, size.height + 18), b.getBoxDimension());
    assertEquals(new Point(210, 50), b.getTopLeftPosition());

    Point middle = link.getCenter();
    // Dragging the link's middle bends it; the new center is checked within 2 px.
    drag(middle, new Point(middle.x, middle.y + 60), 0);
    assertEquals(middle.y + 60, link.getCenter().y, 2);
  }

  @Test
  public void job5DeleteFromToolBarsAndTree() throws Exception {
    Page a = newPage(20, 20);
    Page b = newPage(200, 20);
    newLink(a, b);
    click(a.getCenter(), 0);
    // Deleting page a also removes its link, so b is the only item left.
    edt(() -> button("Delete").doClick());
    assertEquals(List.of(b), items(Item.class));

    click(b.getCenter(), 0);
    // The second delete is found by its tool tip, not its text.
    edt(() -> tip("Delete").doClick());
    assertTrue(items(Item.class).isEmpty());

    Page c = newPage(20, 20);
    edt(() -> menuItem("New page group").doClick());
    PageGroup group = (PageGroup) tree.getModel().getChild(tree.getModel().getRoot(), 0);
    dropOnTree(c, group);
    // Selection plus focus makes the delete act on the tree's node instead of the diagram's
    // selection.
    selectInFocusedTree(new TreePath(new Object[] {tree.getModel().getRoot(), group}));
    // The refusal shows a modal message, so the delete runs through later(). Afterwards the group
    // and page c are both still there.
    CountDownLatch done = later(() -> tip("Delete").doClick());
    assertEquals("The page group is not empty.", answer(JOptionPane.OK_OPTION));
    await(done);
    assertSame(group, tree.getModel().getChild(tree.getModel().getRoot(), 0));
    assertEquals(List.of(c), items(Item.class));
  }

  @Test
  public void job6PageRankOfThreePagesInACycle() throws Exception {
    Page a = newPage(20, 20);
    Page b = newPage(200, 20);
    Page c = newPage(100, 200);
    newLink(a, b);
    newLink(b, c);
    newLink(c, a);
    // With links a→b→c→a, each page gets 1/3 of the rank, shown to three decimals.
    edt(() -> button("Page Rank").doClick());
    for (Page p : List.of(a, b, c))
      assertEquals("0.333", p.getPageRankString());
  }

  @Test
  public void job7PropertiesOfPageAndScenario() throws Exception {
    Page page = newPage(20, 20);
    Point c = page.getCenter();
    // A click event with click count 2 on the page opens its properties dialog. The dialog is
    // modal, so the event is sent through later().
    CountDownLatch done = later(() -> blackboard.dispatchEvent(new MouseEvent(blackboard,
        MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, c.x, c.y, 2, false, MouseEvent.BUTTON1)));
    JOptionPane pane = waitFor(JOptionPane.class);
    edt(() -> {
      // In the page dialog, the first text field holds the name and the second the URL.
      List<JTextField> fields = all(pane, JTextField.class);
      fields.get(0).setText("Home");
      fields.get(1).setText("http://home");
    });
    answer(JOptionPane.OK_OPTION);
    await(done);
    assertEquals("Home", page.getName());
    assertEquals("http://home", page.getUrl());

    // Selecting the tree's root, the scenario, makes Edit open the scenario's properties.
    selectInFocusedTree(new TreePath(tree.getModel().getRoot()));
    done = later(() -> tip("Edit").doClick());
    JOptionPane scenarioPane = waitFor(JOptionPane.class);
    // The second field is the dump factor; 2 is outside the range from 0 to 1.
    edt(() -> all(scenarioPane, JTextField.class).get(1).setText("2"));
    answer(JOptionPane.OK_OPTION);
    // The first answer submits the dialog. The second closes the error message, after which the
    // properties dialog shows again and is cancelled.
    assertEquals("Dump factor should be between 0 and 1.", answer(JOptionPane.OK_OPTION));
    JOptionPane again = waitFor(JOptionPane.class);
    assertFalse(all(again, JTextField.class).isEmpty());
    answer(JOptionPane.CANCEL_OPTION);
    await(done);
  }

  @Test
  public void job8NewPageGroupInTree() throws Exception {
    // A new group appears as the root's first child, named "Group".
    edt(() -> menuItem("New page group").doClick());
    Object child = tree.getModel().getChild(tree.getModel().getRoot(), 0);
    assertTrue(child instanceof PageGroup);
    assertEquals("Group", child.toString());
  }

  @Test
  public void job9DragPageIntoGroupAndBack() throws Exception {
    Page page = newPage(20, 20);
    edt(() -> menuItem("New page group").doClick());
    Object root = tree.getModel().getRoot();
    PageGroup group = (PageGroup) tree.getModel().getChild(root, 0);
    dropOnTree(page, group);
    assertSame(group, page.getPageGroup());
    assertSame(page, tree.getModel().getChild(group, 0));
    // The page now shows only under its group, so the root has just the group as a child.
    assertEquals(1, tree.getModel().getChildCount(root));

    // The group is expanded so that the page's row exists and can be selected as the dragged node.
    edt(() -> {
      tree.expandPath(new TreePath(new Object[] {root, group}));
      tree.setSelectionPath(new TreePath(new Object[] {root, group, page}));
      Rectangle r = tree.getPathBounds(new TreePath(root));
      // Dropping on the root row moves the page out of the group; it then lists after the group,
      // at index 1.
      drop(tree.getDropTarget(), new Point(r.x + 5, r.y + r.height / 2), null);
    });
    assertNotSame(group, page.getPageGroup());
    assertSame(page, tree.getModel().getChild(root, 1));
  }

  @Test
  public void job10DropTreeNodeOnDiagramHandsItToScenario() throws Exception {
    Page page = newPage(20, 20);
    edt(() -> {
      // New Page is armed first, to check that the drop disarms it.
      button("New Page").doClick();
      tree.setSelectionPath(new TreePath(new Object[] {tree.getModel().getRoot(), page}));
      Clipboard clipboard = new Clipboard("drag");
      // Exporting to a private clipboard gives the same Transferable that a drag from the tree
      // would carry.
      tree.getTransferHandler().exportToClipboard(tree, clipboard, TransferHandler.COPY);
      drop(blackboard.getDropTarget(), new Point(300, 300), clipboard.getContents(null));
    });
    // The dropped tree node adds no item: the page stays the only one, no new item waits to be
    // placed and New Page is no longer pressed.
    assertEquals(List.of(page), items(Item.class));
    assertNull(blackboard.getDiagram().getNewItem());
    assertFalse(button("New Page").isSelected());
  }

  @Test
  public void job11ResizePagesToSelectedOrLargest() throws Exception {
    Page a = newPage(20, 20);
    Page b = newPage(200, 20);
    Point corner = b.getHotSpotPosition();
    // Grows b, so b is the larger page.
    drag(new Point(corner.x - 2, corner.y - 2), new Point(corner.x + 40, corner.y + 30), 0);
    click(a.getCenter(), 0);
    // With a selected, "Resize pages" gives every page a's size.
    edt(() -> menuItem("Resize pages").doClick());
    assertEquals(a.getBoxDimension(), b.getBoxDimension());

    corner = a.getHotSpotPosition();
    drag(new Point(corner.x - 2, corner.y - 2), new Point(corner.x + 40, corner.y + 30), 0);
    Dimension largest = a.getBoxDimension();
    // After a is grown and the selection cleared, the same command gives every page the size of
    // the largest one.
    click(new Point(400, 400), 0);
    edt(() -> menuItem("Resize pages").doClick());
    assertEquals(largest, b.getBoxDimension());
  }

  @Test
  public void job12AboutShowsNameAndClosesOnClick() throws Exception {
    edt(() -> menuItem("About").doClick());
    SplashScreen splash = waitFor(SplashScreen.class);
    // The splash window is owned by the main frame, and a click on its label disposes it, leaving
    // it no longer displayable.
    assertSame(frame, splash.getOwner());
    JLabel label = find(splash, JLabel.class, null);
    assertEquals("PageRank Simulator", label.getText());
    edt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED,
        System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    assertFalse(splash.isDisplayable());
  }

  @Test
  public void job13NewModelAsCopyAndChooseInComboBox() throws Exception {
    newPage(20, 20);
    Diagram first = blackboard.getDiagram();
    CountDownLatch done = later(() -> tip("New Model").doClick());
    JOptionPane pane = waitFor(JOptionPane.class);
    // Choosing the radio button whose text starts with "Copy of" makes the new model a copy of the
    // current one.
    edt(() -> find(pane, JRadioButton.class, b -> b.getText().startsWith("Copy of")).doClick());
    answer(JOptionPane.OK_OPTION);
    await(done);
    edt(() -> {
      assertEquals(2, combo.getItemCount());
      assertEquals("Copy of Untitled 1", combo.getSelectedItem().toString());
      assertNotSame(first, blackboard.getDiagram());
      // The copy holds the same single page. Choosing index 0 in the combo box switches both the
      // diagram and the tree back to the first model.
      assertEquals(1, blackboard.getDiagram().getItems().size());
      combo.setSelectedIndex(0);
      assertSame(first, blackboard.getDiagram());
      assertSame(first, tree.getModel().getRoot());
    });
  }

  @Test
  public void job14DeleteModelShowsFirstOneAndLastPutsBlankOne() throws Exception {
    newPage(20, 20);
    Diagram old = blackboard.getDiagram();
    for (int i = 0; i < 2; i++) {
      // The New Model dialog is accepted with its default choice, which adds a model.
      CountDownLatch done = later(() -> tip("New Model").doClick());
      answer(JOptionPane.OK_OPTION);
      await(done);
    }
    for (int i = 0; i < 2; i++) {
      // Index 1 is deleted each time. Both times the first model is shown afterwards.
      edt(() -> combo.setSelectedIndex(1));
      CountDownLatch done = later(() -> tip("Delete Model").doClick());
      answer(JOptionPane.YES_OPTION);
      await(done);
      edt(() -> {
        assertEquals("Untitled 1", combo.getSelectedItem().toString());
        assertSame(old, blackboard.getDiagram());
      });
    }
    // Deleting the last model leaves a new empty model titled "Untitled 1" in its place.
    CountDownLatch done = later(() -> tip("Delete Model").doClick());
    answer(JOptionPane.YES_OPTION);
    await(done);
    edt(() -> {
      assertEquals(1, combo.getItemCount());
      assertNotSame(old, blackboard.getDiagram());
      assertEquals("Untitled 1", blackboard.getDiagram().getTitle());
      assertTrue(blackboard.getDiagram().getItems().isEmpty());
    });
  }

  @Test
  public void job15CopyImagePutsDiagramOnClipboard() throws Exception {
    Page page = newPage(20, 20);
    edt(() -> tip("Copy Image").doClick());
    Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    BufferedImage image = (BufferedImage) contents.getTransferData(DataFlavor.imageFlavor);
    // The copied image is as large as the diagram.
    assertEquals(blackboard.getDiagram().getSize(), new Dimension(image.getWidth(), image.getHeight()));
    Point p = page.getTopLeftPosition();
    // The mask drops the alpha byte, so only the color is compared: the background at (5, 5) is
    // white.
    assertEquals(0xffffff, image.getRGB(5, 5) & 0xffffff);
    // A pixel 2 px inside the page's corner has the color of the page's group.
    assertEquals(page.getPageGroup().getColor().getRGB(), image.getRGB(p.x + 2, p.y + 2));
  }

  @Test
  public void job16NewProjectAfterUnsavedChanges() throws Exception {
    newPage(20, 20);
    Diagram old = blackboard.getDiagram();
    CountDownLatch done = later(() -> tip("New Project").doClick());
    // Yes asks for a file to save into; cancelling that chooser cancels the whole New Project and
    // keeps the old diagram.
    answer(JOptionPane.YES_OPTION);
    cancelChooser();
    await(done);
    assertSame(old, blackboard.getDiagram());

    done = later(() -> tip("New Project").doClick());
    // No drops the changes and puts a new empty diagram in both the blackboard and the tree.
    assertEquals("Do you want to save current changes?", answer(JOptionPane.NO_OPTION));
    await(done);
    assertNotSame(old, blackboard.getDiagram());
    assertTrue(blackboard.getDiagram().getItems().isEmpty());
    assertSame(blackboard.getDiagram(), tree.getModel().getRoot());
  }

  @Test
  public void job17SaveWritesProject() throws Exception {
    newPage(20, 20);
    File file = new File(dir, "save.prj");
    file.delete();
    saveAs(file);
    // The file holds one serialized Project whose first model is the diagram.
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
      Project project = (Project) in.readObject();
      Diagram scenario = (Diagram) project.getModels().get(0);
      assertEquals("Page 0", scenario.getItems().get(0).toString());
    }
  }

  @Test
  public void job18OpenReadsProjectBackAndRefusesOtherFiles() throws Exception {
    Page a = newPage(20, 20);
    Page b = newPage(200, 20);
    newLink(a, b);
    edt(() -> menuItem("New page group").doClick());
    dropOnTree(b, (PageGroup) tree.getModel().getChild(tree.getModel().getRoot(), 0));
    edt(() -> button("Page Rank").doClick());
    File file = new File(dir, "open.prj");
    saveAs(file);
    // Once saved, nothing is unsaved, so New Project opens no dialog and the action ends without
    // an answer.
    await(later(() -> tip("New Project").doClick()));
    assertTrue(blackboard.getDiagram().getItems().isEmpty());

    open(file, false);
    List<Page> pages = items(Page.class);
    assertEquals(2, pages.size());
    Link link = items(Link.class).get(0);
    // Reading the file back keeps the link joined to the very page objects read with it, keeps b's
    // group as the tree's first child, and keeps the rank computed before saving.
    assertSame(pages.get(0), link.getSourcePage());
    assertSame(pages.get(1), link.getTargetPage());
    assertEquals("Group", pages.get(1).getPageGroup().getName());
    assertSame(pages.get(1).getPageGroup(), tree.getModel().getChild(tree.getModel().getRoot(), 0));
    assertNotNull(pages.get(0).getPageRank());
    assertEquals(a.getPageRank(), pages.get(0).getPageRank());

    File text = new File(dir, "text.prj");
    try (FileWriter w = new FileWriter(text)) {
      w.write("no project");
    }
    Diagram loaded = blackboard.getDiagram();
    // A text file and a serialized Date are each refused with an error message, and the loaded
    // diagram stays shown.
    open(text, true);
    assertSame(loaded, blackboard.getDiagram());

    File other = new File(dir, "date.prj");
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
      out.writeObject(new java.util.Date());
    }
    open(other, true);
    assertSame(loaded, blackboard.getDiagram());
  }

  @Test
  public void job19ExitCancelKeepsWindow() throws Exception {
    newPage(20, 20);
    CountDownLatch done = later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    // Cancel in the exit question keeps the window open. So does Yes when its save chooser is then
    // cancelled.
    assertEquals("Do you want to save current changes before exit?", answer(JOptionPane.CANCEL_OPTION));
    await(done);
    assertTrue(frame.isShowing());

    done = later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    answer(JOptionPane.YES_OPTION);
    cancelChooser();
    await(done);
    assertTrue(frame.isShowing());
  }

  // ---- helpers: the user's actions ----

  private Page newPage(int x, int y) throws Exception {
    // Arms New Page and clicks where the page should go. The newest page is last in the item list.
    edt(() -> button("New Page").doClick());
    click(new Point(x, y), 0);
    List<Page> pages = items(Page.class);
    return pages.get(pages.size() - 1);
  }

  private Link newLink(Page from, Page to) throws Exception {
    // Returns the diagram's first link, which is the one just made only when no link existed
    // before.
    edt(() -> button("New Link").doClick());
    drag(from.getCenter(), to.getCenter(), 0);
    return items(Link.class).get(0);
  }

  private void click(Point p, int modifiers) throws Exception {
    // Press, release and then click, all with click count 1, as a real click sends them.
    mouse(MouseEvent.MOUSE_PRESSED, p.x, p.y, modifiers, 1);
    mouse(MouseEvent.MOUSE_RELEASED, p.x, p.y, modifiers, 1);
    mouse(MouseEvent.MOUSE_CLICKED, p.x, p.y, modifiers, 1);
  }

  private void drag(Point from, Point to, int modifiers) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, from.x, from.y, modifiers, 1);
    // Two drag steps, through the midpoint and then the end, both with button 1 held; press and
    // release carry only the given modifiers.
    mouse(MouseEvent.MOUSE_DRAGGED, (from.x + to.x) / 2, (from.y + to.y) / 2,
        modifiers | InputEvent.BUTTON1_DOWN_MASK, 0);
    mouse(MouseEvent.MOUSE_DRAGGED, to.x, to.y, modifiers | InputEvent.BUTTON1_DOWN_MASK, 0);
    mouse(MouseEvent.MOUSE_RELEASED, to.x, to.y, modifiers, 1);
  }

  /** Sends a mouse event to the diagram, then lets it lay out and paint, as pages size on paint. */
  private void mouse(int id, int x, int y, int modifiers, int clicks) {
    Runnable r = () -> {
      blackboard.dispatchEvent(new MouseEvent(blackboard, id, System.currentTimeMillis(), modifiers,
          x, y, clicks, false, MouseEvent.BUTTON1));
      // Layout runs before painting so that the paint sees current sizes.
      RepaintManager.currentManager(blackboard).validateInvalidComponents();
      blackboard.paintImmediately(0, 0, blackboard.getWidth(), blackboard.getHeight());
    };
    // invokeAndWait throws when called on the event thread, so events sent from inside later() run
    // at once.
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      edt(r);
  }

  /** Selects a node in the tree, which then has the focus as the main window tracks it. */
  private void selectInFocusedTree(TreePath path) {
    edt(() -> {
      tree.setSelectionPath(path);
      // Calls the tree's focus listeners directly instead of moving real focus, which a test
      // window may not get.
      for (FocusListener l : tree.getFocusListeners())
        l.focusGained(new FocusEvent(tree, FocusEvent.FOCUS_GAINED));
    });
  }

  private void dropOnTree(Page page, PageGroup group) throws Exception {
    edt(() -> {
      Object root = tree.getModel().getRoot();
      // The page to move is set by selecting its row; the drop event itself carries a null
      // transferable.
      tree.setSelectionPath(new TreePath(new Object[] {root, page}));
      Rectangle r = tree.getPathBounds(new TreePath(new Object[] {root, group}));
      // Drops 5 px in from the row's left edge, at half its height.
      drop(tree.getDropTarget(), new Point(r.x + 5, r.y + r.height / 2), null);
    });
  }

  /** A drop as the drag and drop system hands it to the component's drop target. */
  private void drop(DropTarget target, Point at, Transferable transferable) {
    // Copy is both the drop action and the source action. getTransferable returns the given
    // object, which may be null.
    target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at,
        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      @Override
      public Transferable getTransferable() {
        return transferable;
      }
    });
  }

  private void saveAs(File file) throws Exception {
    // Saving opens a modal file chooser, so the menu click runs through later() and the chooser is
    // filled from the test thread.
    CountDownLatch done = later(() -> menuItem("Save As Project").doClick());
    choose(file);
    await(done);
  }

  private void open(File file, boolean refused) throws Exception {
    CountDownLatch done = later(() -> menuItem("Open Project").doClick());
    choose(file);
    // A refused file shows an error message, which must be answered before the action can end.
    if (refused) {
      JOptionPane pane = waitFor(JOptionPane.class);
      assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
      answer(JOptionPane.OK_OPTION);
    }
    await(done);
  }

  private void choose(File file) throws Exception {
    JFileChooser chooser = waitFor(JFileChooser.class);
    edt(() -> {
      // approveSelection closes the chooser as if the user had confirmed the file.
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  private void cancelChooser() throws Exception {
    JFileChooser chooser = waitFor(JFileChooser.class);
    edt(() -> chooser.cancelSelection());
  }

  /** Answers the dialog that is showing and returns its message, once the dialog has closed. */
  private String answer(int option) throws Exception {
    JOptionPane pane = waitFor(JOptionPane.class);
    Window dialog = SwingUtilities.getWindowAncestor(pane);
    // The message is read before the answer closes the dialog; String.valueOf also covers messages
    // that are not strings.
    String message = String.valueOf(pane.getMessage());
    edt(() -> pane.setValue(option));
    // Waits with no time limit until the dialog is hidden, so the caller sees the state after the
    // dialog.
    while (dialog.isShowing())
      Thread.sleep(20);
    return message;
  }

  // ---- helpers: finding components and items ----

  private <T> List<T> items(Class<T> type) throws Exception {
    // The list is filled on the event thread, so it is a snapshot taken in the diagram's item
    // order.
    List<T> result = new ArrayList<T>();
    edt(() -> {
      for (Item item : blackboard.getDiagram().getItems())
        if (type.isInstance(item))
          result.add(type.cast(item));
    });
    return result;
  }

  private AbstractButton button(String text) {
    // Menu titles are buttons too, so menus are excluded, and a toolbar button is found by its
    // label.
    return find(frame, AbstractButton.class, b -> !(b instanceof JMenu) && text.equals(b.getText()));
  }

  private AbstractButton tip(String toolTip) {
    return find(frame, AbstractButton.class, b -> toolTip.equals(b.getToolTipText()));
  }

  private AbstractButton menuItem(String text) {
    // Searches only the items directly in each top-level menu, not items in submenus, and fails
    // the test when none matches.
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu menu = frame.getJMenuBar().getMenu(i);
      for (Component c : menu.getMenuComponents())
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
          return (AbstractButton) c;
    }
    throw new AssertionError("no menu item " + text);
  }

  private <T> T waitFor(Class<T> type) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      for (Window w : Window.getWindows()) {
        // The main frame is skipped. A window that is itself of the type, such as the splash
        // window, is returned directly; otherwise its children are searched. Gives up after 10 s.
        if (w.isShowing() && w != frame) {
          T found = type.isInstance(w) ? type.cast(w) : find(w, type, null);
          if (found != null)
            return found;
        }
      }
      Thread.sleep(20);
    }
    throw new AssertionError("no " + type.getSimpleName() + " showing");
  }

  private static <T> T find(Container c, Class<T> type, java.util.function.Predicate<T> test) {
    // With a null test, the first component of the type is returned. Null comes back when there is
    // no match.
    for (T t : all(c, type))
      if (test == null || test.test(t))
        return t;
    return null;
  }

  private static <T> List<T> all(Container c, Class<T> type) {
    List<T> result = new ArrayList<T>();
    // Depth-first preorder: a component comes before its own children.
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        result.add(type.cast(child));
      if (child instanceof Container)
        result.addAll(all((Container) child, type));
    }
    return result;
  }

  // ---- helpers: the event thread ----

  private static void edt(Runnable r) {
    try {
      // Blocks until the action has run on the event thread.
      SwingUtilities.invokeAndWait(r);
    } catch (java.lang.reflect.InvocationTargetException e) {
      // An assertion error thrown on the event thread is rethrown as it is, so the test fails with
      // its own message.
      if (e.getCause() instanceof Error)
        throw (Error) e.getCause();
      throw new RuntimeException(e.getCause());
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** Runs an action that opens a modal dialog; the latch opens once the action has ended. */
  private static CountDownLatch later(Runnable r) {
    CountDownLatch done = new CountDownLatch(1);
    // Posted without waiting. The latch opens even when the action throws, so await does not hang
    // on a failed action.
    SwingUtilities.invokeLater(() -> {
      try {
        r.run();
      } finally {
        done.countDown();
      }
    });
    return done;
  }

  private static void await(CountDownLatch done) throws Exception {
    // Fails the test when the action has not ended within 10 s.
    assertTrue("the action did not end", done.await(10, TimeUnit.SECONDS));
  }
}
