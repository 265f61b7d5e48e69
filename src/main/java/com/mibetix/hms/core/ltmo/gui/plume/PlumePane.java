package com.mibetix.hms.core.ltmo.gui.plume;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * Scroll pane for the plume table
 */
public class PlumePane extends JScrollPane {

    private static final long serialVersionUID = -7869489319460732241L;

    /**
     * Viewport for the row header
     */
    private final JViewport jv;

    /**
     * Create a new PlumePane with this table
     */
    public PlumePane(final PlumeTable table) {
        jv = new JViewport();
        jv.setView(table._headerColumn);
        // The row header shows the table's header column and is sized to that column's maximum
        // size.
        jv.setPreferredSize(table._headerColumn.getMaximumSize());

        // Columns keep their set widths and the pane scrolls horizontally instead of squeezing
        // them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        setViewportView(table);
        setRowHeader(jv);
        setCorner(UPPER_LEFT_CORNER, table._headerColumn.getTableHeader());
        setDoubleBuffered(false);
    }
}
