/*
 * Groups the parameters that identify a site: company, site name, site location and analyst as
 * single-line strings, plus a larger comments field, all exposed through params in that order. The
 * four-argument constructor fills the four identity fields and then locks them. The no-argument
 * form leaves every field empty and unlocked. Locking reaches only those four fields, so comments
 * stay editable either way.
 */
package com.mibetix.hms.core.ltmo.facilityid;

import com.mibetix.hms.core.datatype.parameter.BigStringParameter;
import com.mibetix.hms.core.datatype.parameter.Parameter;
import com.mibetix.hms.core.datatype.parameter.StringParameter;

import java.io.Serializable;

/**
 * FacilityID represents the group of parameters identifying a site
 */
public class FacilityID implements Serializable
{
	private static final long serialVersionUID = -2091042635704183658L;
	private final StringParameter companyName = new StringParameter("Company Name", "", "");
	private final StringParameter siteName = new StringParameter("Site Name", "", "");
	private final StringParameter siteLocation = new StringParameter("Site Location", "", "");
	private final StringParameter analystName = new StringParameter("Analyst Name", "", "");
	private final BigStringParameter comments = new BigStringParameter("Comments", "", "", 3, 15);
	/**
	 * Holds the same objects as the fields, so edits made through this array show up in the
	 * getters.
	 */
	public final Parameter<?>[] params = new Parameter<?>[] {companyName, siteName, siteLocation, analystName, comments};
	
	private boolean locked = false;
	
	public FacilityID(String siteName, String siteLocation, String userCompany, String analystName)
	{
		this.siteName.setValueAndDefault(siteName);
		this.siteLocation.setValueAndDefault(siteLocation);
		this.companyName.setValueAndDefault(userCompany);
		this.analystName.setValueAndDefault(analystName);
		this.setLock(true);
	} 
	
	public FacilityID() {}
	
	public String getCompanyName() { return companyName.getValue(); }
	public String getSiteName() { return siteName.getValue(); }
	public String getSiteLocation() { return siteLocation.getValue(); }
	public String getAnalystName() { return analystName.getValue(); }
	public String getComments() { return comments.getValue(); }
	
	public void setLock(boolean locked)
	{
		// comments is not touched here, so it keeps whatever lock state its own parameter has.
		this.locked = locked;
		companyName.setLock(locked);
		siteName.setLock(locked);
		siteLocation.setLock(locked);
		analystName.setLock(locked);
	}
	
	public boolean isLocked() { return locked; }
	
	public FacilityID clone()
	{
		// The copy is built unlocked, like the constructor, so values are written first and this
		// instance's lock flag is applied afterwards.
		FacilityID cloneID = new FacilityID();
		
		cloneID.companyName.setValueAndDefault(this.getCompanyName());
		cloneID.siteName.setValueAndDefault(this.getSiteName());
		cloneID.siteLocation.setValueAndDefault(this.getSiteLocation());
		cloneID.analystName.setValueAndDefault(this.getAnalystName());
		cloneID.comments.setValueAndDefault(this.getComments());
		
		cloneID.setLock(locked);
		
		return cloneID;
	}
}
