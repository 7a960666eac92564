/*
 * Pairs x and y coordinate arrays; neither is allocated here, so both start null.
 */
package soltedor.util;

public class PointContainer {
public double[] x;
public double[] y;
}
