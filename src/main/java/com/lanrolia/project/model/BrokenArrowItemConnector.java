package com.lanrolia.project.model;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Connector with a single bend whose position is kept in (delta, gamma) relative to the mid point
 * of the straight connector.
 */
public abstract class BrokenArrowItemConnector extends ArrowItemConnector {
    static final long serialVersionUID = 1L;
    
    /**
     * delta is the perpendicular offset and gamma the offset along the line, both in units of the
     * half-segment vector; 0,0 puts the bend on the mid point.
     */
    protected double delta;
    protected double gamma;
    
    protected Dimension hotSpotAreaDimension;
    protected boolean breakable;
    
    private void initFields() {
        delta = 0.0;
        gamma = 0.0;
        hotSpotAreaDimension = new Dimension(sigma * 2, sigma * 2);
        breakable = true;
    }
    
    public BrokenArrowItemConnector() {
        super();
        initFields();
    }

    /**
     * Here s is the target anchor and t the source anchor; t minus m is the half vector from the
     * mid point toward the source.
     */
    public Point getHotSpotPosition() {
        // Transform the (delta, gamma) pair relative to (1,0) vector to the (x, y) relative to (1,1),
        // translated to the entity's center point

        Point s = target.getAnchorPoint(source.getCenter());
        Point t = source.getAnchorPoint(target.getCenter());
        Point m = new Point((s.x + t.x) / 2, (s.y + t.y) / 2);

        // The new point is (x, y) = (gamma * t - delta * Rn(t) + m)
        // where Rn(t) is the 90 angle rotation of the vector t in 'n' direction
        t.x -= m.x;
        t.y -= m.y;
        
        return new Point((int) Math.round(gamma * t.x - delta * t.y + m.x),
                (int) Math.round(gamma * t.y + delta * t.x + m.y));
    }

    /**
     * Changes the hotSpot argument in place. Dropping it on either end item makes the connector
     * straight again.
     */
    public void setHotSpotPosition(Point hotSpot) {
        // Transform the (x, y) relative to (1,1) vector to the (delta, gamma) pair relative to (1,0), translated from the center point.
        // Or, reset (delta, gamma) if the 'hotSpot' is over any of the ends 
        if (!source.contains(hotSpot) && !target.contains(hotSpot)) {
            // Compute the center point
            Point s = target.getAnchorPoint(source.getCenter());
            Point t = source.getAnchorPoint(target.getCenter());
            Point m = new Point((s.x + t.x) / 2, (s.y + t.y) / 2);
            hotSpot.x -= m.x;
            hotSpot.y -= m.y;
            t.x -= m.x;
            t.y -= m.y;
            
            // Compute delta and gamma
            delta = 1.0 * (t.x * hotSpot.y - t.y * hotSpot.x) / (t.x * t.x + t.y * t.y);
            gamma = 1.0 * (t.x * hotSpot.x + t.y * hotSpot.y) / (t.x * t.x + t.y * t.y);
            
            // A nearly straight connector is reset to a straight one
            if (Math.abs(delta) < 0.01) {
                delta = 0.0;
                gamma = 0.0;
            }
        }
        else {
            delta = 0.0;
            gamma = 0.0;
        }
    }

    public boolean hotSpotAreaContains(Point point) {
        Point hotSpot = getHotSpotPosition();
        return (breakable
                && point.x >= hotSpot.x - hotSpotAreaDimension.width / 2
                && point.x <= hotSpot.x + hotSpotAreaDimension.width / 2
                && point.y >= hotSpot.y - hotSpotAreaDimension.height / 2
                && point.y <= hotSpot.y + hotSpotAreaDimension.height / 2);
    }

    /**
     * The bend point acts as center, so a straight connector here reports the mid point of its
     * anchors.
     */
    public Point getCenter() {
        return getHotSpotPosition();
    }

    public boolean contains(Point point) {
        Point c = getCenter();
        // The anchors are aimed at the bend point, so each leg leaves its item toward the bend.
        Point f = source.getAnchorPoint(c);       
        Point t = target.getAnchorPoint(c);       
        return isPointInLine(point, f, c) || isPointInLine(point, c, t);
    }

    public void draw(Graphics2D g) {
        if (source != null && target != null) {
            Point c = getCenter();
            Point f = source.getAnchorPoint(c);       
            Point t = target.getAnchorPoint(c);       
            g.drawLine(f.x, f.y, c.x, c.y);  
            g.drawLine(c.x, c.y, t.x, t.y);  
            drawArrowPoint(g, c, t);

            // Draw a small rectangle at the hot spot position
            if (breakable && isSelected())
                g.fillRect(c.x - sigma, c.y - sigma, sigma * 2 + 1, sigma * 2 + 1);		
        }
    }
}
