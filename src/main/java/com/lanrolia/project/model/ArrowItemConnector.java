package com.lanrolia.project.model;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Straight connector drawn from the source anchor to the target anchor, with an optional arrow
 * head at the target end.
 */
public abstract class ArrowItemConnector extends BaseItem implements ItemConnector {
	static final long serialVersionUID = 1L;
	
	/**
	 * sigma is the hit tolerance in pixels used by isPointInLine, and arrowAngle is the half-angle
	 * of the head (22.5 degrees).
	 */
	protected int sigma;
	protected int arrowLength;
	protected double arrowAngle;
	protected boolean drawArrow;
	protected boolean openArrow;
	
	protected Item source;
	protected Item target;
	
	private void initFields() {
		sigma = 2;
		arrowLength = 8;
		arrowAngle = Math.PI / 8.0;
		drawArrow = true;
		openArrow = true;
	}
	
	public ArrowItemConnector() {
		super();
		initFields();
	}

	/**
	 * Only stores both ends; no check is made here, but most geometry methods below need both ends
	 * to be non-null.
	 */
	public void connect(Item source, Item target) throws ConnectException {
		this.source = source;
		this.target = target;
	}

	public Item getSourceItem() {
		return source;
	}

	public Item getTargetItem() {
		return target;
	}

	/**
	 * Corner of the box spanned by the two centers, e.g. centers (10,50) and (40,20) give (10,20).
	 */
	public Point getTopLeftPosition() {
		Point s = source.getCenter();
		Point t = target.getCenter();
		return new Point((s.x < t.x ? s.x : t.x), (s.y < t.y ? s.y : t.y));
	}
	
	public Point getHotSpotPosition() {
		return null;
	}
	
	public void setHotSpotPosition(Point hotSpot) {
		// Do nothing here
	}
	
	public boolean hotSpotAreaContains(Point point) {
		return false;
	}
	
	public Point getCenter() {
		Point s = source.getCenter();
		Point t = target.getCenter();
		return new Point((s.x + t.x) / 2, (s.y + t.y) / 2);
	}
	
	public void setTopLeftPosition(Point topLeftCorner) {
		// Do nothing
	}

	public void moveBy(int dx, int dy) {
		// Do nothing
	}

	/**
	 * Hit test runs along the drawn segment between the anchor points, not between the centers.
	 */
	public boolean contains(Point point) {
		Point f = source.getAnchorPoint(target.getCenter());		
		Point t = target.getAnchorPoint(source.getCenter());
		return isPointInLine(point, f, t);
	}

	/**
	 * Uses the centers, so a connector counts as inside once both endpoint centers are, even if
	 * the shapes stick out.
	 */
	public boolean containedIn(Rectangle rectangle) {
		return rectangle.contains(source.getCenter()) 
				&& rectangle.contains(target.getCenter());
	}

	public Dimension getBoxDimension() {
		Point s = source.getCenter();
		Point t = target.getCenter();
		return new Dimension((s.x < t.x ? t.x - s.x : s.x - t.x),
				(s.y < t.y ? t.y - s.y : s.y - t.y));
	}
	
	public Point getAnchorPoint(Point source) {
		return getCenter();
	}
		
	public void draw(Graphics2D g) {
		if (source != null && target != null) {
			Point f = source.getAnchorPoint(target.getCenter());		
			Point t = target.getAnchorPoint(source.getCenter());		
			g.drawLine(f.x, f.y, t.x, t.y);
			drawArrowPoint(g, f, t);		
		}
	}
	
	/**
	 * alfa points from t back toward f, so the two head lines at alfa +/- arrowAngle trail behind
	 * the tip at t.
	 */
	protected void drawArrowPoint(Graphics2D g, Point f, Point t) {
		if (drawArrow) {
			// Draw the arrow point considering the arrow angle and length	 
			double dx = t.x - f.x;	
			double dy = t.y - f.y;	
			double alfa;
			
			// Compute 'alfa' (line angle) considering quadrants:
			// (use 0 Deg = 360 Deg and 270 Deg for vertical up ind down)
			// 2nd. | 1st.
			// ----------
			// 3th. | 4st.
			//
			if (dx == 0) 
				alfa = (dy > 0 ? 3 * Math.PI / 2.0 : Math.PI / 2.0);
			else 
				// dx > 0, but add 180 Deg to get negative values
				// dx < 0, but sum 180 Deg because of the axis inversion in the screen
				alfa = (dx > 0 ? Math.PI + Math.atan(dy / dx)
						: (dy < 0 ? Math.atan(dy / dx) 
								: 2 * Math.PI + Math.atan(dy / dx)));
			
			// With arrowLength 8 and the line heading right, alfa is pi and lx is about t.x - 7.4.
			int lx = (int) Math.round(t.x + Math.cos(alfa - arrowAngle) * arrowLength);	// Left x
			int rx = (int) Math.round(t.x + Math.cos(alfa + arrowAngle) * arrowLength);	// Right x
			int ly = (int) Math.round(t.y + Math.sin(alfa - arrowAngle) * arrowLength);	// Left y
			int ry = (int) Math.round(t.y + Math.sin(alfa + arrowAngle) * arrowLength);	// Right y

			if (openArrow) {
				g.drawLine(lx, ly, t.x, t.y);
				g.drawLine(rx, ry, t.x, t.y);
			}
			else
				g.fillPolygon(new int[] {t.x, lx, rx}, new int[] {t.y, ly, ry}, 3);
		}
	}

	/**
	 * First rejects points outside the segment's bounding box grown by sigma, then tests the
	 * perpendicular distance to the infinite line.
	 */
	protected boolean isPointInLine(Point p, Point f, Point t) {
		// Check extreme coordinates
		if (p.x < (t.x < f.x ? t.x : f.x) - sigma)
			return false;
		if (p.x > (t.x > f.x ? t.x : f.x) + sigma)
			return false;
		if (p.y < (t.y < f.y ? t.y : f.y) - sigma)
			return false;
		if (p.y > (t.y > f.y ? t.y : f.y) + sigma)
			return false;
		
		// Get the line equation values
		double a = (t.y - f.y);
		double b = -(t.x - f.x);
		double c = -t.x * (t.y - f.y) + t.y * (t.x - f.x);
		
		// Check if |a*x+b*y+c| < sigma (taking into account the norm ||(a,b)||)
		return Math.abs((a * p.x + b * p.y + c) / Math.sqrt(a * a + b * b)) < sigma; 
	}
}
