/*
 * Describes a bean-adapting model to a design tool and supplies an "Update Fields" action that
 * creates one model field per bean property. The outer class lazily builds three descriptor
 * arrays: configuration properties (bean class, scope, scope attribute name), a single field group
 * whose fields are BeanPropertyFieldDescriptor objects, and the design actions.
 * BeanScopePropertyEditor converts the integer beanScope value to and from a fixed list of tags.
 * UpdateFields reads the configured bean class through its design context, introspects it, and
 * adds a field node for each property not already mapped, then reports the count in a dialog.
 */
package com.meltatra.jato.model;

import com.meltatra.jato.component.ComponentDescriptor;
import com.meltatra.jato.component.ConfigPropertyDescriptor;
import com.meltatra.jato.component.design.ComponentDesignActionDescriptor;
import com.meltatra.jato.component.design.ComponentDesignContext;
import com.meltatra.jato.component.design.DesignActionException;
import com.meltatra.jato.component.design.DesignableComponentInfo;
import com.meltatra.jato.component.design.objmodel.StoredObjectNode;
import com.meltatra.jato.component.design.objmodel.StoredObjectNodeException;
import com.meltatra.jato.component.design.objmodel.model.ModelFieldGroupNode;
import com.meltatra.jato.component.design.objmodel.model.ModelFieldNode;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Bean Adapter Model component info implementation that supports design actions.
 *
 */
public class BeanAdapterModelComponentInfo extends ExtensibleModelComponentInfo
    implements DesignableComponentInfo
{
    /**
     * Construct a ComponentDescriptor based on the component info
     *
     * @return a ComponentDescriptor based on the component info
     */
    public ComponentDescriptor getComponentDescriptor()
    {
        // The model class is named by its fully qualified string, not by a class literal. Each
        // label call passes this class, a key and a default English text.
        ComponentDescriptor cd = new ComponentDescriptor(
            "com.meltatra.jato.model.BeanAdapterModel");
        cd.setName("BeanAdapterModel");
        cd.setDisplayName(ModelComponentInfoSupport.labelValue(BeanAdapterModelComponentInfo.class,
            "DISPLAY_NAME", "Bean Adapter Model"));
        cd.setShortDescription(ModelComponentInfoSupport.labelValue(BeanAdapterModelComponentInfo.class,
            "DESCRIPTION", "Model that adapts to a Java Bean properties"));

        return cd;
    }

    /**
     * Return an array of descriptors for the configuration properties used by
     * this component. Possible values can be null or zero-length array.
     *
     * @return an array of descriptors for the configuration properties used by
     * this component
     */
    public ConfigPropertyDescriptor[] getConfigPropertyDescriptors()
    {
        // Built once per instance and then returned as the same array, so callers share it and
        // must not modify its elements. The order is class, scope, then scope attribute name.
        if (null != configPropertyDescriptors) return configPropertyDescriptors;

        List cds = new ArrayList();

        cds.add(createBeanClassDescriptor());
        cds.add(createBeanScopeDescriptor());
        cds.add(createBeanScopeAttributeNameDescriptor());

        configPropertyDescriptors = (ConfigPropertyDescriptor[])
            cds.toArray(new ConfigPropertyDescriptor[cds.size()]);

        return configPropertyDescriptors;
    }

    /**
     * Return an array of descriptors for the model field groups used by
     * this component. Possible values can be null or zero-length array.
     *
     * @return an array of descriptors for the model field groups used by
     * this component. Possible values can be null or zero-length array.
     */
    public ModelFieldGroupDescriptor[] getModelFieldGroupDescriptors()
    {
        if (null != modelFieldGroupDescriptors) return modelFieldGroupDescriptors;

        List mfgds = new ArrayList();

        // The field descriptor class given here is the type that ensurePropertyField casts every
        // stored field value to. If it were changed, that cast would fail with ClassCastException
        // on existing fields. The group takes no configuration properties of its own.
        ModelFieldGroupDescriptor mfgd =
            new ModelFieldGroupDescriptor(MODEL_FIELD_GROUP_FIELDS,
            com.meltatra.jato.model.ModelFieldGroup.class,
            new ConfigPropertyDescriptor[]{},
            com.meltatra.jato.model.BeanPropertyFieldDescriptor.class,
            "addFieldDescriptor", "setFieldGroup");

        mfgd.setFieldBaseName(ModelComponentInfoSupport.textValue(BeanAdapterModelComponentInfo.class,
            "FIELD_BASE_NAME", "property"));
        mfgd.setFieldTypeDisplayName(ModelComponentInfoSupport.labelValue(BeanAdapterModelComponentInfo.class,
            "PROPERTY", MODEL_FIELD));
        mfgd.setGroupDisplayName(ModelComponentInfoSupport.labelValue(BeanAdapterModelComponentInfo.class,
            "PROPERTIES", MODEL_FIELD_GROUP_FIELDS));
        // Fields of this group are given no property editor.
        mfgd.setFieldPropertyEditorClass(null);
        mfgds.add(mfgd);

        modelFieldGroupDescriptors = (ModelFieldGroupDescriptor[])
            mfgds.toArray(new ModelFieldGroupDescriptor[mfgds.size()]);

        return modelFieldGroupDescriptors;
    }

    protected static ConfigPropertyDescriptor createBeanClassDescriptor()
    {
        // The value type is java.lang.Class, which is what doUpdateFields casts the stored
        // beanClass value back to.
        ConfigPropertyDescriptor cd =
            new ConfigPropertyDescriptor(BEAN_CLASS, java.lang.Class.class);

        cd.setDisplayName(ModelComponentInfoSupport.labelValue(
            BeanAdapterModelComponentInfo.class,
            "BEAN_CLASS", "Bean Class"));
        cd.setHidden(false);
        cd.setExpert(false);
        cd.setMandatory(false);
        cd.setValuePolicy(ConfigPropertyDescriptor.DEDICATED_VALUE);
        return cd;
    }

    protected static ConfigPropertyDescriptor createBeanScopeDescriptor()
    {
        // The value is a primitive int. It is shown and edited as text through
        // BeanScopePropertyEditor, set just below.
        ConfigPropertyDescriptor cd =
            new ConfigPropertyDescriptor(BEAN_SCOPE, int.class);

        cd.setDisplayName(ModelComponentInfoSupport.labelValue(
            BeanAdapterModelComponentInfo.class,
            "BEAN_SCOPE", "Bean Scope"));
        cd.setHidden(false);
        cd.setExpert(false);
        cd.setMandatory(false);
        cd.setPropertyEditorClass(BeanScopePropertyEditor.class);
        return cd;
    }

    protected static ConfigPropertyDescriptor createBeanScopeAttributeNameDescriptor()
    {
        // Unlike the other two descriptors, this one sets neither a value policy nor a property
        // editor.
        ConfigPropertyDescriptor cd =
            new ConfigPropertyDescriptor(BEAN_SCOPE_ATTRIBUTE_NAME, java.lang.String.class);

        cd.setDisplayName(ModelComponentInfoSupport.labelValue(
            BeanAdapterModelComponentInfo.class,
            "BEAN_SCOPE_ATTRIBUTE_NAME", "Bean Scope Attribute Name"));
        cd.setHidden(false);
        cd.setExpert(false);
        cd.setMandatory(false);
        return cd;
    }

    /**
     * Return an array of descriptors for the design actions used by
     * this component. Possible values can be null or zero-length array.
     *
     * @return an array of descriptors for the model field design actions of
     * this component. Possible values can be null or zero-length array.
     */
    public ComponentDesignActionDescriptor[] getComponentDesignActionDescriptors()
    {
        // Cached like the other descriptor arrays. It holds the one static UpdateFields
        // descriptor, which that class's static initializer fills in.
        if (null != designActionDescriptors) return designActionDescriptors;
        List cdads = new ArrayList();

        cdads.add(BeanAdapterModelComponentInfo.UpdateFields.DESCRIPTOR);

        designActionDescriptors = (ComponentDesignActionDescriptor[])
            cdads.toArray(new ComponentDesignActionDescriptor[cdads.size()]);

        return designActionDescriptors;
    }

    /**
     * These keys must match what the runtime model uses. doUpdateFields reads the bean class from
     * the configuration context with BEAN_CLASS.
     */
    public final static String BEAN_CLASS = "beanClass";
    public final static String BEAN_SCOPE = "beanScope";
    public final static String BEAN_SCOPE_ATTRIBUTE_NAME
        = "beanScopeAttributeName";

    /**
     * Also used as the default display texts for the field group and its field type.
     */
    public final static String MODEL_FIELD_GROUP_FIELDS = "Properties";
    public final static String MODEL_FIELD = "Property";

    private ConfigPropertyDescriptor[] configPropertyDescriptors;
    private ModelFieldGroupDescriptor[] modelFieldGroupDescriptors;
    private ComponentDesignActionDescriptor[] designActionDescriptors;

    public static class BeanScopePropertyEditor extends PropertyEditorSupport
    {
        public BeanScopePropertyEditor()
        {
            super();
        }

        public String[] getTags()
        {
            // Returning tags lets a property sheet offer a fixed choice list instead of free text.
            // The list order is the order of TAGS.
            return TAGS;
        }

        public String getAsText()
        {
            // An unset value is shown as None, the same as BEAN_SCOPE_NONE.
            if (getValue() == null) return TAG_NONE;

            // The value must be an Integer, or the cast throws ClassCastException. An integer
            // outside the five scope constants throws IllegalArgumentException. The switch
            // compiles only while those constants are distinct compile-time constants.
            switch (((java.lang.Integer)getValue()).intValue()) {
                case BeanAdapterModel.BEAN_SCOPE_NONE: return TAG_NONE;
                case BeanAdapterModel.BEAN_SCOPE_REQUEST: return TAG_REQUEST;
                case BeanAdapterModel.BEAN_SCOPE_SESSION: return TAG_SESSION;
                case BeanAdapterModel.BEAN_SCOPE_APPLICATION:
                    return TAG_APPLICATION;
                // request | session | application
                case BeanAdapterModel.BEAN_SCOPE_ANY:
                    return TAG_ANY;
                default: throw new IllegalArgumentException();
            }
        }

        public void setAsText(String text)
        {
            // Matching is exact and case-sensitive. For example, "Session" stores Integer
            // BEAN_SCOPE_SESSION and getAsText then returns "Session" again, while "session"
            // throws IllegalArgumentException. A null text throws NullPointerException at this
            // first equals call.
            if (text.equals(TAG_NONE)) {
                setValue(new Integer(BeanAdapterModel.BEAN_SCOPE_NONE));
            } else if (text.equals(TAG_REQUEST)) {
                setValue(new Integer(BeanAdapterModel.BEAN_SCOPE_REQUEST));
            } else if (text.equals(TAG_SESSION)) {
                setValue(new Integer(BeanAdapterModel.BEAN_SCOPE_SESSION));
            } else if (text.equals(TAG_APPLICATION)) {
                setValue(new Integer(BeanAdapterModel.BEAN_SCOPE_APPLICATION));
            } else if (text.equals(TAG_ANY)) {
                // request | session | application
                setValue(new Integer(BeanAdapterModel.BEAN_SCOPE_ANY));
            } else {
                throw new IllegalArgumentException();
            }
        }

        public static final String TAG_NONE = "None";
        public static final String TAG_REQUEST = "Request";
        public static final String TAG_SESSION = "Session";
        public static final String TAG_APPLICATION = "Application";
        public static final String TAG_ANY = "Any";
        /**
         * The display order of the choices shown by getTags.
         */
        public static final String[] TAGS = {
            TAG_NONE, TAG_REQUEST, TAG_SESSION, TAG_APPLICATION, TAG_ANY
        };
    }

    /**
     * Update Fields design action.
     */
    public static class UpdateFields extends ModelComponentDesignActionSupport
    {

        /* Constructor */
         public UpdateFields()
        {
            // Uses the same name that the static block gives DESCRIPTOR.
            setName(UPDATE_FIELDS_ACTION);
        }

        /**
         * Design action execution method.
         *
         * Perform the action using the specified context. For execution to work,
         * the client must provide the proper environment set up in the context.
         *
         * @param ctx design action context
         * @exception DesignActionException thrown on error.
         */
        public void performAction(ComponentDesignContext ctx)
            throws DesignActionException
        {
            // The inherited handling of ctx runs first. doUpdateFields reads everything through
            // getContext() and getModelNode() rather than through ctx.
            super.performAction(ctx);

            doUpdateFields();
        }

        protected void doUpdateFields()
            throws DesignActionException
        {
            debugContextInfo();
            verboseDebug("Updating Fields for [" +
                getContext().getComponentLogicalName() + "]");

            // Load the class specified (the 'beanClass' property is of
            // type Class)
            Class bc = (Class)getContext().getConfigPropertyContext()
                .getPropertyValue(BEAN_CLASS);

            // With no bean class configured, only a warning dialog is shown and the model is left
            // unchanged.
            if (null == bc) {
                JOptionPane.showMessageDialog(getContext().getMainWindow(),
                    ModelComponentInfoSupport.labelValue(UpdateFields.class,
                    "NOBEANCLASS", "No Bean Class"),
                    COMPLETEDLABEL, JOptionPane.WARNING_MESSAGE);

                return;
            } else {
                // Introspect, grab PropertyDescriptors
                try
                {
                    // With a single argument, Introspector also reports properties inherited from
                    // superclasses, including the read-only class property from getClass. Each one
                    // is passed to ensurePropertyField.
                    BeanInfo bi = Introspector.getBeanInfo(bc);
                    PropertyDescriptor[] pd = bi.getPropertyDescriptors();

                    // Counts only properties that gained a new field. For example, a bean with
                    // firstName and lastName where firstName is already mapped gives 1.
                    int addedFields = 0;
                    for (int i = 0; i < pd.length; i++) {
                        if (ensurePropertyField(pd[i])) ++addedFields;
                    }

                    if (addedFields > 0) {
                        // The count is passed as a String, not an Integer, so MessageFormat
                        // inserts the digits without locale number formatting. For example, 1
                        // yields "1 New Model Fields Added".
                        String msg = java.text.MessageFormat.format(
                            ModelComponentInfoSupport.messageValue(UpdateFields.class,
                            "ADDEDFIELDS", "{0} New Model Fields Added"),
                            new String[] {addedFields + ""});

                        JOptionPane.showMessageDialog(getContext().getMainWindow(),
                            msg, COMPLETEDLABEL, JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        java.text.MessageFormat.format(ModelComponentInfoSupport
                            .messageValue(UpdateFields.class, "NONEADDED",
                            "{0} New Model Fields Added"),
                            new String[] {addedFields + ""});

                        JOptionPane.showMessageDialog(getContext().getMainWindow(),
                            ModelComponentInfoSupport.labelValue(UpdateFields.class,
                            "NONEADDED", "No Model Changes"),
                            COMPLETEDLABEL, JOptionPane.INFORMATION_MESSAGE);
                    }

                } catch (IntrospectionException ie) {
                    // Introspection fails before any field is added, so the model stays unchanged
                    // and the action returns normally after the error dialog.
                    JOptionPane.showMessageDialog(getContext().getMainWindow(),
                        ModelComponentInfoSupport.labelValue(UpdateFields.class,
                        "NOBEANINFO", "No Bean Info"),
                        COMPLETEDLABEL, JOptionPane.ERROR_MESSAGE);

                    return;
                } catch (StoredObjectNodeException soe) {
                    // Fields already added for earlier properties are not removed here before the
                    // wrapped exception propagates.
                    throw new DesignActionException(soe);
                }
            }
        }

        protected boolean ensurePropertyField(PropertyDescriptor descriptor)
            throws StoredObjectNodeException
        {
            // Find the proper group
            ModelFieldGroupNode fgn = getModelNode().getModelFieldGroupNode(0);
            // Always works on field group 0, the only group declared in
            // getModelFieldGroupDescriptors.
            ModelFieldNode[] fldNodes = fgn.getModelFieldNode();

            // See if we already have a field for this one
            for (int i = 0; i < fldNodes.length; i++) {
                // Every existing field's stored value must be a BeanPropertyFieldDescriptor for
                // this cast to succeed.
                BeanPropertyFieldDescriptor fd = (BeanPropertyFieldDescriptor)
                    fldNodes[i].getStoredObjectNode().value();

                // Fields without a property name are never counted as matches. The match is exact
                // against the property's programmatic name, so running the action twice adds no
                // duplicates.
                if (fd.getPropertyName() != null
                    && fd.getPropertyName().equals(descriptor.getName())) {
                    verboseDebug("Bean Property " + descriptor.getName() +
                        " already used by ModelField " +
                        fldNodes[i].getModelFieldId());

                    return false;
                }
            }

            // Create a model field node and set data
            ModelFieldNode mfn = fgn.createModelFieldNode();
            // The field id and name come from the display name, which by default equals the
            // property name. The binding to the bean uses getName.
            mfn.setModelFieldId(descriptor.getDisplayName());

            // Create and initialize descriptor
            BeanPropertyFieldDescriptor fd =
                new BeanPropertyFieldDescriptor();
            fd.setName(descriptor.getDisplayName());
            fd.setPropertyName(descriptor.getName());

            // Create a StoredObjectNode and assign descriptor
            StoredObjectNode son = mfn.createStoredObjectNode();
            // The descriptor is stored in its node and that node attached to the field before the
            // field joins the group, so the group never holds a field without its value.
            son.value(fd);
            mfn.setStoredObjectNode(son);

            // Hook up model field to its group
            fgn.addModelFieldNode(mfn);

            verboseDebug("New Model Field " + descriptor.getDisplayName() +
                " for Bean Property " + descriptor.getName() + " added");

            return true;
        }

        /**
         * Computed once when UpdateFields is initialized and used as the title of every dialog
         * this action shows.
         */
        public static final String COMPLETEDLABEL =
            ModelComponentInfoSupport.labelValue(UpdateFields.class,
            "COMPLETED", "Update Fields Action Completed");

        public static final String UPDATE_FIELDS_ACTION = "UpdateFields";

        /**
         * Package-private and shared by all instances. getComponentDesignActionDescriptors in the
         * outer class references it directly.
         */
        static ComponentDesignActionDescriptor DESCRIPTOR =
            new ComponentDesignActionDescriptor(UpdateFields.class);

        static {
            // Runs once at class initialization, after DESCRIPTOR is created, because static
            // initializers execute in source order.
            DESCRIPTOR.setName(UPDATE_FIELDS_ACTION);
            DESCRIPTOR.setDisplayName(ModelComponentInfoSupport.labelValue(
                UpdateFields.class, "DISPLAY_NAME", "Update Fields"));
            DESCRIPTOR.setShortDescription(ModelComponentInfoSupport
                .labelValue(UpdateFields.class, "DESCRIPTION",
                "Ensure all fields are defined for the adapted bean type"));
        }
    }
}
