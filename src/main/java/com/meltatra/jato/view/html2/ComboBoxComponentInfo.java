/*
 * Describes a combo box component to a design tool. It supplies a descriptor for the choice
 * display field class, an icon for each of two sizes, the inherited configuration properties
 * extended with an editable "value" property, and one JSP tag named "combobox". The two arrays are
 * created on the first call to their getters and then served from fields, so every later call
 * returns the same instance.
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

public class ComboBoxComponentInfo extends BasicChoiceDisplayFieldComponentInfo implements ViewComponentInfo 
{
    /**
     * Stays null until the first property request. Afterwards it is handed out as is, so callers
     * share one array.
     */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private JspTagDescriptor[] tagDescriptors;
    
    
    /**
     * Returns a fresh descriptor per call. Its three texts are looked up by key, with a literal
     * passed as the third argument.
     */
    public ComponentDescriptor getComponentDescriptor() {
        ComponentDescriptor descriptor = new ComponentDescriptor("com.meltatra.jato.view.BasicChoiceDisplayField");

        descriptor.setName(SimpleComponentInfo.getResourceString(ComboBoxComponentInfo.class, "ComboBox_Name", "ComboBox"));
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(ComboBoxComponentInfo.class, "ComboBox_DisplayName", "Combo Box"));
        descriptor.setShortDescription(SimpleComponentInfo.getResourceString(ComboBoxComponentInfo.class, "ComboBox_Description", ""));
return descriptor;
    }
    
    /**
     * An image is returned only for the 16x16 and 32x32 color types. Any other value falls to the
     * default branch and yields null.
     */
    public Image getIcon(int iconType) {
        switch(iconType) {    
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("ComboBox.gif");
                
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("ComboBox32.gif");
                
            default:
                return null;
        }
    }

    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        if(configPropertyDescriptors != null) {
            return configPropertyDescriptors;
        }
        
        configPropertyDescriptors = super.getConfigPropertyDescriptors();
        // The copy into a LinkedList is needed because the list from Arrays.asList is fixed-size
        // and would reject add.
        List list = new LinkedList(Arrays.asList(configPropertyDescriptors));
 
        ConfigPropertyDescriptor descriptor;

        descriptor = new ConfigPropertyDescriptor("value", 
Object.class);
        descriptor.setDisplayName(SimpleComponentInfo.getResourceString(ComboBoxComponentInfo.class, "PROP_InitialValue", "Initial Value"));
        descriptor.setHidden(false);
        descriptor.setExpert(false);
        descriptor.setMandatory(false);
        // The initial value property goes after every inherited one. With 7 inherited descriptors
        // the cached array has 8, and "value" is last.
        list.add(descriptor);
 
        configPropertyDescriptors = (ConfigPropertyDescriptor[])list.toArray(new ConfigPropertyDescriptor[list.size()]);

        return configPropertyDescriptors;
    }

    public JspTagDescriptor[] getJspTagDescriptors() {
        if(tagDescriptors != null) {
            return tagDescriptors;
        }
        
        // One tag, "combobox" in /WEB-INF/jato.tld, carrying only a "name" attribute. It is built
        // the first time and reused on later calls.
        tagDescriptors = new JspTagDescriptor[1];

        JspTagAttributeDescriptor atts[] = new JspTagAttributeDescriptor[1];


        atts[0] = new JspTagAttributeDescriptor("name", "name", null);
 
        JspTagDescriptor tag = new JspTagDescriptor("text/html", "combobox", "/WEB-INF/jato.tld", atts);

        tagDescriptors[0] = tag;

        return tagDescriptors;    
    }

}
