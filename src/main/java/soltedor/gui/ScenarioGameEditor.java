/*
 * Shows a modal Swing dialog for editing a GameEngine scenario's name, briefing and rule options,
 * then copies the edited values back into the scenario. The constructor reads each current value
 * from scenario and its getOptions() into widgets kept in fields, builds four tabs (the range-band
 * tab through makeRangeBands), and then shows the dialog, which blocks until it is hidden.
 * ApplyPressed writes every widget back in one pass. OKPressed applies and then hides, while
 * CancelPressed only hides. The widget fields are the state shared between construction and
 * ApplyPressed, so each one must exist before Apply can run.
 */
package soltedor.gui;

import soltedor.std.GameEngine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** A GUI editor for scenario game parameters and rules.
 *	It displays a dialog box with checkboxes, range sliders, etc.
 */

public class ScenarioGameEditor
{
	JDialog dialog;

	JTextField nameField;
	JTextArea briefingArea;
	JCheckBox aftArcFireButton;
	JComboBox cinematicMovementOption;
	JCheckBox coreSystemsButton;
	JCheckBox penetratingDamageButton;
	JSlider sensorRangeBandSlider;
	JComboBox sensorRulesOption;
	JComboBox sensorLevelOption;
	JCheckBox shipRollButton;
	JCheckBox simultaneousFireButton;
	JComboBox targetResolutionOption;
	JCheckBox thresholdDamagedSystemsButton;

	JSlider areaDefenseActivationRangeSlider;
	JSlider beamRangeBandSlider;
	JSlider kineticGunRangeBandSlider;
	JSlider pointDefenseRangeSlider;
	JSlider pulseTorpedoRangeBandSlider;
	JSlider multipleKineticPenetratorPackRangeSlider;
	JSlider needleBeamRangeSlider;
	JSlider salvoMissileRangeSlider;
	JSlider salvoMissileExtendedRangeSlider;
	JSlider salvoMissileLockOnSlider;
	JSlider scattergunRangeSlider;
	JSlider submunitionPackRangeBandSlider;

	/**
	 * The scenario being edited: widgets are filled from it in the constructor and written back to
	 * it by ApplyPressed.
	 */
	protected GameEngine scenario;
	protected ScenarioEditor editor;

	/**
	 * Builds the whole dialog and shows it. Because the dialog is modal, the final
	 * setVisible(true) does not return until OK or Cancel hides it, so the constructor itself
	 * blocks for the life of the dialog. JSlider and JComboBox reject a starting value outside
	 * their range, so an out-of-range stored option makes the constructor throw before anything is
	 * shown.
	 */
	public ScenarioGameEditor( GameEngine inscenario, ScenarioEditor ineditor )
	{
		Vector choices = new Vector();
		scenario = inscenario;
		editor = ineditor;
		dialog = new JDialog();
		dialog.setTitle( scenario.getName() );
		dialog.setModal( true );
		
		JTabbedPane tabs = new JTabbedPane();
		dialog.getContentPane().add( tabs, BorderLayout.CENTER );
		
		// On the Info tab, the vertical glue added last pushes the name and briefing fields to the
		// top of the tab.
		Box box = new Box( BoxLayout.Y_AXIS );
		box.add( new JLabel( "Name:" ) );
		nameField = new JTextField( scenario.getName(), 20 );
		box.add( nameField );
		box.add( new JLabel( "Briefing:" ) );
		briefingArea = new JTextArea( scenario.getScenarioBriefing(), 5, 20 );
		box.add( briefingArea );
		box.add( Box.createVerticalGlue() );
		box.validate();
		tabs.add( "Info", box );

		box = new Box( BoxLayout.Y_AXIS );

		// GridLayout(0, 2) fixes two columns and adds rows as needed, so the six checkboxes form
		// three rows.
		JPanel panel = new JPanel( new GridLayout( 0, 2 ) );
		// Each checkbox starts in the state of its matching boolean option and is read back with
		// isSelected() in ApplyPressed.
		aftArcFireButton = new JCheckBox( "Aft Arc File", scenario.getOptions().getAftArcFire() );
		panel.add( aftArcFireButton );
		coreSystemsButton = new JCheckBox( "Core Systems", scenario.getOptions().getCoreSystems() );
		panel.add( coreSystemsButton );
		penetratingDamageButton = new JCheckBox( "Penetrating Damage", scenario.getOptions().getPenetratingDamage() );
		panel.add( penetratingDamageButton );
		shipRollButton = new JCheckBox( "Ship Rolls", scenario.getOptions().getShipRoll() );
		panel.add( shipRollButton );
		thresholdDamagedSystemsButton = new JCheckBox( "Threshold Damaged Systems", scenario.getOptions().getThresholdDamagedSystems() );
		panel.add( thresholdDamagedSystemsButton );
		simultaneousFireButton = new JCheckBox( "Simultaneous Fire", scenario.getOptions().getSimultaneousFire() );
		panel.add( simultaneousFireButton );
		box.add( panel );

		// This grid holds label and combo pairs, one pair per row.
		panel = new JPanel( new GridLayout( 0, 2 ) );
        panel.add( new JLabel( "Movement:" ) );
		choices = new Vector();
		choices.add( "Cinematic" );
		choices.add( "Vector" );
		cinematicMovementOption = new JComboBox( choices );
		// Movement is a boolean shown as a two-choice combo: true selects index 0, "Cinematic",
		// and false selects index 1, "Vector". ApplyPressed turns index 0 back into true.
		if ( scenario.getOptions().getCinematicMovement() )
		{
			cinematicMovementOption.setSelectedIndex( 0 );
		}
		else
		{
			cinematicMovementOption.setSelectedIndex( 1 );
		}
		panel.add( cinematicMovementOption );
		panel.add( new JLabel( "Target Resolution Mode:" ) );
		choices = new Vector();
		choices.add( "Priority" );
		choices.add( "Targeted" );
		targetResolutionOption = new JComboBox( choices );
		// The combo index is the stored value: GameOptions.PRIORITYFIRE (0) selects "Priority" and
		// TARGETFIRE (1) "Targeted". A value outside 0..1 gives an index the combo box rejects.
		targetResolutionOption.setSelectedIndex( scenario.getOptions().getTargetResolution() );
		panel.add( targetResolutionOption );
		box.add( panel );
		
		box.add( Box.createVerticalGlue() );
		tabs.add( "Variations", box );

		panel = new JPanel( new GridLayout( 0, 2 ) );
		panel.add( new JLabel( "Sensor Range Band:" ) );
		// If the stored band has a fraction, the int cast drops it (12.7 becomes 12), and
		// ApplyPressed writes back the slider's integer, so the fraction does not survive an
		// Apply. With a range of 0 to 60 and ticks every 6, the slider is labelled 0, 6, ... 60.
		sensorRangeBandSlider = new JSlider( 0, 60, (int)scenario.getOptions().getSensorRangeBand() );
		sensorRangeBandSlider.setMajorTickSpacing( 6 );
		sensorRangeBandSlider.setPaintTicks( true );
		sensorRangeBandSlider.setPaintLabels( true );
		panel.add( sensorRangeBandSlider );
		panel.add( new JLabel( "Fog Of War:" ) );
		choices = new Vector();
		choices.add( "Off" );
		choices.add( "Fixed" );
		choices.add( "Ranged" );
		sensorRulesOption = new JComboBox( choices );
		// The rules value is used directly as the combo index: 0 is Off, 1 is Fixed and 2 is
		// Ranged.
		sensorRulesOption.setSelectedIndex( scenario.getOptions().getSensorRules() );
		panel.add( sensorRulesOption );
		panel.add( new JLabel( "Fog of War Mode:" ) );
		choices = new Vector();
		choices.add( "Everything" );
		choices.add( "Full, No System Status" );
		choices.add( "Mass, Drives, Screens " );
		choices.add( "Mass Only" );
		choices.add( "Bogey Only" );
		sensorLevelOption = new JComboBox( choices );
		// sensor levels start at 3; the first choice maps to level 3
		if( scenario.getOptions().getSensorLevel() < 3 )
		{
			// This clamp writes to the scenario's options at once, so a level below 3 is raised to
			// 3 even if the dialog is then cancelled.
			scenario.getOptions().setSensorLevel( 3 );
		}

		// Levels 3 to 7 map to indices 0 to 4; for example, level 5 gives index 2, "Mass, Drives,
		// Screens". A level above 7 gives an index past the five choices, which the combo box
		// rejects.
		sensorLevelOption.setSelectedIndex( scenario.getOptions().getSensorLevel() - 3 );
		panel.add( sensorLevelOption );
		tabs.add( "Fog Of War", panel );

		// makeRangeBands creates all twelve range slider fields. It must run before the dialog is
		// shown, because ApplyPressed reads every one of them.
		tabs.add( "Range Bands", makeRangeBands() );

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
		JButton ok = new JButton( "OK" );
		ok.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				OKPressed();
				
			}
		} );
		JButton apply = new JButton( "Apply" );
		apply.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				ApplyPressed();
			}
		} );
		JButton cancel = new JButton( "Cancel" );
		cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				CancelPressed();
			}
		} );
		buttonPanel.add( ok );
		buttonPanel.add( cancel );
		buttonPanel.add( apply );
		// With OK as the default button, pressing Enter in the name field runs OKPressed.
		dialog.getRootPane().setDefaultButton( ok );
		dialog.getContentPane().add( buttonPanel, BorderLayout.SOUTH );

		// pack comes after every component is added, so the size fits the largest tab's preferred
		// size.
		dialog.pack();
		dialog.setVisible( true );
	}

	/**
	 * Only hides the dialog. Values already written by an earlier Apply stay in the scenario, and
	 * nothing is reverted.
	 */
	public void CancelPressed()
	{
		dialog.setVisible( false );
	}

	/**
	 * Copies every widget into the scenario on each call, changed or not, so Apply can be pressed
	 * repeatedly. The sensor level adds back the 3 the constructor subtracted, so index 2 stores
	 * level 5. The dialog title keeps the old name after a rename.
	 */
	public void ApplyPressed()
	{
		scenario.setName( nameField.getText() );
		scenario.setScenarioBriefing( briefingArea.getText() );
		scenario.getOptions().setAftArcFire( aftArcFireButton.isSelected() );
		scenario.getOptions().setCinematicMovement( 0 == cinematicMovementOption.getSelectedIndex() );
		scenario.getOptions().setCoreSystems( coreSystemsButton.isSelected() );
		scenario.getOptions().setPenetratingDamage( penetratingDamageButton.isSelected() );
		scenario.getOptions().setSensorRangeBand( sensorRangeBandSlider.getValue() );
		scenario.getOptions().setSensorRules( sensorRulesOption.getSelectedIndex() );
		scenario.getOptions().setSensorLevel( sensorLevelOption.getSelectedIndex() + 3 );
		scenario.getOptions().setShipRoll( shipRollButton.isSelected() );
		scenario.getOptions().setSimultaneousFire( simultaneousFireButton.isSelected() );
		// "Priority" is stored as PRIORITYFIRE (0), "Targeted" as TARGETFIRE (1).
		scenario.getOptions().setTargetResolution( targetResolutionOption.getSelectedIndex() );
		scenario.getOptions().setThresholdDamagedSystems( thresholdDamagedSystemsButton.isSelected() );
		scenario.getOptions().setAreaDefenseActivationRange( areaDefenseActivationRangeSlider.getValue() );
		scenario.getOptions().setBeamRangeBand( beamRangeBandSlider.getValue() );
		scenario.getOptions().setKineticGunRangeBand( kineticGunRangeBandSlider.getValue() );
		scenario.getOptions().setPointDefenseRange( pointDefenseRangeSlider.getValue() );
		scenario.getOptions().setPulseTorpedoRangeBand( pulseTorpedoRangeBandSlider.getValue() );
		scenario.getOptions().setMultipleKineticPenetratorPackRange( multipleKineticPenetratorPackRangeSlider.getValue() );
		scenario.getOptions().setNeedleBeamRange( needleBeamRangeSlider.getValue() );
		scenario.getOptions().setSalvoMissileRange( salvoMissileRangeSlider.getValue() );
		scenario.getOptions().setSalvoMissileExtendedRange( salvoMissileExtendedRangeSlider.getValue() );
		scenario.getOptions().setSalvoMissileLockOn( salvoMissileLockOnSlider.getValue() );
		scenario.getOptions().setScattergunRange( scattergunRangeSlider.getValue() );
		scenario.getOptions().setSubmunitionPackRangeBand( submunitionPackRangeBandSlider.getValue() );
	}
	
	/**
	 * Applies first, then hides the dialog; hiding lets the constructor's blocking setVisible call
	 * return.
	 */
	public void OKPressed()
	{
		ApplyPressed();
		dialog.setVisible( false );
	}
	
	/**
	 * The int cast truncates toward zero, so a stored 7.9 starts the slider at 7, and ApplyPressed
	 * later writes back 7.
	 */
	public JSlider makeSlider( int min, int max, double value )
	{
		return makeSlider( min, max, (int) value );
	}

	/**
	 * Shared setup for every range slider: ticks and labels every 6 units (0, 6, ... 36 on a 0 to
	 * 36 slider), plus left alignment.
	 */
	public JSlider makeSlider( int min, int max, int value )
	{
		JSlider slider = new JSlider( min, max, value );
		slider.setMajorTickSpacing( 6 );
		slider.setPaintTicks( true );
		slider.setPaintLabels( true );
		slider.setAlignmentX( Component.LEFT_ALIGNMENT );
		return slider;
	}

	/**
	 * Lays out the twelve range sliders in six rows, with two label and slider pairs per row.
	 * Labels in columns 0 and 2 are anchored right and get no extra width. Sliders in columns 1
	 * and 3 have weightx 1 and stretch horizontally. The single constraints object c is reused;
	 * GridBagLayout copies it on each add, but any field left unset would carry over from the
	 * previous component, so all four are set every time. The area defense slider runs 0 to 24,
	 * and every other slider runs 0 to 36.
	 */
	JPanel makeRangeBands()
	{
		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel( bag );
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "ADF:" ), c );
		areaDefenseActivationRangeSlider = makeSlider( 0, 24, scenario.getOptions().getAreaDefenseActivationRange() );
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( areaDefenseActivationRangeSlider, c );
		
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "Beam:" ), c );
		beamRangeBandSlider = makeSlider( 0, 36, scenario.getOptions().getBeamRangeBand() );
		c.gridx = 3;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( beamRangeBandSlider, c );

		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "K-Gen:" ), c );
		kineticGunRangeBandSlider = makeSlider( 0, 36, scenario.getOptions().getKineticGunRangeBand() );
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( kineticGunRangeBandSlider, c );

		c.gridx = 2;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "PDF:" ), c );
		pointDefenseRangeSlider = makeSlider( 0, 36, scenario.getOptions().getPointDefenseRange() );
		c.gridx = 3;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( pointDefenseRangeSlider, c );

		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "Pulse Torp:" ), c );
		pulseTorpedoRangeBandSlider = makeSlider( 0, 36, scenario.getOptions().getPulseTorpedoRangeBand() );
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( pulseTorpedoRangeBandSlider, c );
		c.gridx = 2;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "K-Pack:" ), c );
		multipleKineticPenetratorPackRangeSlider = makeSlider( 0, 36, scenario.getOptions().getMultipleKineticPenetratorPackRange() );
		c.gridx = 3;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( multipleKineticPenetratorPackRangeSlider, c );

		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "Needle Beam:" ), c );
		needleBeamRangeSlider = makeSlider( 0, 36, scenario.getOptions().getNeedleBeamRange() );
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( needleBeamRangeSlider, c );
		c.gridx = 2;
		c.gridy = 3;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "Salve Missile:" ), c );
		salvoMissileRangeSlider = makeSlider( 0, 36, scenario.getOptions().getSalvoMissileRange() );
		c.gridx = 3;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( salvoMissileRangeSlider, c );

		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "ER Missile:" ), c );
		salvoMissileExtendedRangeSlider = makeSlider( 0, 36, scenario.getOptions().getSalvoMissileExtendedRange() );
		c.gridx = 1;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( salvoMissileExtendedRangeSlider, c );
		c.gridx = 2;
		c.gridy = 4;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "Missile Lock On:" ), c );
		salvoMissileLockOnSlider = makeSlider( 0, 36, scenario.getOptions().getSalvoMissileLockOn() );
		c.gridx = 3;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( salvoMissileLockOnSlider, c );

		c.gridx = 0;
		c.gridy = 5;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "Scattergun:" ), c );
		scattergunRangeSlider = makeSlider( 0, 36, scenario.getOptions().getScattergunRange() );
		c.gridx = 1;
		c.gridy = 5;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( scattergunRangeSlider, c );
		c.gridx = 2;
		c.gridy = 5;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add( new JLabel( "Sub Pack:" ), c );
		submunitionPackRangeBandSlider = makeSlider( 0, 36, scenario.getOptions().getSubmunitionPackRangeBand() );
		c.gridx = 3;
		c.gridy = 5;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( submunitionPackRangeBandSlider, c );

		panel.validate();
		return panel;
	}
}
