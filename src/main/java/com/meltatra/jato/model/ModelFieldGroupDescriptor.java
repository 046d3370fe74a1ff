package com.meltatra.jato.model;

import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.design.ComponentDesignContext;

/**
 * Describes the set of configuration properties of a <code>ModelFieldGroup</code>.
 *
 */
public class ModelFieldGroupDescriptor {
    /** The class of group objects described by this GroupDescriptor. */
    private Class groupType;
    
    /** The name of the group. */
    private String groupName;

    /** The dsiplay name of the group descriptor. */
    private String groupDisplayName;
    
    /** The name of the model method used to add new field object to the group. */
    private String addFieldToGroupMethod;
    
    /** The name of the model method used to add group to the model. */
    private String addGroupToModelMethod;
    
    /** The array of PropertyDescriptors for group config properties. */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    
    /** The class of command field objects within the group. */
    private Class fieldType;
    
    /**
     * The base name used for creating new field objects.
     * In other words, the first field added will have name <code>baseName</code>,
     * the second will be <code>baseNameX1</code> etc.
     */
    private String fieldBaseName;
    
    /** The dsiplay name of the field type. */
    private String fieldTypeDisplayName;
    
    /**
     * The property editor for custom editing of field objects.
     * Must also be a <code>ComponentPropertyEditor</code>, and must be
     * Serializable (a very bad situation arises if it is not).
     */
    private Class fieldPropertyEditorClass;


    
    //-------------------------------------------------------------------------
    //                      CONSTRUCTORS
    //-------------------------------------------------------------------------
    
    public ModelFieldGroupDescriptor() {
    }
    
    
    /**
     * Goes through the setters, so a null groupType throws IllegalArgumentException here. Display
     * names, field base name and editor class stay unset until set separately.
     */
    public ModelFieldGroupDescriptor(
            String groupName, 
            Class groupType,
            ConfigPropertyDescriptor[] configPropertyDescriptors,
            Class fieldType,
            String addFieldToGroupMethod,
            String addGroupToModelMethod) {
                
        setGroupName(groupName);
        setGroupType(groupType);
        setConfigPropertyDescriptors(configPropertyDescriptors);
        setFieldType(fieldType);
        setAddFieldToGroupMethod(addFieldToGroupMethod);
        setAddGroupToModelMethod(addGroupToModelMethod);
    }
    
    
    //-------------------------------------------------------------------------
    //                      PROPERTY ACCESSOR METHODS
    //-------------------------------------------------------------------------
    
    public String getGroupName() {
        return groupName;
    }
    
    public void setGroupName(String name) {
        this.groupName = name;
    }

    /**
     * Returns the <code>ModelFieldGroup</code> class associated with this
     * group descriptor.
     */
    public Class getGroupType() {
        return groupType;
    }
    
    
    /**
     * groupType is mandatory, unlike the other properties. Null is rejected with a message fetched
     * from ModelComponentInfoSupport under the key ERROR_NULL_GROUP_TYPE, with the literal text
     * also supplied.
     */
    protected void setGroupType(Class groupType) {
        if (null == groupType)  {
            throw new IllegalArgumentException(ModelComponentInfoSupport.messageValue(
                ModelFieldGroupDescriptor.class,
                "ERROR_NULL_GROUP_TYPE", "argument 'groupType' may not be null"));
        }

        this.groupType = groupType;
    }

    
    /**
     * Returns the name of the method in the ModelBase-derived parent class
     * that is used to add a new item to the set of fields within this
     * group of fields.
     */
    public String getAddFieldToGroupMethod() {
        return addFieldToGroupMethod;
    }


    public void setAddFieldToGroupMethod(String method) {
        addFieldToGroupMethod = method;
    }

    
    /**
     * Returns the name of the method in the ModelBase-derived parent class
     * that is used to add a new item (this instance) to the set of all groups.
     */
    public String getAddGroupToModelMethod() {
        return addGroupToModelMethod;
    }


    public void setAddGroupToModelMethod(String method) {
        addGroupToModelMethod = method;
    }

    
    /**
     * Returns the display name for this type of group.
     */
    public String getGroupDisplayName() {
        return groupDisplayName;
    }
    

    public void setGroupDisplayName(String displayName) {
        groupDisplayName = displayName;
    }

    
    /**
     * Returns the list of property descriptors for each of the configurable properties
     * that are common to each new item added to this group. In other words,
     * each item to be added to the group must at least have all of these
     * properties.
     */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {
        return configPropertyDescriptors;    
    }
    

    /**
     * The array is stored as given, not copied. Later changes to it by the caller show through
     * getConfigPropertyDescriptors.
     */
    protected void setConfigPropertyDescriptors(ConfigPropertyDescriptor[] configPropertyDescriptors) {
        this.configPropertyDescriptors = configPropertyDescriptors;
    }

    
    /**
     * Returns the class used for property editing individual field objects 
     * within the group.
     */
    public Class getFieldPropertyEditorClass() {
        return fieldPropertyEditorClass;
    }


    /**
     * Nothing is checked here. The class must also be a ComponentPropertyEditor and Serializable,
     * as the field comment requires.
     */
    public void setFieldPropertyEditorClass(Class clsFieldPropertyEditor) {
        fieldPropertyEditorClass = clsFieldPropertyEditor;
    }


    
    /**
     * Returns the class of field objects added to the group managed by
     * this group descriptor.
     */
    public Class getFieldType() {
        return fieldType;
    }
    
    
    /**
     * No null check here, unlike setGroupType.
     */
    protected void setFieldType(Class fieldType) {
        this.fieldType = fieldType;
    }
    

    public String getFieldTypeDisplayName() {
        return fieldTypeDisplayName;
    }
    

    public void setFieldTypeDisplayName(String displayName) {
        fieldTypeDisplayName = displayName;
    }

    
    public String getFieldBaseName() {
        return fieldBaseName;
    }

    
    public void setFieldBaseName(String baseName) {
        fieldBaseName = baseName;
    }

    
    /**
     * Returns the chooser used for picking fields to be added to this group.
     * A null return value indicates that no separate choosing activity is
     * required. The default is null.
     **/
    public ModelFieldChooser getModelFieldChooser(ComponentDesignContext context) {
        // The base returns null, meaning no chooser step. Subclasses override this to supply a
        // chooser for the given design context.
        return null;
    }
    

}
