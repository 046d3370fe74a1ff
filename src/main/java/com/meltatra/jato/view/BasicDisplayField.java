/*
 * Implements a display field whose value reads and writes go through a model field binding applied
 * to a model reference. Its request values come from request parameters named by its qualified
 * name. Both collaborators are resolved on first use. The reference defaults to the parent
 * ContainerView's default model. The binding defaults to one keyed by the field's name. With a
 * parent that is not a ContainerView, the two-argument constructor installs a local-storage
 * binding, so the field keeps its own values. The override=false setters write only when the
 * current value is empty.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.SimpleModelReference;

public class BasicDisplayField extends com.meltatra.jato.view.ViewBase
    implements com.meltatra.jato.view.DisplayField
{
    /**
     * This is an inner class so it can read the enclosing field's name. That name is fixed at
     * construction, so a later rename does not update an existing binding.
     */
    class DisplayFieldNameModelFieldBinding extends com.meltatra.jato.model.ModelFieldBinding
    {

        public DisplayFieldNameModelFieldBinding()
        {
            super(BasicDisplayField.this.getName());
        }
    }

    /**
     * Discards every write and returns null for every read, whatever reference is given.
     */
    private static class NoopModelFieldBinding extends com.meltatra.jato.model.ModelFieldBinding
    {

        public Object getValue(com.meltatra.jato.model.ModelReference reference)
        {
            return null;
        }

        public void setValue(com.meltatra.jato.model.ModelReference reference, Object value)
        {
        }

        public Object[] getValues(com.meltatra.jato.model.ModelReference reference)
        {
            return null;
        }

        public void setValues(com.meltatra.jato.model.ModelReference reference, Object newValues[])
        {
        }

        public NoopModelFieldBinding()
        {
        }
    }

    /**
     * Keeps values in its own array and ignores the reference argument. setValue replaces the
     * array with a one-element array. getValue returns the first element, or null when the array
     * is null or empty. For example, setValues([a, b]) followed by getValue returns a.
     */
    private static class LocalStorageModelFieldBinding extends com.meltatra.jato.model.ModelFieldBinding
    {

        public Object getValue(com.meltatra.jato.model.ModelReference reference)
        {
            return values != null && values.length > 0 ? values[0] : null;
        }

        public void setValue(com.meltatra.jato.model.ModelReference reference, Object value)
        {
            values = (new Object[] {
                value
            });
        }

        public Object[] getValues(com.meltatra.jato.model.ModelReference reference)
        {
            return values;
        }

        public void setValues(com.meltatra.jato.model.ModelReference reference, Object newValues[])
        {
            // Stores the caller's array reference without copying it, and getValues hands that
            // same array back.
            values = newValues;
        }

        private Object values[];

        public LocalStorageModelFieldBinding()
        {
        }
    }


    /**
     * Leaves the reference and the binding null, so both defaults are resolved on first use.
     */
    public BasicDisplayField()
    {
    }

    public BasicDisplayField(com.meltatra.jato.view.View parent, String name)
    {
        super(parent, name);
        // With a ContainerView parent, the reference is set eagerly and the binding is left for
        // the lazy default. Otherwise the reference stays null and local storage holds the values.
        if(parent instanceof com.meltatra.jato.view.ContainerView)
            modelReference = new SimpleModelReference(((com.meltatra.jato.view.ContainerView)parent).getDefaultModel());
        else
            modelFieldBinding = new LocalStorageModelFieldBinding();
    }

    public BasicDisplayField(com.meltatra.jato.view.View parent, String name, com.meltatra.jato.model.ModelReference modelReference, com.meltatra.jato.model.ModelFieldBinding modelFieldBinding)
    {
        // Runs the two-argument constructor first and then overwrites both fields. Passing null
        // for either one brings back the lazy default in the matching getter.
        this(parent, name);
        this.modelReference = modelReference;
        this.modelFieldBinding = modelFieldBinding;
    }

    /**
     * Creates a new reference on each call. Returns null when the parent is not a ContainerView.
     */
    protected com.meltatra.jato.model.ModelReference getDefaultModelReference()
    {
        if(getParent() instanceof com.meltatra.jato.view.ContainerView)
            return new SimpleModelReference(((com.meltatra.jato.view.ContainerView)getParent()).getDefaultModel());
        else
            return null;
    }

    /**
     * Caches the first non-null result. If the default is null, it is computed again on every
     * call.
     */
    public com.meltatra.jato.model.ModelReference getModelReference()
    {
        if(modelReference == null)
            modelReference = getDefaultModelReference();
        return modelReference;
    }

    public void setModelReference(com.meltatra.jato.model.ModelReference modelReference)
    {
        this.modelReference = modelReference;
    }

    protected com.meltatra.jato.model.ModelFieldBinding getDefaultModelFieldBinding()
    {
        return new DisplayFieldNameModelFieldBinding();
    }

    /**
     * The default binding is created once and then kept, unless setModelFieldBinding replaces it.
     */
    public com.meltatra.jato.model.ModelFieldBinding getModelFieldBinding()
    {
        if(modelFieldBinding == null)
            modelFieldBinding = getDefaultModelFieldBinding();
        return modelFieldBinding;
    }

    public void setModelFieldBinding(com.meltatra.jato.model.ModelFieldBinding modelFieldBinding)
    {
        this.modelFieldBinding = modelFieldBinding;
    }

    public com.meltatra.jato.view.DisplayFieldDescriptor getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(com.meltatra.jato.view.DisplayFieldDescriptor displayFieldDescriptor)
    {
        descriptor = displayFieldDescriptor;
    }

    /**
     * Reads from the request of the current RequestManager context. getParameter returns the first
     * value, or null when the parameter is absent.
     */
    public String getRequestValue()
    {
        return RequestManager.getRequestContext().getRequest().getParameter(getQualifiedName());
    }

    public String[] getRequestValues()
    {
        return RequestManager.getRequestContext().getRequest().getParameterValues(getQualifiedName());
    }

    public Object getValue()
    {
        return getModelFieldBinding().getValue(getModelReference());
    }

    public void setValue(Object value)
    {
        getModelFieldBinding().setValue(getModelReference(), value);
    }

    /**
     * With override false, the value is written only when the current value is null. For example,
     * a current value of "x" is left unchanged.
     */
    public void setValue(Object value, boolean override)
    {
        if(override)
            getModelFieldBinding().setValue(getModelReference(), value);
        else
        if(getModelFieldBinding().getValue(getModelReference()) == null)
            getModelFieldBinding().setValue(getModelReference(), value);
    }

    public Object[] getValues()
    {
        return getModelFieldBinding().getValues(getModelReference());
    }

    public void setValues(Object values[])
    {
        getModelFieldBinding().setValues(getModelReference(), values);
    }

    public void setValues(Object values[], boolean override)
    {
        if(override)
            getModelFieldBinding().setValues(getModelReference(), values);
        else
        {
            Object currentValues[] = getModelFieldBinding().getValues(getModelReference());
            // A null array and a zero-length array both count as empty, so either one allows the
            // write.
            if(currentValues == null || currentValues.length == 0)
                getModelFieldBinding().setValues(getModelReference(), values);
        }
    }

    /**
     * Returns an empty string instead of null when the bound value is null.
     */
    public String stringValue()
    {
        Object value = getModelFieldBinding().getValue(getModelReference());
        return value == null ? "" : value.toString();
    }

    /**
     * Left null until first use or until a constructor or setter assigns them.
     */
    private com.meltatra.jato.model.ModelReference modelReference;
    private com.meltatra.jato.model.ModelFieldBinding modelFieldBinding;
    private com.meltatra.jato.view.DisplayFieldDescriptor descriptor;


}
