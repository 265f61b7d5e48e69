/*
 * Collapses a concentration table into a one-row, three-column table holding a date, a fixed site
 * label and the total concentration.
 */
package com.mibetix.hms.core.stats;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.IntColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;

import java.io.Serializable;

public class CalculateMass 
	implements Serializable
{
	private static final long serialVersionUID = 6232602081499365379L;

	// Mass calculations: sums all concentrations into a single row dated by the first sample
    public static MutableTable calculateMass(MutableTable concdata,String cname)
    {   
        int numSamples = concdata.getNumRows();
        Column[] outcols = new Column[3];
        
        // Column 1 must be a DoubleColumn; any other column type fails the cast with
        // ClassCastException.
        DoubleColumn conc = (DoubleColumn)concdata.getColumn(1);
        
        IntColumn thisdate = new IntColumn(1);
        // The date comes from row 0 alone; the dates in later rows are ignored.
        thisdate.setInt((int)concdata.getColumn(0).getInt(0),0);
        
        Column thissite = new StringColumn(1);            
        thissite.setString("Relative Dissolved Mass",0);
        
        double runningtotal = 0.0;

        // Adds every row in order; for example, 1.5, 2.0 and 0.5 give 4.0.
        for(int i = 0; i < numSamples; i++)
        {
            runningtotal = runningtotal+conc.getDouble(i);			
        }
        
        DoubleColumn thisconc = new DoubleColumn(1);
        thisconc.setDouble(runningtotal,0);
                
        outcols[0] = thisdate;
        outcols[1] = thissite;
        outcols[2] = thisconc;

        // Labels are set after the columns go into the array, and the concentration column takes
        // the caller's name, cname.
        outcols[0].setLabel("Date");
        outcols[1].setLabel("Site_ID");
        outcols[2].setLabel(cname);
        
        return new MutableTable(outcols);
    }
}
