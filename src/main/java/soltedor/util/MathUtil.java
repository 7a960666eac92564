/*
 * Converts between degrees, radians and a twelve-step clock-face heading, turns a heading into a
 * unit direction vector, and intersects a line through two points with a circle. The heading
 * helpers feed X and Y, which take the cosine and sine of the heading's angle. Every member is
 * static and holds no state.
 */
package soltedor.util;

public class MathUtil {


	private MathUtil() {
    } //static class/util


	public static double toRadians(double deg) {
		return (deg / 180.) * Math.PI;
	}


	public static double toDegrees(double rad) {
		return (rad / Math.PI) * 180.;
	}


    /**
     * Each heading step is 30 degrees clockwise from straight up. Heading 12 gives -270, raised to
     * 90; heading 3 gives 0; heading 6 gives -90, raised to 270. Only negative angles are wrapped,
     * so heading -1 gives 120.
     */
    public static double angleFromHeading(int h) {
    	//convert heading to angle in degrees
    	double angle = 90. - (h * 30.);
    	while(angle < 0) {
    		angle = angle + 360.;
    	}
    	return angle;
    }


    /**
     * Same mapping for fractional headings, e.g. 1.5 gives 45 degrees.
     */
    public static double angleFromHeading(double h) {
    	//convert heading to angle in degrees
    	double angle = 90. - (h * 30.);
    	while(angle < 0) {
    		angle = angle + 360.;
    	}
    	return angle;
    }


    /**
     * Reverses angleFromHeading: 0 degrees gives 3; 180 gives -3, raised to 9; 90 gives 0, raised
     * to 12. Results below 1 are lifted by 12, while results of 13 or more stay as they are.
     */
    public static double headingFromAngle(double a) {
    	//convert angle in degrees to heading
    	double head = (90.- a) / 30.;
    	while(head < 1) {
    		head = head + 12.;
    	}
    	return head;
    }


    /**
     * Heading 3 gives X about 1 and Y about 0; heading 12 gives X about 0 and Y about 1.
     */
    public static double X(int h) {
    	return Math.cos(toRadians(angleFromHeading(h)));
    }

    public static double Y(int h) {
    	return Math.sin(toRadians(angleFromHeading(h)));
    }


    public static double X(double h) {
    	return Math.cos(toRadians(angleFromHeading(h)));
    }


    public static double Y(double h) {
    	return Math.sin(toRadians(angleFromHeading(h)));
    }


	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}


	/**
	 * Returns an empty array when the infinite line misses the circle. Otherwise it returns six
	 * values, two points each followed by t, sorted by t, where t is 0 at the first point and 1 at
	 * the second. Example: (-2,0) to (2,0), centre (0,0), radius 1 gives dis 4 and returns
	 * [-1,0,0.25,1,0,0.75]. A tangent line yields the same point twice.
	 */
	public static double[] intersectLineCircle(double x1In, double y1In,
    										   double x2In, double y2In,
											   double xcIn, double ycIn,
											   double radius)
	{
		// The formula needs a circle at the origin, so the points are shifted here and the results
		// shifted back below.
		double x1 = x1In - xcIn;
    	double y1 = y1In - ycIn;
    	double x2 = x2In - xcIn;
    	double y2 = y2In - ycIn;

		double dx = x2 - x1;
		double dy = y2 - y1;
		double dr = Math.sqrt(dx*dx + dy*dy);
		double D1 = (x1*y2 - x2*y1);
		double drSqr = dr*dr;
		// Discriminant r²·dr² − D²: negative means no intersection, zero means tangent.
		double dis = (radius*radius)*(dr*dr) - (D1*D1);

		if (dis < 0) return new double[0]; //no intersection

		dis = Math.sqrt(dis);

		double sign = Math.signum(dy);

		// A horizontal line has signum 0; using 1 keeps the two x solutions apart.
		if (sign == 0) sign = 1.;

		double xInt1 = (D1*dy + sign*dx*dis)/drSqr;
		double yInt1 = (-D1*dx + Math.abs(dy)*(dis))/drSqr;

		double xInt2 = (D1*dy - sign*dx*dis)/drSqr;
		double yInt2 = (-D1*dx - Math.abs(dy)*(dis))/drSqr;

		xInt1 += xcIn;
		yInt1 += ycIn;
		xInt2 += xcIn;
		yInt2 += ycIn;


		//now find the 'time' when the intersection occurs
		double t1 = 0;
		double t2 = 0;

		// A vertical line has dx 0, so t is measured along y instead.
		if (dx != 0) {
    		t1 = (xInt1 - x1In)/dx;
		    t2 = (xInt2 - x1In)/dx;
		} else {
    		t1 = (yInt1 - y1In)/dy;
		    t2 = (yInt2 - y1In)/dy;
		}

		//return [ [x1,y1,t1] [x2,y2,t2] ]; t1 < t2
		double[] result = new double[6];

		if (t1 < t2) {
		    result[0] = xInt1;
		    result[1] = yInt1;
		    result[2] = t1;
		    result[3] = xInt2;
		    result[4] = yInt2;
		    result[5] = t2;
		} else {
		    result[0] = xInt2;
		    result[1] = yInt2;
		    result[2] = t2;
		    result[3] = xInt1;
		    result[4] = yInt1;
		    result[5] = t1;
		}

		return result;
	}
}
