/*
 * Builds, once per instance, the configuration property list for boolean display fields: the
 * superclass descriptors followed by three more, state, trueValue and falseValue, in that order.
 * The first call of getConfigPropertyDescriptors computes the array and stores it in a field, and
 * later calls return that same stored array without rebuilding it.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Component info for boolean display fields. Adds the state, true value and
 * false value configuration properties.
 */
public abstract class BasicBooleanDisplayFieldComponentInfo
    extends BasicDisplayFieldComponentInfo
    implements ViewComponentInfo
{
    // ///////// Fields ////////////////////////////////////////////////////////
    private ConfigPropertyDescriptor[] configPropertyDescriptors;

    // ///////// Methods ///////////////////////////////////////////////////////

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        // A non-null field means an earlier call has already built the list.
        if (configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        } else {
            configPropertyDescriptors = super.getConfigPropertyDescriptors();
            // Arrays.asList gives a fixed-size list, so its contents are copied into a LinkedList
            // that accepts the added descriptors.
            List props = new LinkedList(Arrays.asList(
                configPropertyDescriptors));

            // state
            ConfigPropertyDescriptor prop =
                new ConfigPropertyDescriptor("state", boolean.class);
            // The display name is read under this class and the given resource key.
            prop.setDisplayName(SimpleComponentInfo.getResourceString(
                BasicBooleanDisplayFieldComponentInfo.class,
                "PROP_BasicBooleanDisplayField_State",
                "State"));
            // The state property is visible, non-expert and mandatory, and defaults to false.
            prop.setHidden(false);
            prop.setExpert(false);
            prop.setMandatory(true);
            prop.setDefaultValue(new Boolean(false));
            props.add(prop);

            // trueValue
            prop = new ConfigPropertyDescriptor(
                "trueValue", Object.class);
            prop.setDisplayName(SimpleComponentInfo.getResourceString(
                BasicBooleanDisplayFieldComponentInfo.class,
                "PROP_BasicBooleanDisplayField_TrueValue",
                "True Value"));
            // The true and false values are typed as Object and are optional, with no default set
            // here, so any kind of value can be configured for them.
            prop.setHidden(false);
            prop.setExpert(false);
            prop.setMandatory(false);
            props.add(prop);

            // falseValue
            prop = new ConfigPropertyDescriptor(
                "falseValue", Object.class);
            prop.setDisplayName(SimpleComponentInfo.getResourceString(
                BasicBooleanDisplayFieldComponentInfo.class,
                "PROP_BasicBooleanDisplayField_FalseValue",
                "False Value"));
            prop.setHidden(false);
            prop.setExpert(false);
            prop.setMandatory(false);
            props.add(prop);

            // The combined list replaces the stored array, so later calls get the full set, with
            // the superclass entries first.
            configPropertyDescriptors = (ConfigPropertyDescriptor[])
                props.toArray(new ConfigPropertyDescriptor[props.size()]);
            return configPropertyDescriptors;
        }
    }

}
