package com.lanrolia.project;

import com.lanrolia.project.gui.ModelUserInterface;
import com.lanrolia.project.gui.ModelUserInterfaceFactory;
import com.lanrolia.project.model.Model;
import com.lanrolia.project.model.ModelException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A ConfigurationManager manages all aspects of operation of the application. The
 * instance of this class is responsible for delivering the following information:
 * <ul>
 * <li>A list of compatible ModelUserInterfaces.
 * <li>The application's title.
 * <li>An icon representing the application or default null.
 * </ul>
 * 
 */
public class ConfigurationManager {
	
	/**
	 * A list of model user interfaces. This list always has the same number
	 * of entries as models there are.
	 */
	private List<ModelUserInterface> modelInterfaces;
	
	/**
	 * The index pointing to the currently selected modelUserInterface.
	 */
	private int currentModelInterface;
	
	/**
	 * The model handler for combo-boxes.
	 */
	private ModelComboBoxModel comboBoxModel;
	
	/**
	 * List of compatible model user interface factories. This list should be
	 * filled by a sub-class to specify the modelUserInterfaceFactories that
	 * should be allowed to access models in the specified framework.
	 */
	protected List<ModelUserInterfaceFactory> modelUserInterfaceFactories;
	
	/**
	 * Delivers a list of ModelUserInterfaceFactories that the configuration and its
	 * frames should care about.
	 */
	public List<ModelUserInterfaceFactory> getModelUserInterfaceFactories() {
		
		return modelUserInterfaceFactories;
		
	}
	
	/**
	 * The currently associated project.
	 */
	protected Project project;
	
	private void initFields() {
		
		modelInterfaces = new ArrayList<ModelUserInterface>();
		currentModelInterface = -1;
		comboBoxModel = new ModelComboBoxModel();
		modelUserInterfaceFactories = new ArrayList<ModelUserInterfaceFactory>();
		
	}
	
	/**
	 * Creates and returns a new project. Used to create new projects. The project
	 * might be initialized with a number of default ModelUserInterfaces. The default
	 * version simply creates an empty Project object. You should override this method
	 * to return a specialized Project subclass.
	 * @return a new Project to be filled
	 */
	public Project createProject() {
		
		return new Project();
		
	}
	
	/**
	 * Validates whether the specified project will work with this
	 * configuration manager. The default implementation just returns
	 * true. You should override this method according to your
	 * specified project.
	 * @param project the project to verify for compatibility
	 * @return true if this project can be served by this configuration
	 * the default implementation returns true for all projects
	 */
	public boolean isCompatible(Project project) {
		
		return true;
		
	}
	
	/**
	 * Returns the currently set item or null.
	 * @return the currently used model user interface
	 */
	public final ModelUserInterface getCurrentModelUserInterface() 
	{
		
		// Clamps a stale index left by removals to the last entry.
		if(currentModelInterface >= modelInterfaces.size())
			currentModelInterface = modelInterfaces.size() - 1;
		// Index -1 means nothing is selected; the first entry then acts as the current one, or
		// null when the list is empty.
		if(currentModelInterface < 0)
			return (modelInterfaces.size() == 0 ? null : modelInterfaces.get(0));
		return modelInterfaces.get(currentModelInterface);
		
	}
	
	/**
	 * Sets the specified item to act as the one that is selected.
	 */
	protected final void setCurrentModelUserInterface(ModelUserInterface mui)
	{
		
		// An interface not in the list, or null, yields -1, which falls back to the first entry.
		currentModelInterface = modelInterfaces.indexOf(mui);
		
	}
	
	/**
	 * Returns the model for encapsulating the available modelUserInterface
	 * list.
	 */
	public final ComboBoxModel getModelComboBoxModel() 
	{
	
		return comboBoxModel;
		
	}
	
	/**
	 * The model for providing raw list capabilities.
	 */
	protected class ModelComboBoxModel implements ComboBoxModel {
		
		private List<ListDataListener> listeners;
		
		private void initFields() {
			
			listeners = new ArrayList<ListDataListener>();
			
		}
		
		public int getSize() {
			
			return modelInterfaces.size();
			
		}
		
		public Object getElementAt(int index) {
			
			return modelInterfaces.get(index);
			
		}
		
		public void addListDataListener(ListDataListener l) {
			
			listeners.add(l);
			
		}
		
		public void removeListDataListener(ListDataListener l) {
			
			listeners.remove(l);
			
		}
		
		protected void notifyAddedItem(int index)
		{
			
			// Each newly added interface becomes the selection before listeners are told about the
			// insertion.
			setSelectedItem(modelInterfaces.get(index));
			ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
			for(ListDataListener listener : listeners)
				listener.intervalAdded(lde);
			
		}
		
		protected void notifyRemovedItem(int index)
		{
			
			ListDataEvent lde = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
			for(ListDataListener listener : listeners)
				listener.intervalRemoved(lde);
			
		}
		
		protected void notifyContentChanged()
		{
			
			// With an empty list this reports the range 0 to -1.
			ListDataEvent lde = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 
			0, modelInterfaces.size() - 1);
			for(ListDataListener listener : listeners)
				listener.contentsChanged(lde);
			
		}
		
		public void setSelectedItem(Object anItem) {
			
			if(anItem instanceof ModelUserInterface)
				ConfigurationManager.this.setCurrentModelUserInterface((ModelUserInterface)anItem);
			
		}
		
		public Object getSelectedItem() {
			
			return getCurrentModelUserInterface();
			
		}
		
		protected ModelComboBoxModel() {
			initFields();
		}
		
	}
	
	/**
	 * Adds a new model user interface to the project and to the managers
	 * list of model interfaces.
	 */
	public void addModelUserInterface(ModelUserInterface modelUserInterface) 
	throws ModelException {
		
		// The model enters the project first; if that throws, the interface list and the combo box
		// stay unchanged.
		project.addModel(modelUserInterface.getModel());
		modelInterfaces.add(modelUserInterface);
		comboBoxModel.notifyAddedItem(modelInterfaces.size() - 1);
		
	}
	
	/**
	 * Removes the specified model user interface from the project and 
	 * the managers list of model interfaces.
	 */
	public void removeModelUserInterface(ModelUserInterface modelUserInterface) 
	throws ModelException {
		
		if(modelUserInterface != null)
		{
		
			project.removeModel(modelUserInterface.getModel());
			// The current entry is read before removal, while the stored index still points at it.
			ModelUserInterface current = getCurrentModelUserInterface();
			// The index must be taken before removal, since the listeners need the position the
			// entry had.
			int removed = modelInterfaces.indexOf(modelUserInterface);
			modelInterfaces.remove(modelUserInterface);
			// After the removal the stored index may point at another entry or beyond the end, so
			// the first remaining entry is selected when the removed one was current, and the
			// current one is selected again otherwise.
			if(modelUserInterface.equals(current))
				if(modelInterfaces.size() > 0)
					setCurrentModelUserInterface(modelInterfaces.get(0));
				else
					setCurrentModelUserInterface(null);
			else
				setCurrentModelUserInterface(current);
			// The listeners are told once the selection is set, so the combo box shows the new one.
			comboBoxModel.notifyRemovedItem(removed);
		
		}
		
	}
	
	/**
	 * Assigns a project to the configuration manager. Clears all previously
	 * available modelUserInterfaces and creates new model user interfaces
	 * for every model in the new project.
	 * @param project the new project for this configuration manager
	 * @throws ModelException if no model user interface could be associated
	 * to a valid model
	 */
	public void setProject(Project project) 
	throws ModelException {
	
		this.project = project;
		List<ModelUserInterface> lmui = new ArrayList<ModelUserInterface>();
		boolean factoryNotFound = false;
		// Each model is given to the first factory that accepts it, in factory-list order; models
		// with no match get no interface, so the lists can differ in length.
		for(Model m : project.getModels())
		{
			boolean found = false;
			for(ModelUserInterfaceFactory muif : getModelUserInterfaceFactories())
				if(muif.isCompatible(m))
				{
					lmui.add(muif.createModelUserInterface(m));
					found = true;
					break;
				}
			if(!found)
				factoryNotFound = true;
		}
		// The interface list is replaced before any error is thrown, so the compatible models stay
		// usable even when the exception is raised.
		modelInterfaces = lmui;
		comboBoxModel.notifyContentChanged();
		// The empty-project check is redundant in effect, since factoryNotFound can only be set
		// when there are models.
		if(factoryNotFound && project.getModels().size() > 0)
			throw new ModelException("Not all models could be loaded!");
		
	}
	
	/**
	 * Returns the project that is associated with this configuration manager.
	 * @return the currently loaded project
	 */
	public Project getProject() {
		
		return project;
		
	}
	
	/**
	 * Returns the application title. By default, "Model Framework" is returned.
	 * @return the application title
	 */
	public String toString() {
		
		return "Model Framework";
		
	}
	
	public ImageIcon getApplicationIcon() {
		
		return null;
		
	}
	
	/**
	 * Constructor.
	 */
	public ConfigurationManager() {
		
		super();
		initFields();
		
	}
	
}
