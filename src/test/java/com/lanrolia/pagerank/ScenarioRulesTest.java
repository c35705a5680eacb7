/*
 * Checks the rules of the model behind the window's jobs directly on a Scenario and its panels,
 * with no window shown. Each test starts from a new Project with one new Scenario added as its
 * model. Pages and links are made the way the diagram makes them: the scenario prepares a new
 * item, the test takes it, connects it if it is a link, and adds it. Ranks, links, groups, tree
 * order, the scenario's properties panel and a configuration's model list are then checked through
 * the fields and methods they expose.
 */
package com.lanrolia.pagerank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrolia.project.Project;
import com.lanrolia.project.gui.ModelUserInterface;
import com.lanrolia.project.model.ConnectException;
import com.lanrolia.project.model.ModelException;

import java.awt.Component;
import java.awt.Point;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that the jobs rest on: the rank calculation, links, groups, the tree, the scenario's
 * properties and the models of a configuration.
 */
public class ScenarioRulesTest {
  private Project project;
  private Scenario scenario;

  @Before
  public void setUp() throws Exception {
    // The scenario is made for the project and then added to it as a model.
    project = new Project();
    scenario = new Scenario(project);
    project.addModel(scenario);
  }

  @Test
  public void rankSumOrAverageWithPageWithoutLinksAndDumpFactor() throws Exception {
    Page a = page();
    Page b = page();
    link(a, b);
    // b has no links out, so it spreads its rank over both pages
    scenario.evaluatePageRank();
    assertEquals(0.350877, a.getPageRank(), 1e-5);
    assertEquals(0.649123, b.getPageRank(), 1e-5);

    // Without the sum to one, the values are twice as large and add up to the page count, 2.
    scenario.sumUpToOne = false;
    scenario.evaluatePageRank();
    assertEquals(0.701754, a.getPageRank(), 1e-5);
    assertEquals(1.298246, b.getPageRank(), 1e-5);

    scenario.sumUpToOne = true;
    // With a dump factor of 0, links no longer count, and each of the 2 pages gets 1/2.
    scenario.dumpFactor = 0;
    scenario.evaluatePageRank();
    assertEquals(0.5, a.getPageRank(), 1e-9);
    assertEquals(0.5, b.getPageRank(), 1e-9);
  }

  @Test
  public void onlyPagesLinkedAndNoSelfLink() throws Exception {
    Page a = page();
    Page b = page();
    Link ab = link(a, b);
    try {
      // Linking a page to a link is refused, and so is a self-link. Neither changes a's forward
      // links.
      new Link().connect(a, ab);
      fail();
    } catch (ConnectException e) {
      assertEquals("Only pages could be linked!", e.getMessage());
    }
    try {
      new Link().connect(a, a);
      fail();
    } catch (ConnectException e) {
      assertEquals("No self-link allowed!", e.getMessage());
    }
    assertEquals(List.of(ab), a.forwardLinks);
  }

  @Test
  public void removingPageRemovesItsLinksAndClearsRanks() throws Exception {
    Page a = page();
    Page b = page();
    Page c = page();
    link(a, b);
    link(b, c);
    Link ca = link(c, a);
    scenario.evaluatePageRank();
    // Removing b removes both links to and from it. Only the link from c to a is left, and the
    // asserted order lists it before the pages.
    scenario.removeItem(b);
    assertEquals(List.of(ca, a, c), scenario.getItems());
    assertEquals(List.of(a, c), scenario.pages);
    assertTrue(a.backwardLinks.contains(ca) && a.forwardLinks.isEmpty());
    assertTrue(c.backwardLinks.isEmpty());
    // Any removal clears the computed ranks.
    assertNull(a.getPageRank());
  }

  @Test
  public void groupsMovePagesAndOnlyEmptyGroupIsRemoved() throws Exception {
    Page page = page();
    PageGroup group = new PageGroup("Group");
    scenario.addElement(group, null);
    scenario.movePage(page, group);
    assertSame(group, page.getPageGroup());
    // groups.get(0) is the default group, and the page leaves it when it moves to another group.
    assertFalse(scenario.groups.get(0).getPages().contains(page));
    try {
      scenario.removeElement(group);
      fail();
    } catch (ModelException e) {
      assertEquals("The page group is not empty.", e.getMessage());
    }
    // Moving a page to the scenario itself puts it back in the default group. The group that is
    // then empty can be removed, which leaves only the default group.
    scenario.movePage(page, scenario);
    assertSame(scenario.groups.get(0), page.getPageGroup());
    scenario.removeElement(group);
    assertEquals(1, scenario.groups.size());
  }

  @Test
  public void treeShowsGroupsThenDefaultPagesAndGroupPagesUnderGroup() throws Exception {
    Page p0 = page();
    Page p1 = page();
    Page p2 = page();
    PageGroup g1 = new PageGroup("G1");
    PageGroup g2 = new PageGroup("G2");
    scenario.addElement(g1, null);
    scenario.addElement(g2, null);
    scenario.movePage(p1, g2);
    TreeModel tree = scenario.getTreeModel();
    Object root = tree.getRoot();
    assertSame(scenario, root);
    assertEquals(4, tree.getChildCount(root));
    // The root lists the added groups first, then the pages of the default group; a page in
    // another group shows only under that group. An empty group is a leaf.
    assertEquals(List.of(g1, g2, p0, p2), List.of(tree.getChild(root, 0), tree.getChild(root, 1),
        tree.getChild(root, 2), tree.getChild(root, 3)));
    assertEquals(3, tree.getIndexOfChild(root, p2));
    assertEquals(1, tree.getIndexOfChild(root, g2));
    assertSame(p1, tree.getChild(g2, 0));
    assertTrue(tree.isLeaf(g1));
    assertFalse(tree.isLeaf(g2));

    // The copy's tree reflects the group added to the copy: 4 children plus G3.
    Scenario copy = scenario.cloneScenario();
    copy.addElement(new PageGroup("G3"), null);
    assertEquals(5, copy.getTreeModel().getChildCount(copy));
  }

  @Test
  public void dumpFactorCheckedAndRanksClearedOnlyOnChange() throws Exception {
    Page page = page();
    // The texts are made with DecimalFormat in the default locale, so they use that locale's
    // decimal separator.
    DecimalFormat format = new DecimalFormat("#.###");
    for (String wrong : new String[] {format.format(1.5), "abc"}) {
      try {
        // ok() throws for 1.5 and for text that is not a number. The dump factor and the title
        // both stay unchanged, even though the name field held "Renamed".
        scenarioPanel(wrong, true, "Renamed").ok();
        fail(wrong);
      } catch (ModelException e) {
        assertTrue(e.getMessage().startsWith("Dump factor"));
      }
    }
    assertEquals(0.85, scenario.dumpFactor, 0);
    assertEquals("Untitled 1", scenario.getTitle());

    scenario.evaluatePageRank();
    // Renaming with an unchanged dump factor keeps the ranks; a new dump factor clears them.
    // Switching the sum to one off clears the ranks too.
    scenarioPanel(format.format(0.85), true, "Renamed").ok();
    assertEquals("Renamed", scenario.getTitle());
    assertNotNull(page.getPageRank());
    scenarioPanel(format.format(0.5), true, "Renamed").ok();
    assertNull(page.getPageRank());
    assertEquals(0.5, scenario.dumpFactor, 0);
    scenario.evaluatePageRank();
    scenarioPanel(format.format(0.5), false, "Renamed").ok();
    assertNull(page.getPageRank());
    assertFalse(scenario.sumUpToOne);
  }

  @Test
  public void configurationAddsRemovesAndReplacesLastModel() throws Exception {
    // createProject gives a project not marked as modified. setProject then makes a model
    // interface current.
    PageRankConfiguration configuration = new PageRankConfiguration(null);
    Project project = configuration.createProject();
    assertFalse(project.isModified());
    configuration.setProject(project);
    ModelUserInterface first = configuration.getCurrentModelUserInterface();
    ModelUserInterface second = configuration.getModelUserInterfaceFactories().get(0)
        .createModelUserInterface(new Scenario(project));
    // An added interface becomes current. Removing it makes the first one current again.
    configuration.addModelUserInterface(second);
    assertEquals(2, configuration.getModelComboBoxModel().getSize());
    assertSame(second, configuration.getCurrentModelUserInterface());
    assertEquals(2, project.getModels().size());

    configuration.removeModelUserInterface(second);
    assertSame(first, configuration.getCurrentModelUserInterface());
    // Removing the last interface puts a new blank model in its place, and that model becomes the
    // project's only model.
    configuration.removeModelUserInterface(first);
    assertEquals(1, configuration.getModelComboBoxModel().getSize());
    ModelUserInterface blank = configuration.getCurrentModelUserInterface();
    assertTrue(blank != first && blank != second);
    assertEquals(List.of(blank.getModel()), project.getModels());
    assertEquals("Untitled 1", blank.toString());
  }

  /**
   * Every page is placed at the origin.
   */
  private Page page() {
    scenario.prepareNewPage();
    Page page = (Page) scenario.getNewItem();
    scenario.addItem(page, new Point(0, 0));
    return page;
  }

  private Link link(Page from, Page to) throws Exception {
    scenario.prepareNewLink();
    Link link = (Link) scenario.getNewItem();
    // The link is connected before it is added and is placed at its own top-left position.
    link.connect(from, to);
    scenario.addItem(link, link.getTopLeftPosition());
    return link;
  }

  /** The scenario's properties panel with its fields filled in as a user would. */
  private PageRankPropertiesPanel scenarioPanel(String dumpFactor, boolean sum, String name) {
    PageRankPropertiesPanel panel = new PageRankPropertiesPanel(scenario, scenario);
    List<JTextField> fields = new ArrayList<JTextField>();
    List<JRadioButton> radios = new ArrayList<JRadioButton>();
    // Fields and radio buttons are taken in the panel's component order: the first field is the
    // name and the second the dump factor, the first radio button turns the sum to one on and the
    // second turns it off.
    for (Component c : panel.getComponents()) {
      if (c instanceof JTextField)
        fields.add((JTextField) c);
      if (c instanceof JRadioButton)
        radios.add((JRadioButton) c);
    }
    fields.get(0).setText(name);
    fields.get(1).setText(dumpFactor);
    radios.get(sum ? 0 : 1).setSelected(true);
    return panel;
  }
}
