/*
 * Draws a two-objective scatter plot of the rows of a fitness table in a Swing panel and lets the
 * user select rows or zoom by dragging a box. Mouse and key handlers update shared drag state:
 * clamped start and end pixels, border flags, mode and polarity. paintComponent draws that state,
 * and mouseReleased turns the box corners into objective values through getXYVals, then either
 * flags rows as selected or sets a custom axis range. redraw computes the automatic range from
 * rows whose draw flag is set, so setTable must come before any data can be plotted. Every
 * selection, zoom or reset fires a data-changed event on the shared table model, and the
 * axis-title popup menus pass objective choices to the owning view panel's objective table model.
 */
package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.core.ga.FitnessTable;
import com.mibetix.hms.opt.application.SOApplication;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.table.AbstractTableModel;

/**
 * Registers itself in the constructor as its own mouse, motion and key listener, so all state
 * below is changed by those handlers and read by painting.
 */
public class FitnessPlotPanel extends JPanel implements MouseListener, MouseMotionListener, KeyListener
{
    private static final long serialVersionUID = 7603603219853491141L;

    /**
     * Pixel margin on every side between the panel edge and the plot area; axis numbers and titles
     * are drawn inside it, and every pixel-to-value conversion subtracts it twice from width and
     * height.
     */
    private static final int BORDER_PADDING = 20;
    /**
     * Side of the square drawn for each row; squares are offset by one pixel so the 3-pixel dot is
     * centred on the point.
     */
    private static final double DOT_SIZE = 3;

    private static final Color SELECTED_PLAN_COLOR = Color.MAGENTA;
    private static final Color ZOOM_COLOR = Color.LIGHT_GRAY;
    private static final Color SUBTRACT_SELECTION_COLOR = Color.ORANGE;
    /**
     * Fill for the part of the plot where an Error Ratio objective is at most 1.
     */
    private static final Color HIGHLIGHT_COLOR = new Color(179,226,199);

    // Controls the limit at which rounding errors can happen in the window display window.
    private static final double ROUND = 1000000.;

    /**
     * The drag point lay inside the plot area and was not clamped.
     */
    private static final int NOT_OB = 0;

    // Which border a drag point was clamped to
    private static final int OB_X_AXIS = 1;
    /**
     * Set when a point left of the plot is clamped onto the y axis; OB_X_AXIS means below the
     * plot, and the ACROSS values mean right of or above it.
     */
    private static final int OB_Y_AXIS = 2;
    private static final int OB_ACROSS_X_AXIS = 3;
    private static final int OB_ACROSS_Y_AXIS = 4;

    // Selection modes
    private static final int SINGLE_SELECTION = 0;
    /**
     * ADD_SELECTION follows Control and SUBTRACT_SELECTION follows Alt without Control; the
     * polarity chooses the cursor and the drag box colour.
     */
    private static final int ADD_SELECTION = 1;
    private static final int SUBTRACT_SELECTION = 2;

    // To know where the cursor is or how to change it, you can't just look at this boolean
    // You must call updateCursor()
    private boolean _cursorIn = false;

    // x and y objective reference numbers to be written to the graph
    private int _xObjective = 0;
    /**
     * Column indexes into the fitness table read by getXValue and getYValue; changed through
     * setObjectives.
     */
    private int _yObjective = 1;

    // Cached panel dimensions
    private int _graphWidth = 0;
    /**
     * Hold the last nonzero size from setBounds and feed every pixel conversion and the off-screen
     * image size.
     */
    private int _graphHeight = 0;

    /**
     * Which border the start or end of a drag was clamped to, or NOT_OB; mouseReleased compares
     * the two.
     */
    private int _startOBFlag = NOT_OB;
    private int _endOBFlag = NOT_OB;
    /**
     * Drag start and end in panel pixels after clamping to the plot area; -1 until the first press
     * or drag.
     */
    private int _startX = -1;
    private int _startY = -1;
    private int _endX = -1;
    private int _endY = -1;

    // true if the plot is being dragged
    private boolean _dragging = false;
    // true once a left-button press has set a drag start point
    private boolean _readyForDragging = false;
    // is true if we're doing selections instead of zooming
    private boolean _selecting = true;
    // the state of the addition/subtraction modifier key
    private int _selectionPolarity = SINGLE_SELECTION;
    // true while the mouse is over an axis label
    private boolean _choosing = false;

    // Number format for x and y axis labels
    final AxisFormat _numberFormat = new AxisFormat();
    /**
     * Currency format, set to whole units in the constructor, used for every objective whose name
     * lacks Error Ratio.
     */
    final NumberFormat _currencyNumberFormat = NumberFormat.getCurrencyInstance();
    final NumberFormat _percentNumberFormat = NumberFormat.getPercentInstance();

    final Font _font = new Font("Arial",Font.PLAIN,11);

    // As with _cursorIn, don't just change this directedly, but call the enable/disable methods on your way past
    volatile boolean _manipulationEnabled = false;

    /**
     * Shared table model; every selection, zoom or reset fires a data-changed event on it so views
     * bound to it refresh.
     */
    final AbstractTableModel _abstractTableModel;

    /**
     * Drag box in pixel coordinates, rebuilt on each drag event so its width and height are never
     * negative.
     */
    private final Rectangle2D _rectangle = new Rectangle2D.Double();

    /**
     * Hit areas for the axis titles, set on each paint; mouseMoved and mouseClicked test the mouse
     * point against them.
     */
    private Rectangle2D _XAxisLabelRectangle = null;
    private Rectangle2D _YAxisLabelRectangle = null;

        final MOViewPanel _moViewPanel;

    /**
     * Source of values, draw flags and selection flags for every row; null until setTable is
     * called.
     */
    public volatile FitnessTable _fitnessTable = null;
    /**
     * Row count cached by setTable and used as the loop bound in drawPoints.
     */
    private int _fitnessTableNumRows = 0;

    /**
     * Builds one radio item per objective name for each axis popup. The popup menu fields are
     * declared at the end of the class, but as instance field initializers they already exist when
     * this body runs.
     */
    public FitnessPlotPanel(final MOViewPanel moViewPanel, final AbstractTableModel tableModel) {
        super(/* double-buffered? */ true);
        this._abstractTableModel = tableModel;
        this._moViewPanel = moViewPanel;

        ToolTipManager.sharedInstance().registerComponent(this);

        // Register this class as a mouse/key event listener
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addKeyListener(this);

        _numberFormat.setMaximumFractionDigits(5);
        _numberFormat.setGroupingUsed(true);

        this.setFocusable(true);
        _currencyNumberFormat.setMaximumFractionDigits(0);

        final JRadioButtonMenuItem _xAxisPopupItems[] = new JRadioButtonMenuItem[moViewPanel._objectiveNames.length];
        final JRadioButtonMenuItem _yAxisPopupItems[] = new JRadioButtonMenuItem[moViewPanel._objectiveNames.length];

        for (int i = 0; i < moViewPanel._objectiveNames.length; i++) {
            final String objectiveString = moViewPanel._objectiveNames[i];
            _xAxisPopupItems[i] = new JRadioButtonMenuItem(objectiveString);
            _yAxisPopupItems[i] = new JRadioButtonMenuItem(objectiveString);

            (_xAxisPopupItems[i]).addActionListener(new ActionListener() {
                // Unchecks the item at the model's current x index, asks the model to switch to
                // this name, then checks the item at whatever x index the model now reports.
                @Override
                public void actionPerformed(final ActionEvent e) {
                    _xAxisPopupItems[FitnessPlotPanel.this._moViewPanel._objectiveTableModel.getXObjectiveNumber()]
                        .setSelected(false);
                    FitnessPlotPanel.this._moViewPanel._objectiveTableModel.setColumnSelection(objectiveString);
                    _xAxisPopupItems[FitnessPlotPanel.this._moViewPanel._objectiveTableModel.getXObjectiveNumber()]
                        .setSelected(true);
                }
            });

            (_yAxisPopupItems[i]).addActionListener(new ActionListener() {
                // Same sequence for the y axis, routed through setRowSelection and the model's y
                // index.
                @Override
                public void actionPerformed(final ActionEvent e) {
                    _yAxisPopupItems[FitnessPlotPanel.this._moViewPanel._objectiveTableModel.getYObjectiveNumber()]
                        .setSelected(false);
                    FitnessPlotPanel.this._moViewPanel._objectiveTableModel.setRowSelection(objectiveString);
                    _yAxisPopupItems[FitnessPlotPanel.this._moViewPanel._objectiveTableModel.getYObjectiveNumber()]
                        .setSelected(true);
                }
            });

            _xAxisPopupMenu.add(_xAxisPopupItems[i]);
            _yAxisPopupMenu.add(_yAxisPopupItems[i]);
        }
        // Checks the items that match the model's current objectives so the menus start in step
        // with it.
        _xAxisPopupItems[moViewPanel._objectiveTableModel.getXObjectiveNumber()].setSelected(true);
        _yAxisPopupItems[moViewPanel._objectiveTableModel.getYObjectiveNumber()].setSelected(true);

        // Visibility is set later on the event dispatch thread rather than inside the constructor.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                FitnessPlotPanel.this.setVisible(true);
            }
        });
    }

    /**
     * Caches the size only when both sides are nonzero, so a collapse to zero leaves the previous
     * size for the scale computations.
     */
    @Override
    public void setBounds(final int x, final int y, final int w, final int h) {
        super.setBounds(x, y, w, h);

        /* cache the width and height for access later */
        if ((w != 0) && (h != 0)) {
            this._graphWidth = w;
            this._graphHeight = h;
        }
    }

    /**
     * Focus is requested so modifier-key events reach handleKeys, which sets the mode and cursor.
     */
    public void enableManipulation() {
        this._manipulationEnabled = true;
        this.requestFocusInWindow();
        this.updateCursor();
    }

    /**
     * Clearing _cursorIn makes updateCursor fall back to the default cursor; the handlers that
     * check _manipulationEnabled then ignore input.
     */
    public void disableManipulation() {
        this._manipulationEnabled = false;
        this._cursorIn = false;
        this.updateCursor();
    }

    /**
     * Only sets the row's flag; removeAllSelections is what also clears the table's selection
     * list.
     */
    void addSelection(final int i) {
        _fitnessTable.setSelectedFlag(true, i);
    }

    void removeSelection(final int i) {
        _fitnessTable.setSelectedFlag(false, i);
    }

    /**
     * Unflags every row one by one, then clears the table's separate selection list.
     */
    void removeAllSelections() {
        final int thisNumRows = this.getNumIndividuals();
        for (int i = 0; i < thisNumRows; i++) {
                _fitnessTable.setSelectedFlag(false, i);
        }
        _fitnessTable.clearSelectionList();
    }

    /* Key listener methods follow */

    @Override
    public void keyPressed(final KeyEvent e) {
        this.handleKeys(e);
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        this.handleKeys(e);
    }

    @Override
    public void keyTyped(final KeyEvent e) {
    }

    /**
     * Runs on both press and release so the mode follows the modifiers currently held. Shift
     * switches to zoom and leaves the polarity as it was. Otherwise Control gives add, Alt without
     * Control gives subtract, and no modifier gives a plain selection; for example Control plus
     * Alt yields ADD_SELECTION.
     */
    private void handleKeys(final KeyEvent e) {
        if (this._manipulationEnabled) {
            this._selecting = !e.isShiftDown();
            if(_selecting) {
                if(e.isControlDown()) {
                    this._selectionPolarity = ADD_SELECTION;
                } else if (!e.isControlDown() && e.isAltDown()) {
                    this._selectionPolarity = SUBTRACT_SELECTION;
                } else {
                    this._selectionPolarity = SINGLE_SELECTION;
                }
            }
            if (!e.isControlDown() || e.isAltDown()) {
                // Plain Control combinations are left to other keyboard accelerators.
                e.consume();
            }
            this.updateCursor();
        }
    }

    /* Mouse listener methods follow */

    @Override
    public void mousePressed(final MouseEvent e) {
        // A press during a drag is consumed so the drag's start point stays fixed.
        if (this._dragging) {
            // Ignore presses while a drag is in progress.
            e.consume();
            return;
        }

        // Example with a 440 by 240 panel: a press at (5, 300) is clamped to (20, 220). The x test
        // sets OB_Y_AXIS and the y test then overwrites it with OB_X_AXIS, so at a corner the flag
        // records only the y border.
        if ((e.getButton() == MouseEvent.BUTTON1) && (this._manipulationEnabled)) {
            // Clamp the start point to the plot area and remember which border it crossed
            this._startX = e.getX();
            this._startY = e.getY();
            this._startOBFlag = NOT_OB;
            if(this._startX < BORDER_PADDING) {
                this._startX = BORDER_PADDING;
                this._startOBFlag = OB_Y_AXIS;
            } else if(this._startX > this._graphWidth - BORDER_PADDING) {
                this._startX = this._graphWidth - BORDER_PADDING;
                this._startOBFlag = OB_ACROSS_Y_AXIS;
            }
            if(this._startY < BORDER_PADDING) {
                this._startY = BORDER_PADDING;
                this._startOBFlag = OB_ACROSS_X_AXIS;
            } else if(this._startY > this._graphHeight - BORDER_PADDING) {
                this._startY = this._graphHeight - BORDER_PADDING;
                this._startOBFlag = OB_X_AXIS;
            }

            this._readyForDragging = true;
        } else if (this._readyForDragging) {
            // Any other press cancels a pending drag.
            this._readyForDragging = false;
        }
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        // Drag events count only after a left press armed them; the first one starts the drag and
        // clears label hovering.
        if (this._manipulationEnabled && this._readyForDragging) {
            this._dragging = true;
            this._choosing = false;

            this._endX = e.getX();
            this._endY = e.getY();
            this._endOBFlag = NOT_OB;

            // Clamp the end point to the plot area and remember which border it crossed
            if(this._endX < BORDER_PADDING) {
                this._endX = BORDER_PADDING;
                this._endOBFlag = OB_Y_AXIS;
            } else if (this._endX > this._graphWidth - BORDER_PADDING) {
                this._endX = this._graphWidth - BORDER_PADDING;
                this._endOBFlag = OB_ACROSS_Y_AXIS;
            }

            if(this._endY < BORDER_PADDING) {
                this._endY = BORDER_PADDING;
                this._endOBFlag = OB_ACROSS_X_AXIS;
            } else if(this._endY > this._graphHeight - BORDER_PADDING) {
                this._endY = this._graphHeight - BORDER_PADDING;
                this._endOBFlag = OB_X_AXIS;
            }

            // Fill in the drag rectangle
            if(this._endX > this._startX) {
                if(this._endY > this._startY) {
                    // Start is the top-left corner here; the other branches take whichever point
                    // is leftmost and topmost so width and height stay non-negative.
                    this._rectangle.setFrame(this._startX,this._startY, this._endX - this._startX,this._endY - this._startY);
                } else {
                    this._rectangle.setFrame(this._startX,this._endY, this._endX - this._startX, this._startY - this._endY);
                }
            } else {
                if(this._endY > this._startY) {
                    // Example: start (100, 50) and end (60, 80) give a frame at x 60, y 50 with
                    // width 40 and height 30.
                    this._rectangle.setFrame(this._endX,this._startY,this._startX - this._endX,this._endY - this._startY);
                } else {
                    this._rectangle.setFrame(this._endX,this._endY,this._startX - this._endX,this._startY - this._endY);
                }
            }

            // The repaint shows the box over the plot through paintComponent.
            this.repaint();
        }
    }

        @Override
        public void mouseClicked(final MouseEvent e) {
        if (this._dragging) {
            // Ignore clicks while a drag is in progress.
            e.consume();
            return;
        }

        // Both focus requests are made so later modifier keys arrive at this panel.
        if (this._manipulationEnabled) {
            this.requestFocusInWindow();
            this.requestFocus();

            if (e.getButton() == MouseEvent.BUTTON1) {
                final Point point = e.getPoint();

                // A left click on an axis title opens that axis's objective menu at the click; the
                // rectangles come from the last paint.
                if (this._XAxisLabelRectangle.contains(point)) {
                    this._dragging = false;
                    this._xAxisPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                } else if(this._YAxisLabelRectangle.contains(point)) {
                    this._dragging = false;
                    this._yAxisPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            } else if (e.getButton() == MouseEvent.BUTTON3) {
                // A right click drops any custom zoom; redraw rescans the drawn rows for the
                // automatic range before the model is notified.
                this._customAxisRange = false;
                this.redraw();
                this._abstractTableModel.fireTableDataChanged();
            }
        }
    }

        @Override
    public void mouseMoved(final MouseEvent e) {
        // Hovering over either axis title switches to the hand cursor; moving off refreshes the
        // cursor only when the hover state actually changes.
        if(this._XAxisLabelRectangle.contains(e.getPoint()) || this._YAxisLabelRectangle.contains(e.getPoint())) {
            this._choosing = true;
            this.updateCursor();
        } else if (_choosing) {
            this._choosing = false;
            this.updateCursor();
        }
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // Focus is taken on entry so modifier keys pressed over the plot reach handleKeys.
        if (this._manipulationEnabled) {
            this.requestFocusInWindow();
            this._cursorIn = true;
            this.updateCursor();
        }
    }

    @Override
    public final void mouseExited(final MouseEvent e) {
        if (this._manipulationEnabled) {
            this._cursorIn = false;
            this.updateCursor();
        }
    }

    // updateCursor()
    // This method is to be called whenever one of the parameters that decide the cursor changes,
    // such as _selecting, _choosing, and _cursorIn

    private final void updateCursor() {
        // Precedence: no manipulation or mouse outside gives the default cursor, a hovered title
        // gives a hand, zoom mode gives the zoom cursor, and selection mode uses the crosshair
        // matching the polarity.
        if (this._manipulationEnabled && this._cursorIn) {
            if (!this._choosing) {
                if (this._selecting) {
                    switch (_selectionPolarity) {
                        case SUBTRACT_SELECTION:
                            this.setCursor(SOApplication.CROSSHAIR_MINUS_CURSOR);
                            break;
                        case ADD_SELECTION:
                            this.setCursor(SOApplication.CROSSHAIR_PLUS_CURSOR);
                            break;
                        default:
                            this.setCursor(SOApplication.CROSSHAIR_CURSOR);
                            break;
                    }
                } else {
                    this.setCursor(SOApplication.ZOOM_CURSOR);
                }
            } else {
                // set cursor to "hand"
                this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        } else {
            // set cursor to default
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

        @Override
        public void mouseReleased(final MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON2) {
            // Middle-button releases are ignored.
            e.consume();
            return;
        }

        // Only a drag in progress is acted on; a release without one changes nothing.
        if (this._manipulationEnabled && this._dragging) {
            /* SELECTION!:
             * get coodinate pairs of beginning and ending locations for box
             * Get minimum x and y values, maximum x and y valuse within the window
             * select all points within those limits
             */

            if(this._startOBFlag == this._endOBFlag && this._startOBFlag != NOT_OB) {
                // Both ends clamped to the same border: nothing to select or zoom.
            } else {
                // A plain drag replaces the selection; with Control or Alt held at release, the
                // existing selection is kept and the box adds to it or removes from it.
                if(this._selecting && !e.isControlDown() && !e.isAltDown()) {
                    this.removeAllSelections();
                }

                // Value-space bounds of the box, filled below from two of its corners through
                // getXYVals.
                double smallestX = 0;
                double smallestY = 0;
                double biggestX = 0;
                double biggestY = 0;

                double[] xys;

                // Screen y grows downward, so the smaller values come from the left-bottom pixel
                // corner and the larger from the right-top one. Example: start (100, 50) and end
                // (300, 150) give smallest from (100, 150) and biggest from (300, 50).
                if(this._endX > this._startX) {
                    if(this._endY > this._startY) {
                        xys = getXYVals(this._startX,this._endY);
                        smallestX = xys[0];
                        smallestY = xys[1];
                        xys = getXYVals(this._endX,this._startY);
                        biggestX = xys[0];
                        biggestY = xys[1];
                    } else {
                        xys = getXYVals(this._startX,this._startY);
                        smallestX = xys[0];
                        smallestY = xys[1];
                        xys = getXYVals(this._endX,this._endY);
                        biggestX = xys[0];
                        biggestY = xys[1];
                    }
                } else {
                    if(this._endY > this._startY) {
                        xys = getXYVals(this._endX,this._endY);
                        smallestX = xys[0];
                        smallestY = xys[1];
                        xys = getXYVals(this._startX,this._startY);
                        biggestX = xys[0];
                        biggestY = xys[1];
                    } else {
                        xys = getXYVals(this._endX,this._startY);
                        smallestX = xys[0];
                        smallestY = xys[1];
                        xys = getXYVals(this._startX,this._endY);
                        biggestX = xys[0];
                        biggestY = xys[1];
                    }
                }

                // Only rows with the draw flag set are tested, with inclusive bounds; if Alt is
                // held at release the matching rows are unflagged, otherwise they are flagged.
                if (this._selecting) {
                    double xval;
                    double yval;
                    final int numInd = this.getNumIndividuals();
                    for(int i=0; i < numInd; i++) {
                        if(this.shouldBeDrawn(i)) {
                            xval = this.getXValue(i);
                            yval = this.getYValue(i);
                            if(xval >= smallestX && xval <= biggestX && yval >= smallestY && yval <= biggestY) {
                                if(!e.isAltDown()) {
                                    this.addSelection(i);
                                } else {
                                    this.removeSelection(i);
                                }
                            }
                        }
                    }
                } else {
                    // In zoom mode the box bounds become the custom axis range.
                    this.setCustomZoom(smallestX,biggestX,smallestY,biggestY);
                }
            }
            // Ends the drag and notifies the model whether or not anything changed, including the
            // case where both ends were clamped to the same border.
            this._dragging = false;
            this._abstractTableModel.fireTableDataChanged();
        }
    }

    /**
     * When true, paintComponent, drawPoints and getXYVals use the custom bounds instead of the
     * automatic range from redraw.
     */
    boolean _customAxisRange = false;
    double _xMin = 0;
    double _xMax = 0;
    double _yMin = 0;
    double _yMax = 0;

    /**
     * Zoom bounds from setCustomZoom, read only while _customAxisRange is set.
     */
    double _customXMin = 0;
    double _customXMax = 0;
    double _customYMin = 0;
    double _customYMax = 0;


    /**
     * Stores the bounds and fires a model data-changed event; it does not call repaint or redraw
     * on this panel itself.
     */
    public void setCustomZoom(final double xMin, final double xMax, final double yMin, final double yMax) {
        this._customAxisRange = true;

        this._customXMin = xMin;
        this._customXMax = xMax;
        this._customYMin = yMin;
        this._customYMax = yMax;
        this._abstractTableModel.fireTableDataChanged();
    }

    /**
     * Unlike the right-click path, this does not call redraw, so the automatic range stays as last
     * computed.
     */
    public void resetZoom() {
        _customAxisRange = false;
        this._abstractTableModel.fireTableDataChanged();
    }

    private final boolean shouldBeDrawn(final int i) {
        return this._fitnessTable.getDrawFlag(i);
    }

    private final double getXValue(final int i) {
        return this._fitnessTable.getDouble(i, _xObjective);
    }

    private final double getYValue(final int i) {
        return this._fitnessTable.getDouble(i, _yObjective);
    }

    /**
     * Reads the live row count, while drawPoints loops over the count cached by setTable.
     */
    private final int getNumIndividuals() {
        return this._fitnessTable.getNumRows();
    }

    /**
     * Ignored until a table is set; otherwise it switches the plotted columns and recomputes the
     * range through redraw.
     */
    public void setObjectives(final int x, final int y) {
        if (this._fitnessTable == null) {
            return;
        }
        this._xObjective = x;
        this._yObjective = y;
        this.redraw();
    }

    // recompute the axis range unless a custom range is set, then repaint
    public final void redraw() {
        if (this._fitnessTable == null) {
            return;  // No data loaded here!
        }
        final int numMembers = this.getNumIndividuals();

        // don't recompute the axis range if we're using a custom axis range
        if (!this._customAxisRange) {
            // Starting at the infinities lets the first drawn value set both bounds; if no row is
            // drawn, the range stays at positive infinity to negative infinity.
            _xMin = Double.POSITIVE_INFINITY;
            _xMax = Double.NEGATIVE_INFINITY;

            for (int i = 0; i < numMembers; i++) {
                if (_fitnessTable.getDrawFlag(i)) {
                    final double val = getXValue(i);
                    if (val > _xMax) {
                        _xMax = val;
                    }
                    if (val < _xMin) {
                        _xMin = val;
                    }
                }
            }

            this._yMin = Double.POSITIVE_INFINITY;
            this._yMax = Double.NEGATIVE_INFINITY;

            // Same scan for the y column.
            for (int i = 0; i < numMembers; i++) {
                if (this.shouldBeDrawn(i)) {
                    double val = getYValue(i);
                    if (val > this._yMax) {
                        this._yMax = val;
                    }
                    if (val < this._yMin) {
                        this._yMin = val;
                    }
                }
            }
        }
        this.repaint();
    }

    @Override
    public String getToolTipText(final MouseEvent e) {
        // The tooltip appears only while manipulation is on and the mouse is inside the plot area;
        // points in the margin return null.
        if (this._manipulationEnabled && this._cursorIn) {
            final int xloc = e.getX();
            final int yloc = e.getY();

            if ((xloc >= BORDER_PADDING) && (xloc <= this._graphWidth - BORDER_PADDING) && 
                (yloc <= this._graphHeight - BORDER_PADDING) && (yloc >= BORDER_PADDING)) {
                // Percent savings is (_yMax - y) / _yMax, using the automatic y maximum; for
                // example, _yMax 200 and a y value of 150 give 0.25, shown as 25%. The two value
                // lines are labelled with the first two names from the model.
                double[] xys = getXYVals(xloc, yloc);
                String[] objectiveNames = _moViewPanel._objectiveTableModel.getObjectiveNames();
                return new String("<html>" + objectiveNames[0] + ": " +
                          formatNumber(objectiveNames[0],xys[0]) + "<br>" +
                          objectiveNames[1] + ": " + formatNumber(objectiveNames[1],xys[1])
                           + "<br>Percent Savings: " + _percentNumberFormat.format((_yMax - xys[1])/_yMax) + "</html>");
            }

        }
        return null;
    }

    private final String formatNumber(final String objectiveName, final double number) {
        // Names containing Error Ratio use the axis format with up to five fraction digits; all
        // other objectives are shown as currency.
        if (objectiveName.contains("Error Ratio")) {
            return _numberFormat.formatNumber(number);
        } else {
            return _currencyNumberFormat.format(number);
        }
    }
    
    /**
     * Inverts the plotting transform: x = (xCoordinate - 20) * xscale + xMin and y = yMin +
     * (height - 20 - yCoordinate) * yscale. Example with a 440 by 240 panel, x range 0 to 100 and
     * y range 0 to 10: the scales are 0.25 and 0.05, so pixel (220, 70) maps to (50, 7.5).
     */
    private final double[] getXYVals(final int xCoordinate, final int yCoordinate) {
        final double xMin;
        final double xMax;
        final double yMin;
        final double yMax;

        if (this._customAxisRange) {
            xMin = this._customXMin;
            xMax = this._customXMax;
            yMin = this._customYMin;
            yMax = this._customYMax;
        } else {
            xMin = this._xMin;
            xMax = this._xMax;
            yMin = this._yMin;
            yMax = this._yMax;
        }

        /* Compute x scale */
        final double xscale = (xMax - xMin) / (this._graphWidth - (2.0 * BORDER_PADDING));

        final double[] result = {
            ((xCoordinate  * xscale) - (xscale * BORDER_PADDING)) + xMin,
            yMin - 
            ((yMax - yMin) /
             (this._graphHeight - (2.0*BORDER_PADDING))) *
            (yCoordinate - this._graphHeight + BORDER_PADDING)
        };

        // Points on the borders map exactly to the axis limits
        if(xCoordinate == this._graphWidth - BORDER_PADDING) { 
            // Setting the limit directly avoids floating error in the product, so a box edge
            // clamped to a border uses exactly the axis limit.
            result[0] = xMax; 
        } else if(xCoordinate == BORDER_PADDING) { 
            result[0] = xMin; 
        }

        if(yCoordinate == this._graphHeight - BORDER_PADDING) { 
            result[1] = yMin; 
        }
        if(yCoordinate == BORDER_PADDING) { 
            result[1] = yMax; 
        }
        return result;
    }

    /**
     * Paints in layers: white background, Error Ratio highlight, axes with end ticks, bound
     * numbers, axis titles, points, then the drag box, each drawn over the earlier ones. It reads
     * the same axis range as getXYVals, so mouse conversions match what is shown.
     */
    @Override
    public void paintComponent(Graphics g) {
        final Graphics2D graphics2D = (Graphics2D)g;

        final double xMin;
        final double xMax;
        final double yMin;
        final double yMax;

        if (this._customAxisRange) {
            xMin = this._customXMin;
            xMax = this._customXMax;
            yMin = this._customYMin;
            yMax = this._customYMax;
        } else {
            xMin = this._xMin;
            xMax = this._xMax;
            yMin = this._yMin;
            yMax = this._yMax;
        }

        /* Compute x and y scales */
        final double xScale = (xMax - xMin) / (this._graphWidth - (2.0 * BORDER_PADDING));
        // Objective units per pixel; for example, a y range of 0 to 2 on a 240-pixel-high panel
        // gives 2 / 200 = 0.01.
        final double yScale = (yMax - yMin) / (this._graphHeight - (2.0*BORDER_PADDING));

        // Fill background with white
        graphics2D.setColor(Color.WHITE);
        graphics2D.fill(new Rectangle2D.Double(0.0,0.0,this._graphWidth,this._graphHeight));

        // Shades where each Error Ratio axis is at most 1; the branches depend on whether 1 lies
        // above the shown range or inside it.
        if (_moViewPanel._objectiveTableModel.getXObjectiveName().contains("Error Ratio") &&
                                        _moViewPanel._objectiveTableModel.getYObjectiveName().contains("Error Ratio")) {
            if (xMax <= 1 && yMax <= 1) {
                //Highlight the whole plot area
                graphics2D.setColor(HIGHLIGHT_COLOR);
                graphics2D.fill(new Rectangle2D.Double(BORDER_PADDING, BORDER_PADDING, (this._graphWidth - (2 * BORDER_PADDING))+1, (this._graphHeight - (2 * BORDER_PADDING))));
            }
            else if (xMax <= 1 && yMax >= 1 && yMin <= 1) {
                //Find y coordinate
                double y = Math.round(((1-yMin)/yScale + BORDER_PADDING)*ROUND)/ROUND;
                //Draw green rectangle
                graphics2D.setColor(HIGHLIGHT_COLOR);
                // y is the height of value 1 above the panel bottom, rounded to six decimals. With
                // yMin 0, yScale 0.01 and height 240 it is 120, so the band starts at row 120 and
                // runs 101 pixels down to the x axis.
                graphics2D.fill(new Rectangle2D.Double(BORDER_PADDING, (this._graphHeight - y), 
                                                    (this._graphWidth - (2*BORDER_PADDING))+1, y-BORDER_PADDING+(1)));
            }
            else if (yMax <= 1 && xMax >= 1 && xMin <= 1) {
                //Find x coordinate
                double x = Math.round(((1-xMin)/xScale + BORDER_PADDING)*ROUND)/ROUND;
                //Draw green rectangle
                graphics2D.setColor(HIGHLIGHT_COLOR);
                // Band from the y axis rightward to the pixel of x value 1, found the same way,
                // with one extra pixel of width.
                graphics2D.fill(new Rectangle2D.Double(BORDER_PADDING, BORDER_PADDING,
                                                    x-BORDER_PADDING+(1), (this._graphHeight - (2* BORDER_PADDING))));
            }
            else if (xMax >= 1 && yMax >= 1 && yMin <= 1 && xMin <= 1) {
                //Find y coordinate and x coordinate
                double y = Math.round(((1-yMin)/yScale + BORDER_PADDING)*ROUND)/ROUND;
                double x = Math.round(((1-xMin)/xScale + BORDER_PADDING)*ROUND)/ROUND;
                //Draw green rectangle
                graphics2D.setColor(HIGHLIGHT_COLOR);
                // Both objectives cross 1 here, so only the lower-left corner, below 1 on both
                // axes, is shaded.
                graphics2D.fill(new Rectangle2D.Double(BORDER_PADDING, (this._graphHeight - y), 
                                                    x-BORDER_PADDING+(1),(y - BORDER_PADDING)));
            }
        } //X is Error Ratio
        else if (_moViewPanel._objectiveTableModel.getXObjectiveName().contains("Error Ratio")) {
            // Only the x objective is an Error Ratio; if 1 lies below the whole x range, nothing
            // is shaded.
            if (xMax <= 1) {
                //Highlight the whole plot area
                graphics2D.setColor(HIGHLIGHT_COLOR);
                graphics2D.fill(new Rectangle2D.Double(BORDER_PADDING, BORDER_PADDING, (this._graphWidth - (2 * BORDER_PADDING))+1, (this._graphHeight - (2 * BORDER_PADDING))));
            }
            else if ((1.0 >= xMin) && (1.0 <= xMax)) {
                //Find x coordinate
                double x = Math.round(((1-xMin)/xScale + BORDER_PADDING)*ROUND)/ROUND;
                //Draw green rectangle
                graphics2D.setColor(HIGHLIGHT_COLOR);
                graphics2D.fill(new Rectangle2D.Double(BORDER_PADDING, BORDER_PADDING,
                                                    x-BORDER_PADDING+(1), (this._graphHeight - (2* BORDER_PADDING))));
            }
        }
        //y is Error Ratio
        else if (_moViewPanel._objectiveTableModel.getYObjectiveName().contains("Error Ratio")) {
            // Only the y objective is an Error Ratio, handled like the x case but with a band
            // along the bottom.
            if (yMax <= 1) {
                //Highlight the whole plot area
                graphics2D.setColor(HIGHLIGHT_COLOR);
                graphics2D.fill(new Rectangle2D.Double(BORDER_PADDING, BORDER_PADDING, (this._graphWidth - (2 * BORDER_PADDING))+1, (this._graphHeight - (2 * BORDER_PADDING))));
            }
            else if ((1.0 >= yMin) && (1.0 <= yMax)) {
                //Find y coordinate
                double y = Math.round(((1-yMin)/yScale + BORDER_PADDING)*ROUND)/ROUND;
                //Draw green rectangle
                graphics2D.setColor(HIGHLIGHT_COLOR);
                graphics2D.fill(new Rectangle2D.Double(BORDER_PADDING, (this._graphHeight - y), 
                                                    (this._graphWidth - (2*BORDER_PADDING))+1, y-BORDER_PADDING+(1)));
            }
        }

        /* Draw Axes */
        graphics2D.setColor(Color.BLACK);
        // Y axis line with a short tick at its top end; the next lines draw the x axis with a tick
        // at its right end.
        graphics2D.draw(new Line2D.Double((double)BORDER_PADDING, (double)BORDER_PADDING, (double)BORDER_PADDING, (double)(this._graphHeight - BORDER_PADDING)));
        graphics2D.draw(new Line2D.Double(BORDER_PADDING - 2, BORDER_PADDING, BORDER_PADDING + 2, 
                                       BORDER_PADDING));
        graphics2D.draw(new Line2D.Double(BORDER_PADDING, this._graphHeight - BORDER_PADDING, this._graphWidth - BORDER_PADDING, this._graphHeight - BORDER_PADDING));
        graphics2D.draw(new Line2D.Double(this._graphWidth - BORDER_PADDING, this._graphHeight - BORDER_PADDING - 2,
                                       this._graphWidth - BORDER_PADDING, this._graphHeight - BORDER_PADDING + 2));

        graphics2D.setFont(_font);
        final FontRenderContext context = graphics2D.getFontRenderContext();

        /* -------------- X-axis numbers--------------------------------------- */
        double x,y,ascent;

        /* X-axis lower bound number */
        String labelString = formatNumber(_moViewPanel._objectiveTableModel.getXObjectiveName(), xMin);
        // Bound numbers are centred vertically in the bottom margin; adding the ascent converts
        // the top of the string box into the baseline that drawString expects.
        Rectangle2D bounds = _font.getStringBounds(labelString,context);
        x = BORDER_PADDING;
        y = this._graphHeight - BORDER_PADDING + ((BORDER_PADDING - bounds.getHeight()) / 2);
        ascent = -bounds.getY();
        final double baseY = y + ascent;
        graphics2D.drawString(labelString, (int) x, (int) baseY);

        /* X-axis higher bound number */
        labelString = formatNumber(_moViewPanel._objectiveTableModel.getXObjectiveName(), xMax);
        bounds = _font.getStringBounds(labelString,context);
        // Right-aligned so the number ends at the right end of the x axis.
        x = this._graphWidth - BORDER_PADDING - bounds.getWidth();
        y = this._graphHeight - BORDER_PADDING + ((BORDER_PADDING - bounds.getHeight()) / 2);
        ascent = -bounds.getY();
        final double baseY2 = y + ascent;
        graphics2D.drawString(labelString, (int) Math.round(x), (int) Math.round(baseY2));

        // Y-axis low number
        final AffineTransform saveXForm = graphics2D.getTransform();
        labelString = formatNumber(_moViewPanel._objectiveTableModel.getYObjectiveName(), yMin);

        bounds = _font.getStringBounds(labelString,context);
        ascent = -bounds.getY();
        x = ((BORDER_PADDING - bounds.getHeight()) / 2) + ascent;
        y = this._graphHeight - BORDER_PADDING;

        graphics2D.rotate(Math.toRadians(270), x, y);
        graphics2D.drawString(labelString, (int) Math.round(x), (int) Math.round(y));
        graphics2D.setTransform(saveXForm);

        // Y-axis high number
        labelString = formatNumber(_moViewPanel._objectiveTableModel.getYObjectiveName(), yMax);

        bounds = _font.getStringBounds(labelString,context);
        ascent = -bounds.getY();
        x = ((BORDER_PADDING - bounds.getHeight()) / 2) + ascent;
        // Adding the string width makes the rotated text end at the top of the y axis.
        y = BORDER_PADDING + bounds.getWidth();

        graphics2D.rotate(Math.toRadians(270), x, y);
        graphics2D.drawString(labelString, (int) Math.round(x), (int) Math.round(y));
        graphics2D.setTransform(saveXForm);

        /* X Axis Label */
        labelString = _moViewPanel._objectiveTableModel.getXObjectiveName();
        // The title's string bounds are reused as the x title's hit area, moved to where the
        // string is drawn.
        _XAxisLabelRectangle = _font.getStringBounds(labelString,context);
        x = (int) Math.round((this._graphWidth - _XAxisLabelRectangle.getWidth()) / 2);
        y = (int) Math.round((this._graphHeight - BORDER_PADDING) + ((BORDER_PADDING - _XAxisLabelRectangle.getHeight()) / 2) - _XAxisLabelRectangle.getY());

        graphics2D.drawString(labelString, (int) x, (int) y);
        _XAxisLabelRectangle.setRect(x, y - _XAxisLabelRectangle.getHeight(),
                                     _XAxisLabelRectangle.getWidth(), _XAxisLabelRectangle.getHeight());

        // Y Axis Label
        labelString = _moViewPanel._objectiveTableModel.getYObjectiveName();
        _YAxisLabelRectangle = _font.getStringBounds(labelString,context);
        x = (double)((BORDER_PADDING - _YAxisLabelRectangle.getHeight()) / 2) - _YAxisLabelRectangle.getY();
        y = (double)(this._graphHeight + _YAxisLabelRectangle.getWidth()) / 2;
        // The hit area is set before rotating, with width and height swapped so it covers the
        // rotated title.
        _YAxisLabelRectangle.setRect(x - _YAxisLabelRectangle.getHeight(), y - _YAxisLabelRectangle.getWidth(),
                _YAxisLabelRectangle.getHeight(), _YAxisLabelRectangle.getWidth());
        graphics2D.rotate(Math.toRadians(270), x, y);
        graphics2D.drawString(labelString, (int) Math.round(x), (int) Math.round(y));
        graphics2D.setTransform(saveXForm);

        // Now call a routine to draw all the interesting points
        this.drawPoints(graphics2D,xScale,yScale);

        // The box colour shows the mode: magenta for select or add, orange for subtract, grey for
        // zoom.
        if(this._dragging) {
            if(this._selecting) {
                g.setColor((this._selectionPolarity != SUBTRACT_SELECTION) ? SELECTED_PLAN_COLOR : SUBTRACT_SELECTION_COLOR);
            } else {
                g.setColor(ZOOM_COLOR);
            }
            graphics2D.draw(this._rectangle);
        }

    }

    /**
     * Renders the current plot off-screen at the cached size through the same paintComponent,
     * including any drag box in progress.
     */
    public final BufferedImage createBufferedImage() {
        final BufferedImage bufferedImage = new BufferedImage(this._graphWidth,this._graphHeight,BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics2D = bufferedImage.createGraphics();
        this.paintComponent(graphics2D);
        graphics2D.dispose();
        return bufferedImage;
    }

    /**
     * Maps each drawn row to pixels with the inverse of getXYVals, rounding to six decimals
     * through ROUND, and skips points outside the plot area, as happens after zooming. Example:
     * value 50 with xMin 0 and scale 0.25 lands at pixel 220.
     */
    private final void drawPoints(final Graphics2D g, final double xscale, final double yscale) {
        if (_fitnessTable == null) {
            return;  // don't do this if nothing's ready yet
        }

        g.setColor(Color.BLACK);
        final double xMin;
        final double yMin;

        if (this._customAxisRange) {
            xMin = this._customXMin;
            yMin = this._customYMin;
        } else {
            xMin = this._xMin;
            yMin = this._yMin;
        }

        double xValue, yValue;
        final ArrayList<Rectangle2D.Double> rectangleArray = new ArrayList<Rectangle2D.Double>();

        //Lets draw all of the unselected points first and save the selected ones in array
        g.setColor(Color.BLACK);
        // Unselected rows are filled at once and selected ones are queued, so the magenta dots are
        // painted last and are not hidden under black ones.
        for (int i = 0; i < _fitnessTableNumRows; i++) {
            if (this.shouldBeDrawn(i)) {
                xValue = Math.round(((getXValue(i) - xMin) / xscale + BORDER_PADDING)*ROUND)/ROUND;
                yValue = Math.round((this._graphHeight - BORDER_PADDING - (getYValue(i) - yMin) / yscale)*ROUND)/ROUND;

                if ((xValue < BORDER_PADDING) || (xValue > this._graphWidth - BORDER_PADDING) || 
                    (yValue < BORDER_PADDING) || (yValue > this._graphHeight - BORDER_PADDING)) {
                    continue;
                }
                if (this._fitnessTable.getSelectedFlag(i)) {
                    rectangleArray.add(new Rectangle2D.Double(xValue - 1, yValue - 1, DOT_SIZE, DOT_SIZE));
                } else {
                    g.fill(new Rectangle2D.Double(xValue - 1, yValue - 1, 3.0,3.0));
                }
            }
        }
        //Paint individuals that are selected
        g.setColor(SELECTED_PLAN_COLOR);
        for(int i = 0; i < rectangleArray.size(); i++) {
            g.fill(rectangleArray.get(i));
        }
    }

    /**
     * Caches the row count only when a different table instance is passed; passing the same
     * instance again leaves the cached count unchanged.
     */
    public final void setTable(final FitnessTable t) {
        if (this._fitnessTable != t) {
            this._fitnessTable = t;
            this._fitnessTableNumRows = this._fitnessTable.getNumRows();
        }
    }

    public final FitnessTable getFitnessTable() {
        return this._fitnessTable;
    }

    /**
     * Objective menus for the axis titles, filled by the constructor and shown by mouseClicked.
     */
    private final JPopupMenu _xAxisPopupMenu = new JPopupMenu("X Axis Objective");
    private JPopupMenu _yAxisPopupMenu = new JPopupMenu("Y Axis Objective");
}
