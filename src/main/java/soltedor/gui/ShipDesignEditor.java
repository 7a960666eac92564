/*
 * Swing window for editing one Ship loaded into it. Text fields and parallel combo boxes on the
 * left write each edit straight into the Ship, and the mass field and Auto button resize the hull,
 * then rerun updatePointsAndRequiredMass to total the mass and points of all systems. An SSDWidget
 * for the same Ship fills the centre. A File menu creates, opens, closes and saves ships as XML.
 * Every handler that changes the Ship clears isSaved, and only a completed write in saveShip sets
 * it again, which is what closeShip checks before it prompts.
 */
package soltedor.gui;

import soltedor.gui.ssd.SSDWidget;
import soltedor.gui.util.IntegerTextField;
import soltedor.std.Screen;
import soltedor.std.Ship;
import soltedor.std.ShipSystem;
import soltedor.std.StealthGenerator;
import soltedor.std.VapourShroud;
import soltedor.std.importer.ImportShip;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One frame per ship. New and Open build further frames through static methods, so each open ship
 * has its own window, menu bar and unsaved state.
 */
public class ShipDesignEditor extends JFrame {
	private static final long serialVersionUID = 1L;
	private JMenuBar mainMenuBar;	
	private SSDWidget theSSD;
    private JTextField shipNameField;
    private JTextField shipClassField;
    private JTextField raceField;
    private JComboBox classNameField;
    private JComboBox classAbbrevField;
    private IntegerTextField massField;
    private JLabel requiredMassField;
    private JLabel pointField;
    /**
     * The Ship being edited. Every field handler writes into this same object rather than into a
     * copy, so the SSD widget and the XML output see edits at once.
     */
    private Ship theShip;
    
    public ShipDesignEditor(Ship aShip){
        // The window title starts as the ship name, and the name field's listener keeps it
        // matching after each edit.
        super(aShip.getName());
        
        this.theShip = aShip;
        
        // This runs before any widget exists because requiredMassField is built from evaluatedMass
        // further down. It only reads theShip and writes the two evaluated fields, so it is safe
        // this early.
        updatePointsAndRequiredMass();        
        
        this.shipNameField = new JTextField(this.theShip.getName(),20);
        // BoxLayout will stretch a component up to its maximum size. Capping it at the preferred
        // size keeps the 20-column field from filling the whole row.
        this.shipNameField.setMaximumSize(this.shipNameField.getPreferredSize());
        this.shipNameField.getDocument().addDocumentListener(new DocumentListener() {
            // For a plain-text document this event carries only attribute changes, so typing is
            // caught by insertUpdate and removeUpdate alone.
            public void changedUpdate(DocumentEvent de) {}

            public void insertUpdate(DocumentEvent de) {
                // Fires on every inserted or removed character. The whole current text is copied
                // each time, so the Ship's name always matches the field.
                ShipDesignEditor.this.theShip.setName(ShipDesignEditor.this.shipNameField.getText());
                ShipDesignEditor.this.setTitle(ShipDesignEditor.this.shipNameField.getText());
                isSaved = false;
            }

            public void removeUpdate(DocumentEvent de) {
            	ShipDesignEditor.this.theShip.setName(ShipDesignEditor.this.shipNameField.getText());
            	ShipDesignEditor.this.setTitle(ShipDesignEditor.this.shipNameField.getText());
            	isSaved = false;
            }
        });
        
        this.shipClassField = new JTextField(this.theShip.getClassName(),20);
        this.shipClassField.setMaximumSize(this.shipClassField.getPreferredSize());
        this.shipClassField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent de) {}

            public void insertUpdate(DocumentEvent de) {
                ShipDesignEditor.this.theShip.setClassName(ShipDesignEditor.this.shipClassField.getText());
                isSaved = false;
            }

            public void removeUpdate(DocumentEvent de) {
            	ShipDesignEditor.this.theShip.setClassName(ShipDesignEditor.this.shipClassField.getText());
            	isSaved = false;
            }
        });
        
        this.raceField = new JTextField(this.theShip.getRace(),20);
        // The race field is capped at the class field's preferred size. Both were built with 20
        // columns.
        this.raceField.setMaximumSize(this.shipClassField.getPreferredSize());
        this.raceField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent de) {}

            public void insertUpdate(DocumentEvent de) {
                ShipDesignEditor.this.theShip.setRace(ShipDesignEditor.this.raceField.getText());
                isSaved = false;
            }

            public void removeUpdate(DocumentEvent de) {
            	ShipDesignEditor.this.theShip.setRace(ShipDesignEditor.this.raceField.getText());
            	isSaved = false;
            }
        });
        
        this.classNameField = new JComboBox(defaultClassNames);
        this.classNameField.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                // The two combos hold parallel arrays, so the same index picks a name and its
                // abbreviation. For example, picking "Courier" at index 1 moves the abbreviation
                // box to "SC " at index 1.
                ShipDesignEditor.this.classAbbrevField.setSelectedIndex(ShipDesignEditor.this.classNameField.getSelectedIndex());
                ShipDesignEditor.this.theShip.setShipClass((String)ShipDesignEditor.this.classNameField.getSelectedItem());
                isSaved = false;
            }            
        });
        this.classAbbrevField = new JComboBox(defaultClassAbbrevs);
        this.classAbbrevField.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                // Mirror of the name box's handler: an abbreviation choice moves the name box to
                // the same index.
                ShipDesignEditor.this.classNameField.setSelectedIndex(ShipDesignEditor.this.classAbbrevField.getSelectedIndex());
                ShipDesignEditor.this.theShip.setClassAbbrev((String)ShipDesignEditor.this.classAbbrevField.getSelectedItem());
                isSaved = false;
            }            
        });
        
        int i;
        // Stays -1 when the ship's class is not one of the defaults. Both boxes then keep their
        // initial first entry and nothing is written back to the Ship.
        int classNameIndex= -1;
        String className = this.theShip.getShipClass();
        for (i=0;i<defaultClassNames.length;i++){
           if (className.equals(defaultClassNames[i])) {
                classNameIndex = i;
                break;
            }
        }
        if (classNameIndex>=0){
            this.classNameField.setSelectedIndex(classNameIndex);
            this.classAbbrevField.setSelectedIndex(classNameIndex);            
        }
        
        this.massField = new IntegerTextField(5,this.theShip.getMass());
        // A text field's action fires when Enter is pressed, so a typed mass takes effect only
        // then. theSSD and pointField are assigned later in the constructor, but this handler can
        // only run after construction has finished.
        this.massField.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent ae) {
                        int newMass = Integer.parseInt(ShipDesignEditor.this.massField.getText());
                        // The entered number becomes the hull size. The totals are then
                        // recomputed, because drives and some defences scale with ship mass.
                        ShipDesignEditor.this.theShip.getHull().setHull(newMass);
                        ShipDesignEditor.this.theSSD.repaint();
                        ShipDesignEditor.this.updatePointsAndRequiredMass();
                        // Totals must be read only after updatePointsAndRequiredMass has run. The
                        // computed points are shown and also stored on the Ship, so the saved XML
                        // carries them.
                        ShipDesignEditor.this.pointField.setText(Integer.toString(evaluatedPoints));
                        ShipDesignEditor.this.theShip.setPointValue(evaluatedPoints);
                        ShipDesignEditor.this.requiredMassField.setText(Integer.toString(evaluatedMass));
                        isSaved = false;
                    }                    
                }
            );
        this.massField.setMaximumSize( this.massField.getPreferredSize() );
        
        this.requiredMassField = new JLabel(Integer.toString(evaluatedMass));	
        // At first this shows the point value stored in the Ship, not the computed one. It changes
        // to evaluatedPoints after the first mass edit or Auto press.
        this.pointField = new JLabel(""+ theShip.getPointValue(),JLabel.RIGHT);
        
        /*
         * Left hand side Panel for the controls
         */
        Box v_pane = new Box(BoxLayout.Y_AXIS);
        Box h_pane = new Box(BoxLayout.X_AXIS);
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(new JLabel("Name",JLabel.LEFT));	
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(Box.createHorizontalGlue());
        h_pane.add(this.shipNameField);
        h_pane.add(Box.createHorizontalStrut(10));
        v_pane.add(h_pane);
        
        h_pane = new Box(BoxLayout.X_AXIS);
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(new JLabel("Ship Class",JLabel.LEFT));	
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(Box.createHorizontalGlue());
        h_pane.add(this.shipClassField);
        h_pane.add(Box.createHorizontalStrut(10));
        v_pane.add(h_pane);
        
        h_pane = new Box(BoxLayout.X_AXIS);
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(new JLabel("Race",JLabel.LEFT));	
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(Box.createHorizontalGlue());
        h_pane.add(this.raceField);
        h_pane.add(Box.createHorizontalStrut(10));
        v_pane.add(h_pane);
        
        h_pane = new Box(BoxLayout.X_AXIS);
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(new JLabel("Class Name",JLabel.LEFT));	
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(this.classNameField);
        h_pane.add(Box.createHorizontalStrut(10));
        v_pane.add(h_pane);
        
        h_pane = new Box(BoxLayout.X_AXIS);
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(new JLabel("Class Short Name",JLabel.LEFT));	
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(Box.createHorizontalGlue());
        h_pane.add(this.classAbbrevField);
        h_pane.add(Box.createHorizontalStrut(10));
        v_pane.add(h_pane);
        
        h_pane = new Box(BoxLayout.X_AXIS);
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(new JLabel("Mass",JLabel.LEFT));	
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(Box.createHorizontalGlue());
        h_pane.add(this.massField);
        // Shows the mass that was entered, a slash, and the mass that the systems need.
        h_pane.add(new JLabel("/"));
        h_pane.add(this.requiredMassField);
        h_pane.add(Box.createHorizontalStrut(10));
        JButton autoMassButton = new JButton("Auto");
        autoMassButton.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent ae) {
                        ShipDesignEditor.this.autoMass();
                        ShipDesignEditor.this.theSSD.repaint();
                        // After autoMass, the entered mass and the required mass are the same
                        // number, so one string fills both fields.
                        String newMass = Integer.toString(evaluatedMass);
                        ShipDesignEditor.this.pointField.setText(Integer.toString(evaluatedPoints));
                        ShipDesignEditor.this.massField.setText(newMass);
                        ShipDesignEditor.this.requiredMassField.setText(newMass);
                        ShipDesignEditor.this.theShip.setPointValue(evaluatedPoints);
                        isSaved = false;
                    }                    
                }
            );
        h_pane.add(autoMassButton);
        h_pane.add(Box.createHorizontalStrut(10));
        v_pane.add(h_pane);
 
        h_pane = new Box(BoxLayout.X_AXIS);
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(new JLabel("Nominal Points Value",JLabel.LEFT));	
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(Box.createHorizontalGlue());
        h_pane.add(this.pointField);
        h_pane.add(Box.createHorizontalStrut(10));
        v_pane.add(h_pane);
        
        v_pane.add(Box.createVerticalGlue());
        
        this.getContentPane().add(v_pane,BorderLayout.WEST);
        
        /*
         * Main Panel
         */
        v_pane = new Box(BoxLayout.Y_AXIS);
        h_pane = new Box(BoxLayout.X_AXIS);
        // Built after the left panel, but before any handler that repaints it can run.
        this.theSSD = new SSDWidget(this.theShip,true);
        this.theSSD.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),BorderFactory.createLoweredBevelBorder())); 
        h_pane.add(Box.createHorizontalStrut(10));
        h_pane.add(this.theSSD);      
        h_pane.add(Box.createHorizontalStrut(10));
        
        v_pane.add(Box.createVerticalStrut(10));
        v_pane.add(h_pane);
        v_pane.add(Box.createVerticalStrut(10));
        this.getContentPane().add(v_pane,BorderLayout.CENTER);
        
        /*
         * Let the System Pallette listen to this frame's window events.
         */
        this.addWindowListener(SystemPallette.SYSTEMS);
        this.initialiseMenus();
    }
    
    /**
     * Searches for a hull size that equals the mass its own systems need. Each pass writes the
     * last required mass into the hull and recomputes, because mass-scaled systems change the
     * requirement. For example, with a current mass of 100 and 120 required, the hull is set to
     * 120. If that then requires 124, the next pass sets 124, and if 124 requires 124 the loop
     * stops.
     */
    private void autoMass() {       
		int iterCount = 0;
		updatePointsAndRequiredMass();
		int currentMass = theShip.getMass();		
		// currentMass always holds the mass most recently written to the hull, so the loop ends
		// once the requirement computed after that write equals it. The 25-pass cap stops the
		// search when the requirement keeps growing.
		while ((currentMass != evaluatedMass) && (iterCount<25)) {
			currentMass = evaluatedMass;
			theShip.getHull().setHull(evaluatedMass);
			updatePointsAndRequiredMass();
			iterCount++;
		}
		// Reaching the cap brings up a warning, but the hull keeps the last value written.
		if (iterCount == 25) {	    		
			JOptionPane.showMessageDialog(this, new String[]{"Automatic Calculation of mass failed.","The total percentage of the ship's mass required by systems may exceed 100%."},"Warning",JOptionPane.WARNING_MESSAGE);
		}
		this.isSaved = false;
	}
    
    private void updatePointsAndRequiredMass() {
        // Both totals are rebuilt from zero on each call, so calling it again never counts a
        // system twice.
        this.evaluatedMass = 0;
        this.evaluatedPoints = 0;
        ArrayList sysList;
        // Read once, so every system that scales with mass is priced against the same ship mass
        // during this pass.
        int mass = this.theShip.getMass();
        
        this.evaluatedMass += this.theShip.getHull().computeMass();
        this.evaluatedPoints += this.theShip.getHull().computePointCost();
        this.evaluatedMass += this.theShip.getArmor().computeMass();
        this.evaluatedPoints += this.theShip.getArmor().computePointCost();
        // The main drive and the FTL drive may be absent, and each adds nothing when null. Both
        // are priced from the ship mass.
        if(this.theShip.getMainDrive()!=null) {	
        	this.evaluatedMass += this.theShip.getMainDrive().computeMass(mass);
            this.evaluatedPoints += this.theShip.getMainDrive().computePointCost(mass);
        }
        if(this.theShip.getFTLDrive() != null) {
        	this.evaluatedMass += this.theShip.getFTLDrive().computeMass( mass );
                this.evaluatedPoints += this.theShip.getFTLDrive().computePointCost( mass );
        }
        
        sysList = this.theShip.getElectronicsSystems();
        
        // Electronics, holds and weapons are each priced through the ShipSystem methods that take
        // no mass.
        for (int i=0; i < sysList.size(); i++){
        	ShipSystem s = (ShipSystem)sysList.get(i);
        	this.evaluatedMass += s.computeMass();
            this.evaluatedPoints += s.computePointCost(); 
        }
        
        sysList = this.theShip.getDefenseSystems();
        
        for (int i=0; i < sysList.size(); i++){
        	ShipSystem s = (ShipSystem)sysList.get(i);
        	// Screens, stealth generators and vapour shrouds are checked by concrete type so that
        	// their mass-taking overloads get the ship mass. Any other defence uses the fixed-cost
        	// methods.
        	if (s instanceof Screen) {
        		this.evaluatedMass += ((Screen)s).computeMass(mass);
                this.evaluatedPoints += ((Screen)s).computePointCost(mass);
        	} else if (s instanceof StealthGenerator) {
        		this.evaluatedMass += ((StealthGenerator)s).computeMass(mass);
                this.evaluatedPoints += ((StealthGenerator)s).computePointCost(mass);
        	} else if (s instanceof VapourShroud) {
        		this.evaluatedMass += ((VapourShroud)s).computeMass(mass);
                this.evaluatedPoints += ((VapourShroud)s).computePointCost(mass);
        	} else {
                this.evaluatedMass += s.computeMass();
                this.evaluatedPoints += s.computePointCost();
        	}
        } 
        
        sysList = this.theShip.getShipHolds();
        
        for (int i=0; i < sysList.size(); i++){
        	ShipSystem s = (ShipSystem)sysList.get(i);
        	this.evaluatedMass += s.computeMass();
            this.evaluatedPoints += s.computePointCost();
        }
        
        sysList = this.theShip.getWeaponSystems();
        for (int i=0; i < sysList.size(); i++){
        	ShipSystem s = (ShipSystem)sysList.get(i);
        	this.evaluatedMass += s.computeMass();
            this.evaluatedPoints += s.computePointCost();        	
        }
    }
    
    public SSDWidget getSSD(){
        return this.theSSD;
    }
    
    static void createNew(){
        ShipDesignEditor theShipFrame = new ShipDesignEditor(new Ship());
        // The system palette is shown, if hidden, before the new editor window appears.
        if(!(SystemPallette.SYSTEMS.isVisible())) SystemPallette.SYSTEMS.setVisible(true);
        theShipFrame.pack();
        theShipFrame.setVisible(true);	
    }
    
    static void openShipFromFile() {
        File theFile;
        Ship aShip;
        if(!(SystemPallette.SYSTEMS.isVisible())) SystemPallette.SYSTEMS.setVisible(true);
        // FileDialog is modal, so execution waits here until the user picks a file or cancels.
        // Cancelling leaves getFile null and opens nothing.
        FileDialog fChooser = new FileDialog(SystemPallette.SYSTEMS,"Open a Ship XML File",FileDialog.LOAD);
        fChooser.setVisible(true);
        if (fChooser.getFile() != null) {
            try {
                theFile = new File(fChooser.getDirectory(),fChooser.getFile());
                // Any exception while reading the file or building the frame ends up in the single
                // error dialog below, and no editor window is opened.
                aShip = ImportShip.readShip(theFile);

                ShipDesignEditor theShipFrame = new ShipDesignEditor(aShip);
                // Remembers the source file, so a later Save writes back to it without asking for
                // a name.
                theShipFrame.setFile(theFile);
                theShipFrame.pack();
                theShipFrame.setVisible(true);
                
            }
            catch(Exception e){
                JOptionPane.showMessageDialog(null,"Error reading "+fChooser.getFile(),"File Read Error!",JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Prompts only when there are unsaved edits. Cancel, or dismissing the dialog, keeps the
     * window open, as does a save under Yes that writes nothing. Otherwise Yes saves and No
     * discards, and both then close and dispose the window.
     */
    void closeShip(){
        if(!isSaved){ // popup box asking if they want to save?
            int ans = JOptionPane.showConfirmDialog(this,"This ship has not been saved. Would you like to save it?","File Not Saved",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
            // CANCEL_OPTION and CLOSED_OPTION return early, so the window stays open whether
            // Cancel is pressed or the dialog is dismissed.
            switch (ans) {
            	// Cancel
            	case JOptionPane.CANCEL_OPTION:
            	case JOptionPane.CLOSED_OPTION:
            		return;
            	// Yes - Save and then close
            	case JOptionPane.YES_OPTION:
            		saveShip();
            		// saveShip leaves isSaved false if the file dialog was cancelled or the write
            		// failed. The window then stays open, so the edits are not lost.
            		if (!isSaved) return;
            		break;
            	// No - Just Close
            	case JOptionPane.NO_OPTION:
            	default: break;
            }
      }
      this.setVisible(false);
      this.dispose();
    }
    
    void saveShip(){
        // Only the first save of a ship that has no file asks for a name. Later saves overwrite
        // saveFile silently.
        if(saveFile == null) {
            // Select a File to Save to			
            FileDialog fChooser = new FileDialog(this,"Save File as XML",FileDialog.SAVE);
            // The suggested file name is the current ship name with ".xml" added.
            fChooser.setFile(this.shipNameField.getText()+".xml");
            fChooser.setVisible(true);					
            if (fChooser.getFile() != null){
                try {
                    saveFile = new File(fChooser.getDirectory(),fChooser.getFile());				
                } catch (Exception e){
                    JOptionPane.showMessageDialog(null,"Error opening "+fChooser.getFile()+" for writing","File Open Error!",JOptionPane.ERROR_MESSAGE);
                }
            }
            // Nothing chosen, nothing to write to
            if (saveFile == null) {
                return;
            }
        }
			
        try {
            FileOutputStream fos = new FileOutputStream(saveFile);
            PrintWriter out = new PrintWriter(fos);
            // An XML declaration line comes first, then the Ship's own XML text, then the output
            // is closed.
            out.println("<?xml version=\"1.0\" standalone=\"yes\" ?>");
            out.println(this.theShip.toXML());
            out.close();
            fos.close();
        } catch (Exception e) {
        	e.printStackTrace();
        	// When the write fails, the method returns before isSaved is set. An unsaved ship
        	// therefore stays marked unsaved.
        	JOptionPane.showMessageDialog(null,"Error writing "+ saveFile.getAbsolutePath(),"File Write Error!",JOptionPane.ERROR_MESSAGE);
        	return;
        }
		
        // The only place that sets isSaved to true.
        isSaved = true;
    }
    
    void saveShipAs(){
        // Always asks for a name, even when a file is already known.
        FileDialog fChooser = new FileDialog(this,"Save File as XML",FileDialog.SAVE);
        fChooser.setFile(this.shipNameField.getText()+".xml");
        fChooser.setVisible(true);					
        if (fChooser.getFile() != null){
            try {
                saveFile = new File(fChooser.getDirectory(),fChooser.getFile());   		
            } catch (Exception e){
                JOptionPane.showMessageDialog(null,"Error opening "+fChooser.getFile()+" for writing","File Open Error!",JOptionPane.ERROR_MESSAGE);
            }
        }
        // If the dialog was cancelled, saveFile keeps its old value. saveShip then writes to the
        // earlier file, or opens its own dialog when there was none.
        saveShip();
    }
    
    private void setFile(File theFile) {
        // Used only by openShipFromFile, so a ship opened from disk saves back to where it came
        // from.
        this.saveFile = theFile;
    }

    private void initialiseMenus(){
	// First the File Menu :
	// [New]	meta-N
	// [Open...]	meta-O
	// [Close]		meta-W
	// [Save]		meta-S
	// [Save As]	
	JMenuItem mi;
	// Each editor window gets its own menu bar, so the shortcuts act on whichever ship window has
	// focus.
	this.mainMenuBar = new JMenuBar();
	JMenu fileMenu  = new JMenu("File");

	mi = new JMenuItem("New"); 
	// META_MASK is the Command key on macOS, so these shortcuts read Command-N, Command-O,
	// Command-W and Command-S.
	mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,ActionEvent.META_MASK));
	fileMenu.add(mi).setEnabled(true);
	mi.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Opens a separate editor window for a new Ship. This window is left as it is.
				ShipDesignEditor.createNew();
			}
		}
	);

	mi = new JMenuItem("Open...");
	mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,ActionEvent.META_MASK));
	fileMenu.add(mi).setEnabled(true);
	mi.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				openShipFromFile();
			}
		}
	);
	
	mi = new JMenuItem("Close");
	mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,ActionEvent.META_MASK));
	fileMenu.add(mi).setEnabled(true);
	mi.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Goes through the unsaved-changes prompt rather than disposing the window
				// directly.
				closeShip();
			}
		}
	);

	mi = new JMenuItem("Save");
	mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.META_MASK));
	fileMenu.add(mi).setEnabled(true);
	mi.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				saveShip();
			}
		}
	);

	// Has no keyboard shortcut, unlike the other File items.
	mi = new JMenuItem("Save As...");
	fileMenu.add(mi).setEnabled(true);
	mi.addActionListener(
		new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				saveShipAs();
			}
		}
	);
	mainMenuBar.add(fileMenu);
	
	this.setJMenuBar(mainMenuBar);
    }
	
    /*
     * miscellaneous variables	
     */
	
    private boolean isSaved = true;
	/**
	 * Null until the ship is opened from a file or saved once. saveShip prompts for a name while
	 * it is null.
	 */
	private File saveFile = null;
	/**
	 * Results of the most recent updatePointsAndRequiredMass call. Handlers read them right after
	 * calling it, because the values go stale as soon as the hull changes.
	 */
	private int evaluatedMass; 
    private int evaluatedPoints;

    
    /**
     * Parallel to defaultClassAbbrevs. Both hold 21 entries, and the two combo boxes rely on equal
     * indices.
     */
    private static String[] defaultClassNames = { "Scout", "Courier", "Corvette", "Frigate", "Destroyer",
    			"Heavy Destroyer", "Light Cruiser", "Patrol Cruiser", "Escort Cruiser", "Heavy Cruiser", "Battlecruiser",
                "Light Battleship", "Battleship", "Heavy Battleship", "Battledreadnought", "Dreadnought",
                "Superdreadnought", "Escort Carrier", "Light Carrier", "Heavy Carrier", "Attack Carrier" };

    /**
     * Some entries repeat another one with a trailing space, such as "SC" and "SC ".
     * getSelectedIndex matches entries by equals and returns the first match, so the space keeps
     * each entry distinct and its index maps back to its own name.
     */
    private static String[] defaultClassAbbrevs = { "SC", "SC ", "CT", "FF", "DD", "DH", "CL",
                "CE", "CE ", "CH", "BC", "BC ", "BB",
                "BDN", "BDN ", "DN", "SDN", "CVE",
                "CVL", "CVH", "CVA" };
    
}
