/*
 * Describes a check box component to a design tool. It supplies a descriptor for the boolean
 * display field class, an icon for each of two sizes, the inherited configuration properties, and
 * one JSP tag named "checkbox". Both arrays are built on first request and held in fields, so
 * repeated calls return the same instance.
 */
package com.meltatra.jato.view.html2;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.SimpleComponentInfo;
import com.meltatra.jato.view.BasicBooleanDisplayFieldComponentInfo;
import com.meltatra.jato.view.JspTagAttributeDescriptor;
import com.meltatra.jato.view.JspTagDescriptor;
import com.meltatra.jato.view.ViewComponentInfo;

import java.awt.Image;
import java.beans.BeanInfo;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CheckBoxComponentInfo extends BasicBooleanDisplayFieldComponentInfo implements ViewComponentInfo 
{
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private JspTagDescriptor[] tagDescriptors;
    
    
    /**
     * Creates a new descriptor on each call. Its name, display name and description are looked up
     * by key, each with a literal as the third argument.
     */
    public ComponentDescriptor getComponentDescriptor() {
        ComponentDescriptor descriptor = new ComponentDescriptor("com.meltatra.jato.view.BasicBooleanDisplayField");

        descriptor.setName(SimpleComponentInfo.getResourceString(CheckBoxComponentInfo.class, "CheckBox_Name", "CheckBox"));
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(CheckBoxComponentInfo.class, "CheckBox_DisplayName", "Check Box"));
        descriptor.setShortDescription(SimpleComponentInfo.getResourceString(CheckBoxComponentInfo.class, "CheckBox_Description", ""));
        return descriptor;
    }
    
    /**
     * Only the two color sizes map to images. Every other icon type returns null.
     */
    public Image getIcon(int iconType) {
        switch(iconType) {    
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("CheckBox.gif");
                
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("CheckBox32.gif");
                
            default:
                return null;
        }
    }

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        if(configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }
        
        configPropertyDescriptors = super.getConfigPropertyDescriptors();
        // No property is added here. The round trip through the list only produces a new array
        // with the superclass's descriptors in the same order, so with 4 inherited descriptors the
        // cached result also has 4.
        List list = new LinkedList(Arrays.asList(configPropertyDescriptors));
 
        // The field now holds the copy, not the array the superclass returned.
        configPropertyDescriptors = (ConfigPropertyDescriptor[])list.toArray(new ConfigPropertyDescriptor[list.size()]);

        return configPropertyDescriptors;
    }

    public JspTagDescriptor[] getJspTagDescriptors() {
        if(tagDescriptors != null) {
            return tagDescriptors;
        }
        
        // Built once and cached: a single "checkbox" tag with a single "name" attribute.
        tagDescriptors = new JspTagDescriptor[1];

        JspTagAttributeDescriptor atts[] = new JspTagAttributeDescriptor[1];


        atts[0] = new JspTagAttributeDescriptor("name", "name", null);
 
        JspTagDescriptor tag = new JspTagDescriptor("text/html", "checkbox", "/WEB-INF/jato.tld", atts);

        tagDescriptors[0] = tag;

        return tagDescriptors;    
    }

}
