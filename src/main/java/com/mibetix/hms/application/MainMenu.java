/*
 * Builds the menu bar with File, an optional Edit menu, and Help. The constructor creates the
 * About item from the application name and wires the two PDF items and the web item to a Windows
 * command shell. It then sets mnemonics, accelerators and icons, and finally calls buildMenu to
 * place the menus on the bar. The Quit, About and Options items and the File menu are protected
 * and get no listeners here, and only the Help items are placed into a menu, so another class has
 * to attach behaviour and add Quit to File. Construction reads static state from Application,
 * which must already be initialised.
 */
package com.mibetix.hms.application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class MainMenu extends JMenuBar
{
    private static final long serialVersionUID = -5751882350974856072L;
    
    protected final JMenu _fileMenu         = new JMenu("File");
    protected final JMenu _editMenu         = new JMenu("Edit");
    protected final JMenu _helpMenu         = new JMenu("Help");

    protected final JMenuItem _quitItem      = new JMenuItem("Quit");
    private final JMenuItem _helpFileItem    = new JMenuItem("Open Reference PDF...", Application.PDF_ICON);
    private final JMenuItem _quickStartFileItem    = new JMenuItem("Open Quick Start PDF...", Application.PDF_ICON);
    protected final JMenuItem _webItem       = new JMenuItem("Go to product web site...", Application.WEB_ICON);
    protected final JMenuItem _aboutItem;
    protected final JMenuItem _optionItem = new JMenuItem("Application Options (Advanced users only)...");
    
    public MainMenu(String appName)
    {
        // setup menu options
        //////////////////////////////////////////////////////////////////////////
        
        _aboutItem = new JMenuItem("About " + appName + "...", Application.ABOUT_ICON);
        
        // assign mnemonics
        _helpMenu.setMnemonic('H');
	_helpFileItem.setMnemonic('M');
	_aboutItem.setMnemonic('A');
        
        // assemble hierarchy
        _helpMenu.add(_helpFileItem);
        _helpMenu.add(_quickStartFileItem);
        _helpMenu.add(_webItem);
        _helpMenu.addSeparator();
        _helpMenu.add(_aboutItem);
        
        // setup listeners for the bottommost menu components
        _helpFileItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Running the quoted path through cmd.exe /c lets Windows open the PDF with
                    // the program associated with that file type. Only a failure to start the
                    // shell reaches the catch and its dialog; errors that cmd itself reports, such
                    // as a missing PDF, are not checked.
                    Runtime.getRuntime().exec("cmd.exe /c \"" + Application.APPLICATION_PARAMS.appShortLocation  + "SampleOptimizerReference.pdf" + "\"");
                }
                catch(Exception e)
                {
                    JOptionPane.showMessageDialog(Application.MAIN_FRAME,
                                                  "The help file could not be opened.",
                                                  "Could not open help file",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        
        _quickStartFileItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // This is the same launch as the reference PDF, but it uses the Tutorial
                    // subfolder under the short install path.
                    Runtime.getRuntime().exec("cmd.exe /c \"" + Application.APPLICATION_PARAMS.appShortLocation  + "Tutorial/SampleOptimizerQuickStart.pdf" + "\"");
                }
                catch(Exception e)
                {
                    JOptionPane.showMessageDialog(Application.MAIN_FRAME,
                                                  "The Quick Start file could not be opened.",
                                                  "Could not open Quick Start file",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        
        _webItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // rundll32 with url.dll's FileProtocolHandler hands the address to the default
                    // browser, so no browser path is needed.
                    Runtime.getRuntime().exec("cmd.exe /c \"" + "rundll32 url.dll,FileProtocolHandler http://www.vendor-product.example/" + "\"");
                }
                catch(Exception e)
                {
                    JOptionPane.showMessageDialog(Application.MAIN_FRAME,
                                                  "A web browser could not be opened.",
                                                  "Could not open web browser",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // set accelerators
	_quitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Application.TOOLKIT.getMenuShortcutKeyMask(), false));
	// F1 with no modifier opens the reference PDF, while Quit and Options use the platform
	// menu-shortcut key from the toolkit (Ctrl on Windows, Command on macOS).
	_helpFileItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

	// set mnemonics
	_fileMenu.setMnemonic('F');
	_quitItem.setMnemonic('Q');
        
        _quitItem.setIcon(Application.EXIT_ICON);

        _editMenu.setMnemonic('E');
        
        _optionItem.setMnemonic('T');
        
        _optionItem.setIcon(new ImageIcon(MainMenu.class.getResource("/com/mibetix/hms/icons/contents.png")));

        _optionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Application.TOOLKIT.getMenuShortcutKeyMask(), false));

        // This runs last, so the bar is assembled only after every item has been created and
        // configured.
        buildMenu();
    }
    
    /**
     * Adds menus in a fixed order: File, then Edit, then Help. It reads
     * APPLICATION_PARAMS.params.length, so that array must be non-null before the bar is built.
     */
    public void buildMenu()
    {
	super.add(_fileMenu);

        // the Edit menu is only shown when there are application options to edit
        if(Application.APPLICATION_PARAMS.params.length > 0)
        {
            this._editMenu.add(this._optionItem);
            super.add(this._editMenu);
        }

        super.add(_helpMenu);
    }
}
