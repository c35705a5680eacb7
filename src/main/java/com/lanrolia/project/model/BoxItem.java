/*
 * Represents a rectangular item by its top-left and bottom-right corners. Moving shifts both
 * corners equally, while the hot spot is the bottom-right corner, so dragging it resizes the box.
 * Both resize paths clamp that corner so the box is never smaller than minimumBoxDimension.
 * getAnchorPoint maps an outside point to a point on the box toward its center, which connectors
 * use as line ends.
 */
package com.lanrolia.project.model;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class BoxItem extends BaseItem {
    static final long serialVersionUID = 1L;
    
    protected Point topLeftCorner;
    protected Point bottomRightCorner;
    /**
     * Lower bound on width and height, 10 by 10 by default, enforced when the hot spot or the
     * minimum changes.
     */
    protected Dimension minimumBoxDimension;
    /**
     * Size of the grab zone reaching up and left from the bottom-right corner.
     */
    protected Dimension hotSpotAreaDimension;
    /**
     * When false, there is no hot spot position, hotSpotAreaContains is false and
     * setHotSpotPosition only reapplies the minimum.
     */
    protected boolean resizable;
    
    private void initFields() {
        topLeftCorner = new Point(0, 0);
        bottomRightCorner = new Point(10, 10);
        minimumBoxDimension = new Dimension(10, 10);
        hotSpotAreaDimension = new Dimension(10, 10);
        resizable = true;
    }
    
    public BoxItem() {
        super();
        initFields();
    }

    public Point getTopLeftPosition() {
        // Returns a copy, so changing the returned point does not move the box.
        return new Point(topLeftCorner);
    }

    public Point getHotSpotPosition() {
        return (resizable ? new Point(bottomRightCorner) : null);
    }

    public Point getCenter() {
        // Integer division truncates: corners (0,0) and (11,11) give center (5,5).
        return new Point((topLeftCorner.x + bottomRightCorner.x) / 2, 
                (topLeftCorner.y + bottomRightCorner.y) / 2);
    }
    
    public void setTopLeftPosition(Point point) {
        if (topLeftCorner != null) {
            // Turns the absolute target into a delta so moveBy shifts both corners and the size is
            // kept.
            int dx = point.x - topLeftCorner.x;
            int dy = point.y - topLeftCorner.y;
            moveBy(dx, dy);
        }
    }
    
    public void setHotSpotPosition(Point hotSpot) {
        // A null hot spot or a fixed-size box skips the move, but the minimum clamp below still
        // runs.
        if (resizable && hotSpot != null) {
            bottomRightCorner.x = hotSpot.x;
            bottomRightCorner.y = hotSpot.y;
        }
        
        // Do not allow the hot spot to go beyond the minimum bound.
        if (topLeftCorner.x + minimumBoxDimension.width > bottomRightCorner.x)
            bottomRightCorner.x = topLeftCorner.x + minimumBoxDimension.width;
        if (topLeftCorner.y + minimumBoxDimension.height > bottomRightCorner.y)
            bottomRightCorner.y = topLeftCorner.y + minimumBoxDimension.height;
    }
    
    public void moveBy(int dx, int dy) {
        topLeftCorner.x += dx;
        topLeftCorner.y += dy;
        bottomRightCorner.x += dx;
        bottomRightCorner.y += dy;
    }    
    
    public boolean contains(Point point) {
        return (point.x >= topLeftCorner.x 
                && point.x <= bottomRightCorner.x
                && point.y >= topLeftCorner.y 
                && point.y <= bottomRightCorner.y);
    }
    
    /**
     * Example: bottom-right (100,60) with a 10 by 10 area accepts x from 90 to 100 and y from 50
     * to 60.
     */
    public boolean hotSpotAreaContains(Point point) {
        return (resizable
                && point.x >= bottomRightCorner.x - hotSpotAreaDimension.width 
                && point.x <= bottomRightCorner.x
                && point.y >= bottomRightCorner.y - hotSpotAreaDimension.height
                && point.y <= bottomRightCorner.y);
    }

    /**
     * True only when the whole box lies inside the rectangle.
     */
    public boolean containedIn(Rectangle rectangle) {
        return rectangle.contains(topLeftCorner.x, topLeftCorner.y,
                bottomRightCorner.x - topLeftCorner.x,
                bottomRightCorner.y - topLeftCorner.y);
    }

    public Dimension getBoxDimension() {
        return new Dimension(bottomRightCorner.x - topLeftCorner.x,
                bottomRightCorner.y - topLeftCorner.y);
    }

    protected void setMinimumBoxDimension(Dimension dimension) {
        if (dimension != null) {
            // Copies the values, then grows the box if it is now too small, e.g. a 10 by 10 box at
            // (0,0) with minimum 40 by 20 ends at (40,20).
            minimumBoxDimension.width = dimension.width;
            minimumBoxDimension.height = dimension.height;
            // Do not allow the hot spot to go beyond the minimum bound.
            if (topLeftCorner.x + minimumBoxDimension.width > bottomRightCorner.x)
                bottomRightCorner.x = topLeftCorner.x + minimumBoxDimension.width;
            if (topLeftCorner.y + minimumBoxDimension.height > bottomRightCorner.y)
                bottomRightCorner.y = topLeftCorner.y + minimumBoxDimension.height;
        }
    }

    protected Dimension getMinimumBoxDimension() {
        return minimumBoxDimension;
    }

    /**
     * Example: for a box at (0,0) sized 100 by 50, source (250,25) gives alfa 2π and the result
     * (100,25), while source (50,-100) gives alfa 3π/2 and the result (50,0).
     */
    public Point getAnchorPoint(Point source) {
        Point result = new Point();
        
        Point topLeftPosition = getTopLeftPosition();
        Dimension boxDimension = getBoxDimension();
        // Get the center point of the box, because it will be used as "focal point".
        int x = getCenter().x;
        int y = getCenter().y;
        int rx, ry;
        
        // Compute 'alfa' (line angle between source and focal point) considering quadrants: (use 0 Deg = 360 Deg and 270 Deg always for vertical)
        // 2nd. | 1st.
        // ----------
        // 3th. | 4st.
        //
        double dx = x - source.x;
        double dy = y - source.y;
        double alfa;
        if (dx == 0)
            alfa = (dy > 0 ? 3 * Math.PI / 2.0 : Math.PI / 2.0);
        else 
            // dx > 0, but sum 180 Deg to get negative values
            // dx < 0, but sum 180 Deg because of the axis inversion in the screen
            alfa = (dx > 0 ? Math.PI + Math.atan(dy / dx)
                    : (dy < 0 ? Math.atan(dy / dx) 
                            : 2 * Math.PI + Math.atan(dy / dx)));

        // Compute the coefficients of the source-focal line: a.x + b.y + c = 0
        double a = Math.sin(alfa);
        double b = -Math.cos(alfa);
        // These values make a*x + b*y + c zero at the center, so the line passes through it with
        // direction (cos alfa, sin alfa).
        double c = (Math.cos(alfa) + x) * y - (Math.sin(alfa) + y) * x;  // cos(alfa) is dx and sin(alfa) is dy
            
        // Take into account extreme angle values, becuase of b=0 (vertical up and down lines) or a=0 (horizontal right and left lines)
        if (alfa == Math.PI)
            rx = topLeftPosition.x;                                                     // Horizontal - left
        else if (alfa == 2 * Math.PI)
            rx = topLeftPosition.x + boxDimension.width;                                // Horizontal - right
        else if (a < 0) {                                                               // Ascending
            // a is negative when the source lies above the center, so x is solved on the top edge
            // and then clamped to the box width.
            rx = (int) -Math.round((c + b * topLeftPosition.y) / a);
            rx = (rx < topLeftPosition.x ? topLeftPosition.x 
                    : (rx > topLeftPosition.x + boxDimension.width ? topLeftPosition.x + boxDimension.width : rx));
        }
        else {                                                                          // Descending
            // Otherwise x is solved on the bottom edge, with the same clamp.
            rx = (int) -Math.round((c + b * (topLeftPosition.y + boxDimension.height)) / a);
            rx = (rx < topLeftPosition.x ? topLeftPosition.x 
                    : (rx > topLeftPosition.x + boxDimension.width ? topLeftPosition.x + boxDimension.width : rx));
        }

        if (alfa == 3 * Math.PI / 2.0)
            ry = topLeftPosition.y;                                                     // Vertical - up
        else if (alfa == Math.PI / 2.0)
            ry = topLeftPosition.y + boxDimension.height;                               // Vertical - down
        else if (b > 0) {                                                               // Left
            // b is positive when the source lies left of the center, so y is solved on the left
            // edge and clamped to the box height.
            ry = (int) -Math.round((c + a * topLeftPosition.x) / b);
            ry = (ry < topLeftPosition.y ? topLeftPosition.y 
                    : (ry > topLeftPosition.y + boxDimension.height ? topLeftPosition.y + boxDimension.height : ry));
        }
        else {                                                                          // Right
            // Otherwise y is solved on the right edge; each coordinate is clamped separately, so
            // the result always lies on or inside the box.
            ry = (int) -Math.round((c + a * (topLeftPosition.x + boxDimension.width)) / b);
            ry = (ry < topLeftPosition.y ? topLeftPosition.y 
                    : (ry > topLeftPosition.y + boxDimension.height ? topLeftPosition.y + boxDimension.height : ry));
        }

        // Choose the result
        result.x = rx;
        result.y = ry;
        return result;
    }	
}
