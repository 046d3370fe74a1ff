package com.meltatra.jato.model;

import com.meltatra.jato.component.ConfigPropertyDescriptor;

/**
 * Describes the set of configuration properties of a <code>ModelOperationGroup</code>.
 *
 */
public class ModelOperationGroupDescriptor {
    /** The name of the group. */
    private String groupName;

    /** The class of group objects described by this GroupDescriptor. */
    private Class groupType;
    
    /** The dsiplay name of the group descriptor. */
    private String groupDisplayName;
    
    /** The name of the model method used to add new operation object to the group. */
    private String addOperationToGroupMethod;
    
    /** The name of the model method used to add group to the model. */
    private String addGroupToModelMethod;
    
    /** The array of PropertyDescriptors for group config properties. */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    
    /** The class of command operation objects within the group. */
    private Class operationType;
    
    /** The dsiplay name of the operation type. */
    private String operationTypeDisplayName;
    
    /**
     * The property editor for custom editing of operation objects.
     * Must also be a <code>ComponentPropertyEditor</code>, and must be
     * Serializable (a very bad situation arises if it is not).
     */
    private Class operationPropertyEditorClass;

    //-------------------------------------------------------------------------
    //                      CONSTRUCTORS
    //-------------------------------------------------------------------------
    
    public ModelOperationGroupDescriptor() {
    }
    
    
    /**
     * Goes through the setters, so a null groupType throws IllegalArgumentException here. The
     * display names and the editor class stay unset until set separately.
     */
    public ModelOperationGroupDescriptor(
            String groupName, 
            Class groupType,
            ConfigPropertyDescriptor[] configPropertyDescriptors,
            Class operationType,
            String addOperationToGroupMethod,
            String addGroupToModelMethod) {
                
        setGroupName(groupName);
        setGroupType(groupType);
        setConfigPropertyDescriptors(configPropertyDescriptors);
        setOperationType(operationType);
        setAddOperationToGroupMethod(addOperationToGroupMethod);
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
     * Returns the <code>ModelOperationGroup</code> class associated with this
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
                ModelOperationGroupDescriptor.class,
                "ERROR_NULL_GROUP_TYPE", "argument 'groupType' may not be null"));
        }

        this.groupType = groupType;
    }

    
    /**
     * Returns the name of the method in the ModelBase-derived parent class
     * that is used to add a new item to the set of operations within this
     * group of operaions.
     */
    public String getAddOperationToGroupMethod() {
        return addOperationToGroupMethod;
    }


    public void setAddOperationToGroupMethod(String method) {
        addOperationToGroupMethod = method;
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
     * Returns the class used for property editing individual operation objects 
     * within the group.
     */
    public Class getOperationPropertyEditorClass() {
        return operationPropertyEditorClass;
    }


    /**
     * Nothing is checked here. The class must also be a ComponentPropertyEditor and Serializable,
     * as the field comment requires.
     */
    public void setOperationPropertyEditorClass(Class clsOperationPropertyEditor) {
        operationPropertyEditorClass = clsOperationPropertyEditor;
    }


    
    /**
     * Returns the class of operation objects added to the group managed by
     * this group descriptor.
     */
    public Class getOperationType() {
        return operationType;
    }
    
    
    /**
     * No null check here, unlike setGroupType.
     */
    protected void setOperationType(Class operationType) {
        this.operationType = operationType;
    }
    

    public String getOperationTypeDisplayName() {
        return operationTypeDisplayName;
    }
    

    public void setOperationTypeDisplayName(String displayName) {
        operationTypeDisplayName = displayName;
    }

    
}
