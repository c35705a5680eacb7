/*
 * Builds an editable properties form for one model element and writes the edits back when the user
 * confirms. The constructor creates the widgets, then jbInit fills them from the element and lays
 * out a title, a name row and one further set of rows chosen by the element's type: a color
 * chooser for a PageGroup, dump factor and normalization choices for a Scenario, and a URL field
 * otherwise. ok() later reads the same widgets, copies them into the element and marks the project
 * modified; for a scenario it also resets page ranks when the rank settings change. cancel()
 * discards by doing nothing, because nothing is written before ok(). ColorComboBoxRenderer draws
 * each color choice as a framed swatch.
 */
package com.lanrolia.pagerank;

import com.lanrolia.project.gui.PropertiesPanel;
import com.lanrolia.project.model.Element;
import com.lanrolia.project.model.ModelException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class PageRankPropertiesPanel extends PropertiesPanel {
  /**
   * The element being edited; its runtime type picks which rows are shown and which branch of ok()
   * applies.
   */
  protected Element element;
  /**
   * Owning scenario, used for its tree model and project in ok(), and as the source of the dump
   * factor and normalization shown in the form.
   */
  protected Scenario scenario;
  private JPanel jPanel;
  private JLabel jNameLabel;
  private JTextField jNameTextField;
  private JLabel jURLLabel;
  private JTextField jURLTextField;
  private GridBagLayout gridBagLayout1;
  private JLabel jTitleLabel;
  /**
   * Color choices for the group combo; jbInit overwrites slot 0 with the group's own color, so the
   * current color is listed first and preselected.
   */
  private Color[] colors;
  private JComboBox jColorComboBox;
  private JLabel jColorLabel;
  private JTextField jDumpFactorTextField;
  private JLabel jDumpFactorLabel;
  private JRadioButton jSumUpToOneRadioButton;
  private JRadioButton jAvarageUpToOneRadioButton;

  private void initFields() {
    jPanel = this;
    jNameLabel = new JLabel("Name");
    jNameTextField = new JTextField();
    jURLLabel = new JLabel("URL");
    jURLTextField = new JTextField();
    gridBagLayout1 = new GridBagLayout();
    jTitleLabel = new JLabel();
    colors = new Color[] {
        Color.white, new Color(255,255,128), new Color(200,255,180),
        new Color(210,233,255), new Color(180,180,255), new Color(255,180,255),
        new Color(220,220,220), new Color(160,160,160), Color.white
    };
    // Created only in jbInit for a PageGroup and left null for every other element type; only the
    // PageGroup branch of ok() reads it.
    jColorComboBox = null;
    jColorLabel = new JLabel("Color");
    jDumpFactorTextField = new JTextField();
    jDumpFactorLabel = new JLabel("Dump factor");
    jSumUpToOneRadioButton = new JRadioButton("Sum of page ranks = 1");
    jAvarageUpToOneRadioButton = new JRadioButton("Average of page ranks = 1");
  }

  public PageRankPropertiesPanel(Element element, Scenario scenario) {
    initFields();
    this.element = element;
    this.scenario = scenario;
    try {
      // Failures while filling or laying out the form are printed, not rethrown, so the panel is
      // still returned, possibly incomplete.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the form back into the element by testing each type in turn; returns true on success
   * and throws ModelException to reject the input. For a Scenario the dump factor is checked
   * before anything is changed, so an invalid value leaves the title and settings untouched.
   */
  public boolean ok() throws ModelException {
    if (element instanceof Page) {
      Page page = (Page) element;
      page.setName(jNameTextField.getText());
      page.setUrl(jURLTextField.getText());
      // Tree listeners are told of the rename so the node label refreshes; the Link branch below
      // changes only the name and fires no tree event.
      scenario.getTreeModel().fireRenamedElement(element);
      scenario.getProject().setModified(true);
    }
    if (element instanceof Link) {
      Link link = (Link) element;
      link.setName(jNameTextField.getText());
      scenario.getProject().setModified(true);
    }
    if (element instanceof Scenario) {
      DecimalFormat formatter = new DecimalFormat("#.###");
      // This local shadows the field; it is the edited element itself.
      Scenario scenario = (Scenario) element;
      try {
        // NumberFormat.parse reads a leading number and ignores trailing text, so "0.85x" yields
        // 0.85; only text with no leading number raises ParseException.
        double d = formatter.parse(jDumpFactorTextField.getText()).doubleValue();
        // The range is inclusive: 0 and 1 pass, while 1.2 or -0.1 are rejected.
        if (d < 0 || d > 1.0)
          throw new ModelException("Dump factor should be between 0 and 1.");
        scenario.setTitle(jNameTextField.getText());
        scenario.getTreeModel().fireRenamedElement(element);
        // Stored ranks are reset before the new settings are stored whenever either value changes.
        // Because the form shows at most three decimals, a stored 0.8567 appears as 0.857, so
        // confirming the unchanged text parses to 0.857, differs from the stored value, and also
        // resets.
        if (d != scenario.dumpFactor || scenario.sumUpToOne != jSumUpToOneRadioButton.isSelected())
          scenario.resetPageRank();
        scenario.dumpFactor = d;
        scenario.sumUpToOne = jSumUpToOneRadioButton.isSelected();
        scenario.getProject().setModified(true);
      } catch (ParseException e) {
        throw new ModelException("Dump factor format number is not valid. Please check again.");
      }
    }
    if (element instanceof PageGroup) {
      PageGroup group = (PageGroup) element;
      group.setName(jNameTextField.getText());
      group.color = (Color) jColorComboBox.getSelectedItem();
      scenario.getTreeModel().fireRenamedElement(element);
      scenario.getProject().setModified(true);
    }
    return true;
  }

  public void cancel() {}

  /**
   * Fills the widgets from the element, then adds them to a GridBagLayout: row 0 is the centered
   * title across both columns, row 1 the name, and the rows from 2 on depend on the type.
   */
  private void jbInit() throws Exception {
    jPanel.setLayout(gridBagLayout1);
    if (element instanceof Page) {
      jTitleLabel.setText("Page Properties");
      jNameTextField.setText(((Page) element).getName());
      jURLTextField.setText(((Page) element).getUrl());
    }
    if (element instanceof Link) {
      jTitleLabel.setText("Link Properties");
      jNameTextField.setText(((Link) element).getName());
      // A link shows its target page's URL read-only; ok() never writes this field back.
      jURLTextField.setText(((Link) element).getTargetPage().getUrl());
      jURLTextField.setEditable(false);
    }
    if (element instanceof Scenario) {
      DecimalFormat formatter = new DecimalFormat("#.###");
      jTitleLabel.setText("Scenario Properties");
      jNameTextField.setText(((Scenario) element).getTitle());
      jDumpFactorTextField.setText(formatter.format(scenario.dumpFactor));
      // Grouping makes the two normalization buttons mutually exclusive; exactly one is
      // preselected from the scenario's flag.
      ButtonGroup bg = new ButtonGroup();
      bg.add(jSumUpToOneRadioButton);
      bg.add(jAvarageUpToOneRadioButton);
      jSumUpToOneRadioButton.setSelected(scenario.sumUpToOne);
      jAvarageUpToOneRadioButton.setSelected(!scenario.sumUpToOne);
    }
    if (element instanceof PageGroup) {
      jTitleLabel.setText("Page Group Properties");
      jNameTextField.setText(((PageGroup) element).getName());
      // the first entry holds the group's current color
      colors[0] = ((PageGroup) element).getColor();
      // Built here rather than in initFields because slot 0 must already hold the group's color;
      // the combo starts on index 0, the current color.
      jColorComboBox = new JComboBox<Color>(colors);
      jColorComboBox.setRenderer(new ColorComboBoxRenderer());
    }
    jTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    jTitleLabel.setAlignmentX((float) 0.5);
    jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jPanel.add(jTitleLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel.add(jNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
    jPanel.add(jNameTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    // The three branches are exclusive; Page and Link both fall through to the URL row.
    if (element instanceof PageGroup) {
      jPanel.add(jColorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
      jPanel.add(jColorComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    }
    else if (element instanceof Scenario) {
      jPanel.add(jDumpFactorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
      jPanel.add(jDumpFactorTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
      // Both normalization buttons span the two columns, on rows 3 and 4.
      jPanel.add(jSumUpToOneRadioButton, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
      jPanel.add(jAvarageUpToOneRadioButton, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    else {
      jPanel.add(jURLLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
      jPanel.add(jURLTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }
  }

  protected static class ColoredLabel extends JLabel {
    public ColoredLabel(Color color) {
      setBackground(color);
      setForeground(Color.black);
      setOpaque(true);
      setText("  scegli me  ");
    }
  }

  /**
   * Renders each Color entry as a 40x20 icon: an outer strip in the list's normal or selection
   * background, a one-pixel black frame, and the color inside. It returns itself each time, so one
   * label is reused for every cell.
   */
  protected static class ColorComboBoxRenderer extends JLabel implements ListCellRenderer {
    public ColorComboBoxRenderer() {
      setOpaque(true);
      setHorizontalAlignment(CENTER);
      setVerticalAlignment(CENTER);
      setPreferredSize(new Dimension(40,20));
    }

    public Component getListCellRendererComponent(JList list, Object value,
                     int index, boolean isSelected, boolean cellHasFocus) {
        // Values must be Color objects; the combo model holds only the colors array.
        Color color = (Color) value;
        BufferedImage osi = new BufferedImage(40,20,BufferedImage.TYPE_INT_RGB);
        Graphics g = osi.getGraphics();
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            g.setColor(list.getSelectionBackground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
            g.setColor(list.getBackground());
        }
        g.fillRect(0,0,40,20);
        g.setColor(Color.black);
        g.fillRect(1,1,38,18);
        g.setColor(color);
        // The first list entry, the group's current color, is drawn with a two-pixel black border
        // instead of one, which sets it apart from the fixed choices.
        if (index==0)
          g.fillRect(3,3,34,14);
        else
          g.fillRect(2,2,36,16);
        setIcon(new ImageIcon(osi));
        return this;
    }
  }
}
