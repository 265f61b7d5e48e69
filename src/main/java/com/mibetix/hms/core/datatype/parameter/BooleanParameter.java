/*
 * Binds a Boolean value to a check box in a parameter panel. The constructor replaces the
 * inherited box with a fresh JCheckBox, and every panel method casts box back to JCheckBox, so box
 * must stay a check box. Edits live only in the box until finalizeParameterPanel copies them into
 * the value. checkParameterPanel and getCurrentValue only read the box.
 */
package com.mibetix.hms.core.datatype.parameter;

import java.io.Serializable;
import java.util.Random;

import javax.swing.JCheckBox;

public class BooleanParameter extends BoxParameter {

    private static final long serialVersionUID = 1405960958201098541L;

    public BooleanParameter(String newName, String newDescription, Boolean defaultValue) {
        super(newName, newDescription, defaultValue);
        setupBox();
    }

    @Override
    public Boolean getValue() {
        return (Boolean) super.getValue();
    }

    @Override
    public boolean finalizeParameterPanel() {

        // Example: if the stored value is true and the box is unchecked, changed is true and the
        // value becomes false.
        boolean changed = !this.getValue().equals(((JCheckBox) box).isSelected());
        this.setValue(((JCheckBox) box).isSelected());
        return changed;

    }

    @Override
    public boolean checkParameterPanel() {

        return !this.getValue().equals((((JCheckBox) box).isSelected()));

    }

    @Override
    public Serializable getCurrentValue() {
        return (((JCheckBox) box).isSelected());
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        ((JCheckBox) box).setSelected((this.getValue()));
    }

    /**
     * Sets only the box to the default. The stored value changes only when finalizeParameterPanel
     * runs.
     */
    @Override
    public void reset() {
        ((JCheckBox) box).setSelected((Boolean) this.getDefaultValue());
    }

    @Override
    public void setupBox() {
        box = new JCheckBox();
    }

    @Override
    public BooleanParameter getRandomParameter(Random random) {
        BooleanParameter bp = this.clone();
        bp.setValue(random.nextBoolean());
        return bp;
    }

    @Override
    public BooleanParameter clone() {
        BooleanParameter bp = new BooleanParameter(this.getName(), this.getDescription(), new Boolean(((Boolean) this.getDefaultValue()).booleanValue()).booleanValue());
        bp.setValue(new Boolean(this.getValue().booleanValue()));
        bp.setLock(this.isLocked());
        return bp;
    }
}
