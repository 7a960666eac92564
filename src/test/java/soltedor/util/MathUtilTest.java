package soltedor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The heading and intersection arithmetic that movement and fire arcs rest on.
 */
public class MathUtilTest {

	@Test
	public void headingsAreClockPositions() {
		assertEquals(90., MathUtil.angleFromHeading(12), 1e-9);
		assertEquals(0., MathUtil.angleFromHeading(3), 1e-9);
		assertEquals(12., MathUtil.headingFromAngle(90.), 1e-9);
		assertEquals(1., MathUtil.X(3), 1e-9);
		assertEquals(1., MathUtil.Y(12), 1e-9);
	}

	@Test
	public void lineCircleIntersectionsAreOrderedAlongTheLine() {
		// From (-10, 0) to (10, 0) through a circle of radius 5 at the origin.
		double[] r = MathUtil.intersectLineCircle(-10, 0, 10, 0, 0, 0, 5);
		assertEquals(-5., r[0], 1e-9);
		// The third slot is the fraction along the segment: x = -5 is 5 of 20 units from the
		// start, so 0.25.
		assertEquals(0.25, r[2], 1e-9);
		assertEquals(5., r[3], 1e-9);
		assertEquals(0.75, r[5], 1e-9);
		// A line at y = 10 misses the radius-5 circle, so no intersections come back.
		assertEquals(0, MathUtil.intersectLineCircle(-10, 10, 10, 10, 0, 0, 5).length);
	}
}
