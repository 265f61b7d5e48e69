package com.mibetix.hms.opt.application;

import com.mibetix.hms.application.AboutWindow;
import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.MainMenu;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;
import com.mibetix.hms.core.file.ExtensionFileFilter;
import com.mibetix.hms.core.gui.ApplicationParameterFrame;
import com.mibetix.hms.opt.application.data.DataPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Menu bar of SampleOptimizer. The File menu holds the site file items (New, Open, Save, Save As),
 * Load Sampling Data for a .csv file and Quit, Edit holds the application options and Help is kept
 * as MainMenu builds it. The file items run their SOApplication handlers on worker threads, because
 * those handlers show modal dialogs and wait on the event thread.
 */
public final class SOMainMenu extends MainMenu {

	private static final long serialVersionUID = 6064328411624717532L;

	/** No site data yet, so there is nothing to save. */
	private static final String NEW_STATE = "New State";
	/** The site has changes that are not saved. */
	private static final String UNSAVED_STATE = "Unsaved State";
	/** The site is saved as it is. */
	private static final String SAVED_STATE = "Saved State";

	private final JMenuItem _newItem = new JMenuItem("New");
	private final JMenuItem _openItem = new JMenuItem("Open...", Application.DOCUMENTS_ICON);
	final JMenuItem _saveItem = new JMenuItem("Save", Application.FILE_SAVE_ICON);
	final JMenuItem _saveAsItem = new JMenuItem("Save As...");
	private final JMenuItem _loadDataItem = new JMenuItem("Load Sampling Data...", Application.TABLE_ICON);

	SOMainMenu(String appName) {

		super(appName);

		// mnemonics and accelerators
		_newItem.setMnemonic('N');
		_openItem.setMnemonic('O');
		_saveItem.setMnemonic('S');
		_saveAsItem.setMnemonic('A');
		_loadDataItem.setMnemonic('L');
		final int mask = Application.TOOLKIT.getMenuShortcutKeyMask();
		_newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, mask, false));
		_openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, mask, false));
		_saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, mask, false));

		// add to layout; buildMenu has already placed the File, Edit and Help menus
		_fileMenu.add(_newItem);
		_fileMenu.add(_openItem);
		_fileMenu.add(_loadDataItem);
		_fileMenu.addSeparator();
		_fileMenu.add(_saveItem);
		_fileMenu.add(_saveAsItem);
		_fileMenu.addSeparator();
		_fileMenu.add(_quitItem);

		// site file items
		_newItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runOnWorkerThread("New Site Thread", new Runnable() {
					public void run() {
						SOApplication.newHandler();
					}
				});
			}
		});

		_openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runOnWorkerThread("Open Site Thread", new Runnable() {
					public void run() {
						SOApplication.openHandler();
					}
				});
			}
		});

		_loadDataItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runOnWorkerThread("Load Data Thread", new Runnable() {
					public void run() {
						loadData();
					}
				});
			}
		});

		_saveItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runOnWorkerThread("Save Site Thread", new Runnable() {
					public void run() {
						SOApplication.saveHandler(false);
					}
				});
			}
		});

		_saveAsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runOnWorkerThread("Save Site As Thread", new Runnable() {
					public void run() {
						SOApplication.saveHandler(true);
					}
				});
			}
		});

		// quit item
		_quitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				runOnWorkerThread("Quit Thread", new Runnable() {
					public void run() {
						SOApplication.closeHandler();
					}
				});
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
								Application.MAIN_FRAME, new ParameterPanel(SOApplication.SO_APPLICATION_PARAMS.params),
								"Do you wish to save these changes?");

						optionsFrame.setIconImage(Application.SO_ICON);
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

				(new Thread(new Runnable() {

					public void run() {
						// the about window is created on the event thread
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									AboutWindow about = new AboutWindow(Application.SCREEN_SIZE,
											SOApplication.APPLICATION_NAME_LONG, Application._programVersion,
											Application.MAIN_FRAME);
									about.setLocationRelativeTo(Application.MAIN_FRAME);
									about.setVisible(true);
									about.toFront();
									Application.setDefaultCursor();
								}
							});
						} catch (Exception e) {
							Application.setDefaultCursor();
						}
					}

				})).start();
			}
		});

	}

	/**
	 * Enables the save items for the state of the site: in the New State there is nothing to save,
	 * in the Unsaved State both Save and Save As are on, and in the Saved State only Save As is on.
	 */
	public void setState(final String state) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setState(state);
				}
			});
			return;
		}
		if (state.equals(NEW_STATE)) {
			_saveItem.setEnabled(false);
			_saveAsItem.setEnabled(false);
		} else if (state.equals(UNSAVED_STATE)) {
			_saveItem.setEnabled(true);
			_saveAsItem.setEnabled(true);
		} else if (state.equals(SAVED_STATE)) {
			_saveItem.setEnabled(false);
			_saveAsItem.setEnabled(true);
		} else {
			throw new IllegalArgumentException("Unknown menu state: " + state);
		}
	}

	/**
	 * A disabled menu bar closes the File and Edit menus, so no site can be opened, replaced or
	 * saved while a run is going; Help stays available.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_fileMenu.setEnabled(enabled);
		_editMenu.setEnabled(enabled);
	}

	/**
	 * Asks for a .csv sampling data file and loads it into a new site after the unsaved-changes
	 * check, as a dropped .csv file is loaded.
	 */
	private static void loadData() {
		final File[] chosen = new File[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Application.FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
					Application.FILE_CHOOSER.setDialogTitle("Choose a .csv sampling data file to load...");
					Application.FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(".csv", "Sampling Data Files (.csv)"));
					Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
					if (Application.FILE_CHOOSER.showOpenDialog(Application.MAIN_FRAME) == JFileChooser.APPROVE_OPTION)
						chosen[0] = Application.FILE_CHOOSER.getSelectedFile();
					Application.FILE_CHOOSER.resetChoosableFileFilters();
				}
			});
		} catch (Exception e) {
			return;
		}
		if (chosen[0] != null && SOApplication.newHandler())
			DataPanel.loadDataFile(chosen[0], Application.PROGRESS_MONITOR);
	}

	/**
	 * Runs a handler on its own thread, so the event thread is free for the dialogs it shows. The
	 * main frame is left enabled, since these handlers open no sub-frame that would give focus back.
	 */
	private static void runOnWorkerThread(final String threadName, final Runnable handler) {
		(new Thread(new Runnable() {
			public void run() {
				Thread.currentThread().setName(threadName);
				handler.run();
			}
		})).start();
	}
}
