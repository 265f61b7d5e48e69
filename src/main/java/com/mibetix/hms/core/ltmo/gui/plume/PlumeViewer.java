package com.mibetix.hms.core.ltmo.gui.plume;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.gui.ApplicationFrame;
import com.mibetix.hms.core.ltmo.gui.MOViewPanel;
import com.mibetix.hms.core.ltmo.gui.plume.control.PlumeColorControlPanel;
import com.mibetix.hms.core.ltmo.gui.plume.control.PlumeDetailsControlPanel;
import com.mibetix.hms.core.ltmo.gui.plume.control.PlumeLabelControlPanel;
import com.mibetix.hms.core.ltmo.gui.plume.control.PlumeSaveControlPanel;
import com.mibetix.hms.core.ltmo.gui.plume.control.PlumeTimeControlPanel;
import com.mibetix.hms.core.ltmo.gui.plume.control.PlumeZoomControlPanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Abstract class for displaying individuals or plumes
 */
public abstract class PlumeViewer extends ApplicationFrame {

    private static final long serialVersionUID = 1014573374997323082L;

    /**
     * Default zoom magnification level
     */
    public static final double DEFAULT_ZOOM = 1;

    /**
     * Default play interval (in milliseconds) for advancing in time periods
     */
    public static final int DEFAULT_PLAY_INTERVAL = 500;

    /**
     * Zoom magnification level. This is volatile because
     * it can be changed in a background thread.
     */
    public volatile double _zoom;

    /**
     * 3-dimensional array of PlumeImages displayed in this viewer
     */
    public PlumeImage[][][] _plumeImages;

    /**
     * Pane containing the table of plumes
     */
    public PlumePane _plumePane;

    /**
     * Table containing the PlumeImages
     */
    public PlumeTable _plumeTable;

    /**
     * The current period, one at a time.
     */
    public volatile int _currentPeriod;

    /**
     * The current state, is the frame advancing
     * its time periods? This is volatile because
     * it can change in one thread and be read in another.
     */
    public volatile boolean _playing;

    /**
     * Loop time periods while playing?
     */
    public boolean _loop;

    /**
     * Interval between time periods while playing
     */
    public int _playInterval;

    /**
     * Timer for advancing time periods
     */
    public Timer _playTimer;

    /**
     * The minimum and the maximum ranges used for setting up the color mapper.
     */
    public double[][] _ranges;

    /**
     * The range of the individual-based colormapping
     */
    public double[] _range;

    /**
     * Number of individuals, equal to the length of the first dimension of _plumeImages
     */
    public int _numIndividuals;

    /**
     * Color mapper for each COC to display individuals in different
     * colors. This is for use in the individual-based plume visualization.
     */
    public FalseColorMapping[] _colorMaps;

    /*
     * Panel to contain control components
     */
    /**
     * Control panel
     */
    public final JPanel _controlPanel;

    /*
     * Control panel subcomponents
     */
    /**
     * Color settings control panel
     */
    public final PlumeColorControlPanel _colorPanel;

    /**
     * Time settings control panel
     */
    public final PlumeTimeControlPanel _timePanel;

    /**
     * Zoom control panel
     */
    public final PlumeZoomControlPanel _zoomPanel;

    /**
     * Label settings control panel
     */
    public final PlumeLabelControlPanel _labelPanel;

    /**
     * Save control panel
     */
    public final PlumeSaveControlPanel _savePanel;

    /**
     * Details/data control panel
     */
    public final PlumeDetailsControlPanel _detailsPanel;

    /**
     * Reference to the current site for the plume
     */
    public final Site _thisSite;

    /**
     * String representing the plume with the highest sample count
     */
    public final String _maxSamplingString;

    /**
     * Create a new PlumeViewer with this application frame title,
     * parent, site and site file name
     */
    public PlumeViewer(final String title, final ApplicationFrame parent, final Site site, final String siteFileName, final String maxSamplingString) {
        // This constructor takes no MOViewPanel, so _detailsPanel stays null.
        super(title, parent);

        _zoom = DEFAULT_ZOOM;
        _plumeTable = null;
        _plumePane = null;
        _currentPeriod = 0;
        _playing = false;
        _loop = false;
        _playInterval = DEFAULT_PLAY_INTERVAL;
        _playTimer = null;
        _plumeImages = null;
        _ranges = null;
        _range = null;
        _numIndividuals = 0;
        _colorMaps = null;
        _controlPanel = new JPanel(new GridBagLayout());
        // The zoom panel receives this before _thisSite and _maxSamplingString are assigned.
        _zoomPanel = new PlumeZoomControlPanel(this);

        _thisSite = site;
        _maxSamplingString = maxSamplingString;

        // Minimum, maximum and preferred size are all 300 wide by the minimum screen height, so
        // layout cannot resize the control panel.
        _controlPanel.setMinimumSize(new java.awt.Dimension(300, Application.MINIMUM_SCREEN_SIZE.height));
        _controlPanel.setMaximumSize(new java.awt.Dimension(300, Application.MINIMUM_SCREEN_SIZE.height));
        _controlPanel.setPreferredSize(new java.awt.Dimension(300, Application.MINIMUM_SCREEN_SIZE.height));
        _controlPanel.setSize(new java.awt.Dimension(300, Application.MINIMUM_SCREEN_SIZE.height));
        _controlPanel.validate();

        // The remaining panels are built after _thisSite is set and receive the site.
        _savePanel = new PlumeSaveControlPanel(this, _thisSite, siteFileName, maxSamplingString);
        _labelPanel = new PlumeLabelControlPanel(this, _thisSite);
        _colorPanel = new PlumeColorControlPanel(this, _thisSite);
        // Only a "Spatio-temporal" site gets a time panel; otherwise _timePanel is null, and users
        // of it must check.
        _timePanel = _thisSite._domain.equals("Spatio-temporal") ? new PlumeTimeControlPanel(this, _thisSite) : null;
        _detailsPanel = null;
    }

    /**
     * Create a new PlumeViewer with this application frame title,
     * parent, MOViewPanel to which to listen and update,
     * site, and site file name
     */
    PlumeViewer(final String title, final ApplicationFrame parent, final MOViewPanel lto, final Site site, final String siteFileName, final String maxSamplingString) {
        super(title, parent);

        _zoom = DEFAULT_ZOOM;
        _plumeTable = null;
        _plumePane = null;
        _currentPeriod = 0;
        _playing = false;
        _loop = false;
        _playInterval = DEFAULT_PLAY_INTERVAL;
        _playTimer = null;
        _plumeImages = null;
        _ranges = null;
        _range = null;
        _numIndividuals = 0;
        _colorMaps = null;
        _controlPanel = new JPanel(new GridBagLayout());
        _zoomPanel = new PlumeZoomControlPanel(this);

        _thisSite = site;
        _maxSamplingString = maxSamplingString;

        _controlPanel.setMinimumSize(new java.awt.Dimension(300, Application.MINIMUM_SCREEN_SIZE.height));
        _controlPanel.setMaximumSize(new java.awt.Dimension(300, Application.MINIMUM_SCREEN_SIZE.height));
        _controlPanel.setPreferredSize(new java.awt.Dimension(300, Application.MINIMUM_SCREEN_SIZE.height));
        _controlPanel.setSize(new java.awt.Dimension(300, Application.MINIMUM_SCREEN_SIZE.height));
        _controlPanel.validate();

        _savePanel = new PlumeSaveControlPanel(this, site, siteFileName, maxSamplingString);
        _labelPanel = new PlumeLabelControlPanel(this, site);
        _colorPanel = new PlumeColorControlPanel(this, site);
        _timePanel = site._domain.equals("Spatio-temporal") ? new PlumeTimeControlPanel(this, _thisSite) : null;
        // Only this constructor builds a details panel, tied to the given MOViewPanel.
        _detailsPanel = new PlumeDetailsControlPanel(this, lto);
    }

    /**
     * Set the period (on the EDT) to the specified value
     */
    public void setPeriod(final int period) {
        // The period is stored before the hand-off to the EDT. setPeriodEvent reads the field when
        // it runs, so several queued calls all apply the latest period.
        _currentPeriod = period;
        if (SwingUtilities.isEventDispatchThread()) {
            setPeriodEvent();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setPeriodEvent();
                }
            });
        }
    }

    /**
     * Set the time period (on the EDT)
     */
    void setPeriodEvent() {
        // Requires _plumeTable, which exists only after updatePlumes has run with new arrays.
        _plumeTable.setPeriod(_currentPeriod);
    }

    /**
     * Update the plumes
     *
     * @param fndArray    new 3D array of plume images
     * @param ranges      COC ranges for the plume visualization
     * @param totRange    total range of the plume visualization
     * @param colorMapper color map for the plume visualization
     */
    public void updatePlumes(PlumeImage[][][] fndArray, double[][] ranges, double[] totRange, FalseColorMapping[] colorMapper) {
        // The table and pane are replaced on every call, because PlumeTable fixes its row count at
        // construction. The PlumeTable constructor needs one non-null image in fndArray.
        _plumeImages = fndArray;
        _ranges = ranges;
        _range = totRange;
        // _numIndividuals follows the first dimension, which is the table's row count.
        _numIndividuals = _plumeImages.length;
        _colorMaps = colorMapper;
        _plumeTable = new PlumeTable(_plumeImages, this);
        _plumePane = new PlumePane(_plumeTable);
        // This method itself does not add the new pane to any container.
        updatePlumes(true);
    }

    /**
     * This is the real updatePlumes method, doing the heavy lifting
     *
     * @param all update all plumes and such?
     */
    public abstract void updatePlumes(boolean all);
}
