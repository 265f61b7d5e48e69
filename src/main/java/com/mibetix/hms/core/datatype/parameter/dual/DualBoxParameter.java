package com.mibetix.hms.core.datatype.parameter.dual;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class DualBoxParameter extends DualParameter<Serializable> {

	private static final long serialVersionUID = -5434001873005123954L;
	
	/**
	 * box0 is transient, as well, since none of the boxes actually hold
	 * a value that is needed outside of the panel itself. Thus, if the panel
	 * is Serialized, it does not really matter what happens to the JComponents
	 * on each side.
	 */
	transient JComponent box0 = new JCheckBox();
	/**
	 * Transient fields are not re-initialised on deserialization, so both boxes are null until
	 * setupBox runs.
	 */
	transient JComponent box1 = new JCheckBox();

	public DualBoxParameter(String newName,
			String newDescription, Serializable defaultValue0, Serializable defaultValue1) {
		super(newName, newDescription, defaultValue0, defaultValue1);		
	}

	/**
	 * Must assign new components to box0 and box1.
	 */
	abstract void setupBox();
	
	public Component[] getParameterPanelComponents() {
		
		Component[] components = super.getParameterPanelComponents();
		
		// Runs before setEnabled because it replaces both boxes; enabling the old ones would have
		// no effect.
		this.setupBox();
		
		box0.setEnabled(!isLocked());
		box1.setEnabled(!isLocked());
		
		JPanel boxPanel0 = new JPanel(true);
		boxPanel0.add(box0);

		JPanel boxPanel1 = new JPanel(true);
		boxPanel1.add(box1);

		// Slot 0 keeps the name panel from the superclass; slots 1 to 6 are a spacer, box0, three
		// spacers, then box1.
		components[1] = new JLabel(" ");
		components[2] = boxPanel0;
		components[3] = new JLabel(" ");
		components[4] = new JLabel(" ");
		components[5] = new JLabel(" ");
		components[6] = boxPanel1;

		// Pushes the stored values into the freshly built boxes.
		updatePanel();

		return components;
	
	}
	
	

}
