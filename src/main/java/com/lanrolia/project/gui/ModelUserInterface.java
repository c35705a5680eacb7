package com.lanrolia.project.gui;

import com.lanrolia.project.model.Diagram;
import com.lanrolia.project.model.Element;
import com.lanrolia.project.model.Item;
import com.lanrolia.project.model.Model;
import com.lanrolia.project.model.ModelException;

import java.io.Serializable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Implements the user interface corresponding to a model.
 *
 */
public interface ModelUserInterface extends Serializable {

	/**
	 * Returns the icon that stands for the model this interface manages.
	 */
	public Icon getModelIcon();
	
	/**
	 * Returns a list of menus that must be added to the main menu of the model
	 * diagram user interface.
	 * 
	 * @return a list of menus that must be added to the main menu.
	 */
	public List<JMenu> getMenus();

	/**
	 * Returns a list of buttons that must be added to the model diagram toolbar.
	 * 
	 * @return a list of buttons that must be added to the model diagram toolbar.
	 */
	public List<AbstractButton> getToolbarComponents();

	/**
	 * Returns the tree model corresponding to the modeled elements hierarchy.
	 * 
	 * @return the tree model corresponding to the modeled elements hierarchy.
	 */
	public TreeModel getTreeModel();

	/**
	 * Returns the tree cell renderer for the hierarchy tree.
	 * 
	 * @return the tree cell renderer for the hierarchy tree.
	 */
	public TreeCellRenderer getTreeCellRenderer();

	/**
	 * Returns the diagram to be displayed for the specified element.
	 * 
	 * @param element the element to be displayed.
	 * @return the diagram to be shown.
	 */
	public Diagram getDiagram(Element element);

	/**
	 * Returns the diagram associated to the current selected element.
	 * 
	 * @return the diagram associated to the selected element.
	 */
	public Diagram getCurrentDiagram();

	/**
	 * Sets the specified diagram as the current diagram.
	 * 
	 * @param diagram the diagram to be set as the current diagram.
	 * 
	 */
	public void setCurrentDiagram(Diagram diagram);

	/**
	 * Returns a properties panel for the corresponding element.
	 * 
	 * @return a properties panel for the corresponding element.
	 */
	public PropertiesPanel getPropertiesPanel(Element element);

	/**
	 * Returns a properties panel for the corresponding diagram item.
	 * 
	 * @return a properties panel for the corresponding diagram item.
	 */
	public PropertiesPanel getPropertiesPanel(Item item);

	/**
	 * Returns the model associated to this model user interface.
	 * 
	 * @return the model associated to this model user interface.
	 */
	public Model getModel();

	/**
	 * Moves an item of the tree model.
	 * 
	 * @param source the tree model item to be moved.
	 * @param target the target of the movement.
	 * @return true if the move was performed, false otherwise.
	 * @throws ModelException if the operation is not supported by the model.
	 */
	public boolean moveTreeNode(TreePath source, TreePath target)
			throws ModelException;

	/**
	 * Deletes an item of the tree model.
	 * 
	 * @param node the tree model item to be deleted.
	 * @return true if the deletion was performed, false otherwise.
	 * @throws ModelException if the operation is not supported by the model.
	 */
	public boolean deleteTreeNode(TreePath node) throws ModelException;

	/**
	 * Receives a ModelEvent such as a mode or focus change; what reacts to each type is left to
	 * the implementation.
	 */
	public void eventOccurs(ModelEvent ev);
}
