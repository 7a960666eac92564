/*
 * Shows a modal dialog for editing a Player's name, email and objectives, and writes the edits
 * back to that player. The constructor fills a two-column grid from the player's getters, then
 * blocks on setVisible until OK or Cancel hides the dialog. ApplyPressed copies the three fields
 * into the player and then notifies the ScenarioEditor through objectChanged. OKPressed does the
 * same and then hides. CancelPressed only hides and does not undo earlier Applies.
 */
package soltedor.gui;

import soltedor.std.Player;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**	A GUI editor for scenario game players.
 *	It provides a dialog with name, email and objectives fields.
 */

public class ScenarioPlayerEditor
{
	JTextField nameField;
	JTextField emailField;
	JTextArea objectivesField;
	
	Player player;
	JDialog dialog;
	ScenarioEditor editor;
	
	public ScenarioPlayerEditor( Player inplayer, ScenarioEditor ineditor )
	{
		player = inplayer;
		editor = ineditor;
		dialog = new JDialog();
		dialog.setTitle( player.getName() );
		dialog.setModal( true );
		JPanel table = new JPanel();
		GridBagConstraints c = new GridBagConstraints();
		table.setLayout( new GridBagLayout() );
		dialog.getContentPane().add( table, BorderLayout.CENTER );
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		table.add( new JLabel( "Name:" ), c );
		nameField = new JTextField( player.getName() );
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		table.add( nameField, c );
			
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		table.add( new JLabel( "EMail:" ), c );
		emailField = new JTextField( player.getEmail() );
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		table.add( emailField, c );

		// The Objectives label and the text area below it set gridwidth to 2, so they span both
		// columns. Only the text area has weighty 1 and BOTH fill, so it takes all the extra space
		// when the dialog grows.
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 2;
		table.add( new JLabel( "Objectives:" ), c );

		objectivesField = new JTextArea( player.getObjectives(), 5, 20 );
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 2;
		table.add( objectivesField, c );
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
		JButton cancel = new JButton( "Cancel" );
		cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				CancelPressed();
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
		JButton ok = new JButton( "OK" );
		ok.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				OKPressed();
				
			}
		} );
		buttonPanel.add( ok );
		buttonPanel.add( cancel );
		buttonPanel.add( apply );
		dialog.getRootPane().setDefaultButton( ok );
		dialog.getContentPane().add( buttonPanel, BorderLayout.SOUTH );
		
		dialog.pack();
		dialog.setVisible( true );
	}
	
	public void CancelPressed()
	{
		dialog.setVisible( false );
	}
	
	public void ApplyPressed()
	{
		player.setName( nameField.getText() );
		player.setEmail( emailField.getText() );
		player.setObjectives( objectivesField.getText() );
		// Called after the three setters, so the editor sees the new values when it reacts.
		editor.objectChanged( player );
	}
	
	public void OKPressed()
	{
		ApplyPressed();
		dialog.setVisible( false );
	}
}
