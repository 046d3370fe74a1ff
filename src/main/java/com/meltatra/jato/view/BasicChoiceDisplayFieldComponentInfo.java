/*
 * Builds, once per instance, the configuration property list for choice display fields: the
 * superclass descriptors followed by choices and nullChoiceLabel. The first call stores the built
 * array, and later calls return it unchanged.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.IndexedConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Component info for choice display fields. Adds the choices and null
 * choice label configuration properties.
 */
public abstract class BasicChoiceDisplayFieldComponentInfo
    extends BasicDisplayFieldComponentInfo
    implements ViewComponentInfo
{
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        if (configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        } else {
            configPropertyDescriptors = super.getConfigPropertyDescriptors();
            // The list is copied into a LinkedList because the list from Arrays.asList is
            // fixed-size and would reject add.
            List props = new LinkedList(Arrays.asList(configPropertyDescriptors));
            ConfigPropertyDescriptor prop = null;

            // choices
            prop = new IndexedConfigPropertyDescriptor("choices",
                Choice.class);
            // Choices use an indexed descriptor with Choice as its element type and are mandatory;
            // resource strings in this file are looked up against BasicChoiceDisplayField rather
            // than this info class.
            prop.setDisplayName(
                SimpleComponentInfo.getResourceString(BasicChoiceDisplayField.class,
                "PROP_BasicChoiceDisplayField_Choices",
                "Choices"));
            prop.setHidden(false);
            prop.setExpert(false);
            prop.setMandatory(true);
            props.add(prop);

            // nullChoiceLabel
            prop = new ConfigPropertyDescriptor(
                "nullChoiceLabel", Object.class);
            prop.setDisplayName(
                SimpleComponentInfo.getResourceString(BasicChoiceDisplayField.class,
                "PROP_BasicChoiceDisplayField_NullChoiceLabel",
                "Null Choice Label"));
            // The null choice label is optional and typed as Object, with no default set.
            prop.setHidden(false);
            prop.setExpert(false);
            prop.setMandatory(false);
            props.add(prop);

            // The stored array now holds the superclass entries first, then choices, then
            // nullChoiceLabel.
            configPropertyDescriptors = (ConfigPropertyDescriptor[])
                props.toArray(new ConfigPropertyDescriptor[props.size()]);
            return configPropertyDescriptors;
        }
    }
}
