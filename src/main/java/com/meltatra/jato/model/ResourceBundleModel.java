package com.meltatra.jato.model;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestParticipant;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Implements {@link RequestParticipant} and {@link Model}. Allows for direct
 * access to the underlying <code>ResourceBundle</code> either through
 * {@link Model#getValue getValue} and {@link Model#getValues getValues} or
 * {@link #getResourceBundle getResourceBundle}.
 */
public class ResourceBundleModel implements Model, RequestParticipant {
    private String name;
    private ResourceBundle bundle;
    private String bundleName;
    private Locale locale;
    /**
     * Transient fields are not kept if the model is serialized, so the field group and request
     * context must be set again afterwards.
     */
    private transient ModelFieldGroup fieldGroup;
    private transient RequestContext requestContext;


    /**
     * Constructs an uninitialized instance of the
     * <code>ResourceBundleModel</code>. Use the {@link #loadBundle loadBundle
     * methods} to initialize the underlying <code>ResourceBundle</code>.
     */
    public ResourceBundleModel() {
    }


    /**
     * Constructs a <code>ResourceBundleModel</code> instance from
     * the specified <code>ResourceBundle</code>.
     *
     * @param bundle the <code>ResourceBundle</code>.
     *
     * @throws IllegalArgumentException if <code>bundle</code> is
     * <code>null</code>.
     */
    public ResourceBundleModel(ResourceBundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException(
                "Parameter \"bundle\" cannot be null");
        }

        // bundleName and locale stay null here, so getBundleName returns null even though a bundle
        // is present.
        this.bundle = bundle;
    }


    /**
     * Constructs a <code>ResourceBundleModel</code> instance from
     * the specified bundle name.
     *
     * @param bundleName the <code>ResourceBundle</code> name.
     *
     * @throws IllegalArgumentException if <code>bundleName</code> is
     * <code>null</code>.
     */
    public ResourceBundleModel(String bundleName) {
        if (bundleName == null) {
            throw new IllegalArgumentException(
                "Parameter \"bundleName\" cannot be null");
        }

        // Loads under the default locale. A missing bundle raises MissingResourceException from
        // ResourceBundle.getBundle.
        loadBundle(bundleName);
    }


    /**
     * Constructs a <code>ResourceBundleModel</code> instance from
     * the specified bundle name and locale.
     *
     * @param bundleName the <code>ResourceBundle</code> name.
     * @param locale the locale to use to load the resource bundle.
     *
     * @throws IllegalArgumentException if <code>bundleName</code> is
     * <code>null</code> or if <code>locale</code> is <code>null</code>.
     */
    public ResourceBundleModel(String bundleName, Locale locale) {
        if (bundleName == null) {
            throw new IllegalArgumentException(
                "Parameter \"bundleName\" cannot be null");
        }

        if (locale == null) {
            throw new IllegalArgumentException(
                "Parameter \"locale\" cannot be null");
        }

        loadBundle(bundleName, locale);
    }

    
    /**
     * Returns the value of the <code>RequestContext</code> property for this
     * <code>RequestParticipant</code>.
     *
     * @return the value of the <code>RequestContext</code> property
     */
    public RequestContext getRequestContext() {
        return requestContext;
    }


    /**
     * Assigns a value of the <code>RequestContext</code> property for this
     * <code>RequestParticipant</code>.
     *
     * @param inRequestContext the value of the <code>RequestContext</code>
     * property.
     */
    public void setRequestContext(RequestContext inRequestContext) {
        requestContext = inRequestContext;
    }

    
    /**
     * Returns the name of the model.
     *
     * @return the name of this model.
     */
    public String getName() {
        return name;
    }


    /**
     * Sets the name of the model.
     *
     * @param name the name of the model.
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns the default bundle name of the underlying
     * <code>ResourceBundle</code> object.
     *
     * @return the default bundle name of the underlying bundle.
     */
    public String getBundleName() {
        return bundleName;
    }


    /**
     * Sets the default bundle name of the underlying
     * <code>ResourceBundle</code> object.
     *
     * @param bundleName the default name of the underlying bundle.
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
        // Each setter reloads at once, so setting the name and then the locale loads twice.
        loadBundle();
    }


    /**
     * Returns the default locale of the underlying
     * <code>ResourceBundle</code> object.
     *
     * @return the default locale of the underlying bundle.
     */
    public Locale getLocale() {
        return locale;
    }

    
    /**
     * Set the default locale of the underlying
     * <code>ResourceBundle</code> object.
     *
     * @param locale the default locale of the underlying bundle.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        // Passing null reloads under the default locale.
        loadBundle();
    }

    
    /**
     * Load the specified <code>ResourceBundle</code> under the default locale.
     *
     * @param bundleName the <code>ResourceBundle</code> name.
     *
     * @throws IllegalArgumentException if <code>bundleName</code> is
     * <code>null</code>.
     */
    public void loadBundle(String bundleName) {
        if (bundleName == null) {
            throw new IllegalArgumentException(
                "Parameter \"bundleName\" cannot be null");
        }

        // The locale is cleared so the reload uses the default locale, not one left over from an
        // earlier call.
        this.locale = null;
        this.bundleName = bundleName;
        loadBundle();
    }

    
    /**
     * Load the specified <code>ResourceBundle</code> under the specified
     * locale.
     *
     * @param bundleName the <code>ResourceBundle</code> name.
     * @param locale the locale to use to load the resource bundle.
     *
     * @throws IllegalArgumentException if <code>bundleName</code> is
     * <code>null</code>.
     */
    public void loadBundle(String bundleName, Locale locale) {
        if (bundleName == null) {
            throw new IllegalArgumentException(
                "Parameter \"bundleName\" cannot be null");
        }

        this.locale = locale;
        this.bundleName = bundleName;
        loadBundle();
    }


    /**
     * Load the specified <code>ResourceBundle</code> under the default or
     * the specified locale (if not <code>null</code>).
     */
    public void loadBundle() {
        // The one-argument getBundle, which uses the JVM default locale, is chosen only when no
        // locale is set and a name is present. Otherwise the stored locale is passed explicitly.
        if (getLocale() == null && getBundleName() != null) {
            bundle = ResourceBundle.getBundle(getBundleName());
        } else {
            bundle = ResourceBundle.getBundle(getBundleName(), getLocale());
        }
    }


    /**
     * Returns the underlying <code>ResourceBundle</code> object.
     *
     * @return the <code>ResourceBundle</code> object associated with this
     * model.
     */
    public ResourceBundle getResourceBundle() {
        // Loads on first access when the model was built without a bundle.
        if (null == bundle) {
            loadBundle();
        }

        return bundle;
    }

    
    /**
     * Assigns the specified <code>ResourceBundle</code> object to the
     * underlying resource bundle.
     *
     * @param bundle the new <code>ResourceBundle</code> object.
     */
    public void setResourceBundle(ResourceBundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException(
                "Parameter \"bundle\" cannot be null");
        }

        this.bundle = bundle;
    }


    /**
     * Helper method that validates the name of the field by looking it
     * up in the field group. If found, then will return the resource
     * name property of the field descriptor otherwise will simply return
     * the name argument.
     * @param name Name of the field to search.
     * @return <code>String</code> object containing search key for the
     * resource bundle.
     * @exception IllegalArgumentException thrown if the name is null
     * or empty.
     */
    protected String validateName(String name)
        throws IllegalArgumentException
    {
        // Null, empty and whitespace-only names are rejected; for example, "  " fails.
        if ((null == name) || (name.trim().length() == 0)) {
            throw new IllegalArgumentException(
                "The 'name' parameter cannot be null or blank");
        }

        ResourceBundleFieldDescriptor descriptor = null;
        // Without a field group, names pass through unchanged as bundle keys.
        if (null != getFieldGroup()) {
            // Every descriptor in the group must be a ResourceBundleFieldDescriptor. Any other
            // type throws ClassCastException here.
            descriptor = (ResourceBundleFieldDescriptor)
                getFieldGroup().getFieldDescriptor(name);
        }

        // A null or blank resource name falls back to the field name itself.
        if ((null != descriptor) &&
            (null != descriptor.getResourceName()) &&
            (descriptor.getResourceName().trim().length() != 0)) {
            return descriptor.getResourceName();
        } else {
            return name;
        }
    }
    

    /**
     * Returns the object associated with the specified key in the resource
     * bundle. The <code>key</code> argument can either be a resource bundle
     * key or it can correspond to a field descriptor field name that has a
     * resource property name.
     *
     * @param key the key/field name.
     *
     * @return the value associated with the key.
     *
     * @exception IllegalArgumentException on error
     */
    public Object getValue(String key) {
        // The key is translated before lookup. A key missing from the bundle makes getObject throw
        // MissingResourceException rather than return null.
        key = validateName(key);
        Object retval = null;

        if (getResourceBundle() != null) {
            retval = getResourceBundle().getObject(key);
        }

        return retval;
    }


    /**
     * Not implemented
     */
    public void setValue(String key, Object value) {
    }


    /**
     * Returns an array of objects associated with the specified key in the
     * resource bundle. The <code>key</code> argument can either be a
     * resource bundle key or it can correspond to a field descriptor field
     * name that has a resource property name. If the underlying resource
     * bundle doesn't contain an array of objects, then the object is returned
     * in an array.
     *
     * @param key the key/field name.
     *
     * @return an array of values associated with the key.
     *
     * @exception IllegalArgumentException on error
     */
    public Object[] getValues(String key) {
        Object object = getValue(key);

        if (object != null) {
            // Object arrays come back as the same instance; for example, a String[] resource is
            // returned as is. A primitive array fails this cast with ClassCastException.
            if (object.getClass().isArray()) {
                return (Object[])object;
            } else {
                return new Object[] { object };
            }
        }

        // An empty array for a null value, never null.
        return new Object[] {};
    }


    /**
     * Not implemented
     */
    public void setValues(String key, Object[] values) {
    }


    /**
     * Sets the current field group.
     *
     * @param fieldGroup the field group to set for ResourceBundleModels to
     * validate key name transformations.
     */
    public void setFieldGroup(ModelFieldGroup fieldGroup) {
        // Set this before getValue when field names differ from bundle keys.
        this.fieldGroup = fieldGroup;
    }


    /**
     * Returns the previously assigned field group.
     *
     * @return the field group.
     */
    public ModelFieldGroup getFieldGroup() {
        return fieldGroup;
    }
}
