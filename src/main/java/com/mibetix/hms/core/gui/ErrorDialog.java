package com.mibetix.hms.core.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * A simple class for carrying out various message tasks: static methods
 * show error dialogs, yes/no queries and a password prompt.
 */

public class ErrorDialog
{
	/** 
	 * Displays an error dialog 
	 * 
	 * @param c component that invoked dialog (eg used for centering)
	 * @param ex exception causing error
	 * @param title dialog title
	 */
	static public void showDialog(final Component c, final Exception ex, final String title)
	{
		// Shows ex.toString(), the class name and message, without a stack trace; a null exception
		// throws.
		JOptionPane.showMessageDialog(c, ex.toString(), title,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Displays an error dialog 
	 * 
	 * @param ex exception causing error
	 * @param title dialog title
	 */
	static public void showDialog(final Throwable ex, final String title)
	{
		JOptionPane.showMessageDialog(null, ex.toString(), title,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Displays an error dialog 
	 * 
	 * @param c component that invoked dialog (eg used for centering)
	 * @param mess message to display
	 * @param title dialog title
	 */
	static public void showDialog(final Component c, final String mess, final String title)
	{
		JOptionPane.showMessageDialog(c, mess, title,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Displays an error dialog 
	 * 
	 * @param mess message to display
	 * @param title dialog title
	 */
	static public void showDialog(final String mess, final String title)
	{
		JOptionPane.showMessageDialog(null, mess, title,
		 JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Displays a dialog which requests answer of yes or no. 
	 * 
	 * @param mess question
	 * @param title dialog title
	 * @return true if yes
	 */
	static public boolean showQuery(final String mess, final String title)
	{
		// Closing the dialog without answering returns CLOSED_OPTION, which counts as no.
		if (JOptionPane.showConfirmDialog(null, mess, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) 
			return true;
		else
			return false;
	}
	
	/**
	 * Displays a modal dialog which takes a password
	 * @param title dialog title
	 * @return the entered password, empty if cancelled
	 */
	static public String getPassword(final String title)
	{
		// An unshown frame acts only as the dialog's owner.
		JFrame frm = new JFrame();
		
		final JDialog dlg = new JDialog(frm, title);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		final JPasswordField jpf = new JPasswordField(10);
		
		// Because the dialog is modal, setVisible below blocks until OK or Cancel disposes it;
		// only then is the password read.
		dlg.setModal(true);
		
		Container content = dlg.getContentPane();
		content.setLayout(new GridBagLayout());
		
		// The field spans both columns of row 0. Cancel is placed left of OK in row 1.
		Constrain.setConstraints(content, jpf, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL,
								 GridBagConstraints.NORTH, 1.0, 0.0);
		Constrain.setConstraints(content, cancel, 0, 1, 1, 1, GridBagConstraints.NONE,
								 GridBagConstraints.EAST, 0.0, 0.0);
		Constrain.setConstraints(content, ok, 1, 1, 1, 1, GridBagConstraints.NONE,
								 GridBagConstraints.EAST, 0.0, 0.0);
		
		ok.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				dlg.dispose();
			}
		});
		
		cancel.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel clears the field, so the method returns an empty string. Closing via the
				// window button hides the dialog instead and keeps the typed text.
				jpf.setText(null);
				dlg.dispose();
			}
		});
		
		dlg.pack();
		dlg.setVisible(true);
		dlg.toFront();
		frm.dispose();
		return new String(jpf.getPassword());
	}
}
