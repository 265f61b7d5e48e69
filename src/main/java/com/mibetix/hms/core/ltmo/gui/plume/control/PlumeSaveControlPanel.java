/*
 * Shows a table of the viewer's plume entries, each with a checkbox, and writes the checked
 * entries' plume images to disk in the image type picked in the combo box. The constructor builds
 * the fixed-size Save button and type selector. init() then sizes _saveArray from the viewer,
 * builds the table and lays out the panel. Checkbox edits go through the table model into
 * _saveArray, and updateCheckAll recounts them and enables or disables Save. A Save click calls
 * trySaveSingle when exactly one entry holding one image is checked, and trySaveMultiple
 * otherwise. Both methods reconfigure the shared Application.FILE_CHOOSER.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.StackTraceToString;
import com.mibetix.hms.core.file.ExtensionFileFilter;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeFrame;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeViewer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class PlumeSaveControlPanel extends PlumeControlPanel
{
    private static final long serialVersionUID = 492025845187155292L;

    /**
     * Used as the tooltip of both the Save button and the table.
     */
    private static final String SAVE_TIP = "<html>Tick the checkbox for the images you would like to save, and then click the <b>Save</b> button.<br>"
            + "You will be prompted to select the directory in which you would like to save the images.<br><b>Note</b>: The image names are automatically generated.</html>";

    /**
     * Stacks the save-button panel above the file-type panel, because of the PAGE_AXIS BoxLayout
     * set in the constructor.
     */
    private final JPanel _buttonPanel = new JPanel();
    private final JButton _saveButton = new JButton("Save");
    /**
     * Starts as an empty scroll pane; buildTable replaces it with one wrapping the table, so the
     * panel must be laid out again afterwards for the table to appear, which init does.
     */
    private JScrollPane _inputPane = new JScrollPane();
    private JTable _saveTable = null;
    /**
     * Its selected index picks the entry of Application.IMAGE_FILE_EXTENSIONS and is passed to
     * writeToFile, so the descriptions and extensions arrays are read at the same index.
     */
    private JComboBox _fileType = new JComboBox(Application.IMAGE_FILE_TYPES_DESCRIPTIONS);
    /**
     * One flag per viewer entry: flag i is shown in table row i+1 and selects
     * _viewer._plumeImages[i] for saving. It stays null until init runs.
     */
    Boolean[] _saveArray = null;
    /**
     * Count of true flags, kept by updateCheckAll; the Save listener uses it to choose between
     * single and multiple saving.
     */
    int _numOn = 0;
    /**
     * Shown in table row 0. It is true when every flag is set, which includes the case of an empty
     * _saveArray, where 0 equals 0.
     */
    boolean _saveAll = false;

    final PlumeViewer _viewer;
    final Site _thisSite;
    final String _siteFileName;
    /**
     * Label written for entry 0 in both the table and the generated file names when the viewer is
     * a PlumeFrame.
     */
    final String _maxSamplingString;

    public PlumeSaveControlPanel(PlumeViewer viewer, Site thisSite, String siteFileName, String maxSamplingString)
    {
        // The BorderLayout is replaced by a GridBagLayout in buildPanelEvent.
        super(new BorderLayout());
        _titleString = "Save";

        _thisSite = thisSite;
        _siteFileName = siteFileName;
        _maxSamplingString = maxSamplingString;
        
        _saveButton.setToolTipText(SAVE_TIP);
        _buttonPanel.setLayout(new BoxLayout(_buttonPanel, BoxLayout.PAGE_AXIS));
        final JPanel savePanel = new JPanel(true);
        final JPanel typePanel = new JPanel(true);
        // Size, minimum, maximum and preferred size are all pinned to the same Dimension, so the
        // BoxLayout cannot stretch the controls. Each wrapping panel is slightly larger than the
        // control it holds.
        final Dimension saveButtonSize = new Dimension(64, 20);
        final Dimension savePanelSize = new Dimension(70, 26);
        final Dimension fileTypeSize = new Dimension(100, 20);
        final Dimension typePanelSize = new Dimension(102, 26);
        _saveButton.setSize(saveButtonSize);
        _saveButton.setMinimumSize(saveButtonSize);
        _saveButton.setMaximumSize(saveButtonSize);
        _saveButton.setPreferredSize(saveButtonSize);
        savePanel.setSize(savePanelSize);
        savePanel.setMinimumSize(savePanelSize);
        savePanel.setMaximumSize(savePanelSize);
        savePanel.setPreferredSize(savePanelSize);
        savePanel.add(_saveButton);
        _fileType.setSize(fileTypeSize);
        _fileType.setMinimumSize(fileTypeSize);
        _fileType.setMaximumSize(fileTypeSize);
        _fileType.setPreferredSize(fileTypeSize);
        typePanel.setSize(typePanelSize);
        typePanel.setMinimumSize(typePanelSize);
        typePanel.setMaximumSize(typePanelSize);
        typePanel.setPreferredSize(typePanelSize);
        typePanel.add(_fileType);
        _buttonPanel.add(savePanel);
        _buttonPanel.add(typePanel);

        _viewer = viewer;

        // At construction this lays out the still-empty scroll pane; the table appears only after
        // init.
        buildPanel();
        setup();
    }

    @Override
    void setupListeners()
    {
        _saveButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (_numOn == 1)
                {
                    // Finds the index of the single checked flag. The result stays -1 only if
                    // _numOn has drifted from the actual flags.
                    int result = -1;
                    for (int i=0;i<_saveArray.length;i++)
                    {
                        if (_saveArray[i])
                            result = i;
                    }
                    if (result < 0)
                    {
                        _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        JOptionPane.showMessageDialog(_viewer, "An error occured and the image could not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // A single selected entry holding exactly one image is saved to a chosen file name
                    if ((_viewer._plumeImages[result].length == 1) && (_viewer._plumeImages[result][0].length == 1))
                        trySaveSingle(result);
                    else
                        trySaveMultiple();
                }
                else
                    trySaveMultiple();
            }
        });
    }

    /**
     * Layout must happen on the Swing event thread, so it runs directly when already there and is
     * queued otherwise. When queued, it runs after the caller has returned.
     */
    private void buildPanel()
    {
        if (SwingUtilities.isEventDispatchThread())
            buildPanelEvent();
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    buildPanelEvent();
                }
            });
        }

    }

    void buildPanelEvent()
    {
        // Clearing first matters because init calls this again after buildTable has replaced
        // _inputPane; otherwise the old pane would remain in the panel.
        this.removeAll();
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 100;
        constraints.weighty = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 5;
        // A gridheight of 0 is GridBagConstraints.REMAINDER, so the scroll pane fills the column
        // height. With weightx 100 it takes all extra width across grid columns 0 to 4.
        constraints.gridheight = 0;
        this.add(_inputPane, constraints);


        // The constraints object is reused, so weighty, gridy and gridheight carry over. Only
        // fill, weight and position change, leaving the button panel at its natural size in column
        // 5.
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.gridx = 5;
        constraints.gridwidth = 1;
        this.add(_buttonPanel, constraints);

        validate();
    }

    /**
     * Builds a two-column table over _saveArray, with a checkbox column and a label column, and
     * wraps it in a new scroll pane.
     */
    private void buildTable()
    {
        _saveTable = new JTable(new AbstractTableModel()
        {
            private static final long serialVersionUID = 1762312617497442846L;

            @Override
            public int getRowCount()
            {
                // Extra first row for the select-all checkbox
                return _saveArray.length+1;
            }

            @Override
            public int getColumnCount()
            {
                return 2;
            }

            @Override
            public Class<?> getColumnClass(int col)
            {
                // Declaring Boolean for column 0 makes JTable render and edit that column as
                // checkboxes.
                if (col == 0)
                    return Boolean.class;
                return String.class;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                if (columnIndex == 0)
                {
                    if (rowIndex == 0)
                    {
                        return _saveAll;
                    }
                    return _saveArray[rowIndex-1];
                }
                
                if (_viewer instanceof PlumeFrame)
                {
                    if (rowIndex == 0)
                        return "Select all";
                    else if (rowIndex == 1)
                        return _maxSamplingString;
                    else
                        return "Plan " + (((PlumeFrame)_viewer)._individuals[rowIndex-2] + 1);
                }
                else
                {
                    if (rowIndex == 0)
                        return "";
                    if (_viewer.getTitle().contains("Uncertainty Visualization"))
                        return "Uncertainty Visualization";
                    return "Model Visualization";
                }
            }

            @Override
            public void setValueAt(Object obj, int rowIndex, int columnIndex)
            {
                if (columnIndex == 0)
                {
                    if (rowIndex == 0)
                    {
                        if (_saveAll)
                        {
                            _saveAll = false;
                            for (int i=0;i<_saveArray.length;i++)
                            {
                                _saveArray[i] = false;
                            }
                        }
                        else
                        {
                            for (int i=0;i<_saveArray.length;i++)
                            {
                                _saveArray[i] = true;
                            }
                        }
                    }
                    else
                    {
                        _saveArray[rowIndex-1] = (Boolean)obj;
                    }
                    updateCheckAll();
                    this.fireTableDataChanged();
                }
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                if (columnIndex == 0)
                    return true;
                else
                    return false;
            }
        }
        , new DefaultTableColumnModel()
        {
            private static final long serialVersionUID = -2054260916121359988L;
            int counter = 1;

            @Override
            public void addColumn(TableColumn thisColumn)
            {
                // Only the first (checkbox) column gets a fixed width
                if (counter == 1)
                {
                    thisColumn.setMinWidth(40);
                    thisColumn.setMaxWidth(40);
                    thisColumn.setPreferredWidth(40);
                    counter--;
                }
                super.addColumn(thisColumn);
            }
        });
        // Adds the model's columns in order through the column model's addColumn, which is where
        // the width rule above applies.
        _saveTable.createDefaultColumnsFromModel();
        _saveTable.setCellSelectionEnabled(false);
        _saveTable.setDoubleBuffered(false);
        // Clearing the header leaves only the rows; row 0 acts as the select-all control.
        _saveTable.setTableHeader(null);
        _saveTable.validate();
        _saveTable.setToolTipText(SAVE_TIP);
        _inputPane = new JScrollPane(_saveTable);
        _inputPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        _inputPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _inputPane.validate();
        // Fixed minimum and preferred sizes give the control panel a small, stable footprint.
        this.setMinimumSize(new Dimension(100, 60));
        this.setPreferredSize(new Dimension(100, 80));
    }

    /**
     * Asks for a directory and writes each non-null image of every checked entry there, under
     * generated names. It prompts before overwriting existing files.
     */
    final void trySaveMultiple()
    {
        // The shared chooser is switched to directory mode here. It is set back to FILES_ONLY
        // after the dialog, on the approve path and on the cancel path.
        Application.FILE_CHOOSER.setApproveButtonText("Save to directory");
        Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        Application.FILE_CHOOSER.resetChoosableFileFilters();
        Application.FILE_CHOOSER.setDialogTitle("Choose directory to save files in");
        int selInt = Application.FILE_CHOOSER.showSaveDialog(_viewer);
        if (selInt == JFileChooser.APPROVE_OPTION)
        {
            final File thisDirectory = Application.FILE_CHOOSER.getSelectedFile();
            // What is checked is the chosen directory's parent, or the directory itself when it
            // has no parent; the files themselves go into thisDirectory.
            final File directoryFile = (thisDirectory.getParent() != null) ? new File(thisDirectory.getParent()) : thisDirectory;
            if (!directoryFile.exists())
            {
                JOptionPane.showMessageDialog(_viewer, "<html>File cannot be saved - invalid save location.<p>"
                        + "Note that standard Windows filename constraints exist - no / * characters are allowed.</html>",
                        "Error", JOptionPane.ERROR_MESSAGE);
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
            try
            {
                int imageTypeIndex = _fileType.getSelectedIndex();
                final Object[] options =
                {
                    "Cancel", "Skip", "Overwrite", "Overwrite All"
                };
                int numSaved = 0;
                boolean overwriteAll = false;
                boolean tooLow = false;
                String individualString;
                int counter = -1;
                // The site file name loses ".site" and gains "-": for example, "test.site" becomes
                // "test-". When the GA run-title flag is on, the run title and another "-" are
                // appended.
                String titleString = _siteFileName.replace(".site", "") + "-";
                if (_thisSite._gaParameters != null && (Boolean)_thisSite._gaParameters.gaRunTitle.getValue())
                    titleString += _thisSite._gaParameters.gaRunTitle.getStringValue() + "-";
                // Entry i uses the same label rule as the table: in a PlumeFrame, entry 0 is the
                // max-sampling label and entry i of 1 or more is "Plan " plus _individuals[i-1]
                // plus 1.
                for (int i=0;i<_saveArray.length;i++)
                {
                    if (_saveArray[i])
                    {
                        if (_viewer instanceof PlumeFrame)
                        {
                            if (i==0)
                                individualString = _maxSamplingString;
                            else
                                individualString = "Plan " + (((PlumeFrame)_viewer)._individuals[i-1] + 1);
                        }
                        else
                        {
                            if (_viewer.getTitle().contains("Uncertainty Visualization"))
                                individualString = "Uncertainty Visualization";
                            else
                                individualString = "Model Visualization";
                        }
                        // counter restarts for each entry, so image group j is paired with the COC
                        // index returned by the j-th call to findNextEnabledCOC, starting from -1.
                        counter = -1;
                        for (int j=0;j<_viewer._plumeImages[i].length;j++)
                        {
                            counter = _thisSite.findNextEnabledCOC(counter);
                            for (int k=0;k<_viewer._plumeImages[i][j].length;k++)
                            {
                                // A null image is skipped and only records tooLow, which changes
                                // the error message when nothing at all was saved.
                                if (_viewer._plumeImages[i][j][k] == null)
                                {
                                    if (!tooLow)
                                        tooLow = true;
                                }
                                else
                                {
                                    // The file name is the title prefix, the entry label, the
                                    // COC's concentration column label with slashes removed, the
                                    // image's date when the COC has several, and the extension for
                                    // the chosen type. The column index is
                                    // _numNonConcentrationColumns plus the COC index; with 3
                                    // non-concentration columns and COC index 2, label column 5 is
                                    // used.
                                    File thisFile = new File(thisDirectory, titleString + individualString + "-" +
                                            Application.removeSlashes(_thisSite._samplingData.getColumnLabel(_thisSite._numNonConcentrationColumns+counter)) +
                                            (_viewer._plumeImages[i][j].length > 1 ? "-" + LTMOUtilities.convertToGregorianDate(
                                                    _viewer._plumeImages[i][j][k].getDate(), LTMOUtilities.sdf2) : "") +
                                            Application.IMAGE_FILE_EXTENSIONS[imageTypeIndex]);
                                    // Options map to 0 Cancel, 1 Skip, 2 Overwrite and 3 Overwrite
                                    // All. Cancel or closing the dialog ends the whole save,
                                    // leaving any files already written. Skip moves to the next
                                    // image, 2 falls through to the write, and 3 suppresses later
                                    // prompts.
                                    if (thisFile.exists() && !overwriteAll)
                                    {
                                        _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                        int result = JOptionPane.showOptionDialog(_viewer, "File \"" + thisFile.getPath() +
                                                "\" already exists.  Overwrite?", "Confirm Overwrite", JOptionPane.YES_OPTION, JOptionPane.ERROR_MESSAGE,
                                                Application.QUESTION_ICON, options, options[0]);
                                        if (result == 0 || result == JOptionPane.CLOSED_OPTION)
                                        {
                                            JOptionPane.showMessageDialog(_viewer, "Save cancelled.", "Save cancelled", JOptionPane.INFORMATION_MESSAGE);
                                            return;
                                        }
                                        else if (result == 1)
                                            continue;
                                        else if (result == 3)
                                            overwriteAll = true;
                                        _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                    }
                                    // An IOException here leaves the loops at once and is reported
                                    // by the catch below; files written before it remain.
                                    _viewer._plumeImages[i][j][k].writeToFile(thisFile, imageTypeIndex);
                                    numSaved ++;
                                }
                            }
                        }
                    }
                }
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // Success is reported when at least one file was written, even if others were
                // skipped or null.
                if (numSaved > 0)
                    JOptionPane.showMessageDialog(_viewer, "Save successful.", "Save complete", JOptionPane.INFORMATION_MESSAGE);
                else
                    JOptionPane.showMessageDialog(_viewer, "Some plume image(s) not successfully saved." + 
                            (tooLow ? " (Sampling rate too low)" : ""), "Save error", JOptionPane.ERROR_MESSAGE);
            }
            catch (IOException e)
            {
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                JOptionPane.showMessageDialog(_viewer, "Save not successful.", "Save error", JOptionPane.ERROR_MESSAGE);
            }
        }
        else
        {
            Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
            _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Saves entry i's only image, _plumeImages[i][0][0], to one file that the user names, starting
     * from a generated suggestion.
     */
    final void trySaveSingle(int i)
    {
        Application.FILE_CHOOSER.setApproveButtonText("Save Image");
        Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
        Application.FILE_CHOOSER.setDialogTitle("Choose filename to save image to");
        // The accept-all filter is turned off and a filter for the chosen type is set. The filters
        // are reset after the dialog on both paths.
        Application.FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
        int imageTypeIndex = _fileType.getSelectedIndex();
        Application.FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(Application.IMAGE_FILE_EXTENSIONS[imageTypeIndex],
                Application.IMAGE_FILE_TYPES_DESCRIPTIONS[imageTypeIndex] + " Images (" + Application.IMAGE_FILE_EXTENSIONS[imageTypeIndex] + ")"));
        String individualString;
        if (_viewer instanceof PlumeFrame)
        {
            if (i==0)
                individualString = _maxSamplingString;
            else
                individualString = "Plan " + (((PlumeFrame)_viewer)._individuals[i-1] + 1);
        }
        else
        {
            if (_viewer.getTitle().contains("Uncertainty Visualization"))
                individualString = "Uncertainty Visualization";
            else
                individualString = "Model Visualization";
        }
        String titleString;
        // An empty site file name gives no prefix at all, rather than a lone "-".
        if (_siteFileName.equals(""))
            titleString = "";
        else
            titleString = _siteFileName.replace(".site", "") + "-";
        if (_thisSite._gaParameters != null && (Boolean)_thisSite._gaParameters.gaRunTitle.getValue())
            titleString += _thisSite._gaParameters.gaRunTitle.getStringValue() + "-";
        // Only the first enabled COC is looked up, since a single-image entry has a single group.
        int counter = _thisSite.findNextEnabledCOC(-1);
        // The suggested name follows the same pattern as the multiple save, minus the date, and is
        // placed in the chooser's current directory.
        Application.FILE_CHOOSER.setSelectedFile(new File(Application.FILE_CHOOSER.getCurrentDirectory(), titleString + individualString + "-" +
                Application.removeSlashes(_thisSite._samplingData.getColumnLabel(_thisSite._numNonConcentrationColumns+counter))
                + Application.IMAGE_FILE_EXTENSIONS[imageTypeIndex]));
        // The default cursor is shown while the dialog waits for the user, and the wait cursor
        // returns once it closes.
        _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        int selInt = Application.FILE_CHOOSER.showSaveDialog(_viewer);
        _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (selInt == JFileChooser.APPROVE_OPTION)
        {
            File thisFile = Application.FILE_CHOOSER.getSelectedFile();
            final File directoryFile = new File(thisFile.getParent());
            if (!directoryFile.exists())
            {
                JOptionPane.showMessageDialog(_viewer, "<html>File cannot be saved - invalid save location.<p>"
                        + "Note that standard Windows filename constraints exist - no / * characters are allowed.</html>",
                        "Error", JOptionPane.ERROR_MESSAGE);
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            Application.FILE_CHOOSER.resetChoosableFileFilters();
            String path = thisFile.getAbsolutePath();
            // A name typed without the chosen extension gets it appended; for example, "plume"
            // becomes "plume" followed by the extension.
            if (!path.endsWith(Application.IMAGE_FILE_EXTENSIONS[imageTypeIndex]))
            {
                thisFile = new File(path + Application.IMAGE_FILE_EXTENSIONS[imageTypeIndex]);
            }
            try
            {
                final Object[] options =
                {
                    "Cancel", "Overwrite"
                };
                // Here the options are 0 Cancel and 1 Overwrite; Cancel or closing the dialog
                // aborts before anything is written.
                if (thisFile.exists())
                {
                    _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    int result = JOptionPane.showOptionDialog(_viewer, "File \"" + thisFile.getPath() +
                            "\" already exists.  Overwrite?", "Confirm Overwrite", JOptionPane.YES_OPTION, JOptionPane.ERROR_MESSAGE,
                            Application.QUESTION_ICON, options, options[0]);
                    if (result == 0 || result == JOptionPane.CLOSED_OPTION)
                    {
                        JOptionPane.showMessageDialog(_viewer, "Save cancelled.", "Save cancelled", JOptionPane.INFORMATION_MESSAGE);
                        _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                    _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                _viewer._plumeImages[i][0][0].writeToFile(thisFile, imageTypeIndex);
                JOptionPane.showMessageDialog(_viewer, "Save successful.", "Save complete", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (IOException e)
            {
                JOptionPane.showMessageDialog(_viewer, "<html>Save not successful." +
                        StackTraceToString.convertStackTraceToString(e, 5), "Save error", JOptionPane.ERROR_MESSAGE);
                        return;
            }
            finally
            {
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        else
        {
            Application.FILE_CHOOSER.resetChoosableFileFilters();
            _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * For example, with 3 entries and 2 checked, _numOn is 2, _saveAll is false and Save is
     * enabled; with all 3 checked, _saveAll becomes true. With none checked, Save is disabled.
     */
    final void updateCheckAll()
    {
        _numOn = 0;
        for (int i=0;i<_saveArray.length;i++)
        {
            if (_saveArray[i])
            {
                _numOn ++;
            }
        }
        if (_numOn == _saveArray.length)
        {
            _saveAll = true;
        }
        else
        {
            _saveAll = false;
        }
        if (_numOn > 0)
        {
            _saveButton.setEnabled(true);
        }
        else
        {
            _saveButton.setEnabled(false);
        }
        repaint();
    }

    /**
     * Must run before the table or the Save button is used, because _saveArray is null until here.
     * Its length comes from _numIndividuals and is relied on to match _plumeImages, since the save
     * loops index _plumeImages by the same i. Calling it again clears every selection and rebuilds
     * the table.
     */
    public void init()
    {
        _saveArray = new Boolean[_viewer._numIndividuals];
        for (int i=0;i<_saveArray.length;i++)
        {
            _saveArray[i] = false;
        }
        _saveButton.setEnabled(false);
        _numOn = 0;
        buildTable();
        buildPanel();
        repaint();
    }
}
