/*
 * Describes the ObjectAdapterModel to the designer: its display name, six optional configuration
 * properties, one field group of key path fields and one operation group. The three descriptor
 * arrays are built on first request and cached in fields, so later calls return the same arrays.
 * The static create methods each build one property descriptor through createDescriptor, and
 * subclasses can combine them into their own lists. Every label goes through label(), which passes
 * this class's text name and an English default.
 */
package com.meltatra.jato.model.object;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.model.ExtensibleModelComponentInfo;
import com.meltatra.jato.model.ModelComponentInfoSupport;
import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.model.ModelFieldGroupDescriptor;
import com.meltatra.jato.model.ModelOperationGroupDescriptor;

/**
 * Component info for the ObjectAdapterModel class. Each descriptor factory describes the
 * ObjectAdapterModel setter of the same property, so subclasses can reuse them.
 */
public class ObjectAdapterModelComponentInfo extends ExtensibleModelComponentInfo
{
    /**
     * These names must match the ObjectAdapterModel property names, because each descriptor
     * describes the setter of that property.
     */
    public static final String OBJECT_TYPE_NAME = "objectTypeName";
    public static final String TYPE_MAPPINGS = "typeMappings";
    public static final String KEY_TYPE_MAPPINGS = "keyTypeMappings";
    public static final String KEY_MAPPINGS = "keyMappings";
    public static final String DEFAULT_DATASET_NAME = "defaultDatasetName";
    public static final String OBJECT_FACTORY = "objectFactory";

    /**
     * Used as the group name of the field descriptor and as the fallback text for display labels.
     */
    public final static String MODEL_FIELD_GROUP_FIELDS = "Fields";
    public final static String MODEL_FIELD = "Field";
    public final static String MODEL_OPERATION_GROUP_OPERATIONS = "Operations";

    /**
     * Each of these three fields stays null until its getter first builds it.
     */
    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private ModelFieldGroupDescriptor[] modelFieldGroupDescriptors;
    private ModelOperationGroupDescriptor[] modelOperationGroupDescriptors;

    public ComponentDescriptor getComponentDescriptor()
    {
        // Built anew on every call, unlike the cached arrays below. The model class is named by a
        // string.
        ComponentDescriptor cd = new ComponentDescriptor(
            "com.meltatra.jato.model.object.ObjectAdapterModel");
        cd.setDisplayName(label("DISPLAY_NAME", "Object Adapter Model"));
        cd.setShortDescription(label("DESCRIPTION",
            "Model that adapts to the properties of a Java object graph"));
        return cd;
    }

    /**
     * Built once and cached: object type name, type mappings, key type mappings, key mappings,
     * default dataset name, object factory.
     */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors()
    {
        // Returns the cached array once built. Callers share it, so changing its elements affects
        // every later caller.
        if (null != configPropertyDescriptors) return configPropertyDescriptors;

        configPropertyDescriptors = new ConfigPropertyDescriptor[] {
            createObjectTypeNameDescriptor(),
            createTypeMappingsDescriptor(),
            createKeyTypeMappingsDescriptor(),
            createKeyMappingsDescriptor(),
            createDefaultDatasetNameDescriptor(),
            createObjectFactoryDescriptor(null, label("OBJECT_FACTORY", "Object Factory"))};
        return configPropertyDescriptors;
    }

    /**
     * One group of KeyPathFieldDescriptor fields, added with ModelFieldGroup.addFieldDescriptor
     * and set with ObjectAdapterModel.setFieldGroup.
     */
    public ModelFieldGroupDescriptor[] getModelFieldGroupDescriptors()
    {
        if (null != modelFieldGroupDescriptors) return modelFieldGroupDescriptors;

        // The arguments give the group name, the group class, no group properties, the class of
        // each field, the adder method name and the group setter name.
        ModelFieldGroupDescriptor mfgd = new ModelFieldGroupDescriptor(
            MODEL_FIELD_GROUP_FIELDS, ModelFieldGroup.class,
            new ConfigPropertyDescriptor[0], KeyPathFieldDescriptor.class,
            "addFieldDescriptor", "setFieldGroup");
        // New fields are named from this base, with "field" as the default when no text is found.
        mfgd.setFieldBaseName(ModelComponentInfoSupport.textValue(
            ObjectAdapterModelComponentInfo.class, "FIELD_BASE_NAME", "field"));
        mfgd.setFieldTypeDisplayName(label("FIELD", MODEL_FIELD));
        mfgd.setGroupDisplayName(label("FIELDS", MODEL_FIELD_GROUP_FIELDS));
        modelFieldGroupDescriptors = new ModelFieldGroupDescriptor[] {mfgd};
        return modelFieldGroupDescriptors;
    }

    /**
     * One group of Operation objects, added with Operations.addOperation and set with
     * ObjectAdapterModel.setOperations.
     */
    public ModelOperationGroupDescriptor[] getModelOperationGroupDescriptors()
    {
        if (null != modelOperationGroupDescriptors) return modelOperationGroupDescriptors;

        // Same layout as the field group: group name, group class, no group properties, element
        // class, adder name and setter name.
        ModelOperationGroupDescriptor mogd = new ModelOperationGroupDescriptor(
            MODEL_OPERATION_GROUP_OPERATIONS, Operations.class,
            new ConfigPropertyDescriptor[0], Operation.class,
            "addOperation", "setOperations");
        mogd.setOperationTypeDisplayName(label("OPERATION", "Operation"));
        mogd.setGroupDisplayName(label("OPERATIONS", MODEL_OPERATION_GROUP_OPERATIONS));
        modelOperationGroupDescriptors = new ModelOperationGroupDescriptor[] {mogd};
        return modelOperationGroupDescriptors;
    }

    protected static ConfigPropertyDescriptor createObjectTypeNameDescriptor()
    {
        return createDescriptor(OBJECT_TYPE_NAME, String.class,
            label("OBJECT_TYPE_NAME", "Object Type Name"));
    }

    protected static ConfigPropertyDescriptor createTypeMappingsDescriptor()
    {
        return createDescriptor(TYPE_MAPPINGS, TypeMappings.class,
            label("TYPE_MAPPINGS", "Type Mappings"));
    }

    protected static ConfigPropertyDescriptor createKeyTypeMappingsDescriptor()
    {
        return createDescriptor(KEY_TYPE_MAPPINGS, KeyTypeMappings.class,
            label("KEY_TYPE_MAPPINGS", "Key Type Mappings"));
    }

    protected static ConfigPropertyDescriptor createKeyMappingsDescriptor()
    {
        return createDescriptor(KEY_MAPPINGS, KeyMappings.class,
            label("KEY_MAPPINGS", "Key Mappings"));
    }

    protected static ConfigPropertyDescriptor createDefaultDatasetNameDescriptor()
    {
        return createDescriptor(DEFAULT_DATASET_NAME, String.class,
            label("DEFAULT_DATASET_NAME", "Default Dataset Name"));
    }

    /**
     * The object factory property; a non-null preferredImplClass is stored under
     * ConfigPropertyDescriptor.ATTR_PREFERRED_PROPERTY_IMPL_CLASS for the designer to offer.
     */
    protected static ConfigPropertyDescriptor createObjectFactoryDescriptor(
        Class preferredImplClass, String displayName)
    {
        // Builds the plain descriptor first and then adds the preferred implementation only when
        // one is given.
        ConfigPropertyDescriptor cd = createDescriptor(OBJECT_FACTORY,
            ObjectFactory.class, displayName);
        if (null != preferredImplClass) {
            cd.setValue(ConfigPropertyDescriptor.ATTR_PREFERRED_PROPERTY_IMPL_CLASS,
                preferredImplClass);
        }
        return cd;
    }

    /**
     * Every property made here is visible, not expert and optional.
     */
    private static ConfigPropertyDescriptor createDescriptor(String name,
        Class type, String displayName)
    {
        ConfigPropertyDescriptor cd = new ConfigPropertyDescriptor(name, type);
        cd.setDisplayName(displayName);
        cd.setHidden(false);
        cd.setExpert(false);
        cd.setMandatory(false);
        return cd;
    }

    private static String label(String name, String defaultValue)
    {
        // Passing this class rather than getClass() makes the lookup the same whichever subclass
        // calls it.
        return ModelComponentInfoSupport.labelValue(
            ObjectAdapterModelComponentInfo.class, name, defaultValue);
    }
}
