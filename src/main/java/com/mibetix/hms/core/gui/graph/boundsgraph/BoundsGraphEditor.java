/*
 * Shows a split pane with a settings form on the left and, on the right, a BoundsGraph drawn from
 * a table whose column 0 holds dates and whose columns 1 to 3 hold the lower bound, the
 * concentration and the upper bound. The constructor takes default axis ranges from the table's
 * column minima and maxima, stores every starting field and check box value as an "original",
 * wires the listeners, lays out the form and then calls refresh. refresh parses the four range
 * fields and, only when all four are valid, builds a fresh BoundsGraph and swaps it into the right
 * side. The Default button restores the stored originals. The export item saves the current
 * graph's image through the shared Application.FILE_CHOOSER, which it configures before use and
 * resets afterwards.
 */
package com.mibetix.hms.core.gui.graph.boundsgraph;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.file.ExtensionFileFilter;
import com.mibetix.hms.core.gui.graph.DataSet;
import com.mibetix.hms.core.gui.graph.GraphSettings;
import com.mibetix.hms.core.ltmo.LTMOUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Graphical interface for graphing a concentration with its upper and lower bounds
 *  
 * @hidden
 */
public class BoundsGraphEditor extends JSplitPane {
    
	private static final long serialVersionUID = 9138132023063441301L;
	// GUI Components
    final Component component = this;
    
    /**
     * Data source read in three places: the constructor reads its column ranges, export reads the
     * date in its last row, and each refresh passes it to a new BoundsGraph; export therefore
     * needs at least one row.
     */
    final MutableTable table;
    
    // Buttons
    private final JButton refreshbutton = new JButton("Refresh");
    /**
     * Its listener restores every field and check box to the values captured in the constructor.
     */
    public final JButton defaultbutton = new JButton("Default");
    
    /**
     * Not added to any component in this class; its listener, registered in the constructor, saves
     * the current graph image.
     */
    public final JMenuItem exportItem = new JMenuItem("Export graph to " + Application.IMAGE_FILE_EXTENSIONS[0] + "...");
    
    // Labels
    private final JLabel xminimumlabel = new JLabel("X Minimum: ");
    private final JLabel xmaximumlabel = new JLabel("X Maximum: ");
    
    private final JLabel yminimumlabel = new JLabel("Y Minimum: ");
    private final JLabel ymaximumlabel = new JLabel("Y Maximum: ");
    
    private final JLabel titlelabel = new JLabel("Title: ");
    private final JLabel xaxislabel = new JLabel("X Axis: ");
    private final JLabel yaxislabel = new JLabel("Y Axis: ");
    
    // Fields
    final JTextField xminimumfield = new JTextField();
    /**
     * The X fields hold dates formatted with LTMOUtilities.sdf3, the same format refresh parses
     * them with; the Y fields hold plain decimal text.
     */
    final JTextField xmaximumfield = new JTextField();
    final JTextField yminimumfield = new JTextField();
    final JTextField ymaximumfield = new JTextField();

    /**
     * Filled from the constructor argument; its text, after Application.removeSlashes, also
     * becomes part of the suggested export file name.
     */
    final JTextField titlefield;
    final JTextField xaxisfield = new JTextField("Date");
    final JTextField yaxisfield;
    
    /**
     * The starting selections set here are the ones stored as originals and restored by Default.
     */
    final JCheckBox horizontalGridCheckBox = new JCheckBox("Horizontal Grid Lines", true);
    final JCheckBox verticalGridCheckBox = new JCheckBox("Vertical Grid Lines", false);
    final JCheckBox legendcheck = new JCheckBox("Legend", true);
    
    // Other
    BoundsGraph boundsGraph = null;
    
    /**
     * The X originals are kept as the formatted date text, while the Y originals are kept as
     * doubles and turned back into text by Default.
     */
    final String originalXMin;
    final String originalXMax;
    
    final double originalYMin;
    final double originalYMax;
    
    final String originalTitle;
    final String originalXaxis;
    final String originalYaxis;
    
    /**
     * Starting check box states, used by Default.
     */
    final boolean originalDisplayHorizontalGridLines;
    final boolean originalDisplayVerticalGridLines;
    final boolean originalDisplaylegend;
    
    
    /**
     * Needs a table for which getMinMax works on columns 0 to 3; the two labels only set the
     * initial text of the title and Y axis fields.
     */
    public BoundsGraphEditor(final MutableTable newTable, 
    		String yAxisLabel, String titleLabel) {
        // A horizontal split places the settings form on the left and the graph on the right.
        super(JSplitPane.HORIZONTAL_SPLIT);
        
        this.table = newTable;
        
        this.titlefield = new JTextField(titleLabel);
        this.yaxisfield = new JTextField(yAxisLabel);
        
        // Originals are captured straight after the fields are built, before any listener exists
        // or any user edit can happen.
        this.originalTitle = this.titlefield.getText();
        this.originalXaxis = this.xaxisfield.getText();
        this.originalYaxis = this.yaxisfield.getText();
        
        this.originalDisplayHorizontalGridLines = this.horizontalGridCheckBox.isSelected();
        this.originalDisplayVerticalGridLines = this.verticalGridCheckBox.isSelected();
        this.originalDisplaylegend = this.legendcheck.isSelected();
        
        // Starting from positive and negative infinity lets the first comparison always take a
        // column value, giving one Y range that covers all three plotted columns; for example
        // concentration [2, 5], lower [1, 4] and upper [3, 7] give yMin 1 and yMax 7.
        double yMin = Double.POSITIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
        // Each getMinMax result is used as a pair, with index 0 as the minimum and index 1 as the
        // maximum.
        double[] dateMinMax = this.table.getMinMax(0);
        double[] concMinMax = this.table.getMinMax(2);
        double[] lowerBoundMinMax = this.table.getMinMax(1);
        double[] upperBoundMinMax = this.table.getMinMax(3);
        
        if(concMinMax[0] < yMin) {
        	yMin = concMinMax[0];
        }
        if(lowerBoundMinMax[0] < yMin) {
        	yMin = lowerBoundMinMax[0];
        }
        if(upperBoundMinMax[0] < yMin) {
        	yMin = upperBoundMinMax[0];
        }
        if(concMinMax[1] > yMax) {
        	yMax = concMinMax[1];
        }
        if(lowerBoundMinMax[1] > yMax) {
        	yMax = lowerBoundMinMax[1];
        }
        if(upperBoundMinMax[1] > yMax) {
        	yMax = upperBoundMinMax[1];
        }
        
        // Formatting with sdf3 matches the parse in refresh, so the default dates pass through
        // refresh unchanged.
        this.xminimumfield.setText(LTMOUtilities.convertToGregorianDate(dateMinMax[0],LTMOUtilities.sdf3));
        this.xmaximumfield.setText(LTMOUtilities.convertToGregorianDate(dateMinMax[1],LTMOUtilities.sdf3));

        // The originals are read back from the fields, so Default restores exactly the text shown
        // at start.
        this.originalXMin = this.xminimumfield.getText();
        this.originalXMax = this.xmaximumfield.getText();
        
        // String concatenation uses the Double text form, so 7 appears as "7.0", which
        // Double.parseDouble in refresh accepts.
        this.yminimumfield.setText("" + yMin);
        this.ymaximumfield.setText("" + yMax);
        
        this.originalYMin = yMin;
        this.originalYMax = yMax;

        // An ItemListener on a check box fires only when its selection changes, not on press,
        // release or rollover.
        this.horizontalGridCheckBox.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
		        refresh();
		    }
		});
        
        this.verticalGridCheckBox.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
		        refresh();
		    }
		});
        
        this.legendcheck.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
		        refresh();
		    }
		});
        
        // Refresh button
        this.refreshbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        } );
        
        this.exportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				// The title text, passed through Application.removeSlashes, becomes part of the
				// suggested file name.
				String individualString = Application.removeSlashes(titlefield.getText());
				
                // The chooser is shared application-wide, so this handler sets its filter, name,
                // button and title on every use and resets the filters on every path out.
                Application.FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
                Application.FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(Application.IMAGE_FILE_EXTENSIONS[0], Application.IMAGE_FILE_TYPES_DESCRIPTIONS[0] + " Images (" + Application.IMAGE_FILE_EXTENSIONS[0] + ")"));
                // Suggested name is the last row's date formatted with sdf2, a hyphen, the
                // processed title and the first image extension.
                Application.FILE_CHOOSER.setSelectedFile(new File(Application.FILE_CHOOSER.getCurrentDirectory(), "" +  LTMOUtilities.convertToGregorianDate(table.getDouble(table.getNumRows() - 1, 0),LTMOUtilities.sdf2)
		                										+ "-" + individualString + Application.IMAGE_FILE_EXTENSIONS[0]));
                Application.FILE_CHOOSER.setApproveButtonText("Save Graph");
                Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
                Application.FILE_CHOOSER.setDialogTitle("Choose file name to save graph with");
                
                // showSaveDialog is modal, so the rest of this handler runs only after the user
                // closes the chooser.
                if (Application.FILE_CHOOSER.showSaveDialog(component) == JFileChooser.APPROVE_OPTION) {
					File file = Application.FILE_CHOOSER.getSelectedFile();
				    String path = file.getAbsolutePath();
				    
				    // Appends the extension when the chosen name lacks it; the check is a
				    // case-sensitive endsWith.
				    if (!path.endsWith(Application.IMAGE_FILE_EXTENSIONS[0])) {
				        file = new File(path + Application.IMAGE_FILE_EXTENSIONS[0]);
				    }

                    try {
                        // showOptionDialog returns the index of the pressed button, so 0 means
                        // Cancel and 1 means Overwrite.
                        final Object[] options = {"Cancel", "Overwrite"};
                        
                        if (file.exists()) {
                            final int overwrite = JOptionPane.showOptionDialog(component, "File \"" + file.getPath() + "\" already exists.  Overwrite?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, Application.QUESTION_ICON, options, options[0]);
                            
                            // Closing the dialog returns CLOSED_OPTION, which is handled the same
                            // as Cancel.
                            if (overwrite == 0 || overwrite == JOptionPane.CLOSED_OPTION) {
                                JOptionPane.showMessageDialog(component, "Save cancelled.", "Save cancelled", JOptionPane.INFORMATION_MESSAGE);
                                return;
                            }
                        }
                        
                        // boundsGraph is still null when no refresh has succeeded yet, for example
                        // when the constructor's refresh rejected a negative Y value from the
                        // table.
                        if (boundsGraph == null) {
                            JOptionPane.showMessageDialog(component, "Graph save not successful.", "Save error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // Writes the image in the format named by IMAGE_FILE_TYPES[0], which pairs
                        // with the extension used above.
                        ImageIO.write(boundsGraph.getImage(null), Application.IMAGE_FILE_TYPES[0], file);

                        JOptionPane.showMessageDialog(component, "Save successful.", "Save complete", JOptionPane.INFORMATION_MESSAGE);
                    }
                    catch (final IOException ee) {
                        JOptionPane.showMessageDialog(component, "Graph save not successful.", "Save error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    finally {
                    	// The finally block also runs on the early returns above, so the filters
                    	// are reset on every exit once a file has been chosen.
                    	Application.FILE_CHOOSER.resetChoosableFileFilters();
                    }
                }
                else {
                	// A cancelled chooser skips the try block, so the reset is repeated here.
                	Application.FILE_CHOOSER.resetChoosableFileFilters();
                }
            }// End actionPerformed() method
        });
        
        // Default button
        this.defaultbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Fields
                xminimumfield.setText("" + originalXMin);
                xmaximumfield.setText("" + originalXMax);
                
                // Writing the doubles back as text reproduces the same "7.0" style the constructor
                // used.
                yminimumfield.setText("" + originalYMin);
                ymaximumfield.setText("" + originalYMax);
                
                // Labels
                titlefield.setText(originalTitle);
                xaxisfield.setText(originalXaxis);
                yaxisfield.setText(originalYaxis);
                
                // Each setSelected that changes a box fires its ItemListener and so calls
                // refresh; the text fields above are restored first so that those calls already
                // see the default values.
                legendcheck.setSelected(originalDisplaylegend);
                horizontalGridCheckBox.setSelected(originalDisplayHorizontalGridLines);
                verticalGridCheckBox.setSelected(originalDisplayVerticalGridLines);
                
                // Covers the case where no check box changed, so no ItemListener fired, for
                // example after only the text fields were edited.
                refresh();
            }
        });
        
        // Rows from top to bottom: Default spanning the full width, an empty spacer, one label and
        // field pair per row, the two grid check boxes, the legend box, and Refresh spanning the
        // full width.
        JPanel settingspanel = new JPanel(new GridBagLayout());
        settingspanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;;
        constraints.weighty = 0.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(2, 2, 2, 2);
        settingspanel.add(this.defaultbutton, constraints);
        
        // From here on each cell is one column wide until the Refresh row.
        constraints.gridwidth = 1;
        
        constraints.weightx = 0.0;;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 0, 0);
        
        
        ++constraints.gridy;
        // An empty double-buffered panel used as a spacer row below the Default button.
        settingspanel.add(new JPanel(true), constraints);
        
        ++constraints.gridy;
        constraints.weightx = 0.0;
        settingspanel.add(this.xminimumlabel, constraints);
        ++constraints.gridx;
        // Labels get weight 0 and fields weight 1 with horizontal fill, so any extra width goes to
        // the fields.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(this.xminimumfield, constraints);
        
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        ++constraints.gridy;
        constraints.fill = GridBagConstraints.NONE;
        settingspanel.add(this.xmaximumlabel, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(this.xmaximumfield, constraints);
        
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        ++constraints.gridy;
        constraints.fill = GridBagConstraints.NONE;
        settingspanel.add(this.yminimumlabel, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(this.yminimumfield, constraints);
        
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        ++constraints.gridy;
        constraints.fill = GridBagConstraints.NONE;
        settingspanel.add(this.ymaximumlabel, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(this.ymaximumfield, constraints);

        constraints.gridx = 0;
        constraints.weightx = 0.0;
        ++constraints.gridy;
        constraints.fill = GridBagConstraints.NONE;
        settingspanel.add(this.titlelabel, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(this.titlefield, constraints);
        
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        ++constraints.gridy;
        constraints.fill = GridBagConstraints.NONE;
        settingspanel.add(this.xaxislabel, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(this.xaxisfield, constraints);
        
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        ++constraints.gridy;
        constraints.fill = GridBagConstraints.NONE;
        settingspanel.add(this.yaxislabel, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(this.yaxisfield, constraints);
        
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        ++constraints.gridy;
        constraints.fill = GridBagConstraints.NONE;
        // A right inset of 3 pixels separates the horizontal grid box from the vertical grid box
        // in the next column of the same row.
        constraints.insets = new Insets(0, 0, 0, 3);
        settingspanel.add(this.horizontalGridCheckBox, constraints);
        ++constraints.gridx;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(this.verticalGridCheckBox, constraints);
        
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        ++constraints.gridy;
        constraints.fill = GridBagConstraints.NONE;
        settingspanel.add(this.legendcheck, constraints);
        
        constraints.gridx = 0;
        // REMAINDER lets Refresh span the rest of its row, like the Default button at the top.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        ++constraints.gridy;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(2, 2, 2, 2);
        settingspanel.add(this.refreshbutton, constraints);
        
        
        this.refreshbutton.setMnemonic('R');
        this.defaultbutton.setMnemonic('D');
        // Keeps the form at least 300 pixels wide; a height of 0 sets no vertical minimum.
        settingspanel.setMinimumSize(new Dimension(300, 0));
        
        
        this.setLeftComponent(settingspanel);
        // boundsGraph is still null at this point; the refresh call at the end of the constructor
        // fills the right side.
        this.setRightComponent(this.boundsGraph);
        
        this.setOneTouchExpandable(true);
        // Makes the divider 10 percent thicker, rounded; for example a size of 10 becomes 11.
        this.setDividerSize((int) Math.round(this.getDividerSize() * 1.1));
        this.setDividerLocation(-1);
        this.setDividerLocation(0);
        
        // Builds the first graph from the defaults; if validation fails, an error dialog appears
        // and boundsGraph stays null.
        this.refresh();
        
    } // BoundsGraphEditor() Constructor
    
    /**
     * Checks X minimum, X maximum, Y minimum and Y maximum in that order; the first one that is
     * empty, unparsable or negative shows an error dialog naming that field and returns, leaving
     * the current graph in place. The title and axis text are used as they are.
     */
    public void refresh() {
        int xminimum, xmaximum;
        double yminimum, ymaximum;
        String value;
        
        value = this.xminimumfield.getText();
        if (value.length() > 0) {
            try {
                // Parses with sdf3, converts to the numeric date form and rounds to the nearest
                // int; for example 1234.6 becomes 1235.
                xminimum = (int) Math.round(LTMOUtilities.convertFromGregorianDate(LTMOUtilities.parseGregorianDateString(value, LTMOUtilities.sdf3)));
                // Throwing here sends negative values into the same catch, and so the same dialog,
                // as text that cannot be parsed.
                if (xminimum < 0) {
                	throw new Exception();
                }
            }
            catch (final Exception ex) {
                JOptionPane.showMessageDialog(this, "Invalid entry in x-minimum field.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else {
            JOptionPane.showMessageDialog(this, "Invalid entry in x-minimum field.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        
        value = this.xmaximumfield.getText();
        if (value.length() > 0) {
            try {
                xmaximum = (int) Math.round(LTMOUtilities.convertFromGregorianDate(LTMOUtilities.parseGregorianDateString(value, LTMOUtilities.sdf3)));
                if (xmaximum < 0) {
                	throw new Exception();
                }
            } catch (final Exception ex) {
                JOptionPane.showMessageDialog(this, "Invalid entry in x-maximum field.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else {
            JOptionPane.showMessageDialog(this, "Invalid entry in x-maximum field.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        
        value = this.yminimumfield.getText();
        if (value.length() > 0) {
            try {
                // Accepts any text Double.parseDouble accepts, such as "7.0" or "1e3"; a negative
                // result is rejected through the catch below.
                yminimum = Double.parseDouble(value);
                if (yminimum < 0) {
		            throw new Exception();
                }
            } catch (final Exception ex) {
                JOptionPane.showMessageDialog(this, "Invalid entry in y-minimum field.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else {
            JOptionPane.showMessageDialog(this, "Invalid entry in y-minimum field.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        
        value = this.ymaximumfield.getText();
        if (value.length() > 0) {
            try {
                ymaximum = Double.parseDouble(value);
                if (ymaximum < 0) {
		            throw new Exception();
                }
            } catch (final Exception ex) {
                JOptionPane.showMessageDialog(this, "Invalid entry in y-maximum field.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else {
            JOptionPane.showMessageDialog(this, "Invalid entry in y-maximum field.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // A new settings object is built on each call from the validated ranges and the current
        // text and check box states.
        final GraphSettings settings = new GraphSettings();
        settings.title = this.titlefield.getText();
        settings.xaxis = this.xaxisfield.getText();
        settings.yaxis = this.yaxisfield.getText();
        settings.xminimum = xminimum;
        settings.xmaximum = xmaximum;
        settings.yminimum = yminimum;
        settings.ymaximum = ymaximum;
        settings.evenlySpacedXTicks = false;
        settings.displayHorizontalGridLines = this.horizontalGridCheckBox.isSelected();
        settings.displayVerticalGridLines = this.verticalGridCheckBox.isSelected();
        settings.displaylegend = this.legendcheck.isSelected();
        
        // The last two arguments pair x column 0 with each plotted column: 3 for the upper bound,
        // 2 for the concentration and 1 for the lower bound, with both bounds in black and the
        // concentration in red.
        final DataSet[] dataSets = new DataSet[3];
        
        // Column 0 is the date; columns 1-3 are lower bound, concentration and upper bound
        dataSets[0] = new DataSet("Upper Bound", Color.black, 0, 3);
        dataSets[1] = new DataSet("Concentration", Color.red, 0, 2);
        dataSets[2] = new DataSet("Lower Bound", Color.black, 0, 1);
        
        // A new graph is created on every successful call rather than updating the old one; the
        // field is replaced, so export always saves the latest graph.
        this.boundsGraph = new BoundsGraph(this.table, dataSets, settings);
    
        // Swaps the new graph in as the right component in place of the previous one.
        this.setRightComponent(this.boundsGraph);
    }
}
