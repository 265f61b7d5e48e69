package com.mibetix.hms.core.ltmo.gui.plume;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Plume-specific class encapsulating a color legend
 */
public class PlumeLegend implements Serializable {

    private static final long serialVersionUID = -7089898176624219994L;

    /**
     * Font size for number labels
     */
    private static final int FONT_SIZE = 10;

    /**
     * Offset for drawing strings
     */
    private static final int STRING_OFFSET = 3;

    /**
     * Padding around the edges of the legend
     */
    private static final int BORDER_PADDING = 7;

    /**
     * Number of ticks on the legend
     */
    private final int _numTicks;

    /**
     * Size of the plume legend
     */
    private final Dimension _size;

    /**
     * Size of the color bar
     */
    private final Dimension _colorBarSize;

    /**
     * Number of characters that fit beside the color bar
     */
    private final int _maxChars;

    /**
     * The color map rendered by the legend
     */
    private final FalseColorMapping _colorMap;

    /**
     * Image containing the legend
     */
    public final BufferedImage _image;

    /**
     * True if string should be right justified, false otherwise
     */
    final boolean _rightJustify = true;

    /**
     * Creates a new PlumeLegend with these attributes
     *
     * @param colorMap color mapping used for the plume legend
     * @param size     size of the generated legend
     * @param numTicks number of ticks on the legend image
     */
    public PlumeLegend(final FalseColorMapping colorMap, final Dimension size, final int numTicks) {
        // 1. Initialization
        _size = size;
        // The color bar takes a quarter of the legend width and the full height less
        // BORDER_PADDING at top and bottom. A 100x200 legend gives a 25x186 bar.
        _colorBarSize = new Dimension(size.width / 4, size.height - 2 * BORDER_PADDING);
        _colorMap = colorMap;
        _image = new BufferedImage(_size.width, _size.height, BufferedImage.TYPE_INT_RGB);
        _numTicks = numTicks;
        final double totalRange = _colorMap.getRange();
        final int y0 = _image.getMinY() + BORDER_PADDING;

        // 2. The widest digit determines how many characters fit beside the color bar,
        // so we need to determine this first.
        Graphics2D g2d = _image.createGraphics();
        final FontRenderContext context = g2d.getFontRenderContext();
        Font font = g2d.getFont();
        font = new Font(font.getName(), font.getStyle(), FONT_SIZE);
        double maxWidth = 0;
        for (int i = 0; i < 10; i++) {
            // Each digit's width is rounded up and the widest is kept, so the character count
            // below assumes the worst-case digit.
            maxWidth = Math.max(Math.ceil(font.getStringBounds(Integer.toString(i), context).getWidth()), maxWidth);
        }
        // This is how many characters fit left of the color bar. With width 100, bar 25 and a
        // widest digit of 6 pixels it is floor(68 / 6) = 11.
        _maxChars = (int) Math.floor((_size.width - _colorBarSize.width - BORDER_PADDING) / maxWidth);

        // 3. Fill the plume legend image
        g2d.setFont(font);
        g2d.setBackground(Color.WHITE);
        // setBackground must come first, because clearRect fills with the background color; a
        // TYPE_INT_RGB image starts out black.
        g2d.clearRect(_image.getMinX(), _image.getMinY(), _image.getWidth(), _image.getHeight());

        // 3a. Draw the color bar
        int x1 = _image.getMinX() + _size.width - _colorBarSize.width;
        int x2 = x1 + _colorBarSize.width;
        for (int i = 0; i < _colorBarSize.height; i++) {
            // Rows are drawn from the bottom up, so the bottom row maps to the minimum. The top
            // row (i = height - 1) maps to min plus (height - 1) / height of the range, just short
            // of the top value.
            int y = y0 + (_colorBarSize.height - 1 - i);
            g2d.setColor(_colorMap.getColor(((double) i / _colorBarSize.height) * totalRange + _colorMap.getMin()));
            g2d.drawLine(x1, y, x2, y);
        }

        // 3b. Draw the numbers and ticks
        g2d.setColor(Color.black);
        // This spacing puts the first tick on the bottom row and the last on the top row. numTicks
        // must be at least 2, or this divides by zero.
        final double variableInc = (_colorBarSize.height - 1d) / (_numTicks - 1d);
        // Each tick starts 1/16th of the legend width left of the color bar and is 1/8th of the width long
        x1 -= _size.width / 16;
        x2 = x1 + _size.width / 8;
        // Get these numbers formatted without sacrificing resolution
        String[] formattedStrings = PlumeLegend.getFormattedStrings(_colorMap.getMax(), _colorMap.getMin(), _numTicks, _maxChars);

        for (int i = 0; i < _numTicks; i++) {
            // With a bar height of 186 and 5 ticks the spacing is 46.25, giving row offsets 185,
            // 139, 93, 46 and 0 from y0.
            final int y = y0 + (int) Math.round(_colorBarSize.height - 1 - i * variableInc);

            // Labels are right-justified to end half a bar width left of the color bar. For width
            // 100 that is x = 63 (62.5 rounded), while the tick runs from 69 to 81.
            int stringXOffset = (int) Math.round(_size.width - 1.5 * _colorBarSize.width) - (int) Math.floor(font.getStringBounds(formattedStrings[i], context).getWidth());
            // The baseline sits STRING_OFFSET pixels below the tick line.
            g2d.drawString(formattedStrings[i], stringXOffset, y + STRING_OFFSET);
            g2d.drawLine(x1, y, x2, y);
        }
        g2d.dispose();
    }

    /**
     * Puts the legend in a nicer, more consistent look.
     *
     * @param max      maximum value used for the plumes
     * @param min      minimum value used for the plumes
     * @param numTicks number of ticks on the legend
     * @param maxChars number of characters that fit beside the color bar
     * @return an array of strings containing formatted values for each legend tick
     */
    private static String[] getFormattedStrings(double max, double min, int numTicks, int maxChars) {
        // Need to determine the increment for each tick
        final double increment = 1.0 / (numTicks - 1.0) * (max - min);
        // Builds one label per tick, with index 0 for min and the last index for max. The results
        // depend on Double.toString switching to "E" notation below 1e-3 and at or above 1e7.
        String[] resultStrings = new String[numTicks];
        // x is the value associated to each tick
        double x;
        String formatString;

        // This pass only detects the notation and the exponent. Entries are rewritten below,
        // except those the cutoff tests leave alone.
        for (int i = 0; i < numTicks; i++) {
            resultStrings[i] = Double.toString(i * increment + min);
        }
        for (int i = 0; i < numTicks; i++) {
            x = i * increment + min;

            // Different cases depending on whether scientific notation is used.
            // This case is when exponential notation is used for small numbers
            if (resultStrings[i].contains("E-")) {
                int numSigs = Integer.parseInt(resultStrings[i].substring(resultStrings[i].indexOf("E") + 1));
                // Exponents -9 to -4 round to about 7 significant digits, and -11 and -10 to about
                // 6. Exponents of -12 or below switch to a DecimalFormat pattern, which has three
                // exponent digits from -100 down.
                if (numSigs > -10) {
                    numSigs = numSigs - 6;
                } else if (numSigs <= -12) {
                    if (numSigs > -100) {
                        formatString = "0.0####E00";
                    } else {
                        formatString = "0.0###E000";
                    }
                    resultStrings[i] = new java.text.DecimalFormat(formatString).format(x);
                    continue;
                } else {
                    numSigs = numSigs - 5;
                }

                // Example: 1.23456789E-5 gives numSigs -11, so it is rounded to 11 decimal places
                // and becomes 1.234568E-5.
                double multiplier = Math.pow(10, -1 * numSigs);
                double cutoff = Math.pow(10, numSigs);

                // Negative values, and values at or below the cutoff, keep their Double.toString
                // form.
                if (x > cutoff) {
                    resultStrings[i] = Double.toString(Math.round(x * multiplier) / multiplier);
                }
            }// This case is when exponential notation used, but numbers being used are large
            else if (resultStrings[i].contains("E")) {
                int numSigs = Integer.parseInt(resultStrings[i].substring(resultStrings[i].indexOf("E") + 1));
                // Exponents 7 to 9 round to a multiple of 10^(exponent - 7), which is 8
                // significant digits. Exponents 10 and 11 round to a multiple of 10^(exponent -
                // 6), which is 7 digits. Exponents of 12 and up use a DecimalFormat pattern, with
                // three exponent digits from 100 up.
                if (numSigs < 10) {
                    numSigs = numSigs - 7;
                } else if (numSigs >= 12) {
                    if (numSigs < 100) {
                        formatString = "0.0#####E00";
                    } else {
                        formatString = "0.0####E000";
                    }
                    java.text.DecimalFormat df = new java.text.DecimalFormat(formatString);
                    resultStrings[i] = df.format(x);
                    continue;
                } else {
                    numSigs = numSigs - 6;
                }
                double multiplier = Math.pow(10, numSigs);
                double cutoff = Math.pow(10, numSigs);

                if (x > cutoff) {
                    // Example: 12345678.9 rounds to 12345679 and prints as 1.2345679E7.
                    resultStrings[i] = Double.toString(Math.round(x / multiplier) * multiplier);
                }
            } else {
                // Plain notation: interior ticks are rounded when the increment is large,
                // otherwise the fraction digits are limited to what fits.
                java.text.DecimalFormat df = new java.text.DecimalFormat();
                // Grouping separators such as "1,234" appear in the output and count toward the
                // label length.
                df.setGroupingUsed(true);

                // Once ticks are more than 20 apart, interior ticks become whole numbers. The
                // first and last ticks keep their fraction digits.
                if (increment > 20 && i > 0 && i < numTicks - 1) {
                    x = Math.round(x);
                    df.setMaximumFractionDigits(0);
                } else {
                    // This is the number of fraction digits left after the integer part. With
                    // maxChars 11, "123.456" has '.' at index 3 and gets 7. DecimalFormat treats a
                    // negative value as zero.
                    int numSigs = maxChars - resultStrings[i].indexOf(".") - 1;
                    // One character is given up for each grouping separator; only positive values
                    // are checked.
                    if (x >= 1e3) {
                        numSigs = numSigs - 1;
                    }
                    if (x >= 1e6) {
                        numSigs = numSigs - 1;
                    }
                    df.setMaximumFractionDigits(numSigs);
                }
                resultStrings[i] = df.format(x);
            }
        }

        // Now we make all of the strings the same length
        int maxLength = 0;
        // Finds the longest plain decimal label, counting one character fewer when it ends in '0'.
        // Scientific labels and labels without '.' are not counted.
        for (int i = 0; i < numTicks; i++) {
            if (!resultStrings[i].contains("E") && resultStrings[i].contains(".")) {
                int length = resultStrings[i].length();
                if (resultStrings[i].endsWith("0")) {
                    length--;
                }
                maxLength = Math.max(maxLength, length);
            }
        }

        for (int i = 0; i < numTicks; i++) {
            if (!resultStrings[i].contains("E") && resultStrings[i].contains(".")) {
                // Trailing zeros are removed. A label left ending in '.' loses it and is not
                // padded; the others are padded with zeros up to maxLength. So "0.25" and "0.5"
                // become "0.25" and "0.50", and "1.0" becomes "1".
                while (resultStrings[i].endsWith("0")) {
                    resultStrings[i] = resultStrings[i].substring(0, resultStrings[i].length() - 1);
                }
                if (resultStrings[i].endsWith(".")) {
                    resultStrings[i] = resultStrings[i].substring(0, resultStrings[i].length() - 1);
                } else {
                    while (resultStrings[i].length() < maxLength) {
                        resultStrings[i] = resultStrings[i] + "0";
                    }
                }
            }
        }
        return resultStrings;
    }
}
