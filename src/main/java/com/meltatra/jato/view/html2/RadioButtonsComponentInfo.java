/*
 * Describes the radio buttons component with a descriptor, icons, configuration properties and a
 * JSP tag descriptor. The descriptor names the generic choice display field class, and its name,
 * display name and description are each read by a resource key with a literal passed alongside.
 * The property and tag arrays are built on the first call to their getter and kept in instance
 * fields, so every later call on the same instance returns the same array.
 */
package com.meltatra.jato.view.html2;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.view.BasicChoiceDisplayFieldComponentInfo;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.ViewComponentInfo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RadioButtonsComponentInfo
        extends BasicChoiceDisplayFieldComponentInfo
        implements ViewComponentInfo
{
    /**
     * Constructs an instance of RadioButtonsComponentInfo class.
     */
    public RadioButtonsComponentInfo() {
        super();
    }

    /**
     * Returns the Component Descriptor of the component.
     *
     * @return the ComponentDescriptor.
     */
    public
    com.meltatra.jato.component.ComponentDescriptor
    getComponentDescriptor()
    {
        // The class named here is the shared choice display field. This component is set apart by
        // its resource keys and by the radioButtons tag that getJspTagDescriptors declares.
        ComponentDescriptor descriptor =
                new ComponentDescriptor("com.meltatra.jato.view.BasicChoiceDisplayField");
        descriptor.setName(SimpleComponentInfo.getResourceString(
                RadioButtonsComponentInfo.class, "RadioButtons_Name",
                "RadioButtons"));
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(
                RadioButtonsComponentInfo.class, "RadioButtons_DisplayName",
                "Radio Buttons"));
        descriptor.setShortDescription(SimpleComponentInfo.getResourceString(
                RadioButtonsComponentInfo.class, "RadioButtons_Description",
                ""));
        return descriptor;
    }

    public Image getIcon(int iconType) {
        Image image = null;

        // Only the two color sizes load an image. The mono sizes and any other int leave image
        // null, so the caller gets null.
        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                image = loadImage("RadioButtons.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                image = loadImage("RadioButtons32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
            case BeanInfo.ICON_MONO_32x32:
                break;
        }
        return image;
    }

    /**
     * Returns configuration property descriptors for this
     * component configuration class.
     *
     * @return the configuration property descriptors for this
     *         component.
     */
    public
    com.meltatra.jato.component.ConfigPropertyDescriptor[]
    getConfigPropertyDescriptors()
    {
        // Built once per instance; the null check is what makes later calls skip the rebuild.
        if (configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }

        // The inherited array goes into a LinkedList because the list from Arrays.asList is
        // fixed-size and rejects add.
        configPropertyDescriptors = super.getConfigPropertyDescriptors();

        List list = new LinkedList(Arrays.asList(configPropertyDescriptors));

        // Initial Value
        ConfigPropertyDescriptor desc =
                new ConfigPropertyDescriptor("value",
                        Object.class);
        desc.setDisplayName(SimpleComponentInfo.getResourceString(
                RadioButtonsComponentInfo.class,
                "PROP_InitialValue", "Initial Value"));
        desc.setHidden(false);
        desc.setExpert(false);
        desc.setMandatory(false);
        // The "value" property is appended after the inherited ones. For example, 4 inherited
        // descriptors give a 5-element array with "value" last.
        list.add(desc);
        // convert the updated list into a new array
        configPropertyDescriptors = (ConfigPropertyDescriptor[])
                list.toArray(new ConfigPropertyDescriptor[list.size()]);
        return configPropertyDescriptors;
    }

    /**
     * Returns tag descriptors for this component JSP tag.
     *
     * @return the JSP tag descriptors for this component.
     */
    public
    com.meltatra.jato.view.JspTagDescriptor[]
    getJspTagDescriptors()
    {
        if (tagDescriptors != null) {
            return tagDescriptors;
        }
        // A single tag entry: content type "text/html", tag "radioButtons" from /WEB-INF/jato.tld,
        // with only the name attribute.
        tagDescriptors = new JspTagDescriptor[1];
        // create attribute descriptors for this tag
        JspTagAttributeDescriptor[] attributeDescriptors =
                new JspTagAttributeDescriptor[1];
        // the `name' attribute of this JSP tag
        attributeDescriptors[0] =
                new JspTagAttributeDescriptor("name", "name", null);
        // create tag descriptor for this component
        JspTagDescriptor tagDescriptor =
                new JspTagDescriptor("text/html", "radioButtons",
                        "/WEB-INF/jato.tld",
                        attributeDescriptors);
        tagDescriptors[0] = tagDescriptor;
        return tagDescriptors;
    }

    /**
     * Null until getConfigPropertyDescriptors first runs, then holds the cached result.
     */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    /**
     * Null until getJspTagDescriptors first runs, then holds the one-element tag array.
     */
    private JspTagDescriptor[] tagDescriptors;
}
