package com.lanrolia.project.model;

/**
 * Abstract base of every item: it holds the visible and selected states, with an item visible and
 * not selected when made, and leaves the element and the geometry to its subclasses.
 */
public abstract class BaseItem implements Item {
	/**
	 * Changing this number makes previously serialized items unreadable.
	 */
	static final long serialVersionUID = 1L;
	
	protected boolean visible;
	protected boolean selected;
	
	/**
	 * Called from the constructor, so every subclass starts visible and not selected.
	 */
	private void initFields() {
		visible = true;
		selected = false;
	}
	
	public BaseItem() {
		super();
		initFields();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
