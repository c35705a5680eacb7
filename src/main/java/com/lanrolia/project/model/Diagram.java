package com.lanrolia.project.model;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.List;

/**
 * Implements a diagram to represent a single element inside the model.
 *
 */
public interface Diagram extends Serializable {

	/**
	 * Returns the list of the items (shapes) that compose the corresponding
	 * element graphically.
	 * 
	 * @return the list of the items.
	 */
	public List<Item> getItems();

	/**
	 * Gets the list of items that are currently selected in the diagram.
	 * 
	 * @return list of selected items is the diagram.
	 */
	public List<Item> getSelectedItems();
	
	/**
	 * Determines the current size of the diagram.
	 * 
	 * @return the current size of the diagram.
	 */
	public Dimension getSize();

	/**
	 * Reset the diagram to a known initial state.
	 */
	public void reset();

	/**
	 * Returns a new item waiting to be dropped or linked
	 * 
	 * @return the new item to be inserted in the model.
	 */
	public Item getNewItem();
	
	/**
	 * Adds a new item in the diagram at the specified position.
	 * 
	 * @param item the item to be added.
	 * @param position the place in the diagram where the item will be located.
	 * @throws ModelException if the corresponding element inside the model can 
	 * not be created.
	 * The diagram might require the creation of a model element inside the
	 * model to include the new item.
	 */
	public void addItem(Item item, Point position) throws ModelException;

	/**
	 * Adds a new item in the diagram at the specified position, by setting the
	 * corresponding element in the item.
	 * 
	 * @param element the element corresponding to the item.
	 * @param position the place in the diagram where the item will be located.
	 * @throws ModelException if the item for the element can not be created.
	 * The diagram might require the creation of the item inside the diagram
	 * to include the new element.
	 */
	public void addElement(Element element, Point position) throws ModelException;
	
	/**
	 * Removes an item from the diagram.
	 * 
	 * @param item the item to be removed.
	 * @throws ModelException if the corresponding element inside the model can 
	 * not be removed.
	 */
	public void removeItem(Item item) throws ModelException;

	/**
	 * Returns the title or name of the diagram.
	 * 
	 * @return the title or name of the diagram.
	 */
	public String getTitle();
}
