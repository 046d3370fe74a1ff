/*
 * Extends the superclass configuration property list with two properties a design tool shows for
 * display fields. modelReference shares its value and offers a labelled unset choice meaning the
 * parent's default model. modelFieldBinding declares a dependency on modelReference. The combined
 * array is built on the first call and then cached.
 */
package com.meltatra.jato.view;

import java.util.Arrays;
import java.util.LinkedList;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelReference;

public abstract class BasicDisplayFieldComponentInfo extends com.meltatra.jato.component.SimpleComponentInfo
    implements com.meltatra.jato.view.ViewComponentInfo
{

    public BasicDisplayFieldComponentInfo()
    {
    }

    /**
     * On the first call this appends the two properties after the superclass descriptors, converts
     * the list to an array, and caches it. Later calls return that same array.
     */
    public com.meltatra.jato.component.ConfigPropertyDescriptor[] getConfigPropertyDescriptors()
    {
        if(_configPropertyDescriptors != null)
            return _configPropertyDescriptors;
        _configPropertyDescriptors = super.getConfigPropertyDescriptors();
        // The list is copied because the list from Arrays.asList cannot grow.
        java.util.List _props = new LinkedList(Arrays.asList(_configPropertyDescriptors));
        com.meltatra.jato.component.ConfigPropertyDescriptor _modelReferenceProp = new com.meltatra.jato.component.ConfigPropertyDescriptor("modelReference", ModelReference.class);
        _modelReferenceProp.setDisplayName(getResourceString(BasicDisplayFieldComponentInfo.class, "PROP_ModelReference", "Model Reference"));
        _modelReferenceProp.setHidden(false);
        _modelReferenceProp.setExpert(false);
        _modelReferenceProp.setMandatory(false);
        // Uses the SHARED_VALUE policy constant defined on ConfigPropertyDescriptor.
        _modelReferenceProp.setValuePolicy(com.meltatra.jato.component.ConfigPropertyDescriptor.SHARED_VALUE);
        // Adds a label for the unset state, and a flag asking for that label always to be shown.
        _modelReferenceProp.setValue("unsetValueLabel", getResourceString(BasicDisplayFieldComponentInfo.class, "PROP_BasicDisplayField_UnsetValueLabel", "Default (use parent's default model)"));
        _modelReferenceProp.setValue("alwaysShowUnsetValueLabel", Boolean.TRUE);
        _props.add(_modelReferenceProp);
        com.meltatra.jato.component.ConfigPropertyDescriptor _modelFieldBindingProp = new com.meltatra.jato.component.ConfigPropertyDescriptor("modelFieldBinding", ModelFieldBinding.class);
        _modelFieldBindingProp.setDisplayName(getResourceString(BasicDisplayFieldComponentInfo.class, "PROP_ModelBinding", "Model Field Binding"));
        _modelFieldBindingProp.setHidden(false);
        _modelFieldBindingProp.setExpert(false);
        _modelFieldBindingProp.setMandatory(false);
        // Declares that the binding property depends on the modelReference property.
        _modelFieldBindingProp.setPropertyDependencies(new String[] {
            "modelReference"
        });
        _props.add(_modelFieldBindingProp);
        _configPropertyDescriptors = (com.meltatra.jato.component.ConfigPropertyDescriptor[])_props.toArray(new com.meltatra.jato.component.ConfigPropertyDescriptor[_props.size()]);
        return _configPropertyDescriptors;
    }


    /**
     * These names repeat the literals used when the descriptors are built.
     */
    public static final String PROP_MODEL_FIELD_BINDING = "modelFieldBinding";
    public static final String PROP_MODEL_REFERENCE = "modelReference";
    private com.meltatra.jato.component.ConfigPropertyDescriptor _configPropertyDescriptors[];
}
