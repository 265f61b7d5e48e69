package com.mibetix.hms.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class MainSplash extends JWindow
{
    private static final long serialVersionUID = -456611273291505075L; 
	
    /**
     * Display time in milliseconds, passed straight to Thread.sleep. A negative value makes sleep
     * throw; that is caught, so the splash closes immediately.
     */
    private final int duration;
    private final Dimension dim;
    
    private static final int width = 450;
    private static final int height = 175;

    public MainSplash(int d, Dimension dimension)
    {
        duration = d;
        dim = dimension;
    }
	
    // A simple little method to show a title screen in the center
    // of the screen for the amount of time given in the constructor
    public void showSplash() 
    {
        ((JPanel)getContentPane()).setBackground(Color.white);

        // Integer division centres the window: on a 1024x768 screen, x = (1024-450)/2 = 287 and y
        // = (768-175)/2 = 296.
        int x = (dim.width-width)/2;
        int y = (dim.height-height)/2;

        setBounds(x, y, width, height);

        JLabel copyrt = new JLabel("(c) 2007-2010 Northwind Analytics, Inc.", SwingConstants.CENTER);
        copyrt.setFont(new Font("Sans-Serif", Font.PLAIN, 12));

        add(new JLabel(new ImageIcon(MainSplash.class.getResource("/com/mibetix/hms/icons/summit_logo.jpg"))), BorderLayout.CENTER);
        add(copyrt, BorderLayout.SOUTH);
        ((JPanel)this.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 2));
        setVisible(true);
        toFront();

        try
        { 
            Thread.sleep(duration); 
        }
        catch(Exception e)
        { 
        }
        
        setVisible(false);
        dispose();
    }
}
