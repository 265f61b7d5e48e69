package com.mibetix.hms.core.datatype.parameter;

/**
 * An enumerated numeric parameter. This contains an enumerated set of items, and related numeric values which each
 * item stands for. It is not a numeric parameter in the actual definition, but it has an associated numeric value
 * with each item.
 * @param <T> the underlying numeric type.
 *
 */
public class EnumeratedNumericParameter<T extends Number & Comparable<T>> extends EnumeratedParameter {

    private static final long serialVersionUID = -9121302777668822715L;
    /**
     * Indexed by option position: the value at i stands for the option at i.
     */
    private final T[] numericValues;

    /**
     * Takes as inputs name, description, options, optionDescriptions, numericValues, and defaultValue.
     *
     * @param newName the name of the parameter.
     * @param newDescription the description of the parameter.
     * @param newOptions the options that are available.
     * @param newOptionDescriptions descriptions of each option.
     * @param newNumericValues the values that each option represents.
     * @param defaultValue the default value. Should be one of the options.
     * @throws RuntimeException if there is an option/description mismatch.
     */
    public EnumeratedNumericParameter(String newName, String newDescription, String[] newOptions, String[] newOptionDescriptions, T[] newNumericValues, String defaultValue) {
        super(newName, newDescription, newOptions, newOptionDescriptions, defaultValue);
        numericValues = newNumericValues;
    }

    /**
     * Returns the numeric value of the enumerated value. This is the number associated with the enumerated option.
     *
     * @return The numeric value.
     */
    public T getNumericValue() {
        // selectedIndex follows the stored value and is updated by finalizeParameterPanel and
        // updatePanel. Selecting an item in the combo box alone does not change the result.
        return numericValues[this.getSelectedIndex()];
    }

    /**
     * Copies as EnumeratedParameter does, keeping the numeric values; getRandomParameter uses it
     * too, so its result is numeric as well.
     */
    @Override
    public EnumeratedNumericParameter<T> clone() {
        EnumeratedNumericParameter<T> ep = new EnumeratedNumericParameter<T>(this.getName(), this.getDescription(), options.clone(),
                optionDescriptions == null ? null : optionDescriptions.clone(), numericValues.clone(), (String) this.getDefaultValue());
        ep.setLock(this.isLocked());
        return ep;
    }
}
