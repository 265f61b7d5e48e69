/*
 * Shows a multi-objective population as a plot inside a one-cell table, with a row of buttons that
 * open plan details, plume comparison, dashboard settings, zoom settings and help, or save the
 * plot as an image. updatePanel is the entry point: it runs updatePanelEvent on the event thread,
 * which copies each member's objective values and draw flag into a FitnessTable and rebuilds the
 * table model, plot panel and table. In this file the buttons start disabled and are enabled only
 * through setSelectionAndButtonsEnabled, which needs both a plot panel and a population. The
 * handlers read _population and _fitnessPlotPanel, so they need updatePanel to have run first.
 * savePareto writes the plot panel's image and resets the filters of the shared application file
 * chooser.
 */
package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;
import com.mibetix.hms.core.file.ExtensionFileFilter;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.ga.FitnessTable;
import com.mibetix.hms.core.ga.MOBinaryIndividual;
import com.mibetix.hms.core.gui.ApplicationFrame;
import com.mibetix.hms.core.gui.ApplicationParameterFrame;
import com.mibetix.hms.core.gui.ComponentEditor;
import com.mibetix.hms.core.gui.ComponentRenderer;
import com.mibetix.hms.core.gui.SelectedTableModel;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeFrame;
import com.mibetix.hms.opt.application.SOApplication;
import com.mibetix.hms.opt.application.dashboard.DashboardSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Uses a BorderLayout: the plot's scroll pane fills the center and the control panel, with buttons
 * along its bottom, sits south.
 */
public class MOViewPanel extends JPanel {

    private static final long serialVersionUID = 3529986668408570654L;

    /**
     * Public so the same text serves as the label of the dashboard button and, through getText, as
     * the title of the settings frame it opens.
     */
    public static final String DASHBOARD_SETTINGS_STRING = "Dashboard Settings";
    /**
     * The buttons are declared before VIS_HELP because the help text reads their labels with
     * getText while fields are initialized. Initializers run in textual order, so moving them
     * below VIS_HELP would make those calls fail on null buttons.
     */
    final JButton _viewIndividuals = new JButton("Plan Details", Application.DOCUMENTS_ICON);
    final JButton _viewPlumes = new JButton("Compare Plumes", Application.COLOR_ICON);
    final JButton _dashboardSettings = new JButton(DASHBOARD_SETTINGS_STRING, Application.CONFIGURE_ICON);
    final JButton _zoomSettings = new JButton("Zoom Settings", Application.ZOOM_IN_ICON);
    final JButton _saveParetoFront = new JButton("Save Graph", Application.FILE_SAVE_ICON);
    final JButton _viewHelp = new JButton("Help", Application.HELP_ICON);
    /**
     * Built once per panel as HTML, with the button labels underlined, and rendered by a
     * JEditorPane in the help handler.
     */
    private final String VIS_HELP = new StringBuilder("<html>")
            .append("To begin, click in the graph window and the cursor will change to a set of crosshairs.")
            .append("<br><br>")
            .append("Drag a selection box around the ")
            .append("Plans")
            .append(" that you would like to get information on.")
            .append("<br>")
            .append("Control-select to add multiple selections, or Alt-select to remove multiple selections.")
            .append("<br><br>")
            .append("Then, click on either the <u>")
            .append(_viewIndividuals.getText())
            .append("</u> ")
            .append("or <u> ")
            .append(_viewPlumes.getText())
            .append("</u> buttons.")
            .append("<br>")
            .append("If you do not select any ")
            .append("Plans")
            .append(", the <u>")
            .append(_viewIndividuals.getText())
            .append("</u> and <u>")
            .append(_viewPlumes.getText())
            .append("</u> tools will display all the ")
            .append("Plans")
            .append(".<br><br>")
            .append("If you would like to zoom, use the shift key to enable zooming.")
            .append("<br><br>")
            .append("Lastly, if you would like to save the graph to an image file on disk, click the <u>")
            .append(_saveParetoFront.getText())
            .append("</u> button.")
            .append("<br><br>")
            .append("NOTE: The <u> ")
            .append(_viewPlumes.getText())
            .append("</u> tool can take a very long time to complete, ")
            .append("depending on the number of images being generated and their resolution.")
            .toString();

     /**
      * Assigned only in updatePanelEvent; volatile so a thread other than the event thread, for
      * example through getPopulation, sees the latest population.
      */
     volatile EMOUnconstrainedNsgaPopulation _population = null;
     /**
      * These three are replaced on every update and stay null until the first one, so handlers,
      * getSelectedRows and getSelected must not run before updatePanel.
      */
     ObjectiveTableModel _objectiveTableModel = null;
     JTable _fitnessPlotTable = null;
     public FitnessPlotPanel _fitnessPlotPanel = null;
    /**
     * Overrides setBounds so the single shown cell always fills the viewport: the first shown
     * column gets the pane's width and the row gets its height. For example, bounds of 800 by 600
     * give a preferred column width of 800 and a row height of 600. Scroll bars are turned off in
     * the constructor so the cell is never larger than the view.
     */
    private final JScrollPane _scrollPane = new JScrollPane() {

        private static final long serialVersionUID = 6994791388450477987L;

        @Override
        public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, y, w, h);
            if (w > 0 && h > 0 && _fitnessPlotTable != null) {
                // Columns are rebuilt first if the column model is empty, because getColumn(0)
                // would throw on an empty model.
                if (_fitnessPlotTable.getColumnModel().getColumnCount() == 0) {
                    _fitnessPlotTable.createDefaultColumnsFromModel();
                }
                _fitnessPlotTable.getColumnModel().getColumn(0).setPreferredWidth(w);
                _fitnessPlotTable.setRowHeight(h);
            }
        }
    };
    private final JPanel _checkBoxPanel = new JPanel(new FlowLayout());
    private final JPanel _controlPanel = new JPanel(new BorderLayout());
    private final JPanel _buttonPanel = new JPanel(new FlowLayout());
     /**
      * Filled from the population on each update; a clone goes to the table model so the model and
      * this field do not share one array.
      */
     volatile String[] _objectiveNames = null;

    /**
     * Wires the listeners once; every button stays disabled until
     * setSelectionAndButtonsEnabled(true) succeeds after a population has been loaded.
     */
    public MOViewPanel() {
        super(new BorderLayout());
        this._viewIndividuals.setMnemonic('P');
        this._viewIndividuals.setToolTipText("<html>View information describing the individuals</html>");
        this._viewIndividuals.setEnabled(false);
        this._saveParetoFront.setMnemonic('G');
        // The tooltip names the first image extension, the same one the save handler appends and
        // writes.
        this._saveParetoFront.setToolTipText(new StringBuilder("<html>Save Pareto front to ").append(Application.IMAGE_FILE_EXTENSIONS[0]).append(" image file</html>").toString());
        this._saveParetoFront.setEnabled(false);
        this._viewPlumes.setMnemonic('U');
        this._viewPlumes.setToolTipText("View plume pictures");
        this._viewPlumes.setEnabled(false);
        this._dashboardSettings.setEnabled(false);
        this._zoomSettings.setEnabled(false);
        this._viewHelp.setMnemonic('L');
        this._viewHelp.setToolTipText("View instructions");
        this._viewHelp.setEnabled(false);
        setupListeners();
        this._scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this._scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        this._buttonPanel.add(_viewIndividuals);
        this._buttonPanel.add(_viewPlumes);
        this._buttonPanel.add(_dashboardSettings);
        this._buttonPanel.add(_zoomSettings);
        this._buttonPanel.add(_saveParetoFront);
        this._buttonPanel.add(_viewHelp);
        this._controlPanel.add(_checkBoxPanel, BorderLayout.CENTER);
        this._controlPanel.add(_buttonPanel, BorderLayout.SOUTH);
        this.add(_scrollPane, BorderLayout.CENTER);
        this.add(_controlPanel, BorderLayout.SOUTH);
    }

    /**
     * invokeAndWait blocks the calling thread until the panel is rebuilt. Any exception, including
     * an interruption or a failure inside updatePanelEvent, is swallowed, so a failed update
     * leaves the panel as it was with no message.
     */
    public void updatePanel(final EMOUnconstrainedNsgaPopulation population) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        updatePanelEvent(population);
                    }
                });
            } catch (Exception e1) {
            }
        } else {
            updatePanelEvent(population);
        }
    }

    /**
     * Must run on the event thread, since it replaces the table shown in the scroll pane.
     */
    void updatePanelEvent(EMOUnconstrainedNsgaPopulation population) {
        this._population = population;
        int numObjectives = _population.getNumObjectives();
        int size = _population.getSize();
        // One row per member and one column per objective: with 50 members and 2 objectives, row j
        // holds member j's two objective values and its draw flag. Row indexes therefore match
        // member indexes in the population.
        FitnessTable fitnessTable = new FitnessTable(size, numObjectives);
        int numRankZero = 0;
        for (int j = 0; j < size; j++) {
            MOBinaryIndividual sol = this._population.getMember(j);
            if (sol.getRank() == 0) {
                numRankZero++;
            }
            for (int k = 0; k < numObjectives; k++) {
                fitnessTable.setFitnessValue(sol.getObjective(k), j, k);
            }
            fitnessTable.setDrawFlag(j, sol.getDraw());
        }
        this._objectiveNames = new String[numObjectives];
        for (int j = 0; j < numObjectives; j++) {
            this._objectiveNames[j] = this._population.getObjectiveName(j);
        }
        this._objectiveTableModel = new ObjectiveTableModel(this, (String[]) this._objectiveNames.clone());
        this._fitnessPlotPanel = new FitnessPlotPanel(this, this._objectiveTableModel);
        // The custom column model drops the first column ever added to it and makes every later
        // column non-resizable. The explicit createDefaultColumnsFromModel call below is that
        // first addition, so the model's first column is never shown. Once the flag is cleared, a
        // later rebuild, such as the one in the scroll pane's setBounds, keeps every column.
        this._fitnessPlotTable = new JTable(_objectiveTableModel, new DefaultTableColumnModel() {

            private static final long serialVersionUID = -5315710901129062854L;
            boolean first = true;

            @Override
            public void addColumn(TableColumn tc) {
                if (this.first) {
                    this.first = false;
                    return;
                }
                tc.setResizable(false);
                super.addColumn(tc);
            }
        });
        this._fitnessPlotTable.createDefaultColumnsFromModel();
        // Cells whose column class is JPanel are drawn and edited through the component renderer
        // and editor.
        this._fitnessPlotTable.setDefaultRenderer(JPanel.class, new ComponentRenderer());
        this._fitnessPlotTable.setDefaultEditor(JPanel.class, new ComponentEditor());
        this._fitnessPlotTable.setCellSelectionEnabled(false);
        // With no header, the cell takes the whole view.
        this._fitnessPlotTable.setTableHeader(null);
        this._scrollPane.setViewportView(this._fitnessPlotTable);
        // The plot receives its data before the table model refreshes its objectives and the plot
        // redraws.
        this._fitnessPlotPanel.setTable(fitnessTable);
        this._objectiveTableModel.updateObjectives();
        this._fitnessPlotPanel.redraw();
    }

    /**
     * Takes focus and sets the busy cursor, then hands this panel to a new PlumeFrame; the cursor
     * is not reset here.
     */
    void generatePlumes() {
        Application.MAIN_FRAME.takeFocus();
        Application.setBusyCursor();
        new PlumeFrame(this);
    }

    /**
     * These indexes refer to rows of the plot's fitness table, which were filled in population
     * member order.
     */
    public int[] getSelectedRows() {
        return this._fitnessPlotPanel._fitnessTable.getSelectedRows();
    }

    /**
     * Pairs the population's own table with the rows selected in the plot, so the result matches
     * whatever is currently selected.
     */
    public SelectedTableModel getSelected() {
        return new SelectedTableModel(this._population.getTable(), this._fitnessPlotPanel._fitnessTable.getSelectedRows());
    }

    public EMOUnconstrainedNsgaPopulation getPopulation() {
        return _population;
    }

    /**
     * The busy cursor covers building the frame and is restored once the frame is shown and
     * brought forward.
     */
    final void showIndividuals() {
        Application.MAIN_FRAME.takeFocus();
        Application.setBusyCursor();
        DecisionVariablesFrame decisionVariablesFrame = new DecisionVariablesFrame(this);
        decisionVariablesFrame.setVisible(true);
        decisionVariablesFrame.toFront();
        Application.setDefaultCursor();
    }

    void setupListeners() {
        this._viewIndividuals.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showIndividuals();
            }
        });
        this._viewPlumes.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                generatePlumes();
            }
        });
        this._dashboardSettings.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Application.MAIN_FRAME.takeFocus();
                Application.setBusyCursor();
                // The frame edits the shared SOApplication dashboard parameters through a
                // ParameterPanel, and the last argument is the prompt shown when closing with
                // changes.
                ApplicationParameterFrame optionsFrame = new ApplicationParameterFrame(_dashboardSettings.getText(), Application.MAIN_FRAME, new ParameterPanel(SOApplication.DASHBOARD_SETTINGS.params), "Do you wish to save these changes?");
                optionsFrame.setIconImage(Application.SO_ICON);
                optionsFrame.setResizable(false);
                optionsFrame.setLocationRelativeTo(Application.MAIN_FRAME);
                optionsFrame.setVisible(true);
                optionsFrame.toFront();
                Application.setDefaultCursor();
            }
        });
        this._zoomSettings.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Application.MAIN_FRAME.takeFocus();
                Application.setBusyCursor();
                // Each bound's flag is true only when a custom range is active and that custom
                // bound differs from the plot's current bound. For example, with custom range on,
                // _xMin at 0 and _customXMin at 0, the xMin flag is false.
                DashboardSettings.AXIS_RANGE._xMin.setValue(_fitnessPlotPanel._customAxisRange && _fitnessPlotPanel._xMin != _fitnessPlotPanel._customXMin);
                DashboardSettings.AXIS_RANGE._xMax.setValue(_fitnessPlotPanel._customAxisRange && _fitnessPlotPanel._xMax != _fitnessPlotPanel._customXMax);
                DashboardSettings.AXIS_RANGE._yMin.setValue(_fitnessPlotPanel._customAxisRange && _fitnessPlotPanel._yMin != _fitnessPlotPanel._customYMin);
                DashboardSettings.AXIS_RANGE._yMax.setValue(_fitnessPlotPanel._customAxisRange && _fitnessPlotPanel._yMax != _fitnessPlotPanel._customYMax);
                // Defaults always take the plot's current bounds; the shown values are replaced by
                // the custom bounds only when a custom range is active.
                DashboardSettings.AXIS_RANGE._xMin.setDefaultNumericValue(_fitnessPlotPanel._xMin);
                DashboardSettings.AXIS_RANGE._xMax.setDefaultNumericValue(_fitnessPlotPanel._xMax);
                DashboardSettings.AXIS_RANGE._yMin.setDefaultNumericValue(_fitnessPlotPanel._yMin);
                DashboardSettings.AXIS_RANGE._yMax.setDefaultNumericValue(_fitnessPlotPanel._yMax);
                if (_fitnessPlotPanel._customAxisRange) {
                    DashboardSettings.AXIS_RANGE._xMin.setNumericValue(_fitnessPlotPanel._customXMin);
                    DashboardSettings.AXIS_RANGE._xMax.setNumericValue(_fitnessPlotPanel._customXMax);
                    DashboardSettings.AXIS_RANGE._yMin.setNumericValue(_fitnessPlotPanel._customYMin);
                    DashboardSettings.AXIS_RANGE._yMax.setNumericValue(_fitnessPlotPanel._customYMax);
                }
                AxisRangeFrame optionsFrame = new AxisRangeFrame(_fitnessPlotPanel, DashboardSettings.AXIS_RANGE);
                optionsFrame.setIconImage(Application.SO_ICON);
                Dimension d = optionsFrame.getSize();
                // Keeps the frame at least 250 pixels wide while keeping its packed height.
                d.width = Math.max(250, d.width);
                optionsFrame.setSize(d);
                optionsFrame.setResizable(false);
                optionsFrame.setLocationRelativeTo(Application.MAIN_FRAME);
                optionsFrame.setVisible(true);
                optionsFrame.toFront();
                Application.setDefaultCursor();
            }
        });
        this._viewHelp.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Application.setBusyCursor();
                // Each click builds a new help frame, which is disposed when closed.
                ApplicationFrame populationViewHelpFrame = new ApplicationFrame("Visualization Help", Application.MAIN_FRAME);
                populationViewHelpFrame.setIconImage(Application.SO_ICON);
                JEditorPane jep = new JEditorPane("text/html", VIS_HELP);
                jep.setEditable(false);
                populationViewHelpFrame.setContentPane(new JScrollPane(jep));
                populationViewHelpFrame.setSize(new Dimension(600, 320));
                populationViewHelpFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                populationViewHelpFrame.setResizable(false);
                if (!populationViewHelpFrame.isVisible()) {
                    populationViewHelpFrame.setLocationRelativeTo(Application.MAIN_FRAME);
                    populationViewHelpFrame.setVisible(true);
                }
                populationViewHelpFrame.toFront();
                Application.setDefaultCursor();
            }
        });
        this._saveParetoFront.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Suggests "Final Generation" once the current generation has reached the maximum,
                // otherwise "Generation N", followed by the first image extension. For example,
                // generation 12 of 100 suggests "Generation 12" plus that extension.
                int gen = _population.getCurrentGeneration();
                File file = new File(Application.FILE_CHOOSER.getCurrentDirectory(), new StringBuilder(gen >= _population.getMaxGenerations()? "Final Generation" : "Generation " + gen).append(Application.IMAGE_FILE_EXTENSIONS[0]).toString());
                // Only the image filter is offered while this dialog is open; filters are reset on
                // cancel here or in savePareto's finally block.
                Application.FILE_CHOOSER.setAcceptAllFileFilterUsed(false);
                Application.FILE_CHOOSER.setFileFilter(new ExtensionFileFilter(Application.IMAGE_FILE_EXTENSIONS[0], new StringBuilder(String.valueOf(Application.IMAGE_FILE_TYPES_DESCRIPTIONS[0])).append(" Images (").append(Application.IMAGE_FILE_EXTENSIONS[0]).append(")").toString()));
                Application.FILE_CHOOSER.setSelectedFile(file);
                Application.FILE_CHOOSER.setApproveButtonText("Save Image");
                Application.FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
                Application.FILE_CHOOSER.setDialogTitle("Choose file name to save pareto front with");
                if (Application.FILE_CHOOSER.showSaveDialog(Application.MAIN_FRAME) == JFileChooser.APPROVE_OPTION) {
                    file = Application.FILE_CHOOSER.getSelectedFile();
                    String path = file.getAbsolutePath();
                    // The check is case-sensitive: a name typed without the extension, such as
                    // "front", becomes "front" plus the extension.
                    if (!path.endsWith(Application.IMAGE_FILE_EXTENSIONS[0])) {
                        file = new File(new StringBuilder(path).append(Application.IMAGE_FILE_EXTENSIONS[0]).toString());
                    }
                    savePareto(file, false);
                } else {
                    Application.FILE_CHOOSER.resetChoosableFileFilters();
                    return;
                }
            }
        });
    }

    /**
     * With suppressDialog true, an existing file is skipped without a prompt and no success
     * message is shown, but a failure still shows the error dialog. With it false, the user must
     * confirm overwriting.
     */
    public void savePareto(File file, boolean suppressDialog) {
        try {
            Object[] options = {"Cancel", "Overwrite"};
            if (file.exists()) {
                if (suppressDialog) {
                    return;
                }
                int result = JOptionPane.showOptionDialog(Application.MAIN_FRAME, new StringBuilder("File \"").append(file.getPath()).append("\" already exists.  Overwrite?").toString(), "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, Application.QUESTION_ICON, options, options[0]);
                // Index 0 of the options is Cancel; closing the dialog also cancels, and only
                // Overwrite (index 1) continues to the write.
                if (result == 0 || result == JOptionPane.CLOSED_OPTION) {
                    JOptionPane.showMessageDialog(Application.MAIN_FRAME, "Save cancelled.", "Save cancelled", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
            Application.setBusyCursor();
            // createNewFile just returns false for an existing file, so an overwrite proceeds to
            // ImageIO, which replaces the file's contents.
            file.createNewFile();
            // The format name at index 0 of the image types pairs with the extension at index 0
            // used for the file name.
            ImageIO.write(this._fitnessPlotPanel.createBufferedImage(), Application.IMAGE_FILE_TYPES[0], file);
            Application.setDefaultCursor();
            if (!suppressDialog) {
                JOptionPane.showMessageDialog(Application.MAIN_FRAME, "Save successful.", "Save complete", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ee) {
            Application.setDefaultCursor();
            JOptionPane.showMessageDialog(Application.MAIN_FRAME, "<html>The graph image could not be saved.<p>Please make sure that there is available space and that you have sufficient write privileges.</html>", "Save Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            Application.FILE_CHOOSER.resetChoosableFileFilters();
        }
    }

    /**
     * Unlike updatePanel, this uses invokeLater, so a caller off the event thread returns before
     * the buttons change.
     */
    public void setSelectionAndButtonsEnabled(final boolean requestEnabled) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setSelectionAndButtonsEnabledEvent(requestEnabled);
                }
            });
        } else {
            setSelectionAndButtonsEnabledEvent(requestEnabled);
        }
    }

    /**
     * Enabling needs both a plot panel and a population. If either is missing, or enabled is
     * false, plot manipulation is turned off, selections are cleared and every button is disabled,
     * so an early enable request before the first update leaves everything off.
     */
    void setSelectionAndButtonsEnabledEvent(boolean enabled) {
        if (enabled && this._fitnessPlotPanel != null && this._population != null) {
            this._fitnessPlotPanel.enableManipulation();
            buttonEvent(true);
        } else {
            if (this._fitnessPlotPanel != null) {
                this._fitnessPlotPanel.disableManipulation();
                this._fitnessPlotPanel.removeAllSelections();
            }
            buttonEvent(false);
        }
    }

    /**
     * Sets all six buttons together, help included, so no button is enabled without the others.
     */
    private void buttonEvent(boolean enabled) {
        this._viewIndividuals.setEnabled(enabled);
        this._viewPlumes.setEnabled(enabled);
        this._dashboardSettings.setEnabled(enabled);
        this._zoomSettings.setEnabled(enabled);
        this._viewHelp.setEnabled(enabled);
        this._saveParetoFront.setEnabled(enabled);
    }
}
