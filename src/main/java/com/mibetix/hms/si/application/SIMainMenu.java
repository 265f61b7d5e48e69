/*
 * Builds the menu bar on MainMenu: File holds Quit, and Edit with Options is added only when the
 * application has parameters. Each action takes focus and does its work on a new thread. Quit
 * calls closeHandler, Options opens a parameter frame over SI_APPLICATION_PARAMS, and About shows
 * a window through the event thread.
 */
package com.mibetix.hms.si.application;

import com.mibetix.hms.application.AboutWindow;
import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.MainMenu;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;
import com.mibetix.hms.core.gui.ApplicationParameterFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public final class SIMainMenu extends MainMenu {
	
	private static final long serialVersionUID = -5420108689059331093L;
	
	SIMainMenu(String appName) {
		
		super(appName);
		
		// add to layout
		_fileMenu.add(_quitItem);
		
		// add actionlisteners
		
		// quit item
		_quitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				Application.MAIN_FRAME.takeFocus();
				
				(new Thread(new Runnable() {
					
					public void run() {
						Thread.currentThread().setName("Quit Thread");
						SIApplication.closeHandler();
					}
					
				})).start();
			}
		});
		
		// option item
		_optionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				Application.MAIN_FRAME.takeFocus();
				
				Application.setBusyCursor();
				
				(new Thread(new Runnable() {
					
					public void run() {
						// create param panel and frame for application parameters
						ApplicationParameterFrame optionsFrame = new ApplicationParameterFrame("Application Options",
								Application.MAIN_FRAME, new ParameterPanel(SIApplication.SI_APPLICATION_PARAMS.params), "Do you wish to save these changes?");

						optionsFrame.setIconImage(Application.MB_ICON);
						optionsFrame.setResizable(false);
						optionsFrame.setLocationRelativeTo(Application.MAIN_FRAME);
						optionsFrame.setVisible(true);
						optionsFrame.toFront();
						
						Application.setDefaultCursor();
					}
					
				})).start();
				
			}
		});
		
		// about item
		_aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				Application.MAIN_FRAME.takeFocus();
				
				Application.setBusyCursor();
				
				// do this in separate thread
				(new Thread(new Runnable() {
					
					public void run() {
						// dispatch about window onto EDT
						try {
							// Construction happens on the event thread while the worker waits, and
							// the cursor is reset there after the window appears.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									AboutWindow about = new AboutWindow(Application.SCREEN_SIZE, SIApplication.APPLICATION_NAME_LONG, Application._programVersion, Application.MAIN_FRAME);
									about.setLocationRelativeTo(Application.MAIN_FRAME);
									about.setVisible(true);
									about.toFront();
									Application.setDefaultCursor();
								}
							});
						}
						catch (Exception e) {
							//
						}
					}
					
				})).start();
			}
		});
		
	}
	
    /**
     * Reads APPLICATION_PARAMS, so it must be called after main assigns it. With the empty params
     * from SIApplicationOptions, only the File menu is added.
     */
    public void buildMenu () {
        // construct layout
        add(_fileMenu);
        
        if (Application.APPLICATION_PARAMS.params.length > 0) {
        	_editMenu.add(_optionItem);
        	add(_editMenu);
        }
    }
	
}
