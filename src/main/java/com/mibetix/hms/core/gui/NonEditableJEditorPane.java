/*
 * Builds a read-only editor pane that shows a page loaded from a URL. If loading throws an
 * IOException, the factory returns a plain JEditorPane instead, so callers get a pane rather than
 * null.
 */
package com.mibetix.hms.core.gui;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

public class NonEditableJEditorPane extends JEditorPane
{
	private static final long serialVersionUID = -3818607338452668764L;

	private NonEditableJEditorPane(URL initialPage) throws IOException
	{
		super(initialPage);
		setEditable(false);
	}
	
	public static JEditorPane getNonEditableJEditorPane(URL initialPage)
	{
		JEditorPane nejp = null;
		try 
		{
			nejp = new NonEditableJEditorPane(initialPage);
			nejp.setEditable(false);
		} catch (IOException e)
		{
			// page could not be loaded; an empty pane is used instead
		}
		
	    if (nejp == null)
	    	nejp = new JEditorPane();
	    
	    return nejp;
	}
}
