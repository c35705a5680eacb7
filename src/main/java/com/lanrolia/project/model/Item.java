package com.lanrolia.project.model;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Implements an item, or shape, for an element diagram. An item represents an 
 * element of a metamodel within a model.
 *
 */
public interface Item extends Serializable {

	/**
	 * Returns if the item is visible or not (that is, if it is currently 
	 * drawable on the screen).
	 * 
	 * @return true if the item is visible or false otherwise.
	 */
	public boolean isVisible();
	
	/**
	 * Sets whether the item is visible or not.
	 * 
	 * @param visible "true" is the item is visible, "false" otherwise.
	 */
	public void setVisible(boolean visible);
	
	/**
	 * Returns the selected property for the item, which becomes selected
	 * when the item is highlighted in the screen because of user interaction.
	 * @return whether the item is selected or not.
	 */
	public boolean isSelected();
	
	/**
	 * Sets or unsets the selected property.
	 * 
	 * @param selected "true" if the item becomes selected or "false" otherwise.
	 */
	public void setSelected(boolean selected);
	
	/**
	 * Returns the top-left corner position for the item.
	 * 
	 * @return the top-left corner position.
	 */
	public Point getTopLeftPosition();
	
	/**
	 * Returns the item central position which is equally placed from its 
	 * top-left corner and lower-right corner.
	 * 
	 * @return the item central position.
	 */
	public Point getCenter();
	
	/**
	 * Sets the item to a specific top-left corner position. The rest
	 * of the item is placed accordingly.
	 * 
	 * @param topLeftCorner the item top-left corner position.
	 */
	public void setTopLeftPosition(Point topLeftCorner);

	/**
	 * Returns the point indicates the position of the hot spot.
	 * 
	 * @return the hot spot position.
	 */
	public Point getHotSpotPosition();

	/**
	 * Sets the item to the specified hot spot placing the rest of the item
	 * accordingly.
	 * 
	 * @param hotSpot the desired hot spot position.
	 */
	public void setHotSpotPosition(Point hotSpot);
	
	/**
	 * Returns whether the specified point falls inside the hot spot area or not.
	 * 
	 * @param point the point that is being analyzed.
	 * @return true if point belongs to the hot spot area and false otherwise.
	 */
	public boolean hotSpotAreaContains(Point point);
	
	/**
	 * Moves the item to a new location adding the delta of x and y
	 * specified as parameters. The delta might be negative.
	 * 
	 * @param dx
	 *            x delta to move the item. The value might be negative.
	 * @param dy
	 *            y delta to move the item. The value might be negative.
	 */
	public void moveBy(int dx, int dy);

	/**
	 * Determines whether a specified point belongs to the item or not.
	 * 
	 * @param point
	 *            the point that is being analyzed.
	 * @return true if point belongs to the item or false otherwide.
	 */
	public boolean contains(Point point);

	/**
	 * Determines whether the item fully lies inside the specified rectangle or
	 * not.
	 * 
	 * @param rectangle
	 *            the rectangle considered as the carrier of a selection.
	 * @return true if the item is fully contained by the rectangle or false
	 *         otherwise.
	 */
	public boolean containedIn(Rectangle rectangle);

	/**
	 * Gets the box dimension for the item, that is, the width and height of its
	 * encapsulating box (the smallest rectangle that contains the item).
	 * 
	 * @return the box dimension of the item.
	 */
	public Dimension getBoxDimension();

	/**
	 * Returns the point in the item's box nearest to some external point.
	 * 
	 * @param source the external point.
	 * @return the anchor point, into the rectangle, nearest to the external
	 * point.
	 */
	public Point getAnchorPoint(Point source);

	/**
	 * Draws the corresponding item in the screen.
	 * @param g
	 *            graphics where the item will be drawn.
	 */
	public void draw(Graphics2D g);

	/**
	 * Returns the element corresponding to the item inside the model.
	 * 
	 * @return the element corresponding to the item inside the model.
	 */
	public Element getElement();
}
