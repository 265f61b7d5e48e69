package com.mibetix.hms.core.ltmo.gui.plume;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ltmo.GISMetaData;
import com.mibetix.hms.core.ltmo.ImageInfoTable;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.core.ltmo.gui.massflux.MassFluxLine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.geotools.coverage.CoverageFactoryFinder;
import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridCoverageFactory;
import org.geotools.gce.arcgrid.ArcGridWriter;
import org.geotools.gce.geotiff.GeoTiffWriter;
import org.geotools.geometry.Envelope2D;
import org.geotools.referencing.crs.DefaultGeographicCRS;

/**
 * A panel that displays a plume image along with any samples, measured lines and legend plotted on it. The plume
 * image also supports zooming.
 */
public class PlumeImage extends JPanel
{
	private static final long serialVersionUID = -1940331100397315394L;

	// public constants
	public final static Color LINE_COLOR = Color.BLACK;

	/** The size of the font (in points) when the image is at 1x zoom and the image is 600 pixels wide. */
	static final double BASE_FONT_SIZE = 10;

	/**
	 * The color for blanks pixels is hardcoded to white (255, 255, 255, 255).
	 */
	private static final int[] BLANK_COLOR_INT_ARRAY = new int[] {255, 255, 255, 255};
	private static final Color BLANK_COLOR = new Color(BLANK_COLOR_INT_ARRAY[0], BLANK_COLOR_INT_ARRAY[1],
			BLANK_COLOR_INT_ARRAY[2], BLANK_COLOR_INT_ARRAY[3]);

	/** Used for drawn objects */
	private static final Color OPAQUE_BLACK = new Color(0, 0, 0, 255);
	/** Used for drawn objects */
	private static final Color OPAQUE_GRAY = new Color(128, 128, 128, 255);
	/** Used for opaque backgrounds. */
	private static final Color OPAQUE_WHITE = new Color(255, 255, 255, 255);

	private static final int NUM_DECIMAL_PLACES = 3;

	/**
	 * The base scale ratio, if the zoom factor is 1.0x.
	 * <p>
	 * It is also assumed that the pixels are square.
	 */
	private static final double BASE_SCALE_RATIO = 1.0;

	/**
	 * The width and diameter of a plotted symbol that represents a sample location, in pixels.
	 */
	private static final double GLYPH_WIDTH = 5;

	private static final double GLYPH_RADIUS = 0.5;

	/** The minimum size of the color bar. */
	private static final Dimension MINIMUM_COLOR_BAR_SIZE = new Dimension(104, 300);

	/**
	 * The smallest font size that the user is allowed to choose, in points.
	 */
	public static final int MIN_FONT_SIZE = 6;
	/**
	 * The smallest font size the image is allowed to be set to when in the automatic scaling mode, in points.
	 */
	public static final int MIN_AUTO_FONT_SIZE = 7;

	/**
	 * The column number that contains the location ID string.
	 */
	public static final int LOCATION_ID_INDEX = 1;

	/**
	 * The number of tick marks to include on the legend.
	 */
	private static final int NUM_TICKS = 11;

	// instance members
	/** The image label. */
	private final String _label;
	/**
	 * The size of the color bar.
	 */
	private Dimension _colorBarSize = null;
	/** The index of the column of _sampleTable to use as sample labels. */
	private int _labelColumnIdx = LOCATION_ID_INDEX;

	/**
	 * The size of the plume image, assuming there is no color bar, scaled based on the current graphics scale ratio.
	 */
	private Dimension _scaledImageSize = null;

	/**
	 * The total size of the plume and image panel, which is the sum of {@link #_colorBarSize} and
	 * {@link #_scaledImageSize}.
	 */
	private Dimension _totalSize = null;

	/**
	 * The scale ratio applied to the image (the zoom factor). (It is also assumed that the pixels are square.)
	 */
	private double _graphicsScaleRatio = BASE_SCALE_RATIO;

	/** The dimension of the image. */
	private final Dimension _imageSize;

	/** The data that is shown in the image. */
	private final MutableTable _imageData;

	/** The table of sampling locations to draw on the plume image. */
	private final MutableTable _sampleTable;

	/** The image information to align the image onto a GIS/map. */
	private final ImageInfoTable _infoTable;

	/** The color mapping */
	private FalseColorMapping _colorMapping = null;

	/** The color bar. */
	private PlumeLegend _colorBar = null;

	/**
	 * Stores if the plume image should show sample locations that weren't sampled (<i>true</i>) or not
	 * (<i>false</i>).
	 */
	private boolean _showUnsampledLocations = false;

	/**
	 * Stores if the plume image should include symbols representing the sampling locations (<i>true</i>) or not
	 * (<i>false</i>). This feature is supported to allow exporting images without symbols.
	 */
	private boolean _drawSymbols = true;

	/**
	 * Stores if the plume image should include labels representing the sampling locations (<i>true</i>) or not
	 * (<i>false</i>).
	 */
	private boolean _drawLabels = false;

	/** Controls if the plume image should draw the legend (<i>true</i>) or not (<i>false</i>). */
	private boolean _drawLegend = true;

	/** The unscaled buffered/colorized image based on <code>imageData</code>. */
	private final BufferedImage _colorizedImage;
	/**
	 * The scaled, colorized image based on <code>_colorizedImage</code>.
	 */
	private Image _scaledColorizedImage = null;

	/** The standard BufferedImage created by drawing _scaledColorizedImage and the sample locations on it. */
	private BufferedImage _labeledScaledColorizedImage = null;

	/** The resulting BufferedImage, with the legend drawn on it. */
	private BufferedImage _legendedLabeledScaledColorizedImage = null;

	/**
	 * The image's date.
	 */
	private final double _date;

	/**
	 * Stores the font size for the entire image. Unlike other sizes, the font size uses an integer. This value is
	 * only for use in drawing text.
	 * 
	 * Note also that the font size may depend on other values, including the scaling ratio and image size, so they
	 * should be set after anything that affects the font size.
	 */
	private int _fontSize;

	/** Controls if the plume image uses a custom font size (<i>true</i>) or not (<i>false</i>). */
	private boolean _hasCustomFontSize = false;

	/** The set of user measured lines drawn on the plume image. */
	private ArrayList<MassFluxLine> _lines = null;

	/** The newly measured line that is waiting to be accepted, or <code>null</code>. */
	private Line2D.Double _newLine = null;

	/** The padding around the image data area, in pixels. */
	private final int _borderPadding;

	/**
	 * Builds the unscaled colorized image, then scales and draws it. The border padding is the
	 * inset of the data area used to place measured lines, whose coordinates are fractions of that
	 * area.
	 */
	public PlumeImage(MutableTable imageData, MutableTable samples, ImageInfoTable imageInfo,
			FalseColorMapping colorFunction, String label, int borderPadding)
	{
		/*
		 * set double buffering to false, as the regular buffer flipping is replaced with BufferedImage drawing
		 */
		super(false);

		_label = label;

		_imageData = imageData;
		_sampleTable = samples;
		_infoTable = imageInfo;
		_colorMapping = colorFunction;
		_borderPadding = borderPadding;

		// Width comes from the column count and height from the row count, so each table cell maps
		// to one unscaled pixel at (column, row).
		_imageSize = new Dimension(_imageData.getNumColumns(), _imageData.getNumRows());

		// TYPE_INT_ARGB gives a raster with four bands in red, green, blue, alpha order. Every
		// array passed to setPixel in updateColoring must therefore hold four components in that
		// order.
		_colorizedImage = new BufferedImage(_imageSize.width, _imageSize.height, BufferedImage.TYPE_INT_ARGB);

		try
		{
			String dateLabel = _sampleTable.getLabel();
			// The date is parsed from the text after the last " - " in the sample table's label.
			// If that separator is absent, lastIndexOf gives -1, so parsing starts at index 2 of
			// the label.
			_date = LTMOUtilities.convertFromGregorianDate(LTMOUtilities.parseGregorianDateString(
					dateLabel.substring(dateLabel.lastIndexOf(" - ") + 3), // string
					LTMOUtilities.longFormat)); // format
		}
		catch (Exception e)
		{
			// Any failure here, including a null label or an unparseable date, becomes an
			// unchecked exception carrying only the original message. The panel is then never
			// built.
			throw new RuntimeException(e.getMessage());
		}

		// This must run after every field above is set. It scales the image, sizes the panel and
		// builds the color bar and cached images in one pass.
		updateColoring();

		/*
		 * There are now four possible display image objects:
		 * 
		 * 1) The unscaled, colorized BufferedImage: _colorizedImage
		 * 
		 * 2) The scaled, colorized image (based on image 1): _scaledColorizedImage
		 * 
		 * 3) The scaled, colorized BufferedImage with plotted sampling locations (based on image 2):
		 * _labeledScaledColorizedImage
		 * 
		 * 4) The scaled, colorized BufferedImage with plotted sampling locations (based on image 3) onto which the color
		 * bar (as image 5) is drawn: _legendedLabeledScaledColorizedImage
		 * 
		 * Image 5) is a BufferedImage color bar with plotted tick marks.
		 * 
		 * Only image 4) is shown on the graphics object at any time.
		 */
	}

	/**
	 * Recalculates the data coloring with the current color mapping, then rescales and redraws the image.
	 */
	private void updateColoring()
	{
		// create colorized image data with current color mapping
		{
			WritableRaster rast = _colorizedImage.getRaster();

			int[] colors;
			int numRows = _imageData.getNumRows();
			int numCols = _imageData.getNumColumns();
			double value;
			for (int row = 0; row < numRows; row++)
			{
				for (int column = 0; column < numCols; column++)
				{
					value = _imageData.getDouble(row, column);
					// NaN cells have no data and are painted opaque white instead of going through
					// the color mapping.
					if (Double.isNaN(value))
						colors = BLANK_COLOR_INT_ARRAY;
					else
						colors = _colorMapping.getColorComponents(value);

					// The raster is addressed x first, so the column index comes before the row
					// index.
					rast.setPixel(column, row, colors);
				}
			}
		}

		scaleImage();

		updateImage();
	}

	/**
	 * Updates the plume image using the supplied color mapping.
	 * 
	 * @param colorMap
	 *            the color mapping to apply
	 */
	public void updateColoring(FalseColorMapping colorMap)
	{
		_colorMapping = colorMap;
		updateColoring();
	}

	/**
	 * Updates the visibility of the color bar / legend.
	 * 
	 * @param legend
	 *            <i>true</i> to include the legend / color bar or <i>false</i> not to include it
	 */
	public void updateLegend(boolean legend)
	{
		_drawLegend = legend;

		calculateSizes();

		// The sizes are recalculated first so the new bar is built at the current height. With the
		// legend off, the old bar is kept but not drawn.
		if (_drawLegend)
			updateColorBar();

		updateImage();
	}

	/**
	 * Creates the color bar, based on the current color mapping.
	 */
	private void updateColorBar()
	{
		_colorBar = new PlumeLegend(_colorMapping, _colorBarSize, NUM_TICKS);
	}

	/**
	 * Returns the color mapping used by this plume image.
	 * 
	 * @return the color mapping used by this plume image
	 */
	public FalseColorMapping getColorMapping()
	{
		return _colorMapping;
	}

	/**
	 * Sets the zooming fraction of the image.
	 */
	public void setZoom(double zoomFraction)
	{
		// Scaling must come first, because sizes, the auto font size and the color bar all depend
		// on the zoom.
		_graphicsScaleRatio = zoomFraction;
		scaleImage();
		// redraw, as everything drawn is size-based
		updateImage();
	}

	/**
	 * set the ArrayList to save the measured line.
	 * 
	 * @param lines
	 *            the measured line.
	 */
	public void updateLines(ArrayList<MassFluxLine> lines)
	{
		_lines = lines;
		_newLine = null;
		// The pending line is dropped, and every cached image is rebuilt so the new line set
		// replaces the old one.
		updateColoring();
	}

	/**
	 * set the newly measured line to draw on the data area.
	 * 
	 * @param newLine
	 *            the newly measured line
	 */
	public void updateNewLine(Line2D.Double newLine)
	{
		// This does not repaint. The pending line is drawn only in paintComponent, so callers must
		// request a repaint, and it never appears in exported images.
		_newLine = newLine;
	}

	/**
	 * Sets the current sample label index to <code>optionIndex</code>.
	 * 
	 * @param optionIndex
	 *            the option index
	 */
	public void setLabelOptionIndex(int optionIndex)
	{
		// The index is not checked here. Drawing skips labels whose column is out of range.
		_labelColumnIdx = optionIndex;
		updateImage();
	}

	/**
	 * Sets if this plume image should use a custom font size (<i>true</i>) or automatically have the font size changed
	 * to reflect the zoom in effect (<i>false</i>).
	 * 
	 * @param hasCustomSize
	 *            whether this image uses a custom font size or not
	 */
	public void setHasCustomFontSize(boolean hasCustomSize)
	{
		_hasCustomFontSize = hasCustomSize;

		if (!_hasCustomFontSize)
		{
			// Put the font size back to default. This duplicates some code
			// that is also used in scaleImage().
			int defaultSize = (int) Math.max(Math.round(BASE_FONT_SIZE * (_graphicsScaleRatio / BASE_SCALE_RATIO)
					* (_imageSize.width / 600.0)), MIN_AUTO_FONT_SIZE);
			// The redraw happens only when the size actually changes.
			if (_fontSize != defaultSize)
			{
				_fontSize = defaultSize;
				updateImage();
			}
		}
	}

	/**
	 * Sets the custom font size to use on the image. There is no validation for {@link #MIN_FONT_SIZE},
	 * {@link #MIN_AUTO_FONT_SIZE}, etc. A <code>RuntimeException</code> is thrown if the custom font size is not in use.
	 * 
	 * @param customSize
	 *            the size to use, as a double precision floating point value (it is converted to an integer value in
	 *            the same way as other automatically calculated font sizes).
	 */
	public void setCustomFontSize(double customSize)
	{
		if (!_hasCustomFontSize)
		{
			throw new RuntimeException("Can't set font size when custom size not enabled.");
		}

		// Do not validate font size bounds; there is no need to check a custom value.

		_fontSize = (int) Math.round(customSize);
		updateImage();
	}

	/**
	 * This needs to be called after any method that effects _colorizedImage; it should specifically only be called to
	 * affect _scaledColorizedImage
	 */
	private void scaleImage()
	{
		// A height of -1 keeps the aspect ratio. For example, a 600 x 400 image at zoom 1.5 scales
		// to 900 x 600.
		_scaledColorizedImage = _colorizedImage.getScaledInstance((int) (_imageSize.width * _graphicsScaleRatio), -1,
				Image.SCALE_SMOOTH);

		calculateSizes();

		// Calculate the base font size.
		// This method is called whenever everything needs to be re-drawn,
		// including when the font size might have changed (implicitly when
		// the zoom is changed).
		if (!_hasCustomFontSize)
			_fontSize = (int) Math.max(Math.round(BASE_FONT_SIZE * (_graphicsScaleRatio / BASE_SCALE_RATIO)
					* (_imageSize.width / 600.0)), MIN_AUTO_FONT_SIZE);

		if (_drawLegend)
			updateColorBar();
	}

	/**
	 * Updates the _scaledImageSize, _totalSize, the minimum size and the preferred size.
	 */
	private void calculateSizes()
	{
		// This reads _scaledColorizedImage, so it has to run after scaleImage has produced it.
		_scaledImageSize = new Dimension(_scaledColorizedImage.getWidth(this), _scaledColorizedImage.getHeight(this));

		if (!_drawLegend)
			_totalSize = _scaledImageSize;
		else
		{
			// The color bar has a minimum size and is at least as tall as the scaled image.
			_colorBarSize = new Dimension(MINIMUM_COLOR_BAR_SIZE.width, MINIMUM_COLOR_BAR_SIZE.height);
			if (_scaledImageSize.height > _colorBarSize.height)
			{
				_colorBarSize.height = _scaledImageSize.height;
			}

			// Example: a scaled image of 620 x 450 gives a 104 x 450 bar and a total of 724 x 450.
			// A scaled height of 200 keeps the bar at 300, so the total height is 300.
			_totalSize = new Dimension(_scaledImageSize.width + _colorBarSize.width, _colorBarSize.height);
		}

		// changes the sizes of the container only when necessary
		if (getMinimumSize().width != _totalSize.width || getMinimumSize().height != _totalSize.height)
		{
			setMinimumSize(_totalSize);
		}

		if (getPreferredSize().width != _totalSize.width || getPreferredSize().height != _totalSize.height)
		{
			setPreferredSize(_totalSize);
		}
	}

	/**
	 * Draws sample locations on _scaledColorizedImage, then draws the legend (if enabled) and the measured mass flux
	 * lines into _legendedLabeledScaledColorizedImage.
	 */
	private void updateImage()
	{
		// Without a sample table nothing is rebuilt, and the previous composite, if any, stays on
		// screen.
		if (_sampleTable == null)
			return;

		if (_scaledColorizedImage == null)
			scaleImage();

		// With no legend, the composite below is the same object as the labeled image. Lines drawn
		// afterward go onto it, and the next call repaints it white before redrawing.
		_labeledScaledColorizedImage = handleSymbolsAndLabels(false);

		if (!_drawLegend)
		{
			_legendedLabeledScaledColorizedImage = _labeledScaledColorizedImage;
		}
		else
		{
			// The composite buffer is reused while its size matches, so it is filled white before
			// drawing to erase the previous frame.
			if (_legendedLabeledScaledColorizedImage == null
					|| _legendedLabeledScaledColorizedImage.getWidth() != _totalSize.width
					|| _legendedLabeledScaledColorizedImage.getHeight() != _totalSize.height)
			{
				_legendedLabeledScaledColorizedImage = new BufferedImage(_totalSize.width, _totalSize.height,
						BufferedImage.TYPE_INT_ARGB);

			}

			// Create a graphics object for drawing data on the image.
			Graphics2D g2d = _legendedLabeledScaledColorizedImage.createGraphics();

			// make the initial transparent pixels into white
			g2d.setColor(OPAQUE_WHITE);
			g2d.fillRect(_legendedLabeledScaledColorizedImage.getMinX(), _legendedLabeledScaledColorizedImage
					.getMinY(), _legendedLabeledScaledColorizedImage.getWidth(), _legendedLabeledScaledColorizedImage
					.getHeight());

			// The color bar sits at the left edge and the plume starts at the bar's width.
			// _colorBar is non-null here because every path that turns the legend on, or rescales
			// with it on, rebuilds it.
			g2d.drawImage(_colorBar._image, 0, 0, null);

			// Draw the _labeledScaledColorizedImage.
			g2d.drawImage(_labeledScaledColorizedImage, _colorBar._image.getWidth(), 0, null);

			// Drop the graphics object.
			g2d.dispose();
		}
		// draw the measured mass flux line
		final Graphics2D g2d = _legendedLabeledScaledColorizedImage.createGraphics();
		g2d.setColor(LINE_COLOR);
		if (_lines != null && _lines.size() > 0)
		{
			// Stored line coordinates are fractions of the padded data area. Example: padding 10,
			// bar width 104 and scaled width 620 give an offset of 114 and a span of 600, so x =
			// 0.5 maps to pixel 414.
			double offset = _borderPadding + (_drawLegend ? _colorBarSize.width : 0);
			double newWidth = (double) _scaledImageSize.width - 2.0 * _borderPadding;
			double newHeight = (double) _scaledImageSize.height - 2.0 * _borderPadding;
			Line2D.Double line;
			for (int i = 0; i < _lines.size(); i++)
			{
				line = _lines.get(i).getLine();
				g2d.drawLine((int) Math.round(offset + line.getX1() * newWidth), (int) Math.round(_borderPadding
						+ line.getY1() * newHeight), (int) Math.round(offset + line.getX2() * newWidth), (int) Math
						.round(_borderPadding + line.getY2() * newHeight));
			}
		}
		g2d.dispose();
	}

	/**
	 * Draws the scaled image together with the sample symbols and labels. The cached image is reused if its size still
	 * matches.
	 * 
	 * @param transparency
	 *            <i>true</i> to clear the image to the blank color, <i>false</i> to fill it with opaque white first
	 * 
	 * @return The newly scaled and label drawn image.
	 */
	private BufferedImage handleSymbolsAndLabels(boolean transparency)
	{
		BufferedImage labeledScaledColorizedImage;
		if (_labeledScaledColorizedImage != null
				&& _labeledScaledColorizedImage.getWidth() == _scaledImageSize.width
				&& _labeledScaledColorizedImage.getHeight() == _scaledImageSize.height)
			// If the cached buffered image can be re-used, then use it.
			labeledScaledColorizedImage = _labeledScaledColorizedImage;
		else
			// If the cached buffered image cannot be used or reused, create a new one.
			labeledScaledColorizedImage = new BufferedImage(_scaledImageSize.width, _scaledImageSize.height,
					BufferedImage.TYPE_INT_ARGB);

		// Create a graphics object for drawing data on the image.
		Graphics2D g2 = labeledScaledColorizedImage.createGraphics();

		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

		// Clear whatever was previously drawn on the image.
		if (!transparency)
		{
			g2.setBackground(OPAQUE_WHITE);
			g2.setColor(OPAQUE_WHITE);
			g2.fillRect(labeledScaledColorizedImage.getMinX(), labeledScaledColorizedImage.getMinY(),
					labeledScaledColorizedImage.getWidth(), labeledScaledColorizedImage.getHeight());
		}
		else
		{
			g2.setBackground(BLANK_COLOR);
			g2.setColor(BLANK_COLOR);
			g2.clearRect(labeledScaledColorizedImage.getMinX(), labeledScaledColorizedImage.getMinY(),
					labeledScaledColorizedImage.getWidth(), labeledScaledColorizedImage.getHeight());
		}

		// Draw the _scaledColorizedImage.
		g2.drawImage(_scaledColorizedImage, 0, 0, null);

		if (_drawSymbols)
		{
			int isSampledCol = GISMetaData.getWasSampledColumn(_sampleTable);
			g2.setStroke(new BasicStroke(1));
			g2.setPaint(OPAQUE_BLACK);

			Line2D.Double[] samplingLocationCrossObjects;
			{
				int numLocations = _sampleTable.getNumRows();
				int schemaColumnIdx = GISMetaData.getSchemaColumn(_sampleTable);
				int numCircles = 0, numCrosses = 0;
				// The first pass only counts, so the index arrays can be sized exactly. A true
				// value in the schema column draws a circle, and false draws a cross.
				for (int i = 0; i < numLocations; i++)
				{
					if (_sampleTable.getBoolean(i, schemaColumnIdx))
						numCircles++;
					else
						numCrosses++;
				}

				int[] crossSamplingLocations = new int[numCrosses];
				int[] circleSamplingLocations = new int[numCircles];

				int j = 0, k = 0;
				for (int i = 0; i < numLocations; i++)
				{
					// Sort out the circle symbol objects.
					if (_sampleTable.getBoolean(i, schemaColumnIdx))
						circleSamplingLocations[j++] = i;
					// Sort out the cross symbol objects.
					else
						crossSamplingLocations[k++] = i;
				}

				// Handle the sampling locations.
				Ellipse2D[] samplingLocationCircleObjects = new Ellipse2D[numCircles];
				// Each cross needs two segments. Horizontal ones fill [0, numCrosses) and vertical
				// ones fill [numCrosses, 2 * numCrosses), so cross i is drawn from indices i and i
				// + numCrosses.
				samplingLocationCrossObjects = new Line2D.Double[numCrosses * 2];

				final int xCol = GISMetaData.getPixelColumns(_sampleTable)[0];
				final int yCol = GISMetaData.getPixelColumns(_sampleTable)[1];
				// Create the circle symbols.
				for (int i = 0; i < numCircles; i++)
				{
					// Create the ellipse object.
					double x = _sampleTable.getDouble(circleSamplingLocations[i], xCol) * _graphicsScaleRatio;
					double y = _sampleTable.getDouble(circleSamplingLocations[i], yCol) * _graphicsScaleRatio;
					samplingLocationCircleObjects[i] = new Ellipse2D.Double(x - GLYPH_WIDTH / 2, y - GLYPH_WIDTH / 2,
							GLYPH_WIDTH, GLYPH_WIDTH);
				}

				// Create the cross symbols: the horizontal lines first, then the vertical lines.

				for (int i = 0; i < numCrosses; i++)
				{
					double x = _sampleTable.getDouble(crossSamplingLocations[i], xCol) * _graphicsScaleRatio;
					double y = _sampleTable.getDouble(crossSamplingLocations[i], yCol) * _graphicsScaleRatio;
					samplingLocationCrossObjects[i] = new Line2D.Double(x - GLYPH_WIDTH / 2, y, x + GLYPH_WIDTH / 2, y);
					samplingLocationCrossObjects[i + numCrosses] = new Line2D.Double(x, y - GLYPH_WIDTH / 2, x, y
							+ GLYPH_WIDTH / 2);
				}

				// Next the array of text locations is created. The labels are displayed to the right of and slightly
				// above their nominal locations.
				int[][] samplingLocationLabelPositions = new int[numLocations][2];
				for (int i = 0; i < numLocations; i++)
				{
					// The text baseline sits 5 pixels right of and 2.5 pixels above the scaled
					// point. The cast to int truncates toward zero.
					double x = _sampleTable.getDouble(i, xCol) * _graphicsScaleRatio + 5;
					double y = _sampleTable.getDouble(i, yCol) * _graphicsScaleRatio - 2.5;
					samplingLocationLabelPositions[i][0] = (int) x;
					samplingLocationLabelPositions[i][1] = (int) y;
				}

				// Paint the objects: circles and crosses.

				// This paints the sampled circles in black, and any circles that haven't been sampled in gray (when
				// the user has chosen to do so).
				numCircles = circleSamplingLocations.length;
				for (int i = 0; i < numCircles; i++)
				{
					// Unsampled locations are skipped entirely unless showing them is enabled, in
					// which case they are drawn in gray.
					if (_sampleTable.getBoolean(circleSamplingLocations[i], isSampledCol))
					{
						g2.setPaint(OPAQUE_BLACK);
					}
					else
					{
						if (_showUnsampledLocations)
						{
							g2.setPaint(OPAQUE_GRAY);
						}
						else
							continue;
					}

					g2.draw(samplingLocationCircleObjects[i]);
				}

				// This paints the sampled crosses in black, and any crosses that haven't been sampled in gray (when
				// the user has chosen to do so).
				numCrosses = crossSamplingLocations.length;
				for (int i = 0; i < numCrosses; i++)
				{
					if (_sampleTable.getBoolean(crossSamplingLocations[i], isSampledCol))
					{
						g2.setPaint(OPAQUE_BLACK);
					}
					else
					{
						if (_showUnsampledLocations)
							g2.setPaint(OPAQUE_GRAY);
						else
							continue;
					}

					g2.draw(samplingLocationCrossObjects[i]);
					g2.draw(samplingLocationCrossObjects[i + numCrosses]);
				}

				if (_drawLabels)
				{
					final int numLabels = _sampleTable.getNumRows();

					Font oldFont = g2.getFont();
					// dynamic font sizing
					g2.setFont(new Font(oldFont.getFontName(), oldFont.getStyle(), _fontSize));

					for (int i = 0; i < numLabels; i++)
					{
						if (_sampleTable.getBoolean(i, isSampledCol))
						{
							// A label column index past the last column silently draws no label
							// for sampled rows.
							if (_labelColumnIdx <= _sampleTable.getNumColumns() - 1)
							{
								String text = _sampleTable.getString(i, _labelColumnIdx);
								if (text != null)
								{
									// Truncate decimals for the displayable string.
									if (_labelColumnIdx != LOCATION_ID_INDEX)
									{
										int end;
										if (text.contains("E"))
											end = text.indexOf("E") + 3;
										else
											end = text.indexOf(".") + NUM_DECIMAL_PLACES + 1;

										if (!text.contains(".") || end > text.length())
											end = text.length();
										text = text.substring(0, end);

										if (!text.contains("E") && text.contains("."))
										{
											// removing the needless, trailing zeroes
											while ((text.lastIndexOf("0") > text.lastIndexOf(".") + 1)
													&& text.lastIndexOf("0") == text.length() - 1)
												text = text.substring(0, text.lastIndexOf("0"));
										}
									}

									g2.setPaint(OPAQUE_BLACK);
									g2.drawString(text, samplingLocationLabelPositions[i][0],
											samplingLocationLabelPositions[i][1]);
								}
							}
						}
						else
						{
							// Unsampled locations only get the location ID label.
							if (_showUnsampledLocations)
							{
								g2.setPaint(OPAQUE_GRAY);
								// Unsampled locations are labeled only when the location ID column
								// is selected, and in gray.
								if (_labelColumnIdx == LOCATION_ID_INDEX)
								{
									g2.drawString(_sampleTable.getString(i, _labelColumnIdx),
											samplingLocationLabelPositions[i][0], samplingLocationLabelPositions[i][1]);
								}
							}
						}

					}
					g2.setPaint(g2.getBackground());
				} // end draw labels
			}
		}
		// Drop the graphics object.
		g2.dispose();

		return labeledScaledColorizedImage;
	}

	/**
	 * Draws the prepared image and any newly measured line whenever the component is to be drawn.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		if (_legendedLabeledScaledColorizedImage == null)
			return;

		Graphics2D g2 = (Graphics2D) g.create();

		g2.drawImage(_legendedLabeledScaledColorizedImage, 0, 0, this);

		final Line2D.Double line = _newLine;
		if (line != null)
		{
			// This uses the same fraction-to-pixel mapping as the stored lines in updateImage, so
			// the pending line lines up with them.
			double offset = _borderPadding + (_drawLegend ? _colorBarSize.width : 0);
			double newWidth = (double) _scaledImageSize.width - 2.0 * _borderPadding;
			double newHeight = (double) _scaledImageSize.height - 2.0 * _borderPadding;
			g2.setColor(LINE_COLOR);
			g2.drawLine((int) Math.round(offset + _newLine.getX1() * newWidth), (int) Math.round(_borderPadding
					+ _newLine.getY1() * newHeight), (int) Math.round(offset + _newLine.getX2() * newWidth), (int) Math
					.round(_borderPadding + _newLine.getY2() * newHeight));
		}

		g2.dispose();
	}

	public String getLabel()
	{
		return _label;
	}

	public Dimension getColorBarSize()
	{
		return _colorBarSize;
	}

	public Dimension getImageSize()
	{
		return _imageSize;
	}

	public Dimension getScaledImageSize()
	{
		return _scaledImageSize;
	}

	public Dimension getTotalSize()
	{
		return _totalSize;
	}

	/**
	 * Returns the padding around the image data area.
	 * 
	 * @return the padding around the image data area, in pixels
	 */
	public int getBorderPadding()
	{
		return _borderPadding;
	}

	/**
	 * Returns whether this image has a legend (<i>true</i>) or not (<i>false</i>).
	 * 
	 * @return whether this image has a legend (<i>true</i>) or not (<i>false</i>).
	 */
	public boolean hasLegend()
	{
		return _drawLegend;
	}

	/**
	 * Sets whether labels should be drawn (<i>true</i>) or not (<i>false</i>).
	 * 
	 * @param drawLabels
	 *            whether labels should be drawn (<i>true</i>) or not (<i>false</i>)
	 */
	public void setDrawLabels(boolean drawLabels)
	{
		// This does not redraw. The change appears at the next rebuild, such as a zoom or label
		// option change.
		_drawLabels = drawLabels;
	}

	/**
	 * Returns the image date.
	 * 
	 * @return the image date
	 */
	public double getDate()
	{
		return _date;
	}

	/**
	 * Returns the image information table.
	 * 
	 * @return the image information table
	 */
	public ImageInfoTable getInfoTable()
	{
		return _infoTable;
	}

	/**
	 * Returns the image data table.
	 * 
	 * @return the image data table
	 */
	public MutableTable getImageDataTable()
	{
		return _imageData;
	}

	/**
	 * Sets whether to draw sample symbols (<i>true</i>) or not (<i>false</i>).
	 * 
	 * @param drawSymbols
	 *            whether to draw sample symbols (<i>true</i>) or not (<i>false</i>)
	 */
	public void setDrawSymbols(boolean drawSymbols)
	{
		// This does not redraw. The change appears at the next rebuild.
		_drawSymbols = drawSymbols;
	}

	/**
	 * Set whether to show unsampled locations.
	 * 
	 * @param showUnsampledLocations
	 *            whether to show unsampled locations (<i>true</i>) or not (<i>false</i>)
	 */
	public void setShowUnsampledLocations(boolean showUnsampledLocations)
	{
		// This does not redraw. The change appears at the next rebuild.
		_showUnsampledLocations = showUnsampledLocations;
	}

	/**
	 * Returns the image that is displayed on the graphics object.
	 * 
	 * @return the image that is displayed on the graphics object
	 */
	public BufferedImage getLegendedLabeledScaledColorizedImage()
	{
		return _legendedLabeledScaledColorizedImage;
	}

	/**
	 * Writes this image to a file.
	 * 
	 * @param thisFile
	 *            the file to save the image to
	 * @param imageTypeIndex
	 *            the file type. A value of 0 writes the displayed image with the first type of
	 *            Application.IMAGE_FILE_TYPES, 1 writes the rendered image as a GeoTiff, 2 writes the image data as a
	 *            floating point GeoTiff and 3 writes the image data as an ArcGrid.
	 * @throws IOException
	 *             If this image cannot be written.
	 */
	public void writeToFile(File thisFile, int imageTypeIndex) throws IOException
	{
		if (imageTypeIndex == 0)
		{
			// This writes exactly what is displayed, including legend, symbols, labels and stored
			// lines, but not the pending line.
			BufferedImage image = getLegendedLabeledScaledColorizedImage();
			ImageIO.write(image, Application.IMAGE_FILE_TYPES[0], thisFile);
		}
		else if (imageTypeIndex == 1 || imageTypeIndex == 2 || imageTypeIndex == 3)
		{
			ImageInfoTable infoTable = getInfoTable();

			// The envelope spans the info table's extents in WGS84. The same envelope is used
			// whether the grid is the raw data or the scaled rendered image.
			Envelope2D e2 = new Envelope2D(DefaultGeographicCRS.WGS84, new Rectangle2D.Double(infoTable.getXMin(),
					infoTable.getYMin(), infoTable.getXMax() - infoTable.getXMin(), infoTable.getYMax()
							- infoTable.getYMin()));

			// the factory which creates grid coverages in memory
			GridCoverageFactory gcf = CoverageFactoryFinder.getGridCoverageFactory(null);

			if (imageTypeIndex == 2 || imageTypeIndex == 3)
			{
				// create the grid coverage
				final int numCols = _imageData.getNumColumns();
				final int numRows = _imageData.getNumRows();
				float[][] result = new float[numRows][];
				// NaN cells are written as this value. Real data at or below it would be
				// indistinguishable, which the check after the statistics loop rejects.
				final float noData = -999999f;
				int numVals = 0;
				double sum = 0, mean;
				float value, min = Float.POSITIVE_INFINITY, max = Float.NEGATIVE_INFINITY;
				for (int row = 0; row < numRows; row++)
				{
					result[row] = new float[numCols];
					for (int column = 0; column < numCols; column++)
					{
						value = _imageData.getFloat(row, column);

						// Find the min and max for aggregate statistics.
						if (value < min)
							min = value;
						if (value > max)
							max = value;

						// Convert NaN values into the no data value.
						result[row][column] = Float.isNaN(value) ? noData : value;

						if (!Float.isNaN(value))
						{
							numVals++;
							sum += value;
						}
					}
				}
				mean = sum / (double) numVals;

				double sumDiff = 0;
				for (int row = 0; row < numRows; row++)
				{
					for (int column = 0; column < numCols; column++)
					{
						value = result[row][column];
						// NaN values were replaced by the no data value above
						if (value != noData)
							sumDiff += Math.pow(value - mean, 2);
					}
				}
				// This is the sample standard deviation over non-NaN cells, using n - 1. Example:
				// values 1, 2, 3 give mean 2, sumDiff 2 and stddev 1. A single value gives NaN.
				double stddev = Math.pow((sumDiff / (double) (numVals - 1)), 0.5);

				if (min <= noData)
				{
					throw new RuntimeException(
							"Image range is too low (the value -999999.0 is used for exporting NaN values)");
				}

				// create a coverage

				GridCoverage2D myGridCoverage = gcf.create(getLabel(), result, e2);

				// write the coverage
				if (imageTypeIndex == 2)
				{
					final GeoTiffWriter writer = new GeoTiffWriter(thisFile);

					writer.setHideCRSInfo(true);

					writer.setNoData(-999999);

					// writing down the statistics
					writer.setStats(new double[] {min, max, mean, stddev});
					writer.write(myGridCoverage, null);
				}
				else if (imageTypeIndex == 3)
				{
					final ArcGridWriter writer = new ArcGridWriter(thisFile);

					writer.setHideCRSInfo(true);
					writer.setNoData(-999999);
					writer.setStats(new double[] {min, max, mean, stddev});
					writer.write(myGridCoverage, null);
				}
			}
			else
			{
				final GeoTiffWriter writer = new GeoTiffWriter(thisFile);
				writer.setHideCRSInfo(true);

				// For the rendered export, 255 is declared as no-data.
				writer.setNoData(255);

				// Handles symbols and label drawing
				GridCoverage2D myGridCoverage = gcf.create(getLabel(),
						handleSymbolsAndLabels(false/* transparency */), e2);
				// write the coverage
				writer.write(myGridCoverage, null);
				// handleSymbolsAndLabels redrew the buffer shared with the displayed image; put the stored lines back
				updateImage();
			}
		}
		else
		{
			// Only indices 0 to 3 are supported.
			throw new IllegalArgumentException("Unknown image type");
		}
	}
}
