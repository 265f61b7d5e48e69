/*
 * Draws a text string once into a cached image, centred inside a border given by the Dimension
 * (width on the left and right, height on the top and bottom). It reports the image size as its
 * minimum, preferred and maximum size, so layouts keep it at exactly that size.
 */
package com.mibetix.hms.core.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class TextLabelPanel extends JPanel {
	
	private static final long serialVersionUID = 3355398893283391688L;
	
	private String _title = null;
	private BufferedImage _image = null;
	private Dimension _border = null;
	
	
	public TextLabelPanel(String text, Dimension dim) {
		
		_title = text;
		_border = dim;
		
		generateImage();
	}
				
	public Dimension getMaximumSize() {
		
		return getMinimumSize();
	}
	
	public Dimension getPreferredSize() {
		
		return getMinimumSize();
	}
		
	public Dimension getMinimumSize() {
		
		if (_image == null)
			generateImage();
		
		Dimension d = new Dimension(_image.getWidth(null), _image.getHeight(null));
		
		return d;
	}
				
	/**
	 * Uses the font and colours the panel has when it is built and is not redrawn later. E.g.
	 * ascent 12, descent 3, leading 0 and border height 4 give height 23; with string bounds
	 * height 15 the baseline is (23-15)/2 + 12 - 2 = 14.
	 */
	private void generateImage() {
		
		Rectangle2D bounds = null;
		Font font = getFont();
		FontMetrics fm = getFontMetrics(font);
		
		int width = fm.stringWidth(_title) + _border.width * 2;
		int height = fm.getAscent() + fm.getDescent() + fm.getLeading() + (_border.height * 2);
		
		_image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);		
		Graphics2D g2 = _image.createGraphics();
		
		g2.setFont(font);		
		g2.setPaint(getBackground());
		g2.fillRect(0, 0, width, height);
		g2.setPaint(getForeground());										
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		bounds = fm.getStringBounds(_title, g2);
		
		g2.drawString(_title, (int)Math.round((width - bounds.getWidth()) / 2.0), 
				(int)Math.round((height - bounds.getHeight()) / 2.0 + fm.getAscent() - 2.0));
		g2.dispose();
	}
	
	public void paintComponent(Graphics g) {
		
		if (_image == null)
		{
			generateImage();
		}
		
		g.clearRect(0, 0, g.getClipBounds().width, g.getClipBounds().height);
		
		((Graphics2D)g).drawImage(_image, 0, 0, this);
	}
	
}
