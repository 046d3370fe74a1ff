package com.meltatra.jato.view.html2;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.view.BasicDisplayFieldComponentInfo;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.ViewComponentInfo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Describes the TextField component properties and attributes.
 */
public class TextFieldComponentInfo
        extends BasicDisplayFieldComponentInfo
        implements ViewComponentInfo
{
    /**
     * Returns the Component Descriptor of the component.
     *
     * @return the ComponentDescriptor.
     */
    public
    com.meltatra.jato.component.ComponentDescriptor
    getComponentDescriptor()
    {
        // Shares the BasicDisplayField runtime type with the static text and text area infos. Only
        // the names below and the textField tag distinguish it.
        ComponentDescriptor descriptor =
                new ComponentDescriptor("com.meltatra.jato.view.BasicDisplayField");
        descriptor.setName(SimpleComponentInfo.getResourceString(
                TextFieldComponentInfo.class, "TextField_Name",
                "TextField"));
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(
                TextFieldComponentInfo.class, "TextField_DisplayName",
                "Text Field"));
        descriptor.setShortDescription(SimpleComponentInfo.getResourceString(
                TextFieldComponentInfo.class, "TextField_Description",
                ""));
        return descriptor;
    }


    /**
     * Returns the icon image.
     */
    public java.awt.Image getIcon(int iconType) {
        // Color sizes load TextField.gif and TextField32.gif. The mono types and any other value
        // return null.
        Image image = null;

        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                image = loadImage("TextField.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                image = loadImage("TextField32.gif");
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
        // Built on the first call. Every later call returns that same array, so a caller's changes
        // to it are kept.
        if (configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }

        configPropertyDescriptors = super.getConfigPropertyDescriptors();

        // The list from Arrays.asList cannot grow, so it is copied into a LinkedList first.
        List list = new LinkedList(Arrays.asList(configPropertyDescriptors));

        // create and add the custom properties here

        // Initial Value
        ConfigPropertyDescriptor desc =
                new ConfigPropertyDescriptor("value",
                        Object.class);
        desc.setDisplayName(SimpleComponentInfo.getResourceString(
                TextFieldComponentInfo.class,
                "PROP_InitialValue", "Initial Value"));
        // The initial value is visible, not an expert setting, and optional.
        desc.setHidden(false);
        desc.setExpert(false);
        desc.setMandatory(false);
        // Appended after the inherited descriptors, so it is always the last element.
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
        // Built once. The array always holds a single tag descriptor.
        if (tagDescriptors != null) {
            return tagDescriptors;
        }
        tagDescriptors = new JspTagDescriptor[1];
        // create attribute descriptors for this tag
        JspTagAttributeDescriptor[] attributeDescriptors =
                new JspTagAttributeDescriptor[1];
        // the `name' attribute of this JSP tag
        attributeDescriptors[0] = new JspTagAttributeDescriptor("name", "name",
                null);
        // create tag descriptor for this component
        JspTagDescriptor tagDescriptor =
                new JspTagDescriptor("text/html", "textField", "/WEB-INF/jato.tld",
                        attributeDescriptors);
        // The tag is textField for text/html and has only a name attribute, unlike the text area
        // tag, which also has rows and cols.
        tagDescriptors[0] = tagDescriptor;
        return tagDescriptors;
    }

    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private JspTagDescriptor[] tagDescriptors;
}
