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
 * Describes the TextArea component properties and attributes.
 */
public class TextAreaComponentInfo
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
        // Shares the BasicDisplayField runtime type with the text field and static text infos. The
        // names below and the textArea tag set it apart.
        ComponentDescriptor descriptor =
                new ComponentDescriptor("com.meltatra.jato.view.BasicDisplayField");
        descriptor.setName(SimpleComponentInfo.getResourceString(
                TextAreaComponentInfo.class, "TextArea_Name",
                "TextArea"));
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(
                TextAreaComponentInfo.class, "TextArea_DisplayName",
                "Text Area"));
        descriptor.setShortDescription(SimpleComponentInfo.getResourceString(
                TextAreaComponentInfo.class, "TextArea_Description",
                ""));
        return descriptor;
    }


    /**
     * Returns the icon image.
     */
    public java.awt.Image getIcon(int iconType) {
        // Color sizes load TextArea.gif and TextArea32.gif. The mono types and any other value
        // return null.
        Image image = null;

        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                image = loadImage("TextArea.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                image = loadImage("TextArea32.gif");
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
        // Built on the first call. Later calls return the same array, so edits made by one caller
        // are seen by all.
        if (configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }

        configPropertyDescriptors = super.getConfigPropertyDescriptors();

        // Arrays.asList is fixed-size, so the descriptors are copied into a LinkedList that
        // accepts the add below.
        List list = new LinkedList(Arrays.asList(configPropertyDescriptors));

        // create and add the custom properties here

        // Initial Value
        ConfigPropertyDescriptor desc =
                new ConfigPropertyDescriptor("value",
                        Object.class);
        desc.setDisplayName(SimpleComponentInfo.getResourceString(
                TextAreaComponentInfo.class,
                "PROP_InitialValue", "Initial Value"));
        // The initial value is shown to every user and need not be set.
        desc.setHidden(false);
        desc.setExpert(false);
        desc.setMandatory(false);
        // The initial value always ends up after the inherited descriptors.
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
        // Three attributes. Name passes "name" as its second argument. Rows and cols pass null
        // there and carry the default strings "5" and "25".
        tagDescriptors = new JspTagDescriptor[1];
        // create attribute descriptors for this tag
        JspTagAttributeDescriptor[] attributeDescriptors =
                new JspTagAttributeDescriptor[3];
        // the `name' attribute of this JSP tag
        attributeDescriptors[0] = new JspTagAttributeDescriptor("name", "name",
                null);
        // the `rows' attribute of this JSP tag
        attributeDescriptors[1] = new JspTagAttributeDescriptor("rows",
                null, DEFAULT_ROWS_VALUE);
        // the `cols' attribute of this JSP tag
        attributeDescriptors[2] = new JspTagAttributeDescriptor("cols",
                null, DEFAULT_COLS_VALUE);
        // create tag descriptor for this component
        JspTagDescriptor tagDescriptor =
                new JspTagDescriptor("text/html", "textArea", "/WEB-INF/jato.tld",
                        attributeDescriptors);
        // The single tag is textArea for text/html. The rows and cols defaults come from the
        // public constants, so other code can read the same values.
        tagDescriptors[0] = tagDescriptor;
        return tagDescriptors;
    }

    // The default JSP tag attribute value for 'rows' attribute
    public static final String DEFAULT_ROWS_VALUE = "5";
    // The default JSP tag attribute value for 'cols' attribute
    public static final String DEFAULT_COLS_VALUE = "25";

    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private JspTagDescriptor[] tagDescriptors;
}
