/*
 * Base for parameters edited through one Swing component, held in box and wrapped in boxPanel.
 * Subclasses create that component in setupBox and cast box to its real type.
 * getParameterPanelComponents rebuilds the box on each call and places it in slot 4 of the
 * inherited component array, with blank labels around it. It then calls updatePanel so the
 * subclass can copy its value into the new box.
 */
package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.interfaces.OptimizableParameterInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.Random;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BoxParameter extends Parameter<Serializable> implements OptimizableParameterInterface<Serializable> {

    private static final long serialVersionUID = -2956681552589399800L;
    /**
     * Transient, so it is null after deserialization. updatePanel rebuilds it in that case.
     */
    public transient JComponent box = new JCheckBox();
    public transient JPanel boxPanel = null;

    public BoxParameter(String newName, String newDescription, Serializable defaultValue) {
        super(newName, newDescription, defaultValue);
    }

    public abstract void setupBox();

    @Override
    public abstract BoxParameter getRandomParameter(Random rng);

    @Override
    public Component[] getParameterPanelComponents() {
        Component[] components = super.getParameterPanelComponents();

        setupBox();

        boxPanel = new JPanel(true);
        boxPanel.add(box);
        Dimension dim = box.getMinimumSize();
        // Widens the box two pixels beyond its minimum and preferred sizes.
        dim.width = dim.width + 2;
        box.setMinimumSize(dim);
        dim = box.getPreferredSize();
        dim.width = dim.width + 2;
        box.setPreferredSize(dim);

        box.setEnabled(!this.isLocked());
        // add the elements

        components[1] = new JLabel(" ");
        components[2] = new JLabel(" ");
        components[3] = new JLabel(" ");
        components[4] = boxPanel;
        components[5] = new JLabel(" ");
        components[6] = new JLabel(" ");

        updatePanel();
        return components;
    }

    @Override
    public void updatePanel() {
        if (box == null) {
            setupBox();
        }
    }
}
