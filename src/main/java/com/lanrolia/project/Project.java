package com.lanrolia.project;

import com.lanrolia.project.model.Model;
import com.lanrolia.project.model.ModelException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A project can be serialized and reproduces the application
 * state that has been invented by the user.
 * 
 */
public class Project implements Serializable {
	
	static final long serialVersionUID = 1L;
	
	
	/**
	 * Marks whether the project has been modified (true) or it has not been
	 * modified (false).
	 */
	private boolean isModified;
	
	/**
	 * The models in the project.
	 */
	protected List<Model> models;
	
	/**
	 * The project's name.
	 */
	protected String name;
	
	private void initFields() {
		
		isModified = false;
		models = new ArrayList<Model>();
		
	}
	
	/**
	 * Constructor.
	 */
	public Project() {
		
		super();
		initFields();
		name = "Untitled";
		
	}
	
	/**
	 * Returns the isModified property.
	 */
	public boolean isModified() {
		
		return isModified;
		
	}
	
	/**
	 * Sets the isModified property.
	 */
	public void setModified(boolean modified) {
		
		isModified = modified;
		
	}
	
	/**
	 * Returns the models list.
	 * @return List object of Model objects.
	 */
	public List<Model> getModels() {
		
		// The live list is returned, so callers that change it bypass the modified flag and
		// setProject.
		return models;
		
	}
	
	/**
	 * Adds the model to the project.
	 * @param model - The Model to add.
	 */
	public void addModel(Model model)
	throws ModelException {
		
		// Adding a model that is already present does nothing: it is not relinked and does not
		// mark the project modified.
		if(!models.contains(model))
		{
			models.add(model);
			model.setProject(this);
			setModified(true);
		}
		
	}
	
	/**
	 * Removes the model from the project.
	 * @param model - The Model to remove.
	 */
	public void removeModel(Model model)
	throws ModelException {
		
		// Removal always detaches the model and marks the project modified, even if the model was
		// not in the list.
		models.remove(model);
		model.setProject(null);
		setModified(true);
		
	}
	
	/**
	 * Returns this project's name as the String.
	 * @return - Project name.
	 */
	public String toString() {
		
		return getName();
		
	}
	
	/**
	 * Sets this project's name.
	 * @param name - Project name.
	 */
	public void setName(String name) {
		
		this.name = name;
		
	}
	
	/**
	 * Returns this project's name.
	 * @return - Project name.
	 */
	public String getName() {
		
		return name;
		
	}
	
}
