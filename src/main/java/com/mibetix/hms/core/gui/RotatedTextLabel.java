package com.mibetix.hms.core.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A JPanel-derived class that allows a label to be rotated
 * 
 */
public class RotatedTextLabel extends JPanel {
	private static final long serialVersionUID = -5056908710728866732L;

	public static final int CLOCKWISE = 0;
	public static final int COUNTERCLOCKWISE = 1;

	private int _direction = COUNTERCLOCKWISE;
	private String _title = null;
	private BufferedImage _image = null;
	private Dimension _space = new Dimension(1, 1);

	/**
	 * Creates a default rotated label.
	 * 
	 * @param text
	 *            the label text
	 */
	public RotatedTextLabel(String text) {
		_title = text;
		generateImage();
	}

	/**
	 * Creates a rotated label
	 * 
	 * @param text
	 *            the label text
	 * @param dim
	 *            the horizontal and vertical spacing around the rotated label
	 */
	public RotatedTextLabel(String text, java.awt.Dimension dim) {
		_title = text;
		_space = dim;
		generateImage();
	}

	/**
	 * Creates a rotated label with the given direction.
	 * 
	 * @param text
	 *            the label text
	 * @param dir
	 *            the direction to rotate the text
	 */
	public RotatedTextLabel(String text, int dir) {
		_title = text;
		// Any other direction value is ignored and counterclockwise is kept.
		if ((dir == CLOCKWISE) || (dir == COUNTERCLOCKWISE))
			_direction = dir;
		generateImage();
	}

	/**
	 * Maximum, preferred and minimum size are all the image size, so layouts never stretch the
	 * label.
	 */
	@Override
	public Dimension getMaximumSize() {
		return getMinimumSize();
	}

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	@Override
	public Dimension getMinimumSize() {
		if (_image == null)
			generateImage();

		Dimension d = new Dimension(
				_image.getWidth(null), _image.getHeight(null));
		return d;
	}

	/** Renders the text and rotates it into the cached image. */
	private void generateImage() {
		// Font and colors are captured when the image is built, and the image is never rebuilt
		// after that.
		Font font = getFont();
		FontMetrics fm = getFontMetrics(font);
		Rectangle2D bounds = null;

		// Text width plus spacing on both sides: 60 px of text with the default 1x1 spacing gives
		// 62.
		int width = fm.stringWidth(_title) + _space.width * 2;
		int height = fm.getAscent() + fm.getDescent() + fm.getLeading() + _space.height * 2;

		BufferedImage origImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Width and height are swapped because the text is turned a quarter turn.
		BufferedImage rotImage = new BufferedImage(height, width, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2 = origImg.createGraphics();
		g2.setFont(font);
		g2.setPaint(getBackground());
		g2.fillRect(0, 0, width, height);

		g2.setPaint(getForeground());
		// set RenderingHints for speed...
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		bounds = fm.getStringBounds(_title, g2);
		g2.drawString(_title,
				(int) Math.round((width - bounds.getWidth()) / 2),
				(int) Math.round((height - bounds.getHeight()) / 2 + fm.getAscent() - 2));

		AffineTransform af;
		// Each rotation is followed by a shift that moves the turned text back into the visible
		// area of rotImage.
		if (_direction == CLOCKWISE) {
			af = AffineTransform.getRotateInstance(Math.PI / 2.0);
			af.translate(0, -height);
		} else {
			af = AffineTransform.getRotateInstance(-Math.PI / 2.0);
			af.translate(-width, 0);
		}

		g2.dispose();
		g2 = rotImage.createGraphics();
		g2.drawImage(origImg, af, this);
		g2.dispose();

		_image = rotImage;

		origImg = null;
		rotImage = null;
		af = null;
		font = null;
		fm = null;
	}

	/**
	 * Paints the rotated text label
	 * 
	 */
	public void paintComponent(java.awt.Graphics g) {
		if (_image == null)
			generateImage();

		// Clears the clip-sized area first, so the background shows around the image.
		g.clearRect(0, 0, g.getClipBounds().width, g.getClipBounds().height);
		((Graphics2D) g).drawImage(_image, 0, 0, this);
	}
}
