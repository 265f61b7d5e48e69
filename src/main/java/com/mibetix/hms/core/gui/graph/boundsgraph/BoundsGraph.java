package com.mibetix.hms.core.gui.graph.boundsgraph;

import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.gui.graph.DataSet;
import com.mibetix.hms.core.gui.graph.Graph;
import com.mibetix.hms.core.gui.graph.GraphSettings;
import com.mibetix.hms.core.ltmo.LTMOUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class BoundsGraph extends Graph{
	private static final long serialVersionUID = 8816217061142269437L;

	private static final double SEGMENT_PIXEL_WIDTH=20;
	private static final int BOUNDS_LINE_WIDTH=3;
	private static final double ACCURACY=10;//how much accuracy we need to draw the dotted lines
	private static final double X_INCREMENT=.1;//how much to start with incrementing the x value by to draw the line for the dotted region
	
	public BoundsGraph(MutableTable newTable,DataSet[] set, GraphSettings newSettings) {
		super(newTable, set, newSettings);
		
	}
	
	
	/**
	 * Draws every data set as line segments clipped to the visible area of the graph.
	 * The "Upper Bound" and "Lower Bound" data sets are drawn as thick dashed lines,
	 * all other data sets as plain lines with dots on the visible data points.
	 *
	 * @param		g2
	 * 					the graphics object on which to draw the data points
	 */
	public void drawDataSet(Graphics2D g2)
	{
		int height=getHeight();
		// Screen y grows downward, so ymin is the top edge of the visible range and ymax is the
		// bottom edge.
		double ymin=topoffset;
		double ymax=graphheight-bottomoffset;
		double xmin=leftoffset;
		double xmax=graphwidth-rightoffset;
		for (int i=0;i<sets.length;i++)
		{
			// Each pass draws the segment between two adjacent rows, so fewer than two rows draws
			// nothing.
			for (int index=0;index<size-1;index++)
			{
				// Maps a table value to pixels and rounds to six decimals, so the exact equality
				// tests against ymin, ymax and between y0 and y1 can match. For example, value 5
				// with xminimum 0, xscale 0.5 and leftoffset 40 gives 50.0.
				double x0=Math.round((((table.getDouble(index,sets[i].x)-xminimum)/xscale)+leftoffset)*1000000)/1000000.0;
				double y0=Math.round((height-bottomoffset-((table.getDouble(index,sets[i].y)-yminimum)/yscale))*1000000)/1000000.0;
				double x1=Math.round((((table.getDouble(index+1,sets[i].x)-xminimum)/xscale)+leftoffset)*1000000)/1000000.0;
				double y1=Math.round((height-bottomoffset-((table.getDouble(index+1,sets[i].y)-yminimum)/yscale))*1000000)/1000000.0;
				// Slope is in pixel space with y growing downward. Equal x values give an infinite
				// slope, or NaN when both points coincide. A zero slope counts as not positive
				// below.
				double slope=(y1-y0)/(x1-x0);
				boolean posSlope=(slope>0);
				if (!(((x0<xmin)&&(x1<xmin))||//if both points are to the left of the visible range
						 (x0>xmax)||//or the first point is to the right of the visible range
						 (((y0<ymin)&&(y1<ymin))||//or both points are above the visible range
						 ((y0>ymax)&&(y1>ymax)))))//or both points are below the visible range
				{
	

					//if the first point is farther to the left than the minimum value
					if ((x0<xmin))
					{
					
						double[] slopes=new double[4];
						//Figures out the slopes of the lines between this point and the corners of the visible range
						slopes[0]=(ymin-y0)/(xmin-x0);//line going through the top left corner
						slopes[1]=(ymax-y0)/(xmax-x0);//line going through the bottom right corner
						slopes[2]=(ymin-y0)/(xmax-x0);//line going through the top right corner
						slopes[3]=(ymax-y0)/(xmin-x0);//line going through the bottom left corner
					
						// After sorting, slopes[0] and slopes[3] bound every slope from (x0,y0)
						// that passes through the visible box, whichever corner produced them.
						Arrays.sort(slopes);
						
						//if the slope for these points isn't between the smallest and the largest
						//of these slopes then it won't intersect the visible range
						if ((slope<slopes[0])||(slope>slopes[3]))
							continue;//so skip it
						
					}//if first point is to the right of the minimum
					else
					{
						//if the first point is lower than the minimum value
						if ((y0<ymin))
						{
							//figure out the minimum slope for the line to reach the visible range
							double slope1=(ymin-y0)/(xmax-x0);//line going through the top right corner
							//if this slope is less than that top-right-corner slope then it won't intersect visible range
							if ((slope<slope1))
								continue;//so skip it
							
						}//if first point is higher than the minimum
						else
						{
							//if the first point is to the right of the minimum value
							//and the first point is below the visible range then the line has to rise steeply enough to reach it
							if ((y0>ymax))
							{
								double slope1=(ymax-y0)/(xmax-x0);//line going through the bottom right corner
								//if the slope formed by these two points is greater than the
								//slope between the bottom right corner and this point
								if ((slope>slope1))
									continue;//skip this point
								
							}
						
						}
				
					}
				
					// Saved so the set's color can be put back once this segment is drawn.
					Color previouscolor=g2.getColor();
				
					g2.setColor(sets[i].color);
				
					boolean firstDot=((x0>=xmin)&&(x0<=xmax)&&(y0>=ymin)&&(y0<=ymax));
					boolean secondDot=((x1>=xmin)&&(x1<=xmax)&&(y1>=ymin)&&(y1<=ymax));
					
					//if both points are within the visible range then the line between them needs no clipping
					if ((firstDot)&&(secondDot))
					{
						
					}//if the points use the same y value then clip the line horizontally to the visible range
					else if (y0==y1)
					{
						
						// Only the left end of x0 and the right end of x1 are clipped.
						if (x0<xmin)
							//set the x0 value to the minimum value if this point is to the left of the visible range
							x0=xmin;
						
						//set the x1 value to the maximum value if this point is to the right of the visible range
						if (x1>xmax)
							x1=xmax;
					}
					else
					{
						//if the first point is in the visible range and the second point is not
						if (firstDot)
						{
							// Clipping walks along the line from the visible point until it leaves
							// the box, and the point where it stops becomes the new endpoint. The
							// walk can end slightly past an edge.
							x1=x0;
							y1=y0;
				
							//if the point is on the lower line of the visible range and the slope is going down_
							//(so the line can't go up to the second point) then skip this point
							if (((y0==ymin)&&(!posSlope)))
								continue;
							
							//iterate by this ammount
							double increment=X_INCREMENT;
					
							//while the point is within the visible range
							//(it has a slope that is positive and the y value within (from bottom up) or
							//the slope is negative and the y value is within (from top down))
							while ((x1<xmax)&&((posSlope&&(y1<ymax))||
							((!posSlope)&&(y1>ymin))))
							{
						
								//if the program is close to the side of the box then shorten the increment to prevent overshooting
								if ((x1+X_INCREMENT)>xmax)
									increment=xmax-x1;
								else
									increment=X_INCREMENT;
						
								if (((y1+(increment*slope))>ymax)||
									((y1+(increment*slope))<ymin))
									//prevent overshooting the vertical sides of the box by shortening the increment
									//the Math.abs is used because the slope can be negative
									increment=increment/(Math.abs(slope)*ACCURACY);
							
								x1+=increment;
								y1+=(increment*slope);
						
							}
						}//if just the second point is in the visible range and not the first point
						else if (secondDot)
						{
							// Mirror of the case above: the walk starts at the visible second
							// point and moves backward toward smaller x.
							x0=x1;
							y0=y1;
							
							//if the point is on an edge of the visible range and the slope leads away from it
							//then skip this point
							if (((y0==ymax)&&(!posSlope))||
									((y1==ymin)&&(posSlope)))
								continue;
						
							//iterate by this ammount
							double increment=X_INCREMENT;
							
							//while the point is within the visible range
							//(it has a slope that is positive and the y value within (from bottom up) or
							//the slope is negative and the y value is within (from top down))
							while ((x0>xmin)&&((posSlope&&(y0>ymin))||
							((!posSlope)&&(y0<ymax))))
							{
							
								//if the program is close to the side of the box then shorten the increment to prevent overshooting
								if ((x0-X_INCREMENT)<xmin)
									increment=x0-xmin;
								else
									increment=X_INCREMENT;
	
								if (((y0-(increment*slope))>ymax)||
									((y0-(increment*slope))<ymin))
									//prevent overshooting the vertical sides of the box by shortening the increment
									//the Math.abs is used because the slope can be negative
									increment=increment/(Math.abs(slope)*ACCURACY);
								
								x0-=increment;
								y0-=(increment*slope);
								
							}
						}//if neither point is in the visible range and the first point is to the left of it
						else if (x0<xmin)
						{
							//iterate by this ammount
							double increment=X_INCREMENT;
							//while the point is to the left of the minimum value or outside the near edge, and the y value has not passed the far edge
							while ((x0<xmax)&&((x0<xmin)||(posSlope&&(y0<ymin))||((!posSlope)&&(y0>ymax)))&&((posSlope&&(y0<ymax))||
							((!posSlope)&&(y0>ymin))))
							{
	
								//if the program is close to the side of the box then shorten the increment to prevent overshooting
								if ((x0+X_INCREMENT)>xmax)
									increment=xmax-x0;
								else
									increment=X_INCREMENT;
								
								if (((y0+(increment*slope))>ymax)||
									((y0+(increment*slope))<ymin))
									//prevent overshooting the vertical sides of the box by shortening the increment
									//the Math.abs is used because the slope can be negative
									increment=increment/(Math.abs(slope)*ACCURACY);
								
								x0+=increment;
								y0+=increment*slope;
							
							}
							
							// x0,y0 is now the entry point into the box. A second walk from there
							// finds the exit point.
							x1=x0;
							y1=y0;
						
							//while the new point is within the boundaries
							while ((x1<xmax)&&((posSlope&&(y1<ymax))||
							((!posSlope)&&(y1>ymin))))
							{
						
								//if the program is close to the side of the box then shorten the increment to prevent overshooting
								if ((x1+X_INCREMENT)>xmax)
									increment=xmax-x1;
								else
									increment=X_INCREMENT;
							
								if (((y1+(increment*slope))>ymax)||
									((y1+(increment*slope))<ymin))
									//prevent overshooting the vertical sides of the box by shortening the increment
									//the Math.abs is used because the slope can be negative
									increment=increment/(Math.abs(slope)*ACCURACY);
							
								x1+=increment;
								y1+=(increment*slope);
							
							}
						}//if neither point is in the visible range and the first point is above it
						else if (y0<ymin)
						{
							//a line starting above the visible range has to go down to reach it
							if (!posSlope)
								throw new RuntimeException("Slope negative");
								
							//iterate by this ammount
							double increment=X_INCREMENT;
							//while the point is to the left of the maximum value and the y value is above the visible range
							while ((x0<xmax)&&(y0<ymin))
							{
	
								//if the program is close to the side of the box then shorten the increment to prevent overshooting
								if ((x0+X_INCREMENT)>xmax)
									increment=xmax-x0;
								else
									increment=X_INCREMENT;
								
								if (((y0+(increment*slope))>ymax)||
									((y0+(increment*slope))<ymin))
									//prevent overshooting the vertical sides of the box by shortening the increment
									//the Math.abs is used because the slope can be negative
									increment=increment/(Math.abs(slope)*ACCURACY);
								
								x0+=increment;
								y0+=increment*slope;
							
							}
							
							x1=x0;
							y1=y0;
						
							//while the new point is within the boundaries
							while ((x1<xmax)&&(y1<ymax))
							{
						
								//if the program is close to the side of the box then shorten the increment to prevent overshooting
								if ((x1+X_INCREMENT)>xmax)
									increment=xmax-x1;
								else
									increment=X_INCREMENT;
							
								if (((y1+(increment*slope))>ymax)||
									((y1+(increment*slope))<ymin))
									//prevent overshooting the vertical sides of the box by shortening the increment
									//the Math.abs is used because the slope can be negative
									increment=increment/(Math.abs(slope)*ACCURACY);
								
								
								x1+=increment;
								y1+=(increment*slope);
							
							}
						}//if neither point is in the visible range and the first point is below it
						else if (y0>ymax)
						{
							//if the second point is on the lower line of the visible range then skip this point
							if ((y1==ymax))
								continue;
								
							//iterate by this ammount
							double increment=X_INCREMENT;
							//while the point is to the left of the maximum value and the y value is below the visible range
							while ((x0<xmax)&&(y0>ymax))
							{
	
								//if the program is close to the side of the box then shorten the increment to prevent overshooting
								if ((x0+X_INCREMENT)>xmax)
									increment=xmax-x0;
								else
									increment=X_INCREMENT;
								
								if (((y0+(increment*slope))>ymax)||
									((y0+(increment*slope))<ymin))
									//prevent overshooting the vertical sides of the box by shortening the increment
									//the Math.abs is used because the slope can be negative
									increment=increment/(Math.abs(slope)*ACCURACY);
								
								x0+=increment;
								y0+=increment*slope;
							
							}
							
							x1=x0;
							y1=y0;
						
							//while the new point is within the boundaries
							while ((x1<xmax)&&(y1>ymin))
							{
						
								//if the program is close to the side of the box then shorten the increment to prevent overshooting
								if ((x1+X_INCREMENT)>xmax)
									increment=xmax-x1;
								else
									increment=X_INCREMENT;
							
								if (((y1+(increment*slope))>ymax)||
									((y1+(increment*slope))<ymin))
									//prevent overshooting the vertical sides of the box by shortening the increment
									//the Math.abs is used because the slope can be negative
									increment=increment/(Math.abs(slope)*ACCURACY);
								
								x1+=increment;
								y1+=(increment*slope);
							
							}
						}
						else
							continue;
					
					}
				
					String name=sets[i].name;
					// Only these exact set names get the dashed style.
					if ((name.equals("Upper Bound"))||
						(name.equals("Lower Bound")))
					{
						//draw a dashed line three pixels thick, alternating drawn and blank segments
						double thisSlope=(y1-y0)/(x1-x0);
						// Dashes are 20-pixel bands fixed in absolute x, not relative to the
						// segment start. Odd-numbered bands are drawn and even ones are blank.
						// Starting at x0=45 (band 2, blank), the line jumps to 60 and then draws
						// from 60 to 80.
						while (x0<x1)
						{
							if (isIn(x0))
							{
								double changepoint=nextXChange(x0);
								if (x1<changepoint)
								{
									// Three one-pixel lines offset by -1, 0 and +1 in y form the
									// thick bound line.
									for (int j=-1;j<2;j++)
										g2.draw(new Line2D.Double(x0,y0+j,x1,y1+j));
									x0=x1;
									y0=y1;
								}
								else
								{
									double yIncrement=thisSlope*(changepoint-x0);
									for (int j=-1;j<2;j++)
										g2.draw(new Line2D.Double(x0,y0+j,changepoint,y0+yIncrement+j));
									x0=changepoint;
									y0=y0+yIncrement;
								}
							}
							else //blank
							{
								// The next y must be computed before x0 moves, because it is
								// measured from the old x0.
								y0=nextYChange(x0,y0,thisSlope);
								x0=nextXChange(x0);
							}
						}
					}
					else
					{
						g2.draw(new Line2D.Double(x0,y0,x1,y1));
						if (firstDot)
							g2.fill(new Rectangle2D.Double(x0-settings.dotSize/2.0,y0-settings.dotSize/2.0,settings.dotSize,settings.dotSize));
						if (secondDot)
							g2.fill(new Rectangle2D.Double(x1-settings.dotSize/2.0,y1-settings.dotSize/2.0,settings.dotSize,settings.dotSize));
					}
					g2.setColor(previouscolor);
				
				}
			}
		}
	}
	
	/**
	 * Draws the values for the scales on the x-axis and y-axis
	 *
	 * @param		g2
	 * 					the graphics object on which to draw the scale values
	 */
	public void drawScale(Graphics2D g2)
	{

		// The log10 of the value covered by one grid step sets the label precision. A range of 0.5
		// over 10 steps gives log10(0.05), about -1.3, so labels get 2 to 3 fraction digits.
		double increment=Math.log10((ymaximum-yminimum)/gridsize);
		String string;
		int stringwidth;
		
		double ymax=graphheight-bottomoffset;
		
		// Steps of 1 or more get whole-number labels.
		if (increment>=0)
			numberformat.setMaximumFractionDigits(0);
		else
		{
			int numDigits=(int)Math.abs(Math.floor(increment));
			numberformat.setMinimumFractionDigits(numDigits);
			numberformat.setMaximumFractionDigits(numDigits+1);
		}
		
		AffineTransform transform=g2.getTransform();
		// X labels are drawn in a frame rotated -90 degrees so they read vertically. In that
		// frame, the first drawString coordinate is the negated screen y and the second is the
		// screen x.
		g2.rotate(Math.toRadians(-90));
		if (settings.evenlySpacedXTicks)
		{
			//iterate across the x-axis and draw a value at every gridsize
			double xvalue=xminimum;
			double x=leftoffset;//make pixel offset start at the left of the graph (the minimum value)
			for (int index=0;index<=gridsize;index++)
			{
				// X values are shown as dates in the sdf3 format rather than as numbers.
				string=LTMOUtilities.convertToGregorianDate(xvalue,LTMOUtilities.sdf3);//convert the value to a Gregorian date string
				stringwidth=metrics.stringWidth(string);//figure out the length of the string at this font
				// Places the label's end 3 pixels below the bottom axis and centers it on the tick
				// by half the font ascent.
				g2.drawString(string,(int)-(ymax+stringwidth+3),(int)(x+(fontascent/2)));//draw the string under the x value
	
				//increment the values
				x+=xoffsetincrement;
				xvalue+=xvalueincrement;
	
			}
		}
		else
		{
			double xmin=leftoffset;
			double xmax=graphwidth-rightoffset;
			for (int index=0;index<size;index++)
			{
				// Ticks and labels follow the first data set's x column, so at least one set is
				// required.
				double xvalue=table.getDouble(index,sets[0].x);
				double x0=Math.round((((xvalue-xminimum)/xscale)+leftoffset)*1000000)/1000000.0;
				// Only x positions within the visible width get a label or tick.
				if (!((x0<xmin)||
					 (x0>xmax)))
				{
					string=LTMOUtilities.convertToGregorianDate(xvalue,LTMOUtilities.sdf3);//convert the value to a Gregorian date string
					stringwidth=metrics.stringWidth(string);//figure out the length of the string at this font
					g2.drawString(string,(int)-(ymax+stringwidth+3),(int)(x0+(fontascent/2)));//draw the string under the x value
				}
			}
		}
		
		// The original transform must be restored before the y labels, which are drawn unrotated.
		g2.setTransform(transform);
		
		//iterate across the y-axis and draw a value at every gridsize
		double yvalue=yminimum;
		// Y labels run from the bottom axis upward, because screen y decreases toward the top.
		double y=ymax;//make the pixel offset start at the bottom of the graph (the minimum value)
		for (int index=0;index<=gridsize;index++)
		{
			string=numberformat.format(yvalue);//convert the string to the decimal value with the given number of decimal places
			stringwidth=metrics.stringWidth(string);//figure out the length of the string at this font
			// Right-aligns each label two small spaces to the left of the plot area.
			g2.drawString(string,(int)(leftoffset-stringwidth-(2*smallspace)),(int)(y+(fontascent/2)));//draw the string to the left of the y value
			
			//increment the values
			y-=yoffsetincrement;
			yvalue+=yvalueincrement;
			
		}
		
	}
	
	/**
	 * Draws the tick marks for the x-axis
	 *
	 * @param		g2
	 * 					the graphics object on which to draw the scale
	 */
	public void drawXTickMarks(Graphics2D g2)
	{
		//iterate across the x-axis and draw a tick at every gridsize
		if (settings.evenlySpacedXTicks)
		{
			double x=leftoffset;//make pixel offset start at the left of the graph (the minimum value)
			for (int index=0;index<=gridsize;index++)
			{
				// Each tick extends 4 pixels above and 4 pixels below the bottom axis.
				g2.draw(new Line2D.Double(x,graphheight-bottomoffset-4,x,graphheight-bottomoffset+4));//draw the tick at the x value
				x+=xoffsetincrement;//increment the pixel values
			}
		}
		else
		{
			double xmin=leftoffset;
			double xmax=graphwidth-rightoffset;
			for (int index=0;index<size;index++)
			{
				double xvalue=table.getDouble(index,sets[0].x);
				double x0=Math.round((((xvalue-xminimum)/xscale)+leftoffset)*1000000)/1000000.0;
				if (!((x0<xmin)||
					 (x0>xmax)))
				{
					g2.draw(new Line2D.Double(x0,graphheight-bottomoffset-4,x0,graphheight-bottomoffset+4));
				}
			}
		}
	}

	/**
	 * Always returns the next band edge strictly after the given x. Both 45 and 40 give 60.
	 */
	private static double nextXChange(double current) {
		return ((Math.floor(current/SEGMENT_PIXEL_WIDTH))+1)*SEGMENT_PIXEL_WIDTH;
	}
	
	/**
	 * Follows the line from currentX to the next band edge. From x=45, y=10 with slope 0.5, it
	 * returns 10+15*0.5=17.5.
	 */
	private static double nextYChange(double currentX,double currentY,double slope) {
		double nextX=nextXChange(currentX);
		double deltaX=nextX-currentX;
		return (deltaX*slope)+currentY;
	}
	
	private static boolean isIn(double current) {
		// Band index is floor(x/20). Java's % keeps the sign, so an odd negative band yields -1
		// and counts as blank. For example, x=-5 gives band -1, which is not drawn.
		return ((((int)Math.floor(current/SEGMENT_PIXEL_WIDTH))%2)==1);
	}
	
}
