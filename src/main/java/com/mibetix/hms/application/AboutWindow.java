/*
 * Builds a fixed-size, non-resizable about frame that shows a bundled HTML page, with the
 * application name and version underneath, centred within the given screen dimension.
 */
package com.mibetix.hms.application;

import com.mibetix.hms.core.gui.ApplicationFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutWindow extends ApplicationFrame
{
    private static final long serialVersionUID = 3657699500866552953L;
    
    public AboutWindow(Dimension dim, String appName, String appVersion, ApplicationFrame parent)
	{
        super("About " + appName, parent);
        int width = 500, height = 340;
        
	try
	{
            JEditorPane textPane = new JEditorPane();
	    textPane.setEditable(false);
	    // The page is resolved from the classpath root; when it is not found, all layout, sizing,
	    // close behaviour and icon setup are skipped, so the frame keeps only what the superclass
	    // constructor set up.
	    URL infoURL = AboutWindow.class.getResource("/com/mibetix/hms/application/about.html");

	    if(infoURL != null)
	    {
		textPane.setPage(infoURL);
		textPane.repaint();
                        
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(textPane, BorderLayout.CENTER);
		panel.setBackground(Color.white);
		panel.repaint();

		// The version line is added only when both strings are non-null; otherwise the HTML page
		// fills the whole panel.
		if((appName != null) && (appVersion != null))
		{
		    JLabel label = new JLabel(appName + " " + appVersion);
		    label.setBackground(Color.white);
		    label.setHorizontalAlignment(JLabel.CENTER);
		    panel.add(label, BorderLayout.SOUTH);
		}

		setContentPane(panel);
		repaint();
                        
		// Centres the 500x340 window in dim: for a 1280x1024 screen, x = (1280-500)/2 = 390 and y
		// = (1024-340)/2 = 342.
		setBounds( (dim.width-width)/2, (dim.height-height)/2, width, height);
		setResizable(false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                        
		this.setIconImage(Application.ICON);
            }
	}
	catch(Exception e)
	{
	}
    }
}
