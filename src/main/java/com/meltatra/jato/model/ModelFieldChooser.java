/*
 * The chooser reports its own state through property change events, and the designer reads
 * getSelectedFieldInfo afterwards. The selection is therefore only meaningful once a change has
 * signalled that it is valid.
 */
package com.meltatra.jato.model;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * A component the designer shows to let the user pick model fields. The designer enables its OK
 * button while the chooser reports a "valid" selection through a property change, then reads the
 * selected fields.
 */
public interface ModelFieldChooser {
    /**
     * Returns the name and display name of this chooser.
     */
    public FeatureDescriptor getChooserDescriptor();

    /**
     * Returns the component that displays this chooser.
     */
    public JComponent getChooserComponent();

    /**
     * Returns the fields offered for selection.
     */
    public ModelFieldInfo[] getModelFields();

    /**
     * Returns the selected fields.
     */
    public ModelFieldInfo[] getSelectedFieldInfo();

    /**
     * Registered listeners receive the "valid" change that the designer uses to enable its OK
     * button.
     */
    public void addPropertyChangeListener(PropertyChangeListener l);

    /**
     * Removes a listener added through addPropertyChangeListener.
     */
    public void removePropertyChangeListener(PropertyChangeListener l);
}
