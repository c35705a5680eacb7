/*
 * Configures the application for the PageRank simulator: it registers one user-interface factory
 * bound to the main frame, creates projects that start with a single Scenario model, and supplies
 * title and icon. When a model is removed it makes sure at least one model remains and is current.
 */
package com.lanrolia.pagerank;

import com.lanrolia.project.ConfigurationManager;
import com.lanrolia.project.Project;
import com.lanrolia.project.gui.ModelUserInterface;
import com.lanrolia.project.gui.ModelUserInterfaceFactory;
import com.lanrolia.project.model.ModelException;

import java.awt.Frame;

import javax.swing.ImageIcon;

public class PageRankConfiguration extends ConfigurationManager {

  private void initFields() {
    this.factory = new PageRankUserInterfaceFactory ();
    // The icon is looked up relative to the PageRankUserInterface class.
    this.googleIcon = new ImageIcon (PageRankUserInterface.class.getResource ("google.png"));
  }

  public PageRankConfiguration (Frame frame) {
    this.initFields ();
    // The factory receives the frame before it is registered.
    this.factory.setMainFrame (frame);
    this.modelUserInterfaceFactories.add (this.factory);
  }
  
  @Override
  public Project createProject () {
    try {
      Project p = super.createProject ();
      p.addModel (new Scenario (p));
      // Reset after adding the initial scenario so a new project counts as unmodified.
      p.setModified (false);
      return p;
    }
    catch (ModelException e) {
      e.printStackTrace ();
      return null;
    }
  }
  
  @Override
  public String toString () {
    return "PageRank Simulator";
  }
  
  @Override
  public ImageIcon getApplicationIcon () {
    return this.googleIcon;
  }

  /**
   * Entfernt ein Modell. Verbleibt danach kein Modell mehr, so wird ein
   * neues erzeugt, hinzugefuegt und als aktuelles Modell gesetzt.
   * 
   * @param modelUserInterface zu entfernendes Modell
   */
  @Override
  public void removeModelUserInterface (ModelUserInterface modelUserInterface) throws ModelException {
    super.removeModelUserInterface(modelUserInterface);
    // The combo box size serves as the model count; after the last model is removed a fresh one
    // from the same factory is added and selected.
    if (this.getModelComboBoxModel().getSize() < 1) {
      ModelUserInterface mui = this.factory.createModelUserInterface(this.getProject());
      this.addModelUserInterface (mui);
      this.setCurrentModelUserInterface(mui);
    }
  }

  private ModelUserInterfaceFactory factory;
  
  protected ImageIcon googleIcon;
}
