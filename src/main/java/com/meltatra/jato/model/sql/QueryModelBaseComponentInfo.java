/*
 * Describes the JDBC query model to the component framework through three pieces: a component
 * descriptor, four optional string config properties, and one field group for columns. All display
 * text is obtained through ModelComponentInfoSupport.labelValue, keyed by this class plus a label
 * key and given a default text. The descriptor is rebuilt on every call. The property and field
 * group arrays are built on first request, kept in instance fields, and the same array instance is
 * returned on every later call.
 */
package com.meltatra.jato.model.sql;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.model.ExtensibleModelComponentInfo;
import com.meltatra.jato.model.ModelComponentInfoSupport;
import com.meltatra.jato.model.ModelFieldGroupDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Component info describing the JDBC SQL query model.
 */
public class QueryModelBaseComponentInfo extends ExtensibleModelComponentInfo {

    //////////////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////////////

    public static final String CONFIG_PROPERTY_DATA_SOURCE_NAME = "dataSourceName";

    /**
     * Key and default label of the property that names the table used by modifying queries.
     */
    public static final String CONFIG_PROPERTY_MODIFYING_QUERY_TABLENAME = "modifyingQueryTableName";

    public static final String CONFIG_PROPERTY_SELECT_SQL_TEMPLATE = "selectSQLTemplate";

    /**
     * The key string differs from the constant's name; code that reads this property must use the
     * string value, not a name derived from the constant.
     */
    public static final String CONFIG_PROPERTY_STATIC_WHERE_CLAUSE =
        "staticWhereCriteriaString";

    /**
     * Used both as the field group's name and as the default group label.
     */
    public static final String MODEL_FIELD_GROUP_COLUMNS = "Columns";

    /**
     * Default text for the field type label of the column group.
     */
    public static final String MODEL_FIELD_COLUMN = "Column";

    public static final String CONFIG_PROPERTY_QUERY_FIELD_DESCRIPTOR = "queryFieldDescriptor";

    //////////////////////////////////////////////////////////////////////////
    // Model info structures
    //////////////////////////////////////////////////////////////////////////

    private ConfigPropertyDescriptor[] configPropertyDescriptors;

    /**
     * Null until getModelFieldGroupDescriptors first runs, and the cached result after that.
     */
    private ModelFieldGroupDescriptor[] modelFieldGroupDescriptors;

    //////////////////////////////////////////////////////////////////////////
    // Model info buildup methods
    //////////////////////////////////////////////////////////////////////////

    public QueryModelBaseComponentInfo() {   
    }

    /**
     * The class name is passed as a string, so the compiler does not check that it names an
     * existing class.
     */
    public ComponentDescriptor getComponentDescriptor() {
        ComponentDescriptor cd = new ComponentDescriptor("com.meltatra.jato.model.sql.QueryModelBase");
        cd.setName("QueryModel");
        // A new descriptor is built on every call; only the property and field group arrays below
        // are cached.
        cd.setDisplayName(ModelComponentInfoSupport.labelValue(QueryModelBaseComponentInfo.class,
                                     "DISPLAY_NAME",
                                     "JDBC SQL Query Model"));
        // The default description is split across two literals that are joined into one sentence.
        cd.setShortDescription(ModelComponentInfoSupport.labelValue(QueryModelBaseComponentInfo.class,
                                          "DESCRIPTION",
                                          "A model for performing SQL queries against an RDBMS"
                                          + " using JDBC"));

        return cd;
    }

    /**
     * On the first call this builds four descriptors, in this order: data source name, select SQL
     * template, modifying query table name, static where criteria. Later calls return that same
     * array, so changes a caller makes to it are seen by every later caller.
     */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors() {

        // A null field means the array has not yet been built.
        if (null != configPropertyDescriptors) {
            return configPropertyDescriptors;
        }

        List configPropertyDescriptorList = new ArrayList();
        ConfigPropertyDescriptor confPropDescr = null;

        confPropDescr =
            new ConfigPropertyDescriptor(CONFIG_PROPERTY_DATA_SOURCE_NAME,
                                           String.class);
        // Each property passes its own key as both the label key and the default display text.
        confPropDescr.setDisplayName(ModelComponentInfoSupport.labelValue(QueryModelBaseComponentInfo.class,
                                                CONFIG_PROPERTY_DATA_SOURCE_NAME,
                                                "dataSourceName"));
        // The same three flags are set on all four properties, so each one is visible, non-expert
        // and optional.
        confPropDescr.setHidden(false);
        confPropDescr.setExpert(false);
        confPropDescr.setMandatory(false);
        configPropertyDescriptorList.add(confPropDescr);

        confPropDescr =
            new ConfigPropertyDescriptor(CONFIG_PROPERTY_SELECT_SQL_TEMPLATE,
                                           String.class);
        confPropDescr.setDisplayName(ModelComponentInfoSupport.labelValue(QueryModelBaseComponentInfo.class,
                                                CONFIG_PROPERTY_SELECT_SQL_TEMPLATE,
                                                "selectSQLTemplate"));
        confPropDescr.setHidden(false);
        confPropDescr.setExpert(false);
        confPropDescr.setMandatory(false);
        configPropertyDescriptorList.add(confPropDescr);

        confPropDescr =
            new ConfigPropertyDescriptor(CONFIG_PROPERTY_MODIFYING_QUERY_TABLENAME,
                                           String.class);
        confPropDescr.setDisplayName(ModelComponentInfoSupport.labelValue(QueryModelBaseComponentInfo.class,
                                                CONFIG_PROPERTY_MODIFYING_QUERY_TABLENAME,
                                                "modifyingQueryTableName"));
        confPropDescr.setHidden(false);
        confPropDescr.setExpert(false);
        confPropDescr.setMandatory(false);
        configPropertyDescriptorList.add(confPropDescr);

        confPropDescr =
            new ConfigPropertyDescriptor(CONFIG_PROPERTY_STATIC_WHERE_CLAUSE,
                                           String.class);
        confPropDescr.setDisplayName(ModelComponentInfoSupport.labelValue(QueryModelBaseComponentInfo.class,
                                                CONFIG_PROPERTY_STATIC_WHERE_CLAUSE,
                                                "staticWhereCriteriaString"));
        confPropDescr.setHidden(false);
        confPropDescr.setExpert(false);
        confPropDescr.setMandatory(false);
        configPropertyDescriptorList.add(confPropDescr);

        // The list holds exactly four descriptors here, so the cached array has length four.
        configPropertyDescriptors =
            (ConfigPropertyDescriptor[])configPropertyDescriptorList.toArray(new ConfigPropertyDescriptor[configPropertyDescriptorList.size()]);
        return configPropertyDescriptors;
    }

    /**
     * Builds a single group of column fields on the first call and caches it in the same way as
     * the config properties.
     */
    public ModelFieldGroupDescriptor[] getModelFieldGroupDescriptors() {

        if (null != modelFieldGroupDescriptors) {
            return modelFieldGroupDescriptors;
        }

        List fieldGroupDescriptorList = new ArrayList();

        ModelFieldGroupDescriptor mfgd = null;

        // Arguments in order: group name, the schema class, an empty array of group-level
        // properties, the per-field descriptor class, and two method names given as plain strings,
        // which the compiler does not check.
        mfgd =
            new ModelFieldGroupDescriptor(MODEL_FIELD_GROUP_COLUMNS,
                                            QueryFieldSchema.class,
                                            new ConfigPropertyDescriptor[0],
                                            QueryFieldDescriptor.class,
                                            "addFieldDescriptor",
                                            "setFieldSchema");
        // The label keys "FieldType" and "FieldGroup" are shared by this class's label lookups,
        // with the column constants as defaults.
        mfgd.setFieldTypeDisplayName(ModelComponentInfoSupport.labelValue(QueryModelBaseComponentInfo.class,
                                                "FieldType",
                                                MODEL_FIELD_COLUMN));
        mfgd.setGroupDisplayName(ModelComponentInfoSupport.labelValue(QueryModelBaseComponentInfo.class,
            "FieldGroup",
            MODEL_FIELD_GROUP_COLUMNS));

        // No property editor for the column itself
        mfgd.setFieldPropertyEditorClass(null);

        fieldGroupDescriptorList.add(mfgd);

        // The result always has length one, holding the Columns group.
        modelFieldGroupDescriptors =
            (ModelFieldGroupDescriptor[])fieldGroupDescriptorList.toArray(new ModelFieldGroupDescriptor[fieldGroupDescriptorList.size()]);
        return modelFieldGroupDescriptors;
    }

}
