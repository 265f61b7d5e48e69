package com.mibetix.hms.core.ltmo.gui.plume;

import com.mibetix.hms.core.gui.ComponentRenderer;

/**
 * Renders a plume table cell by its value, which is the component itself: the PlumeImage, or a
 * placeholder panel carrying a tooltip where there is no plume.
 */
public class PlumeImageRenderer extends ComponentRenderer {
}
