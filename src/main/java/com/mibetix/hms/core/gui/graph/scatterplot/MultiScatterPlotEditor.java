/*
 * A Swing split pane for editing a multi-series scatter plot, with a settings form on the left and
 * a live MultiScatterPlot preview on the right. The constructor copies the passed GraphSettings
 * into the form and into a set of original* fields. Every check-box change, the Refresh button and
 * the Default button run refresh. refresh validates the four bound fields, writes the form back
 * into that same GraphSettings object, and swaps in a freshly built plot. getImage renders
 * whichever plot was built last.
 */
package com.mibetix.hms.core.gui.graph.scatterplot;

import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.gui.graph.DataSet;
import com.mibetix.hms.core.gui.graph.GraphSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class MultiScatterPlotEditor extends JSplitPane
{

    private static final long serialVersionUID = 9138132023063441301L;
    /**
     * Anonymous listeners below cannot use this for the editor, since there it names the listener,
     * so error dialogs use this field as their parent.
     */
    final Component component = this;
    final MutableTable[] tables;
    public final JButton refreshbutton = new JButton("Refresh");
    public final JButton defaultbutton = new JButton("Default");
    private final JLabel xminimumlabel = new JLabel("X Minimum: ");
    private final JLabel xmaximumlabel = new JLabel("X Maximum: ");
    private final JLabel yminimumlabel = new JLabel("Y Minimum: ");
    private final JLabel ymaximumlabel = new JLabel("Y Maximum: ");
    private final JLabel titlelabel = new JLabel("Title: ");
    private final JLabel xaxislabel = new JLabel("X Axis: ");
    private final JLabel yaxislabel = new JLabel("Y Axis: ");
    final JTextField xminimumfield = new JTextField();
    final JTextField xmaximumfield = new JTextField();
    final JTextField yminimumfield = new JTextField();
    final JTextField ymaximumfield = new JTextField();
    final JTextField titlefield;
    final JTextField xaxisfield;
    final JTextField yaxisfield;
    final JCheckBox horizontalGridCheckBox = new JCheckBox("Horizontal Grid Lines", true);
    final JCheckBox verticalGridCheckBox = new JCheckBox("Vertical Grid Lines", true);
    final JCheckBox xTickCheckBox = new JCheckBox("X Axis Tick Marks", true);
    final JCheckBox yTickCheckBox = new JCheckBox("Y Axis Tick Marks", true);
    final JCheckBox xScaleCheckBox = new JCheckBox("X Axis Tick Mark Labels", true);
    final JCheckBox yScaleCheckBox = new JCheckBox("Y Axis Tick Mark Labels", true);
    final JCheckBox legendcheck = new JCheckBox("Legend", true);
    /**
     * Not final because refresh replaces the preview with a new plot each time it succeeds, and
     * getImage must render the current one.
     */
    MultiScatterPlot boundsGraph;
    /**
     * The same object the caller passed in, not a copy: refresh writes into it, so accepted edits
     * are visible to whoever else holds it.
     */
    final GraphSettings graphSettings;
    final DataSet[] dataSets;
    final int[] pointSizes;
    /**
     * Snapshot taken once in the constructor and never updated, so Default always returns to the
     * state the editor opened with, not to the last refreshed state.
     */
    final double originalXMin;
    final double originalXMax;
    final double originalYMin;
    final double originalYMax;
    final String originalTitle;
    final String originalXaxis;
    final String originalYaxis;
    final boolean originalDisplayHorizontalGridLines;
    final boolean originalDisplayVerticalGridLines;
    final boolean originalXAxisTicks;
    final boolean originalYAxisTicks;
    final boolean originalXAxisTickLabels;
    final boolean originalYAxisTickLabels;
    final boolean originalDisplaylegend;

    /**
     * Constructor.
     */
    public MultiScatterPlotEditor(MutableTable[] newTables, DataSet[] newDataSets, GraphSettings newGraphSettings, int[] newPointSizes)
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        tables = newTables;
        dataSets = newDataSets;
        graphSettings = newGraphSettings;
        pointSizes = newPointSizes;
        titlefield = new JTextField(graphSettings.title);
        yaxisfield = new JTextField(graphSettings.yaxis);
        xaxisfield = new JTextField(graphSettings.xaxis);
        originalXMin = graphSettings.xminimum;
        originalXMax = graphSettings.xmaximum;
        originalYMin = graphSettings.yminimum;
        originalYMax = graphSettings.ymaximum;
        // The text is read back from the fields rather than from graphSettings, so Default
        // restores exactly what the fields first showed.
        originalTitle = titlefield.getText();
        originalXaxis = xaxisfield.getText();
        originalYaxis = yaxisfield.getText();
        originalDisplayHorizontalGridLines = graphSettings.displayHorizontalGridLines;
        originalDisplayVerticalGridLines = graphSettings.displayVerticalGridLines;
        originalXAxisTicks = graphSettings.displayXTickMarks;
        originalYAxisTicks = graphSettings.displayYTickMarks;
        originalXAxisTickLabels = graphSettings.displayXscale;
        originalYAxisTickLabels = graphSettings.displayYscale;
        originalDisplaylegend = graphSettings.displaylegend;
        // Concatenation with an empty string uses Double's string form, for example 5 becomes
        // "5.0" and 1.0E7 stays in exponent form; refresh parses either back with
        // Double.parseDouble.
        xminimumfield.setText(graphSettings.xminimum + "");
        xmaximumfield.setText(graphSettings.xmaximum + "");
        yminimumfield.setText(graphSettings.yminimum + "");
        ymaximumfield.setText(graphSettings.ymaximum + "");
        // Selections are set before any ItemListener is attached further down, so loading the
        // initial state fires no refresh and raises no error dialog.
        horizontalGridCheckBox.setSelected(graphSettings.displayHorizontalGridLines);
        verticalGridCheckBox.setSelected(graphSettings.displayVerticalGridLines);
        xTickCheckBox.setSelected(graphSettings.displayXTickMarks);
        yTickCheckBox.setSelected(graphSettings.displayYTickMarks);
        xScaleCheckBox.setSelected(graphSettings.displayXscale);
        yScaleCheckBox.setSelected(graphSettings.displayYscale);
        legendcheck.setSelected(graphSettings.displaylegend);
        // First preview, drawn from the settings exactly as passed in, before the user has changed
        // anything.
        boundsGraph = new MultiScatterPlot(tables, dataSets, graphSettings, pointSizes);
        JPanel settingspanel = new JPanel(new GridBagLayout());
        // An ItemListener on a check box is told only when its selection changes, not on
        // rollover, press or arm. Each such change calls refresh, which rebuilds the preview.
        horizontalGridCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                refresh();
            }
        });
        verticalGridCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                refresh();
            }
        });
        xTickCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                refresh();
            }
        });
        yTickCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                refresh();
            }
        });
        xScaleCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                refresh();
            }
        });
        yScaleCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                refresh();
            }
        });
        legendcheck.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                refresh();
            }
        });
        refreshbutton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                refresh();
            }
        });
        // Restores the values captured at construction and redraws.
        defaultbutton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                xminimumfield.setText(originalXMin + "");
                xmaximumfield.setText(originalXMax + "");
                yminimumfield.setText(originalYMin + "");
                ymaximumfield.setText(originalYMax + "");
                titlefield.setText(originalTitle);
                xaxisfield.setText(originalXaxis);
                yaxisfield.setText(originalYaxis);
                // The text fields are restored first on purpose: each setSelected that actually
                // changes a box fires its ItemListener and runs refresh, and those runs must
                // already see the restored bounds. The final refresh below covers the case where
                // no box changed.
                legendcheck.setSelected(originalDisplaylegend);
                horizontalGridCheckBox.setSelected(originalDisplayHorizontalGridLines);
                verticalGridCheckBox.setSelected(originalDisplayVerticalGridLines);
                xTickCheckBox.setSelected(originalXAxisTicks);
                yTickCheckBox.setSelected(originalYAxisTicks);
                xScaleCheckBox.setSelected(originalXAxisTickLabels);
                yScaleCheckBox.setSelected(originalYAxisTickLabels);
                refresh();
            }
        });
        settingspanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
        // One constraints object is reused for every cell, so each row resets gridx, weightx, fill
        // and insets explicitly; a forgotten reset would carry the previous cell's values into the
        // next.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        // The Default button spans the whole width of the form and stays centred at its natural
        // size.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 2, 2);
        settingspanel.add(defaultbutton, gbc);
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridy += 1;
        // An empty panel in column 0 of its own row, used as a spacer between the Default button
        // and the fields.
        settingspanel.add(new JPanel(true), gbc);
        gbc.gridy += 1;
        gbc.weightx = 0;
        // Labels sit in column 0 with no extra weight, while fields in column 1 get weight 1 and
        // horizontal fill. As a result, widening the panel stretches only the fields.
        settingspanel.add(xminimumlabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(xminimumfield, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        settingspanel.add(xmaximumlabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(xmaximumfield, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        settingspanel.add(yminimumlabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(yminimumfield, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        settingspanel.add(ymaximumlabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(ymaximumfield, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        settingspanel.add(titlelabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(titlefield, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        settingspanel.add(xaxislabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(xaxisfield, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        settingspanel.add(yaxislabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(yaxisfield, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        // A 3-pixel right inset keeps the left check box in each pair clear of the one in column
        // 1.
        gbc.insets = new Insets(0, 0, 0, 3);
        settingspanel.add(horizontalGridCheckBox, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(verticalGridCheckBox, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 3);
        settingspanel.add(xTickCheckBox, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(yTickCheckBox, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        settingspanel.add(xScaleCheckBox, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        settingspanel.add(yScaleCheckBox, gbc);
        gbc.gridx = 0;
        gbc.weightx = 0;
        gbc.gridy += 1;
        gbc.fill = GridBagConstraints.NONE;
        // The legend box sits alone in column 0; its row has no second cell.
        settingspanel.add(legendcheck, gbc);
        gbc.gridx = 0;
        // Refresh spans the full row and is centred like Default, closing the form.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridy += 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 2, 2, 2);
        settingspanel.add(refreshbutton, gbc);

        refreshbutton.setMnemonic('R');
        defaultbutton.setMnemonic('D');
        // JSplitPane respects a component's minimum size while the divider is dragged, so the form
        // cannot be squeezed narrower than 300 pixels that way.
        settingspanel.setMinimumSize(new Dimension(300, 0));
        setLeftComponent(settingspanel);
        setRightComponent(boundsGraph);
        setOneTouchExpandable(true);
        // A negative location asks the split pane to lay out by preferred sizes. It is then set to
        // 0, the left edge, so the preview first takes the whole width and the settings are
        // reached through the one-touch arrow.
        setDividerLocation(-1);
        setDividerLocation(0);
        // Widens the divider by ten percent, rounded: a 10-pixel divider becomes 11.
        setDividerSize((int) Math.round(getDividerSize() * 1.1));
    }

    /**
     * Rebuilds the preview from the form, or shows one error dialog and changes nothing. The four
     * bounds are checked in the order x-minimum, x-maximum, y-minimum, y-maximum, each nested in
     * the previous one. No field of graphSettings is written until all four have passed, so a
     * failure leaves the settings and the current preview as they were.
     */
    void refresh()
    {
        String value = xminimumfield.getText();
        // An empty field skips this block and falls to the matching message at the bottom of the
        // method, after all the nested blocks.
        if (value.length() > 0)
        {
            double xminimum;
            try
            {
                // Double.parseDouble trims surrounding whitespace, so " 5 " is accepted as 5.0. A
                // field of only spaces or a word such as "abc" throws NumberFormatException, which
                // is caught below.
                xminimum = Double.parseDouble(value);
                // Negative bounds are rejected by throwing into the same catch as a parse failure.
                // For example, "-1" parses, -1 < 0 throws, and the user gets the x-minimum error
                // dialog.
                if (xminimum < 0)
                {
                    throw new Exception();
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(component, "Invalid entry in x-minimum field.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            value = xmaximumfield.getText();
            if (value.length() > 0)
            {
                double xmaximum;
                try
                {
                    // Same rules as the minimum: it must parse and must not be negative. No check
                    // compares it with the minimum.
                    xmaximum = Double.parseDouble(value);
                    if (xmaximum < 0)
                    {
                        throw new Exception();
                    }
                }
                catch (Exception e)
                {
                    JOptionPane.showMessageDialog(component, "Invalid entry in x-maximum field.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                value = yminimumfield.getText();
                if (value.length() > 0)
                {
                    double yminimum;
                    try
                    {
                        // Same parse-and-non-negative check, applied to the y axis.
                        yminimum = Double.parseDouble(value);
                        if (yminimum < 0)
                        {
                            throw new Exception();
                        }
                    }
                    catch (Exception e)
                    {
                        JOptionPane.showMessageDialog(component, "Invalid entry in y-minimum field.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    value = ymaximumfield.getText();
                    if (value.length() > 0)
                    {
                        double ymaximum;
                        try
                        {
                            ymaximum = Double.parseDouble(value);
                            if (ymaximum < 0)
                            {
                                throw new Exception();
                            }
                        }
                        catch (Exception e)
                        {
                            JOptionPane.showMessageDialog(component, "Invalid entry in y-maximum field.", "Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // All four bounds are valid here, so every write from this point on
                        // completes in one pass with no early return.
                        graphSettings.title = titlefield.getText();
                        graphSettings.xaxis = xaxisfield.getText();
                        graphSettings.yaxis = yaxisfield.getText();
                        // Each bound is written both as the axis limit and as the matching data
                        // bound, so both end up holding the user's number.
                        graphSettings.xminimum = xminimum;
                        graphSettings.xdataminimum = xminimum;
                        graphSettings.xmaximum = xmaximum;
                        graphSettings.xdatamaximum = xmaximum;
                        graphSettings.yminimum = yminimum;
                        graphSettings.ydataminimum = yminimum;
                        graphSettings.ymaximum = ymaximum;
                        graphSettings.ydatamaximum = ymaximum;
                        graphSettings.displayHorizontalGridLines = horizontalGridCheckBox.isSelected();
                        graphSettings.displayVerticalGridLines = verticalGridCheckBox.isSelected();
                        graphSettings.displayXTickMarks = xTickCheckBox.isSelected();
                        graphSettings.displayYTickMarks = yTickCheckBox.isSelected();
                        graphSettings.displayXscale = xScaleCheckBox.isSelected();
                        graphSettings.displayYscale = yScaleCheckBox.isSelected();
                        graphSettings.displaylegend = legendcheck.isSelected();
                        // A new plot is constructed rather than the old one being updated.
                        // setRightComponent swaps it into the split pane in place of the previous
                        // preview.
                        boundsGraph = new MultiScatterPlot(tables, dataSets, graphSettings, pointSizes);
                        setRightComponent(boundsGraph);
                        return;
                    }
                    // Reached only when the y-maximum field is empty; a non-empty but invalid
                    // y-maximum is reported by the catch above. The next three messages follow the
                    // same rule for their fields.
                    JOptionPane.showMessageDialog(component, "Invalid entry in y-maximum field.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                JOptionPane.showMessageDialog(component, "Invalid entry in y-minimum field.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(component, "Invalid entry in x-maximum field.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Only an empty x-minimum field reaches this line, since every other path inside the outer
        // block returns before it.
        JOptionPane.showMessageDialog(component, "Invalid entry in x-minimum field.", "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns the image of the graph.
     */
    public BufferedImage getImage(Dimension preferredSize)
    {
        // Delegates to whichever plot is current. That is the constructor's plot until a refresh
        // succeeds, and afterwards the most recently built one, so failed refreshes never affect
        // the image.
        return boundsGraph.getImage(preferredSize);
    }
}
