package soltedor.gui.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A Hexagon is an immutable implementation of the {@link java.awt.Shape Shape}
 * interface that represents a hexagonal area of a given radius around a
 * centre point.  The radius is the distance from the centre of the hexagon
 * to each of its corners.  Containment tests use the circumscribed circle.
 * 
 * @see AffineTransform
 */
public class Hexagon implements Cloneable, Shape {
	
	/**
	 * Static affine transform of the identity, used if none is passed to getPathIterator()
	 */
	static AffineTransform eye;
	
	static {
		eye = new AffineTransform();
		eye.setToIdentity();
	}
	
	/**
	 * Never read by this class.
	 */
	public static final int OUTER_RADIUS = 1;
	
		
	/**
	 * Radius of the hexagon
	 */
	private double radius;
	
	/**
	 * X coordinate for the centre of the hexagon
	 */
	private double x0;
	
	/**
	 * Y coordinate for the centre of the hexagon
	 */
	private double y0;
	
	/**
	 * The list of points for building the path
	 */
	private Point2D.Double[] points;
	
	/**
	 * Constructor
	 * 
	 * @param r The radius of the hexagon
	 * @param x X coordinate of the centre
	 * @param y Y coordinate of the centre
	 */
	public Hexagon(double r, double x, double y) {
		this.points = new Point2D.Double[6];
		this.radius = r;
		this.x0 = x;
		this.y0 = y;
		
		// Corners start at angle 0 and step by 60 degrees around the origin, and are then shifted
		// to the centre.
		this.points[0] = new Point2D.Double(r, 0);
		this.points[1] = new Point2D.Double(0.5*r, r*Math.sqrt(3.0)/2.0);
		this.points[2] = new Point2D.Double(-0.5*r, r*Math.sqrt(3.0)/2.0);
		this.points[3] = new Point2D.Double(-r, 0);
		this.points[4] = new Point2D.Double(-0.5*r, -r*Math.sqrt(3.0)/2.0);
		this.points[5] = new Point2D.Double(0.5*r, -r*Math.sqrt(3.0)/2.0);
		
		AffineTransform t = AffineTransform.getTranslateInstance(x0, y0);
		for (int i = 0; i < this.points.length; i++ ) { 
			t.transform(this.points[i], this.points[i]);
		}
	}
	
	public boolean contains(Point2D p) {
		return contains(p.getX(), p.getY());
	}

	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * Tests against the circumscribed circle, so points just outside a flat edge but within the
	 * radius still count as inside.
	 */
	public boolean contains(double x, double y) {
		double d = 0;
		
		double t = x - this.x0;
		d += t * t;
		t = y - this.y0;
		d += t * t;
		
		return Math.sqrt(d) <= this.radius;
	}

	/**
	 * Only the four corners are tested; since the circle is convex, all corners inside means the
	 * whole rectangle is inside the circle.
	 */
	public boolean contains(double x, double y, double w, double h) {
		boolean b = contains(x, y);
		b = b && contains(x + w, y);
		b = b && contains(x, y + h);
		b = b && contains(x + w, y + h);
		
		return b;
	}

	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	public Rectangle2D getBounds2D() {
		// Flat edges sit at top and bottom, so the height is r*sqrt(3) and the width is 2r; for r
		// = 2 that gives 4 by about 3.46.
		double dy = this.radius * Math.sqrt(3.0) / 2.0;
		return new Rectangle2D.Double(this.x0-this.radius, this.y0-dy, 2.0 * this.radius, 2.0 * dy);
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return new HexagonPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		// The path is made only of straight segments, so flatness has no effect.
		return getPathIterator(at);
	}

	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public boolean intersects(double x, double y, double w, double h) {
		Rectangle2D.Double r = (Rectangle2D.Double)getBounds2D();
		
		// The most obvious case
        if ((x < r.x) & (y < r.y) & (x + w > r.x + r.width) & (y + h > r.y + r.height)) {
        		return true;
        }
        else if (contains(x, y) | contains(x + w, y) |
        		 contains(x, y + h) | contains(x + w, y + h)) {
        		return true;
        }
		
        Rectangle2D.Double rect = new Rectangle2D.Double(x, y, w, h);
        for (int i = 0; i < this.points.length; i++) {
        		Point2D.Double a = this.points[i];
        		Point2D.Double b = this.points[(i + 1) % this.points.length];
        		if (rect.intersectsLine(a.x, a.y, b.x, b.y)) {
        			return true;
        		}
        }
		
        return false;
	}

	class HexagonPathIterator implements PathIterator {
		int segment = 0;
		AffineTransform transform;
		Point2D.Double curr_point;

		HexagonPathIterator(AffineTransform at) {
			// A null transform means untransformed coordinates, the same as the shared identity.
			if (at != null) this.transform = at;
			else this.transform = eye;
			this.curr_point = new Point2D.Double();
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#currentSegment(float[])
		 */
		public int currentSegment(float[] coords) {
			if (segment >= points.length) {
				return PathIterator.SEG_CLOSE;
			}
			// curr_point is reused, so each call overwrites the previous corner.
			transform.transform(points[segment], curr_point);

			coords[0] = (float) curr_point.x;
			coords[1] = (float) curr_point.y;
			return segment == 0 ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO;
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#currentSegment(double[])
		 */
		public int currentSegment(double[] coords) {
			if (segment >= points.length) {
				return PathIterator.SEG_CLOSE;
			}
			transform.transform(points[segment], curr_point);

			coords[0] = curr_point.x;
			coords[1] = curr_point.y;
			return segment == 0 ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO;
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#getWindingRule()
		 */
		public int getWindingRule() {
			return PathIterator.WIND_NON_ZERO;
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#isDone()
		 */
		public boolean isDone() {
			// Done only after the extra SEG_CLOSE step: indices 0 to 5 give the six corners, index
			// 6 gives the close, and 7 ends the path.
			return segment > points.length;
		}

		/* (non-Javadoc)
		 * @see java.awt.geom.PathIterator#next()
		 */
		public void next() {
			segment++;
		}
	}

}
