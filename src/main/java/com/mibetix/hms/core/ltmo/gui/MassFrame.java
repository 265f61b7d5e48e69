/*
 * Shows a site's mass metric values in a table window and lets the user export them to a .csv
 * file. The constructor copies the site's date strings and the first slice of its mass metric data
 * into a MutableTable held in _massTable, with one numeric column per enabled COC, and wraps it in
 * a TableScrollPane sized to its content. The Export menu item calls trySave, which drives the
 * shared Application.FILE_CHOOSER, confirms any overwrite and writes a clone of the table whose
 * date column is rebuilt as Gregorian dates.
 */
package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.file.ExtensionFileFilter;
import com.mibetix.hms.core.file.output.WriteTableToFile;
import com.mibetix.hms.core.gui.ApplicationFrame;
import com.mibetix.hms.core.gui.TableScrollPane;
import com.mibetix.hms.core.ltmo.LTMOUtilities;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MassFrame extends ApplicationFrame {

	private static final long serialVersionUID = -2505972922671601342L;
	
	/**
	 * Built once in the constructor and only read afterwards; trySave writes a clone of it that
	 * carries a different date column.
	 */
	private final MutableTable _massTable;
	
	
	/**
	 * Constructor from a Site and its associated site file name.
	 * @param thisSite The site for which to display mass metric data.
	 * @param siteFileName The file name of the .site file which contains the site being displayed.
	 */
	public MassFrame(final Site thisSite, final String siteFileName) {
		super("Mass Metric", Application.MAIN_FRAME);
		
		//layout and icon
		setLayout(new GridLayout(1,1));
		setIconImage(Application.MAIN_FRAME.getIconImage());
		
		//add menu
		JMenuBar menuBar = new JMenuBar();
		
		JMenu exportMenu = new JMenu("Export");
		JMenuItem exportItem = new JMenuItem("Export table to .csv ...");
		exportMenu.add(exportItem);
		exportMenu.setMnemonic('E');
		
		menuBar.add(exportMenu);
		
		setJMenuBar(menuBar);
		
		//add columns: date, label, then one column per enabled COC
		Column[] columns = new Column[thisSite._numEnabledCOCs+2];
		
		// Column 0 holds the site's valid date strings; Arrays.copyOf gives the column its own
		// array rather than the site's array.
		columns[0] = new StringColumn(Arrays.copyOf(thisSite._allValidDateStrings, thisSite._allValidDateStrings.length), "Date");//add date column
		
		// Column 1 is headed SiteID, but every row holds the fixed text Mass Metric, one entry per
		// date, so it lines up with the date column.
		columns[1] = new StringColumn(thisSite._allValidDateStrings.length, "SiteID");
		for(int i = 0; i < thisSite._allValidDateStrings.length; i++) {
			columns[1].setString("Mass Metric", i);
		}
		
		int thisCounter = -1;//hold the next enabled COC index
		// Columns 2 onward map to the enabled COCs: column i takes _massMetricData[0][i-2], and
		// its header comes from _cocNames at the index returned by findNextEnabledCOC, which is
		// given its previous result each time, starting from -1. With 3 enabled COCs the array has
		// 5 columns and this loop runs for i = 2, 3 and 4.
		for(int i = 2; i < columns.length; i++) {
			thisCounter = thisSite.findNextEnabledCOC(thisCounter);
			columns[i] = new DoubleColumn(Arrays.copyOf(thisSite._massMetricData[0][i-2], thisSite._massMetricData[0][i-2].length), thisSite._cocNames[thisCounter]);
			for(int j = 0; j < columns[i].getNumRows(); j++) {
				// NaN entries are flagged as missing in the column, so the table records them as
				// absent rather than as numbers.
				if (Double.isNaN(columns[i].getDouble(j))) {
					columns[i].setValueToMissing(true, j);
				}
			}
		}
		
		_massTable = new MutableTable(columns);
		
		
		// The listener is attached after _massTable is assigned, so trySave finds the table
		// already built; it passes on the constructor's site and file name.
		exportItem.addActionListener(
			new ActionListener() {
			
				@Override
				public void actionPerformed(final ActionEvent evt) {
					
					trySave(thisSite, siteFileName);//attempt to export the mass table
				}
			}
		);
		
		TableScrollPane tsp = new TableScrollPane(_massTable, 4, false, 2, Application.MINIMUM_SCREEN_SIZE, 4);
		this.add(tsp);
		
		Dimension dim = tsp._jTable.getPreferredSize();//get size of table
		Dimension dim2 = tsp.getRowHeader().getPreferredSize();
		// Width is the table plus the row header plus 20, and height is the taller of the two plus
		// 80, each capped at Application.MINIMUM_SCREEN_SIZE. For example, a 600-wide table with a
		// 150-wide header gives 770 unless the cap is smaller.
		setSize((int)Math.min(dim.getWidth()+dim2.getWidth()+20, Application.MINIMUM_SCREEN_SIZE.getWidth()), 
				(int)Math.min(Math.max(dim.getHeight(), dim2.getHeight())+80, Application.MINIMUM_SCREEN_SIZE.getHeight()));
		
		// The fitted size becomes the minimum, so the user can enlarge the window but cannot
		// shrink it below the table's fitted size.
		setMinimumSize(getSize());
		setLocationRelativeTo(Application.MAIN_FRAME);
		validate();
		
		// Matches the new window to the main frame's state: it is iconified when the main frame is
		// minimized, and otherwise de-iconified when the main frame is maximized in both
		// directions.
		if (Application.MAIN_FRAME.isMinimized()) {
			iconifyRecursively();
		}
		else if((Application.MAIN_FRAME.getExtendedState() & ApplicationFrame.MAXIMIZED_BOTH) != 0) {
			deIconifyRecursively();
		}
	}
	
	
	/**
	 * Runs the whole export on the calling thread: it configures the shared chooser, shows the
	 * save dialog, then writes the file or reports. After approval the user sees a cancel, success
	 * or error message; cancelling the chooser only resets its filters.
	 */
	final void trySave(final Site thisSite, final String siteFileName) {
		Application.FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
		// The suggested name joins the site file name without .site, then the GA run title when
		// that option is on and its text is non-empty, then Mass Metric.csv, separated by " - ".
		// For example, Plume.site with title Run A gives Plume - Run A - Mass Metric.csv, and an
		// empty site file name drops the first part.
		Application.FILE_CHOOSER.setSelectedFile(new File(Application.FILE_CHOOSER.getCurrentDirectory(), 
				(siteFileName.equals("") ? "" : siteFileName.replace(".site", "") + " - ") +
				(thisSite._gaParameters != null && (Boolean)thisSite._gaParameters.gaRunTitle.getValue() && !thisSite._gaParameters.gaRunTitle.getStringValue().equals("") ?  thisSite._gaParameters.gaRunTitle.getStringValue() + " - " : "") + "Mass Metric.csv"));
		Application.FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(".csv", "Comma-Separated Files (.csv)"));
		Application.FILE_CHOOSER.setApproveButtonText("Save");
		Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
		Application.FILE_CHOOSER.setDialogTitle("Choose file to save mass metric data to");
		int selInt = Application.FILE_CHOOSER.showSaveDialog(this);
		
		if(selInt == JFileChooser.APPROVE_OPTION) {
			File thisFile = Application.FILE_CHOOSER.getSelectedFile();
			// Filters are reset on both branches because the chooser is shared across the
			// application and this method installed a .csv filter on it.
			Application.FILE_CHOOSER.resetChoosableFileFilters();
			String path = thisFile.getAbsolutePath();
			// The extension is added when missing, so typing out saves to out.csv; the overwrite
			// check below then applies to that final name.
			if(!path.endsWith(".csv")) {
				thisFile = new File(path + ".csv");
			}
			try {
				Object[] options = {"Cancel","Overwrite"};
				int result;
				if(thisFile.exists()) {
					result = JOptionPane.showOptionDialog(this, "File \"" + thisFile.getPath() + "\" already exists.  Overwrite?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, Application.UNKNOWN_ICON,options,options[0]);
					// Option 0 is Cancel, so choosing it or closing the dialog aborts; only
					// Overwrite (index 1) continues to the write.
					if(result == 0 || result == JOptionPane.CLOSED_OPTION) {
						JOptionPane.showMessageDialog(this, "Save cancelled.", "Save cancelled", JOptionPane.INFORMATION_MESSAGE);
						return; 
					}
				}
				
				// The date replacement below is applied to the clone returned by
				// _massTable.clone() rather than to _massTable itself.
				MutableTable massTableCopy = _massTable.clone();
				
				//modify date in massTable copy
				StringColumn dateColumn = new StringColumn(thisSite._allValidDateStrings.length, "Date");
				for(int i = 0; i < thisSite._allValidDateStrings.length; i++) {
					// Export dates are rebuilt from _allValidDatesArray in the sdf3 Gregorian
					// format, using the same indices as the displayed date strings.
					dateColumn.setString(LTMOUtilities.convertToGregorianDate(thisSite._allValidDatesArray[i], LTMOUtilities.sdf3), i);
				}
				massTableCopy.setColumn(dateColumn, 0);
				
				WriteTableToFile.writeTable(massTableCopy, ",", thisFile, true, false);
				JOptionPane.showMessageDialog(this, "Mass Metric export was successful.", "Export complete", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			catch(IOException e) {
				// Only an IOException from the write is reported here; the dialog returns control
				// without retrying.
				JOptionPane.showMessageDialog(this, "<html>Mass metric export was not successful. <br>"
					+ "Please make sure that you have write permissions to the location you are trying to save to, and that the disk has sufficient available space.</html>", "Export error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			Application.FILE_CHOOSER.resetChoosableFileFilters();
			return;
		}
	}
	
}
