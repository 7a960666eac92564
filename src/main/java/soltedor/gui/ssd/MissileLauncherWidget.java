/*
 * Draws a missile launcher as a 22×52 missile silhouette whose look depends on the launcher's type
 * string. "Needle" launchers are filled with the system colour and get a line running up from the
 * nose, "EMP" launchers get a fan of radial strokes above the nose, and all other types are drawn
 * as a plain white missile. The tooltip is the system name, set once at construction.
 */
package soltedor.gui.ssd;

import soltedor.std.MissileLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Draws a GUI widget that represents a missile launcher
 * of some kind.
 */
public class MissileLauncherWidget extends SystemWidget

{
    public MissileLauncherWidget()
    {
        // A default launcher, marked editable for the superclass.
        this(new MissileLauncher(), true);
    }

    public MissileLauncherWidget(MissileLauncher cls)
    {
        this(cls, false);
    }

    public MissileLauncherWidget(MissileLauncher cls, boolean mutable)
    {
        super(cls, mutable);

        this.setPreferredSize(MISSILE_LAUNCHER_SIZE);
        this.setMinimumSize(MISSILE_LAUNCHER_SIZE);
        this.setMaximumSize(MISSILE_LAUNCHER_SIZE);
        this.setSize(MISSILE_LAUNCHER_SIZE);
        // The tooltip is set only here, so a later change to the system name is not reflected.
        this.setToolTipText(cls.getSystemName());
    }

    public void paint(Graphics graphics)
    {
        Graphics2D g = (Graphics2D)graphics;
        MissileLauncher ml = (MissileLauncher)theSystem;

        g.addRenderingHints(SSDDrawingTools.ANTIALIASING_ON);

        // Filling a Needle launcher with the outline colour makes its body solid rather than
        // white.
        if (ml.getType().equals("Needle"))
            g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        else
            g.setColor(Color.white);

        g.fill(path);
        g.setColor(SSDDrawingTools.getSystemColor(theSystem));
        g.draw(path);

        if (ml.getType().equals("Needle"))
            g.draw(needlePoint);

        if (ml.getType().equals("EMP"))
            g.draw(empPath);

        // Status is drawn last so it sits on top of the missile.
        SSDDrawingTools.indicateStatus(g, this);
    }

    private static final Dimension MISSILE_LAUNCHER_SIZE = new Dimension(22,52);
    private static final GeneralPath path = new GeneralPath();
    private static final GeneralPath empPath;
    private static final Line2D needlePoint;

    static
    {
        // Nose at (10,10), body between x = 7 and 13, fins spreading to x = 0 and 20 at y = 45,
        // and a nozzle ending at y = 50.
        path.reset();
        path.moveTo(10,10);
        path.lineTo(7,20);
        path.lineTo(7,35);
        path.lineTo(0,45);
        path.lineTo(7,45);
        path.lineTo(8,50);
        path.lineTo(12,50);
        path.lineTo(13,45);
        path.lineTo(20,45);
        path.lineTo(13, 35);
        path.lineTo(13,20);
        path.lineTo(10,10);
        path.closePath();


        empPath = new GeneralPath();
        empPath.reset();
        float innerRadius = 5f;
        float outerRadius = 10f;
        double angleIncrement = Math.PI/6;
        // Seven strokes at angles 0, 30°, …, 180° around (10,12), each running from radius 5 to
        // radius 10. Subtracting the sine sends them upward. For example, i = 3 (90°) gives a
        // stroke from (10,7) to (10,2), and i = 0 runs leftward from (5,12) to (0,12).
        for (int i =0; i<=6; i++)

        {
            float sa = (float)Math.sin(angleIncrement * (double)i);
            float ca = (float)Math.cos(angleIncrement * (double)i);
            empPath.moveTo(10-innerRadius*ca,12-innerRadius*sa);
            empPath.lineTo(10-outerRadius*ca,12-outerRadius*sa);
        }

        needlePoint = new Line2D.Float(10, 10, 10, 0);
    }
}
