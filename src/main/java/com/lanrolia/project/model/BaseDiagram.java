/*
 * Keeps a diagram's items in one list with connectors grouped at the front, along with a title and
 * a pending new item, and sizes the diagram from the item boxes. addItem and removeItem keep
 * nextItemConnectorIndex equal to the number of connectors they have placed.
 */
package com.lanrolia.project.model;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDiagram implements Diagram {
	static final long serialVersionUID = 1L;
	
	protected List<Item> items;
	protected String title;
	protected Item newItem;
	/**
	 * Count of leading connectors; new connectors are inserted at this index so they stay ahead of
	 * all other items.
	 */
	protected int nextItemConnectorIndex;
	
	private void initFields() {
		items = new ArrayList<Item>();
		nextItemConnectorIndex = 0;
	}

	public BaseDiagram() {
		super();
		initFields();
	}

	public List<Item> getItems() {
		return items;
	}

	public List<Item> getSelectedItems() {
		ArrayList<Item> selectedItems = new ArrayList<Item>();
		for (Item item : items)
			if (item.isSelected())
				selectedItems.add(item);
		return selectedItems;
	}

	public Dimension getSize() {
		int width = 0, height = 0;
		for (Item item : items) {
			int itemWidth = item.getTopLeftPosition().x
					+ item.getBoxDimension().width;
			if (width < itemWidth)
				width = itemWidth;
			int itmHeight = item.getTopLeftPosition().y
					+ item.getBoxDimension().height;
			if (height < itmHeight)
				height = itmHeight;
		}
		// Adds a 10-pixel margin past the furthest right and bottom edges, so an empty diagram is
		// 10 by 10 and an item at (20,30) sized 50 by 40 gives 80 by 80.
		return new Dimension(width + 10, height + 10);
	}

	public void reset() {
		for (Item item : items)
			item.setSelected(false);
		setNewItem(null);
	}

	public Item getNewItem() {
		return newItem;
	}

	public void setNewItem(Item newItem) {
		this.newItem = newItem;
	}

	public void addItem(Item item, Point position) {
		if (item != null && position != null) {
			item.setTopLeftPosition(position);
			if (item instanceof ItemConnector)
				items.add(nextItemConnectorIndex++, item);
			else
				items.add(item);
		}
	}

	public void removeItem(Item item) {
		// The index is decremented only when a connector was actually removed, which keeps it in
		// step with the list.
		boolean removed = items.remove(item);
		if (removed && item instanceof ItemConnector)
			nextItemConnectorIndex--;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    public String toString() {
        return getTitle();
    }
}
