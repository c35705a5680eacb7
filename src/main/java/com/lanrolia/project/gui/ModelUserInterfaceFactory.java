package com.lanrolia.project.gui;

import com.lanrolia.project.Project;
import com.lanrolia.project.model.Model;
import com.lanrolia.project.model.ModelException;

import java.awt.Frame;
import java.io.Serializable;

/**
 * Factory for creating a model user interface for a model.
 *
 */
public interface ModelUserInterfaceFactory extends Serializable {

	/**
	 * Creates and returns a model user interface to manage the corresponding
	 * metamodel.
	 * 
	 * @param project
	 *            the project for which the model user interface is created.
	 * @return a model user interface to manage the corresponding metamodel.
	 * @throws ModelException if errors occur while creating the
	 * model user interface.
	 */
	public ModelUserInterface createModelUserInterface(Project project)
			throws ModelException;

    /**
     * Creates and returns a model user interface to manage the corresponding
     * metamodel for the specified model.
     * 
     * @param model the model associated to the model user interface.
     * @return a model user interface to manage the corresponding metamodel.
     * @throws ModelException if errors occur while creating the
     * model user interface.
     */
    public ModelUserInterface createModelUserInterface(Model model)
            throws ModelException;
    
	/**
	 * Determines whether the specified model is compatible with this model user
	 * interface.
	 * 
	 * @param model
	 *            the model applied to the model user interface.
	 * @return true if the specified model is compatible, false otherwise.
	 */
	public boolean isCompatible(Model model);

	/**
	 * Returns the name of the corresponding metamodel.
	 * 
	 * @return the name of the corresponding metamodel.
	 */
	public String getMetaModelName();

	/**
	 * Gives the factory the application frame, for use as a parent of windows it may open.
	 */
	public void setMainFrame(Frame mainFrame);
}
