/*
 * Builds, once per instance, the configuration property list for command fields: the superclass
 * descriptors plus one commandDescriptor entry. The first call stores the built array in a field,
 * and later calls return it as is.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import com.meltatra.jato.command.CommandDescriptor;

/**
 * Component info for command fields. Adds the command descriptor
 * configuration property.
 */
public abstract class BasicCommandFieldComponentInfo
    extends BasicDisplayFieldComponentInfo
    implements ViewComponentInfo
{
    // ///////// Fields ////////////////////////////////////////////////////////
    private ConfigPropertyDescriptor[] configPropertyDescriptors;


    // ///////// Methods ///////////////////////////////////////////////////////

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        if (configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        } else {
            configPropertyDescriptors = super.getConfigPropertyDescriptors();
            // The fixed-size list from Arrays.asList is copied so that the new descriptor can be
            // added.
            List props = new LinkedList (
                Arrays.asList (configPropertyDescriptors)
                );
            ConfigPropertyDescriptor prop;

            // command descriptor
            prop = new ConfigPropertyDescriptor( "commandDescriptor",
                CommandDescriptor.class
                );
            prop.setDisplayName(
                SimpleComponentInfo.getResourceString(BasicCommandFieldComponentInfo.class,
                "PROP_BasicCommandField_Command",
                "Command Descriptor")
                );
            prop.setHidden(false);
            prop.setExpert(false);
            // The command descriptor is optional; when a field has none set,
            // BasicCommandField.getCommandDescriptor falls back to the command descriptor of its
            // CommandFieldDescriptor, or to null.
            prop.setMandatory(false);
            prop.setValuePolicy (ConfigPropertyDescriptor.SHARED_VALUE);
            // The label for the unset state, and the flag asking to always show it, are attached
            // to the descriptor as named values.
            prop.setValue ("unsetValueLabel",
                SimpleComponentInfo.getResourceString(BasicCommandFieldComponentInfo.class,
                "PROP_BasicCommandField_UnsetValueLabel",
                "Default (fire handleRequest event)")
                );
            prop.setValue ("alwaysShowUnsetValueLabel", Boolean.TRUE);
            props.add(prop);


            // Override the configPropertyDescriptors
            configPropertyDescriptors = (ConfigPropertyDescriptor[])
                props.toArray(new ConfigPropertyDescriptor[props.size()]);
            // The returned array ends with the commandDescriptor entry, after every superclass
            // entry.
            return configPropertyDescriptors;
        }
    }

}
