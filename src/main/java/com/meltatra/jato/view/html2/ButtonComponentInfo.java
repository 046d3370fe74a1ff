/*
 * Describes a button component to a design tool. It supplies a descriptor for the command field
 * class with texts looked up by key, an icon for each of two sizes, the inherited configuration
 * properties plus an editable "value" property, and one JSP tag. The property and tag arrays are
 * built on the first call to their getters and kept in fields, so later calls return the same
 * array instance without rebuilding it.
 */
package com.meltatra.jato.view.html2;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.view.BasicCommandFieldComponentInfo;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.ViewComponentInfo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ButtonComponentInfo extends BasicCommandFieldComponentInfo implements ViewComponentInfo 
{
    /**
     * Null until the first getConfigPropertyDescriptors call. After that every call returns this
     * same array, so a caller that changes its elements changes what later callers see.
     */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private JspTagDescriptor[] tagDescriptors;
    
    
    /**
     * Builds a new descriptor on every call; it is not cached like the arrays. Each text is looked
     * up by key, with a literal as the third argument.
     */
    public ComponentDescriptor getComponentDescriptor() {
        ComponentDescriptor descriptor = new ComponentDescriptor("com.meltatra.jato.view.BasicCommandField");

        descriptor.setName(SimpleComponentInfo.getResourceString(ButtonComponentInfo.class, "Button_Name", "Button"));
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(ButtonComponentInfo.class, "Button_DisplayName", "Button"));
        descriptor.setShortDescription(SimpleComponentInfo.getResourceString(ButtonComponentInfo.class, "Button_Description", ""));
        

        return descriptor;
    }
   
    /**
     * Only the 16x16 and 32x32 color constants yield an image. Any other icon type, such as a
     * monochrome one, gets null.
     */
    public Image getIcon(int iconType) {
        switch(iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("Button.gif");
                
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("Button32.gif");
                
            default:
                return null;
        }
    }

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        if(configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }

        configPropertyDescriptors = super.getConfigPropertyDescriptors();
        // Arrays.asList returns a fixed-size list, so it is copied into a LinkedList first.
        // Calling add on it directly would throw UnsupportedOperationException.
        List list = new LinkedList(Arrays.asList(configPropertyDescriptors));

        ConfigPropertyDescriptor descriptor;

        descriptor = new ConfigPropertyDescriptor("value", 
Object.class);
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(ButtonComponentInfo.class, "PROP_InitialValue", "Initial Value"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setMandatory(false);
        
        // Appended after the inherited entries. If the superclass supplies 5 descriptors, the
        // cached result holds 6, with "value" at index 5.
        list.add(descriptor);
        
        configPropertyDescriptors = (ConfigPropertyDescriptor[])list.toArray(new ConfigPropertyDescriptor[list.size()]);
        
        return configPropertyDescriptors;
    }

    public JspTagDescriptor[] getJspTagDescriptors() {
        if(tagDescriptors != null) {
            return tagDescriptors;
        }
        
        // Exactly one tag, "button" from /WEB-INF/jato.tld, with a single "name" attribute.
        tagDescriptors = new JspTagDescriptor[1];

        JspTagAttributeDescriptor atts[] = new JspTagAttributeDescriptor[1];

        atts[0] = new JspTagAttributeDescriptor("name", "name", null);

        JspTagDescriptor tag = new JspTagDescriptor("text/html", "button", "/WEB-INF/jato.tld", atts);
        
        tagDescriptors[0] = tag;

        return tagDescriptors;    
    }

}
