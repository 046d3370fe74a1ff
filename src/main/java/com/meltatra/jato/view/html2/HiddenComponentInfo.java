/*
 * Describes a hidden field component to a design tool. It supplies a descriptor for the basic
 * display field class, an icon for each of two sizes, the inherited configuration properties with
 * an added editable "value" property, and one JSP tag named "hidden". The property and tag arrays
 * are computed on first use and cached in fields, so all later calls share the same instance.
 */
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

public class HiddenComponentInfo extends BasicDisplayFieldComponentInfo implements ViewComponentInfo 
{
    
    /**
     * Null until getConfigPropertyDescriptors first runs. From then on the same array is returned,
     * so any change a caller makes to it persists.
     */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private JspTagDescriptor[] tagDescriptors;
    
    
    /**
     * Builds a new descriptor each time. Its name, display name and description come from key
     * lookups, each with a literal as the third argument.
     */
    public ComponentDescriptor getComponentDescriptor() {
        ComponentDescriptor descriptor = new ComponentDescriptor("com.meltatra.jato.view.BasicDisplayField");

        descriptor.setName(SimpleComponentInfo.getResourceString(HiddenComponentInfo.class, "Hidden_Name", "Hidden"));
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(HiddenComponentInfo.class, "Hidden_DisplayName", "Hidden Field"));
        descriptor.setShortDescription(SimpleComponentInfo.getResourceString(HiddenComponentInfo.class, "Hidden_Description", ""));

        return descriptor;
    }
   
    /**
     * Two icon types map to image files. Every other type returns null.
     */
    public Image getIcon(int iconType) {
        switch(iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("Hidden.gif");
                
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("Hidden32.gif");
                
            default:
                return null;
        }
    }

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        if(configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }

        configPropertyDescriptors = super.getConfigPropertyDescriptors();
        // The LinkedList copy makes the list growable, since the list from Arrays.asList is
        // fixed-size and its add throws UnsupportedOperationException.
        List list = new LinkedList(Arrays.asList(configPropertyDescriptors));

        ConfigPropertyDescriptor descriptor;

        descriptor = new ConfigPropertyDescriptor("value", 
Object.class);
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(HiddenComponentInfo.class, "PROP_InitialValue", "Initial Value"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setMandatory(false);
        // Added after the inherited descriptors. For example, 3 inherited entries give a cached
        // array of 4, with "value" at index 3.
        list.add(descriptor);
        
        configPropertyDescriptors = (ConfigPropertyDescriptor[])list.toArray(new ConfigPropertyDescriptor[list.size()]);
        
        return configPropertyDescriptors;
    }

    public JspTagDescriptor[] getJspTagDescriptors() {
        if(tagDescriptors != null) {
            return tagDescriptors;
        }
        
        // Created once: a single "hidden" tag from /WEB-INF/jato.tld whose only attribute is
        // "name".
        tagDescriptors = new JspTagDescriptor[1];

        JspTagAttributeDescriptor atts[] = new JspTagAttributeDescriptor[1];

        atts[0] = new JspTagAttributeDescriptor("name", "name", null);

        JspTagDescriptor tag = new JspTagDescriptor("text/html", "hidden", "/WEB-INF/jato.tld", atts);
        
        tagDescriptors[0] = tag;

        return tagDescriptors;    
    }

}
