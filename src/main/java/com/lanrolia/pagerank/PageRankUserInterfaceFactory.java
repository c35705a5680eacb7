/*
 * Creates the Page Rank user interface for a project or for an existing model. When the project
 * already holds Scenario models, createModelUserInterface(Project) first asks in a dialog whether
 * to start blank or from a copy of one of them. Cancelling yields null, choosing a copy wraps
 * cloneScenario() of the chosen scenario, and otherwise a blank scenario is made for the project.
 * The frame given to setMainFrame parents the dialog and is handed to every interface created.
 */
package com.lanrolia.pagerank;

import com.lanrolia.project.Project;
import com.lanrolia.project.gui.ModelUserInterface;
import com.lanrolia.project.gui.ModelUserInterfaceFactory;
import com.lanrolia.project.model.MismatchModelException;
import com.lanrolia.project.model.Model;
import com.lanrolia.project.model.ModelException;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PageRankUserInterfaceFactory implements ModelUserInterfaceFactory {
  protected Frame mainFrame;

  public void setMainFrame (Frame frame) {
    mainFrame = frame;
  }

  public ModelUserInterface createModelUserInterface (Project project) throws ModelException {
    Vector<Scenario> scenarios = new Vector<Scenario> ();
    for (Model m : project.getModels())
      if (m instanceof Scenario)
        scenarios.add ((Scenario) m);
    if (scenarios.size() > 0) {
      NewModelPanel nmp = new NewModelPanel (scenarios);
      // Any answer but OK, including closing the dialog, aborts and returns null.
      if (JOptionPane.showConfirmDialog (mainFrame, nmp, "New Page Rank Model", JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION) {
        return null;
      }
      Scenario selected = nmp.getSelectedScenario();
      // Null means the blank option was chosen, which falls through to a blank scenario.
      if (selected != null)
        return new PageRankUserInterface(selected.cloneScenario(), mainFrame);
    }
    return new PageRankUserInterface (project, mainFrame);
  }

  /**
   * Wraps an existing Scenario directly, without copying; any other model type raises
   * MismatchModelException.
   */
  public ModelUserInterface createModelUserInterface (Model model) throws ModelException {
    if (model instanceof Scenario)
      return new PageRankUserInterface ((Scenario) model, mainFrame);
    else
      throw new MismatchModelException("Page Rank Model");
  }

  public boolean isCompatible (Model model) {
    return (model instanceof Scenario);
  }

  public String getMetaModelName () {
    return "Page Rank Model";
  }

  /**
   * Dialog body: a prompt, the blank option on its own row, then the copy option beside a combo of
   * the existing scenarios; the blank option is preselected.
   */
  protected class NewModelPanel extends JPanel {
    JComboBox combo;
    JRadioButton blankModel;
    JRadioButton cloneModel;
    JLabel label;

    private void initFields() {
      blankModel = new JRadioButton("New blank model");
      cloneModel = new JRadioButton("Copy of ");
      label = new JLabel("Create a new blank model or a copy of an existing one:");
    }

    protected NewModelPanel(Vector<Scenario> scenarios) {
      initFields();
      GridBagLayout gbl = new GridBagLayout();
      ButtonGroup group = new ButtonGroup();
      group.add (blankModel);
      group.add (cloneModel);
      blankModel.setSelected (true);
      this.setLayout (gbl);
      // The combo lists scenarios by their toString and, being non-empty here, starts on the first
      // one, so a copy choice always has a scenario.
      combo = new JComboBox<Scenario> (scenarios);
      this.add (label,       new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add (blankModel,  new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add (cloneModel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add (combo,       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Null for the blank option, otherwise the scenario currently shown in the combo.
     */
    public Scenario getSelectedScenario() {
      if (blankModel.isSelected())
        return null;
      else
        return (Scenario) combo.getSelectedItem();
      }
  }
}
