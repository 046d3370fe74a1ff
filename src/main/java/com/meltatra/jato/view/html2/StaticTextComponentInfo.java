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
 * Describes the StaticText component properties and attributes.
 */
public class StaticTextComponentInfo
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
        // The runtime type is the same BasicDisplayField used by the text field and text area
        // infos. Only the names below and the text tag tell this component apart.
        ComponentDescriptor descriptor =
                new ComponentDescriptor("com.meltatra.jato.view.BasicDisplayField");
        descriptor.setName(SimpleComponentInfo.getResourceString(
                StaticTextComponentInfo.class, "StaticText_Name",
                "StaticText"));
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(
                StaticTextComponentInfo.class, "StaticText_DisplayName",
                "Static Text"));
        descriptor.setShortDescription(SimpleComponentInfo.getResourceString(
                StaticTextComponentInfo.class, "StaticText_Description",
                ""));
        return descriptor;
    }

    /**
     * Color sizes load StaticText.gif and StaticText32.gif. The mono types and any other value
     * return null.
     */
    public Image getIcon(int iconType) {
        Image image = null;

        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                image = loadImage("StaticText.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                image = loadImage("StaticText32.gif");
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
        // Built on the first call and returned as the same array afterwards. Any change a caller
        // makes to it persists for later callers.
        if (configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }

        configPropertyDescriptors = super.getConfigPropertyDescriptors();

        // The copy is needed because the list from Arrays.asList is fixed-size and would reject
        // the add below.
        List list = new LinkedList(Arrays.asList(configPropertyDescriptors));

        // create and add the custom properties here

        // Initial Value
        ConfigPropertyDescriptor desc =
                new ConfigPropertyDescriptor("value",
                        Object.class);
        desc.setDisplayName(SimpleComponentInfo.getResourceString(
                StaticTextComponentInfo.class,
                "PROP_InitialValue", "Initial Value"));
        // The initial value is visible, not an expert setting, and optional.
        desc.setHidden(false);
        desc.setExpert(false);
        desc.setMandatory(false);
        // Added last, after all inherited descriptors.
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
        // Built once, and always holds exactly one tag descriptor.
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
                new JspTagDescriptor("*", "text", "/WEB-INF/jato.tld",
                        attributeDescriptors);
        // Registers the text tag with content type "*", where the other html2 infos pass
        // text/html. It carries only the name attribute.
        tagDescriptors[0] = tagDescriptor;
        return tagDescriptors;
    }

    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private JspTagDescriptor[] tagDescriptors;
}
