/*
 * Builds the outline of the positions a ship can reach on its next move, returned as parallel x
 * and y coordinate arrays in a PointContainer. There are two variants. The cinematic variant lists
 * every pairing of heading change and speed change allowed by the main drive's current thrust, and
 * places each pairing with projected_x and projected_y, which split the move into two halves along
 * an intermediate heading and a final heading. The vector variant adds the ship's velocity to its
 * position and offsets the result by thrust times MathUtil.X and MathUtil.Y of headings h through
 * h+12. Both methods only call the ship's getters and keep no state, so they can be called in any
 * order.
 */
package soltedor.gui;

import soltedor.std.MainDrive;
import soltedor.std.Ship;
import soltedor.util.MathUtil;
import soltedor.util.PointContainer;

/**
 * The main class used to draw cinematic and vector movment for ships.
 *  
 */
public class PlotEnvelope {

    //returns a container with x and y coords
    public static PointContainer getPlotEnvelopeCinematic(Ship ship) {
        
        // The position is read once and reused as the origin of every projected point and as the
        // vertex that marks the ship itself.
        double x = ship.getXPosition();
        double y = ship.getYPosition();
        
        // Heading and speed are whole numbers; projected_x and projected_y add each point's
        // heading and speed changes to them before the heading is scaled by 30.
        int h = ship.getHeading();
        int v = ship.getSpeed();
        int t = 0;
        boolean isAdvanced = false;
        
        // Without a main drive, thrust stays 0 and isAdvanced stays false, so the switch takes
        // case 0. isAdvanced is true only when the drive's type string equals "Advanced" exactly,
        // including case.
        MainDrive md = ship.getMainDrive();
        if(md != null) {
            t = ship.getMainDrive().getCurrentThrust();
            isAdvanced = ship.getMainDrive().getType().equals("Advanced");
        }
        // i is the next free slot in both arrays. Each statement writes xp[i] and then increments
        // i inside the yp assignment, so the two arrays advance together. Every case fills its
        // arrays exactly, leaving i equal to their length.
        int i = 0;
        
        double[] xp = null;
        double[] yp = null;
        
        
        // Each case t walks points whose heading change dH and speed change dV satisfy |dH| + |dV|
        // = t. The walk runs from (0, +t) through negative dH to (0, -t), then along the spur,
        // then from (0, -t) through positive dH to (1, t-1). From t = 2 up, a non-advanced drive
        // keeps only |dH| up to t/2 rounded down, which gives 4*(t/2)+6 points. An advanced drive
        // reaches |dH| = t, which gives 4t+4 points.
        switch(t) {
                        
            // With no thrust, the only point besides the ship is the unchanged-course point. The
            // outline is therefore that point, the ship, and the same point again, which is a
            // single segment.
            case 0 : xp = new double[3];
                yp = new double[3];
                
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);
                
                break;  
                                
            // Thrust 1 has no drive-type branch: both drive types get the four points at one unit
            // of heading or speed change, plus the spur.
            case 1 : xp = new double[8];
                yp = new double[8];                
                xp[i] = projected_x(x, h, v, 0, +1); yp[i++] = projected_y(y, h, v, 0, +1);
                xp[i] = projected_x(x, h, v, -1, 0); yp[i++] = projected_y(y, h, v, -1, 0);
                xp[i] = projected_x(x, h, v, 0, -1); yp[i++] = projected_y(y, h, v, 0, -1);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, -1); yp[i++] = projected_y(y, h, v, 0, -1);
                xp[i] = projected_x(x, h, v, +1, 0);; yp[i++] = projected_y(y, h, v, +1, 0);
                break;  
                                
            case 2 : 
                
                // The two extra slots for advanced drives hold (-2, 0) and (2, 0), where all of
                // the thrust goes to heading change and none to speed.
                if(isAdvanced) {
                    xp = new double[12]; 
                    yp = new double[12];
                } else {
                    xp = new double[10]; 
                    yp = new double[10];
                }
                // For t = 2 the negative-dH side is (0, 2), (-1, 1), then (-2, 0) only if
                // advanced, then (-1, -1) and (0, -2).
                xp[i] = projected_x(x, h, v, 0, +2); yp[i++] = projected_y(y, h, v, 0, +2);
                xp[i] = projected_x(x, h, v, -1, +1); yp[i++] = projected_y(y, h, v, -1, +1);
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, -2, 0); yp[i++] = projected_y(y, h, v, -2, 0);
                }
                xp[i] = projected_x(x, h, v, -1, -1); yp[i++] = projected_y(y, h, v, -1, -1);
                xp[i] = projected_x(x, h, v, 0, -2); yp[i++] = projected_y(y, h, v, 0, -2);
                // The spur runs ship, unchanged-course point (dH = 0, dV = 0), ship. The outline
                // then resumes at (0, -t), which repeats the point written just before the spur.
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, -2); yp[i++] = projected_y(y, h, v, 0, -2);
                xp[i] = projected_x(x, h, v, 1, -1); yp[i++] = projected_y(y, h, v, 1, -1);
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, 2, 0); yp[i++] = projected_y(y, h, v, 2, 0);
                }
                xp[i] = projected_x(x, h, v, 1, +1); yp[i++] = projected_y(y, h, v, 1, +1);
                break;  
                                
            case 3 : if(isAdvanced) {
                    xp = new double[16]; 
                    yp = new double[16];
                } else {
                    xp = new double[10]; 
                    yp = new double[10];
                }
                
                // From here on, the y calls write the speed change without a plus sign. 3 and +3
                // are the same int, so both coordinates of each vertex still use the same (dH,
                // dV).
                xp[i] = projected_x(x, h, v, 0, +3); yp[i++] = projected_y(y, h, v, 0, 3);
                xp[i] = projected_x(x, h, v, -1, +2); yp[i++] = projected_y(y, h, v, -1, 2);
                
                // From thrust 3 the drive type changes the count by six. Advanced drives add (-2,
                // 1), (-3, 0) and (-2, -1) here and their mirror images below, while non-advanced
                // drives stop at |dH| = 1 with 10 points.
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, -2, +1); yp[i++] = projected_y(y, h, v, -2, 1);
                    xp[i] = projected_x(x, h, v, -3, 0); yp[i++] = projected_y(y, h, v, -3, 0);
                    xp[i] = projected_x(x, h, v, -2, -1); yp[i++] = projected_y(y, h, v, -2, -1);
                }
                
                xp[i] = projected_x(x, h, v, -1, -2); yp[i++] = projected_y(y, h, v, -1, -2);
                xp[i] = projected_x(x, h, v, 0, -3); yp[i++] = projected_y(y, h, v, 0, -3);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);
                xp[i] = x; yp[i++] = y;
                
                xp[i] = projected_x(x, h, v, 0, -3); yp[i++] = projected_y(y, h, v, 0, -3);
                xp[i] = projected_x(x, h, v, 1, -2); yp[i++] = projected_y(y, h, v, 1, -2);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, 2, -1); yp[i++] = projected_y(y, h, v, 2, -1);
                    xp[i] = projected_x(x, h, v, 3, 0); yp[i++] = projected_y(y, h, v, 3, 0);
                    xp[i] = projected_x(x, h, v, 2, +1); yp[i++] = projected_y(y, h, v, 2, +1);
                }
                
                xp[i] = projected_x(x, h, v, 1, +2); yp[i++] = projected_y(y, h, v, 1, +2);
                break;  
                                
            // Non-advanced drives now reach |dH| = 2 on both sides, giving 14 points. Advanced
            // drives add the three points around the full turn of 4 on each side, giving 20.
            case 4 : if(isAdvanced) {
                    xp = new double[20]; 
                    yp = new double[20];
                } else {
                    xp = new double[14]; 
                    yp = new double[14];
                }
                
                xp[i] = projected_x(x, h, v, 0, +4); yp[i++] = projected_y(y, h, v, 0, 4);
                xp[i] = projected_x(x, h, v, -1, +3); yp[i++] = projected_y(y, h, v, -1, 3);
                xp[i] = projected_x(x, h, v, -2, +2); yp[i++] = projected_y(y, h, v, -2, 2);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, -3, 1); yp[i++] = projected_y(y, h, v, -3, 1);
                    xp[i] = projected_x(x, h, v, -4, 0); yp[i++] = projected_y(y, h, v, -4, 0);
                    xp[i] = projected_x(x, h, v, -3, -1); yp[i++] = projected_y(y, h, v, -3, -1);
                }
                
                xp[i] = projected_x(x, h, v, -2, -2); yp[i++] = projected_y(y, h, v, -2, -2);
                xp[i] = projected_x(x, h, v, -1, -3); yp[i++] = projected_y(y, h, v, -1, -3);
                xp[i] = projected_x(x, h, v, 0, -4); yp[i++] = projected_y(y, h, v, 0, -4);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);                
                
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, -4); yp[i++] = projected_y(y, h, v, 0, -4);
                xp[i] = projected_x(x, h, v, 1, -3); yp[i++] = projected_y(y, h, v, 1, -3);
                xp[i] = projected_x(x, h, v, 2, -2); yp[i++] = projected_y(y, h, v, 2, -2);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, 3, -1); yp[i++] = projected_y(y, h, v, 3, -1);
                    xp[i] = projected_x(x, h, v, 4, 0); yp[i++] = projected_y(y, h, v, 4, 0);
                    xp[i] = projected_x(x, h, v, 3, +1); yp[i++] = projected_y(y, h, v, 3, +1);
                }
                
                xp[i] = projected_x(x, h, v, 2, +2); yp[i++] = projected_y(y, h, v, 2, +2);
                xp[i] = projected_x(x, h, v, 1, +3); yp[i++] = projected_y(y, h, v, 1, +3);
            
                break;  
                                
            // Thrust 5 keeps the non-advanced limit at |dH| = 2, so it has the same 14 points as
            // thrust 4 with each dV one step larger in size. Advanced drives add five points per
            // side, from |dH| = 3 to 5, giving 24.
            case 5 : if(isAdvanced) {
                    xp = new double[24]; 
                    yp = new double[24];
                } else {
                    xp = new double[14]; 
                    yp = new double[14];
                }
                
                xp[i] = projected_x(x, h, v, 0, +5); yp[i++] = projected_y(y, h, v, 0, 5);
                xp[i] = projected_x(x, h, v, -1, +4); yp[i++] = projected_y(y, h, v, -1, 4);                    
                xp[i] = projected_x(x, h, v, -2, +3); yp[i++] = projected_y(y, h, v, -2, 3);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, -3, 2); yp[i++] = projected_y(y, h, v, -3, 2);
                    xp[i] = projected_x(x, h, v, -4, 1); yp[i++] = projected_y(y, h, v, -4, 1);
                    xp[i] = projected_x(x, h, v, -5, 0); yp[i++] = projected_y(y, h, v, -5, 0);
                    xp[i] = projected_x(x, h, v, -4, -1); yp[i++] = projected_y(y, h, v, -4, -1);
                    xp[i] = projected_x(x, h, v, -3, -2); yp[i++] = projected_y(y, h, v, -3, -2);
                }
                
                xp[i] = projected_x(x, h, v, -2, -3); yp[i++] = projected_y(y, h, v, -2, -3);
                xp[i] = projected_x(x, h, v, -1, -4); yp[i++] = projected_y(y, h, v, -1, -4);                    
                xp[i] = projected_x(x, h, v, 0, -5); yp[i++] = projected_y(y, h, v, 0, -5);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);                
                
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, -5); yp[i++] = projected_y(y, h, v, 0, -5);
                xp[i] = projected_x(x, h, v, 1, -4); yp[i++] = projected_y(y, h, v, 1, -4);                    
                xp[i] = projected_x(x, h, v, 2, -3); yp[i++] = projected_y(y, h, v, 2, -3);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, 3, -2); yp[i++] = projected_y(y, h, v, 3, -2);
                    xp[i] = projected_x(x, h, v, 4, -1); yp[i++] = projected_y(y, h, v, 4, -1);
                    xp[i] = projected_x(x, h, v, 5, 0); yp[i++] = projected_y(y, h, v, 5, 0);
                    xp[i] = projected_x(x, h, v, 4, 1); yp[i++] = projected_y(y, h, v, 4, 1);
                    xp[i] = projected_x(x, h, v, 3, 2); yp[i++] = projected_y(y, h, v, 3, 2);
                }
                
                xp[i] = projected_x(x, h, v, 2, +3); yp[i++] = projected_y(y, h, v, 2, +3);
                xp[i] = projected_x(x, h, v, 1, +4); yp[i++] = projected_y(y, h, v, 1, +4);
                break;  
                                
            // Thrust 6 raises the non-advanced limit to |dH| = 3, giving 18 points. Advanced
            // drives add five points per side, from |dH| = 4 to 6, giving 28.
            case 6 : if(isAdvanced) {
                    xp = new double[28];
                    yp = new double[28];
                } else {
                    xp = new double[18];
                    yp = new double[18];
                }
                
                xp[i] = projected_x(x, h, v, 0, +6); yp[i++] = projected_y(y, h, v, 0, 6);
                xp[i] = projected_x(x, h, v, -1, +5); yp[i++] = projected_y(y, h, v, -1, 5);
                xp[i] = projected_x(x, h, v, -2, +4); yp[i++] = projected_y(y, h, v, -2, 4);
                xp[i] = projected_x(x, h, v, -3, +3); yp[i++] = projected_y(y, h, v, -3, 3);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, -4, 2); yp[i++] = projected_y(y, h, v, -4, 2);
                    xp[i] = projected_x(x, h, v, -5, 1); yp[i++] = projected_y(y, h, v, -5, 1);
                    xp[i] = projected_x(x, h, v, -6, 0); yp[i++] = projected_y(y, h, v, -6, 0);
                    xp[i] = projected_x(x, h, v, -5, -1); yp[i++] = projected_y(y, h, v, -5, -1);
                    xp[i] = projected_x(x, h, v, -4, -2); yp[i++] = projected_y(y, h, v, -4, -2);
                }
                
                xp[i] = projected_x(x, h, v, -3, -3); yp[i++] = projected_y(y, h, v, -3, -3);
                xp[i] = projected_x(x, h, v, -2, -4); yp[i++] = projected_y(y, h, v, -2, -4);
                xp[i] = projected_x(x, h, v, -1, -5); yp[i++] = projected_y(y, h, v, -1, -5);
                xp[i] = projected_x(x, h, v, 0, -6); yp[i++] = projected_y(y, h, v, 0, -6);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);
                
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, -6); yp[i++] = projected_y(y, h, v, 0, -6);
                xp[i] = projected_x(x, h, v, 1, -5); yp[i++] = projected_y(y, h, v, 1, -5);
                xp[i] = projected_x(x, h, v, 2, -4); yp[i++] = projected_y(y, h, v, 2, -4);
                xp[i] = projected_x(x, h, v, 3, -3); yp[i++] = projected_y(y, h, v, 3, -3);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, 4, -2); yp[i++] = projected_y(y, h, v, 4, -2);
                    xp[i] = projected_x(x, h, v, 5, -1); yp[i++] = projected_y(y, h, v, 5, -1);
                    xp[i] = projected_x(x, h, v, 6, 0); yp[i++] = projected_y(y, h, v, 6, 0);
                    xp[i] = projected_x(x, h, v, 5, 1); yp[i++] = projected_y(y, h, v, 5, 1);
                    xp[i] = projected_x(x, h, v, 4, 2); yp[i++] = projected_y(y, h, v, 4, 2);
                }
                
                xp[i] = projected_x(x, h, v, 3, +3); yp[i++] = projected_y(y, h, v, 3, 3);
                xp[i] = projected_x(x, h, v, 2, +4); yp[i++] = projected_y(y, h, v, 2, 4);
                xp[i] = projected_x(x, h, v, 1, +5); yp[i++] = projected_y(y, h, v, 1, 5);
                break;  
                                
            // Thrust 7 keeps the non-advanced limit at |dH| = 3 with 18 points. Advanced drives
            // add seven points per side, from |dH| = 4 to 7, giving 32.
            case 7 : if(isAdvanced) {
                    xp = new double[32];
                    yp = new double[32];
                } else {
                    xp = new double[18];
                    yp = new double[18];
                }
                
                xp[i] = projected_x(x, h, v, 0, +7); yp[i++] = projected_y(y, h, v, 0, 7);
                xp[i] = projected_x(x, h, v, -1, +6); yp[i++] = projected_y(y, h, v, -1, 6);
                xp[i] = projected_x(x, h, v, -2, +5); yp[i++] = projected_y(y, h, v, -2, 5);
                xp[i] = projected_x(x, h, v, -3, +4); yp[i++] = projected_y(y, h, v, -3, 4);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, -4, 3); yp[i++] = projected_y(y, h, v, -4, 3);
                    xp[i] = projected_x(x, h, v, -5, 2); yp[i++] = projected_y(y, h, v, -5, 2);
                    xp[i] = projected_x(x, h, v, -6, 1); yp[i++] = projected_y(y, h, v, -6, 1);
                    xp[i] = projected_x(x, h, v, -7, 0); yp[i++] = projected_y(y, h, v, -7, 0);
                    xp[i] = projected_x(x, h, v, -6, -1); yp[i++] = projected_y(y, h, v, -6, -1);
                    xp[i] = projected_x(x, h, v, -5, -2); yp[i++] = projected_y(y, h, v, -5, -2);
                    xp[i] = projected_x(x, h, v, -4, -3); yp[i++] = projected_y(y, h, v, -4, -3);
                }
                
                xp[i] = projected_x(x, h, v, -3, -4); yp[i++] = projected_y(y, h, v, -3, -4);
                xp[i] = projected_x(x, h, v, -2, -5); yp[i++] = projected_y(y, h, v, -2, -5);
                xp[i] = projected_x(x, h, v, -1, -6); yp[i++] = projected_y(y, h, v, -1, -6);
                xp[i] = projected_x(x, h, v, 0, -7); yp[i++] = projected_y(y, h, v, 0, -7);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);
                
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, -7); yp[i++] = projected_y(y, h, v, 0, -7);
                xp[i] = projected_x(x, h, v, 1, -6); yp[i++] = projected_y(y, h, v, 1, -6);
                xp[i] = projected_x(x, h, v, 2, -5); yp[i++] = projected_y(y, h, v, 2, -5);
                xp[i] = projected_x(x, h, v, 3, -4); yp[i++] = projected_y(y, h, v, 3, -4);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, 4, -3); yp[i++] = projected_y(y, h, v, 4, -3);
                    xp[i] = projected_x(x, h, v, 5, -2); yp[i++] = projected_y(y, h, v, 5, -2);
                    xp[i] = projected_x(x, h, v, 6, -1); yp[i++] = projected_y(y, h, v, 6, -1);
                    xp[i] = projected_x(x, h, v, 7, 0); yp[i++] = projected_y(y, h, v, 7, 0);
                    xp[i] = projected_x(x, h, v, 6, 1); yp[i++] = projected_y(y, h, v, 6, 1);
                    xp[i] = projected_x(x, h, v, 5, 2); yp[i++] = projected_y(y, h, v, 5, 2);
                    xp[i] = projected_x(x, h, v, 4, 3); yp[i++] = projected_y(y, h, v, 4, 3);
                }
                
                xp[i] = projected_x(x, h, v, 3, +4); yp[i++] = projected_y(y, h, v, 3, 4);
                xp[i] = projected_x(x, h, v, 2, +5); yp[i++] = projected_y(y, h, v, 2, 5);
                xp[i] = projected_x(x, h, v, 1, +6); yp[i++] = projected_y(y, h, v, 1, 6);
                break;  
            
            // Thrust 8 is the highest case handled. Non-advanced drives reach |dH| = 4 with 22
            // points, and advanced drives add seven points per side up to |dH| = 8, giving 36.
            case 8 : if(isAdvanced) {
                    xp = new double[36];
                    yp = new double[36];
                } else {
                    xp = new double[22];
                    yp = new double[22];
                }
                
                xp[i] = projected_x(x, h, v, 0, +8); yp[i++] = projected_y(y, h, v, 0, 8);
                xp[i] = projected_x(x, h, v, -1, +7); yp[i++] = projected_y(y, h, v, -1, 7);
                xp[i] = projected_x(x, h, v, -2, +6); yp[i++] = projected_y(y, h, v, -2, 6);
                xp[i] = projected_x(x, h, v, -3, +5); yp[i++] = projected_y(y, h, v, -3, 5);
                xp[i] = projected_x(x, h, v, -4, +4); yp[i++] = projected_y(y, h, v, -4, 4);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, -5, 3); yp[i++] = projected_y(y, h, v, -5, 3);
                    xp[i] = projected_x(x, h, v, -6, 2); yp[i++] = projected_y(y, h, v, -6, 2);
                    xp[i] = projected_x(x, h, v, -7, 1); yp[i++] = projected_y(y, h, v, -7, 1);
                    xp[i] = projected_x(x, h, v, -8, 0); yp[i++] = projected_y(y, h, v, -8, 0);
                    xp[i] = projected_x(x, h, v, -7, -1); yp[i++] = projected_y(y, h, v, -7, -1);
                    xp[i] = projected_x(x, h, v, -6, -2); yp[i++] = projected_y(y, h, v, -6, -2);
                    xp[i] = projected_x(x, h, v, -5, -3); yp[i++] = projected_y(y, h, v, -5, -3);
                }
                
                xp[i] = projected_x(x, h, v, -4, -4); yp[i++] = projected_y(y, h, v, -4, -4);
                xp[i] = projected_x(x, h, v, -3, -5); yp[i++] = projected_y(y, h, v, -3, -5);
                xp[i] = projected_x(x, h, v, -2, -6); yp[i++] = projected_y(y, h, v, -2, -6);
                xp[i] = projected_x(x, h, v, -1, -7); yp[i++] = projected_y(y, h, v, -1, -7);
                xp[i] = projected_x(x, h, v, 0, -8); yp[i++] = projected_y(y, h, v, 0, -8);
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, 0); yp[i++] = projected_y(y, h, v, 0, 0);
                
                xp[i] = x; yp[i++] = y;
                xp[i] = projected_x(x, h, v, 0, -8); yp[i++] = projected_y(y, h, v, 0, -8);
                xp[i] = projected_x(x, h, v, 1, -7); yp[i++] = projected_y(y, h, v, 1, -7);
                xp[i] = projected_x(x, h, v, 2, -6); yp[i++] = projected_y(y, h, v, 2, -6);
                xp[i] = projected_x(x, h, v, 3, -5); yp[i++] = projected_y(y, h, v, 3, -5);
                xp[i] = projected_x(x, h, v, 4, -4); yp[i++] = projected_y(y, h, v, 4, -4);
                
                if(isAdvanced) {
                    xp[i] = projected_x(x, h, v, 5, -3); yp[i++] = projected_y(y, h, v, 5, -3);
                    xp[i] = projected_x(x, h, v, 6, -2); yp[i++] = projected_y(y, h, v, 6, -2);
                    xp[i] = projected_x(x, h, v, 7, -1); yp[i++] = projected_y(y, h, v, 7, -1);
                    xp[i] = projected_x(x, h, v, 8, 0); yp[i++] = projected_y(y, h, v, 8, 0);
                    xp[i] = projected_x(x, h, v, 7, 1); yp[i++] = projected_y(y, h, v, 7, 1);
                    xp[i] = projected_x(x, h, v, 6, 2); yp[i++] = projected_y(y, h, v, 6, 2);
                    xp[i] = projected_x(x, h, v, 5, 3); yp[i++] = projected_y(y, h, v, 5, 3);
                }
                
                xp[i] = projected_x(x, h, v, 4, +4); yp[i++] = projected_y(y, h, v, 4, 4);
                xp[i] = projected_x(x, h, v, 3, +5); yp[i++] = projected_y(y, h, v, 3, 5);
                xp[i] = projected_x(x, h, v, 2, +6); yp[i++] = projected_y(y, h, v, 2, 6);
                xp[i] = projected_x(x, h, v, 1, +7); yp[i++] = projected_y(y, h, v, 1, 7);
                break;  
            
            // A thrust below 0 or above 8 yields null instead of a container, so callers must
            // check for null before reading x and y.
            default : return null;
        }
        
        // Index k of pc.x and pc.y together form the k-th vertex, in the order the case wrote
        // them.
        PointContainer pc = new PointContainer();
        pc.x = xp;
        pc.y = yp;        
        
        return pc;
    }
    
    /**
     * Every vertex in this variant is the ship's position plus its velocity, offset by a thrust
     * amount times MathUtil.X and MathUtil.Y of a heading. Heading and speed changes are not
     * combined per point as in the cinematic variant, and there is no upper limit on thrust: any
     * non-zero value takes the 17-point branch.
     */
    public static PointContainer getPlotEnvelopeVector(Ship ship) {
        double x = ship.getXPosition();
        double y = ship.getYPosition();
        
        int h = ship.getHeading();
        double vx = ship.getXVelocity();
        double vy = ship.getYVelocity();
        int t = 0;
        // dt is the thrust applied along the eleven headings h+1 through h+11. For non-advanced
        // drives it is one less than t.
        int dt = 0;
        boolean isAdvanced = false;
                        
        MainDrive md = ship.getMainDrive();
        if (md != null) {
            t = ship.getMainDrive().getCurrentThrust();
            dt = t - 1;
            isAdvanced = ship.getMainDrive().getType().equals("Advanced");
        }
        
        if (isAdvanced) { //advanced drives keep full thrust on turning directions
            dt = t;
        }
        
        // dt never goes below zero. For t = 0 it is clamped from -1 but left unused by the
        // three-point branch. For t = 1 on a non-advanced drive dt is 0, so the eleven middle
        // vertices all fall on the drift point x + vx, y + vy.
        if (dt < 0) {
            dt = 0;
        }
        int i = 0;
        
        double[] xp = null;        
        double[] yp = null;
        
        // With zero thrust, including a ship with no main drive, the only reachable point is the
        // drift position. The outline is a segment from that position to the ship and back.
        if (t == 0) {
            xp = new double[3];
            yp = new double[3];
            
            xp[i] = x + vx;
            yp[i++] = y + vy;
            xp[i] = x;
            yp[i++] = y;
            xp[i] = x + vx;
            yp[i++] = y + vy;
        } else {
            // The 17 vertices are: t along h, dt along h+1 to h+6, the ship, h+6 again, the drift
            // point, h+6 again, dt along h+7 to h+11, and t along h+12. For example, t = 3 uses 3
            // at both ends and 2 in between on a non-advanced drive, and 3 throughout on an
            // advanced one.
            xp = new double[17];
            yp = new double[17];

            // The first vertex places the full thrust t along the current heading h, measured from
            // the drift point rather than from the ship.
            xp[i] = x + vx + t * MathUtil.X(h);
            yp[i++] = y + vy + t * MathUtil.Y(h);
            xp[i] = x + vx + dt * MathUtil.X(h + 1);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 1);
            xp[i] = x + vx + dt * MathUtil.X(h + 2);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 2);
            xp[i] = x + vx + dt * MathUtil.X(h + 3);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 3);
            xp[i] = x + vx + dt * MathUtil.X(h + 4);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 4);
            xp[i] = x + vx + dt * MathUtil.X(h + 5);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 5);
            xp[i] = x + vx + dt * MathUtil.X(h + 6);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 6);
            // The ship and the drift point sit mid-sequence, each bracketed by the h+6 vertex,
            // forming a spur like the one in the cinematic outline.
            xp[i] = x;
            yp[i++] = y;
            xp[i] = x + vx + dt * MathUtil.X(h + 6);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 6);

            xp[i] = x + vx;
            yp[i++] = y + vy;

            xp[i] = x + vx + dt * MathUtil.X(h + 6);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 6);
            xp[i] = x + vx + dt * MathUtil.X(h + 7);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 7);
            xp[i] = x + vx + dt * MathUtil.X(h + 8);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 8);
            xp[i] = x + vx + dt * MathUtil.X(h + 9);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 9);
            xp[i] = x + vx + dt * MathUtil.X(h + 10);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 10);
            xp[i] = x + vx + dt * MathUtil.X(h + 11);
            yp[i++] = y + vy + dt * MathUtil.Y(h + 11);
            // The last vertex uses the full t, like the first, while the eleven vertices between
            // them use dt.
            xp[i] = x + vx + t * MathUtil.X(h + 12);
            yp[i++] = y + vy + t * MathUtil.Y(h + 12);
        }
        
        // As in the cinematic variant, the arrays are paired by index, and their length is 3 or
        // 17.
        PointContainer pc = new PointContainer();
        pc.x = xp;
        pc.y = yp;
        return pc;
    }
    
    /**
     * Returns the absolute x coordinate after a move of speed v + deltaV, turned deltaH heading
     * steps from h. The move is split into two equal halves: the first along h shifted by half of
     * deltaH rounded toward zero, and the second along the full new heading h + deltaH. Each
     * heading is multiplied by 30 before MathUtil.toRadians and Math.sin.
     */
    private static double projected_x(double x, int h, int v, int deltaH, int deltaV) {

        double xProjected = 0.0;
        // A speed below zero is clamped to 0. With v = 1 and deltaV = -3 both halves vanish and
        // the result equals the input x, which is why strong-deceleration vertices can coincide
        // with the ship.
        int speed = v + deltaV;
        if (speed < 0) {
            speed = 0;
        }

        // Math.abs below drops the sign of deltaH before halving, so it is restored here as a
        // factor of -1.0.
        double sign = 1.0;
        if (deltaH < 0) {
            sign = -1.0; //half the turn is applied in the turn's own direction
        }
        // deltaH / 2.0 is a double division, so odd turns halve to .5 before flooring. For
        // example, deltaH = -3 gives floor(1.5) = 1 and sign -1, putting the first half on heading
        // h - 1, while deltaH = ±1 floors to 0 and keeps the first half on h.
        double xfirst = (speed / 2.0) * (Math.sin(MathUtil.toRadians((h + sign * Math.floor(Math.abs(deltaH / 2.0))) * 30.0)));
        // The second half always uses the final heading. For v = 4, deltaV = 2 and deltaH = -3,
        // speed is 6, so 3 units go along h - 1 and 3 along h - 3.
        double xsecond = (speed / 2.0) * (Math.sin(MathUtil.toRadians((h + deltaH) * 30.0)));
        xProjected = x + xfirst + xsecond;

        return xProjected;
    }

    /**
     * Mirrors projected_x with Math.cos in place of Math.sin. Both must be called with the same h,
     * v, deltaH and deltaV to describe one vertex.
     */
    private static double projected_y(double y, int h, int v, int deltaH, int deltaV) {

        double yProjected = 0.0;
        int speed = v + deltaV;
        if (speed < 0) {
            speed = 0;
        }
        double sign = 1.0;
        if (deltaH < 0) {
            sign = -1.0; //half the turn is applied in the turn's own direction
        }
        // Uses the same intermediate heading rule as projected_x, so changing the halving in only
        // one method would split each vertex's coordinates between two different paths.
        double yfirst = (speed / 2.0) * (Math.cos(MathUtil.toRadians((h + sign * Math.floor(Math.abs(deltaH / 2.0))) * 30.0)));
        double ysecond = (speed / 2.0) * (Math.cos(MathUtil.toRadians((h + deltaH) * 30.0)));
        // The result is an absolute coordinate offset from y, not a displacement, which is why
        // callers store it directly as a vertex.
        yProjected = y + yfirst + ysecond;

        return yProjected;
    }
}
