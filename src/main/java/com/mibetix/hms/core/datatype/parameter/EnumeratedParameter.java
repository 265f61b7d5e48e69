/*
 * Lets the user pick one string from a fixed list of options in a combo box, with per-option
 * tooltips when descriptions are given. The value is the chosen string, and selectedIndex tracks
 * its position so callers can map the choice to other arrays. updatePanel and
 * finalizeParameterPanel keep selectedIndex in step with the box. checkParameterPanel and
 * getCurrentValue only read the box.
 */
package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.gui.JComboBoxWithTooltips;

import java.io.Serializable;
import java.util.Random;

import javax.swing.JComboBox;

public class EnumeratedParameter extends BoxParameter {

    private static final long serialVersionUID = 5528205963795183550L;
    final String[] options;
    /**
     * May be null. When present it must have the same length as options, or the constructor throws
     * RuntimeException.
     */
    final String[] optionDescriptions;
    private int selectedIndex;

    public EnumeratedParameter(String newName, String newDescription, String[] newOptions, String[] newOptionDescriptions, String defaultValue) {
        super(newName, newDescription, defaultValue);
        options = newOptions;
        optionDescriptions = newOptionDescriptions;
        // Needs options and optionDescriptions set first, since setupBox builds the combo box from
        // them.
        this.setupBox();
        selectedIndex = TableUtilities.getStringRowIndex(defaultValue, options);

        if (optionDescriptions != null) {
            if (options.length != optionDescriptions.length) {
                throw new RuntimeException("Error: option and description arrays are not equal in size");
            }
        }
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        ((JComboBox) box).setSelectedItem(this.getValue());
        // Reads the index back from the box after selecting the stored value.
        selectedIndex = ((JComboBox) box).getSelectedIndex();
    }

    @Override
    public String getValue() {
        return (String) super.getValue();
    }

    @Override
    public boolean checkParameterPanel() {
        return (!this.getValue().equals(((JComboBox) box).getSelectedItem()));
    }

    /**
     * Finalize this parameter using information from the box.
     *
     * @return true if this parameter was modified
     */
    @Override
    public boolean finalizeParameterPanel() {
        // Only a different selection is stored, and the value and selectedIndex change together.
        if (!this.getValue().equals(((JComboBox) box).getSelectedItem())) {
            this.setValue((Serializable) ((JComboBox) box).getSelectedItem());
            selectedIndex = ((JComboBox) box).getSelectedIndex();
            return true;
        }

        return false;
    }

    @Override
    public Serializable getCurrentValue() {
        return (Serializable) ((JComboBox) box).getSelectedItem();
    }

    /**
     * @return the selectedIndex
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void reset() {
        ((JComboBox) box).setSelectedItem(this.getDefaultValue());
    }

    @Override
    public void setupBox() {
        if (optionDescriptions == null) {
            box = new JComboBox<>(options);
        } else {
            box = new JComboBoxWithTooltips(options, optionDescriptions);
        }
    }

    @Override
    public EnumeratedParameter getRandomParameter(Random random) {
        EnumeratedParameter ep = this.clone();
        // Scales a random double in [0, 1) up to the last index and rounds it. Example: with three
        // options, 0.2 gives round(0.4) = 0 and 0.8 gives round(1.6) = 2.
        ep.setValue(options[(int) Math.round(random.nextDouble() * (options.length - 1))]);
        return ep;
    }

    @Override
    public EnumeratedParameter clone() {
        // Copies both arrays element by element. The new parameter starts at the default value,
        // with the lock state copied.
        String[] newOptions = new String[options.length];
        // descriptions are optional
        String[] newDescriptions = optionDescriptions == null ? null : new String[optionDescriptions.length];

        for (int i = 0; i < newOptions.length; i++) {
            newOptions[i] = options[i];
        }

        for (int i = 0; newDescriptions != null && i < optionDescriptions.length; i++) {
            newDescriptions[i] = optionDescriptions[i];
        }

        EnumeratedParameter ep = new EnumeratedParameter(this.getName(), this.getDescription(), newOptions, newDescriptions, (String) this.getDefaultValue());
        ep.setLock(this.isLocked());
        return ep;
    }
}
