package com.meltatra.jato.model;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.util.TypeConverter;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * <p>
 * A model that adapts one or more beans as a dataset model.
 * </p>
 * <p>
 * A <code>BeanAdapterModel</code> can adapt a single bean,
 * or an array of beans.
 * If you set the adapted bean using <code>setBean()</code> then there will be only one bean
 * adapted.
 * </p>
 * <p>
 * If you set the adapted beans using <code>setBeans()</code>
 * then the beans in the array will be adapted, with the first one being the most current.
 * </p>
 * <p>
 * If no single or multiple beans are set by an external component, a
 * <code>BeanAdapterModel</code> will look to see if an external bean
 * reference is configured. <code>BeanAdapterModel</code> will lookup this bean attribute
 * in the configured scopes of the request.
 * For example, the model can be configured to look at the request first, then the
 * session in order to find the named bean attribute.
 * </p>
 * <p>
 * If the model finds the configured attribute in any of the configured
 * scopes, the model will either use the bean if the found value is not an
 * array, or the array of beans if the found value is an array of Java Objects.
 * </p>
 * <p>
 * Beans not set manually are optional. By default no scope is searched.
 * To change the scope call <code>setBeanScope()</code>.
 * To change the name of the bean attribute which is to be looked up in the configured
 * scope(s) call <code>setBeanScopeAttributeName()</code>.
 * </p>
 */
public class BeanAdapterModel implements DatasetModel, RetrievingModel, RequestParticipant, Serializable {
    
    public BeanAdapterModel() {
        this.beans = EMPTY_OBJECT_ARRAY;
    }
    
    public BeanAdapterModel(Object bean) {
        // The constructors leave beansSetManually false, so a later retrieve() replaces these
        // beans with the scope lookup result.
        this.beans = new Object[] { bean };
    }
    
    public BeanAdapterModel(Object[] beans) {
        // The array is kept by reference, not copied.
        this.beans = beans;
    }
    
    /**
     * Returns the request context to which a request participant is currently
     * associated. 
     * <p>Note: 
     * A request participant may be associated to a request context
     * only while the request context is being processed.
     * @return the request context currently associated to this
     */
    public RequestContext getRequestContext() {
        return requestContext;
    }
    
    /**
     * Indicates that this request invocation participant is becoming
     * associated with, or dissociated from, the specified request context.
     * <p>
     * A request invocation participant should save a reference to this request
     * context and release this reference by passing <code>null</code> as the
     * request context during processing of
     * <code>registerRequestInvocationCallbacks()</code>:
     * <pre>
     *  void registerRequestInvocationCallbacks()
     *  {
     *      saveReferenceToContext();
     *      getRequestContext().registerInvocationCallback("eventHandlerMethod", this, "afterEventHandler");
     *  }
     * 
     *  void afterEventHandler()
     *  {
     *      ...perform cleanup after invoking event handler...
     *      releaseReferenceToContext();
     *  }
     * </pre>
     * </p>
     * 
     * @param requestContext the request context associated to this component
     * during request processing.
     */
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }
    
    /**
     * Returns the name of this model.
     * Returns the name of this model or <code>null</code> if no name is set.
     *
     * @return the name of the model
     * @see #setName()
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Sets the name of this model.
     * <p>
     * If a model is accessed within a model list by the model list's <code>getModel</code>
     * method, then the name can be used as the model's handle in the model list.
     * </p><p>
     * A model can be referenced in an expression using the name of the model and an
     * optional datatype of the value returned from calling this model's
     * <code>getValue</code> method if required.<br>
     * For example, if a model <code>Model1</code> is itself a DataSetModel whose <code>getValue</code> method
     * will return a value for the property "timestamp" as a <code>java.util.Date</code>,
     * then a string expression can reference the value of this model in a form
     * such as:<br>
     * <code>ui:label value="Model1.timestamp.asDate()"</code>
     * </p>
     *
     * @param name the name of this model
     * @see #getName()
     */
    public void setName(String name) {
        this.name = name;
    }
    
    
    /**
     * Gets the first bean adapted by this model.
     * <p>
     * If the beans to be adapted have been set manually (by using <code>setBean()</code>
     * or <code>setBeans()</code>) then the beans are returned.
     * </p>
     * <p>
     * Otherwise, if the beans have not been set manually, this
     * enables the model to look in the configured scope(s) in order to find
     * the beans adapted as specified using beanScope and beanScopeAttributeName.
     * </p>
     * <p>
     * If the bean or array of beans have changed
     * and this is not being managed by an external model, then it is up to an observer to detect
     * the change in this model's state.
     * </p>
     *
     * @return the first bean being adapted
     */
    public Object getBean() {
        // Scope lookup runs lazily, only while nothing was set manually and the array is empty. A
        // non-empty result stays cached until setBean, setBeans or retrieve replace it. An empty
        // result means the lookup repeats on every call. findBeans is protected, so an override
        // may return null.
        if (!beansSetManually && this.beans.length == 0) {
            beans = findBeans();
            if (beans == null) {
                beans = EMPTY_OBJECT_ARRAY;
            }
        }
        if (beans.length > 0) {
            return beans[0];
        } else {
            return null;
        }
    }
    
    /**
     * Gets the beans adapted by this model.
     * <p>
     * If the beans to be adapted have been set manually (by using <code>setBean()</code>
     * or <code>setBeans()</code>) then the beans are returned.
     * </p>
     * <p>
     * Otherwise, if the beans have not been set manually, this enables the model to look
     * in the configured scope(s) in order to find the beans adapted as specified using
     * beanScope and beanScopeAttributeName.
     * </p>
     *
     * @return the beans being adapted
     */
    public Object[] getBeans() {
        // Same lazy lookup as getBean; getSize and setLocation also reach it through this method.
        if (!beansSetManually && this.beans.length == 0) {
            beans = findBeans();
            if (beans == null) {
                beans = EMPTY_OBJECT_ARRAY;
            }
        }
        return beans;
    }
    
    /**
     * Sets the single bean to be adapted.
     *
     * @param bean the bean to adapt
     */
    public void setBean(Object bean) {
        // A null bean clears the array and re-enables the scope lookup.
        if (bean != null) {
            beans = new Object[] { bean };
            beansSetManually = true;
        } else {
            beans = EMPTY_OBJECT_ARRAY;
            beansSetManually = false;
        }
        // The cursor is reset so it never points into the previous array. Because -1 is below the
        // offset, checkIndex then moves it onto the offset row on first access.
        setIndex(UNDEFINED_ROW_INDEX);
    }
    
    
    /**
     * Sets the array of beans to be adapted.
     *
     * @param beans the beans to adapt
     */
    public void setBeans(Object[] beans) {
        if (beans != null) {
            // An empty non-null array still counts as manual, so no scope lookup happens.
            this.beans = beans;
            beansSetManually = true;
        } else {
            this.beans = EMPTY_OBJECT_ARRAY;
            beansSetManually = false;
        }
        setIndex(UNDEFINED_ROW_INDEX);
    }
    
    
    /**
     * Gets the value of this model's <code>beanScope</code> property.
     *
     * @return the value of this model's <code>beanScope</code> property
     */
    public int getBeanScope() {
        return scope;
    }
    
    
    /**
     * Sets the value of this model's <code>beanScope</code> property.
     *
     * @param scope  the new value of this model's <code>beanScope</code>
     * property
     */
    public void setBeanScope(int scope) {
        // scope is a bit mask of the BEAN_SCOPE_* values. For example, REQUEST | SESSION = 3
        // searches the request and then the session.
        this.scope = scope;
    }
    
    
    /**
     * Gets the value of this model's <code>beanScopeAttributeName</code>
     * property.
     *
     * @return the value of this model's <code>beanScopeAttributeName</code>
     *         property
     */
    public String getBeanScopeAttributeName() {
        return scopeAttributeName;
    }
    
    
    /**
     * Sets the value of this model's <code>beanScopeAttributeName</code>
     * property.
     *
     * @param scopeAttributeName the new value of this model's
     * <code>beanScopeAttributeName</code> property
     */
    public void setBeanScopeAttributeName(String scopeAttributeName) {
        this.scopeAttributeName = scopeAttributeName;
    }
    
    
    // from external reference
    protected Object[] findBeans() {
        
        // Any scope other than NONE requires a non-null request context set through
        // setRequestContext, because every branch below dereferences it.
        if (getBeanScope() == BEAN_SCOPE_NONE
                || getBeanScopeAttributeName() == null) {
            return EMPTY_OBJECT_ARRAY;
        }
        
        Object b = null;
        
        // The search order is request, then session, then application; the first non-null
        // attribute wins.
        if ((getBeanScope() & BEAN_SCOPE_REQUEST) > 0) {
            b = getRequestContext().getRequest().getAttribute(getBeanScopeAttributeName());
        }
        
        if (b == null && (getBeanScope() & BEAN_SCOPE_SESSION) > 0) {
            b = getRequestContext().getRequest().getSession().getAttribute(getBeanScopeAttributeName());
        }
        
        if (b == null && (getBeanScope() & BEAN_SCOPE_APPLICATION) > 0) {
            b = getRequestContext().getServletContext().getAttribute(getBeanScopeAttributeName());
        }
        
        if (b != null) {
            // An array attribute is returned as-is, not copied, and must be an array of
            // references; an int[], for example, fails this cast.
            if (b.getClass().isArray())
                return (Object[])b;
            else
                return new Object[] { b };
        }
        
        return EMPTY_OBJECT_ARRAY;
    }
    
    protected PropertyDescriptor getPropertyDescriptor(Object bean, String propertyName) throws IntrospectionException {
        
        if (bean == null) {
            return null;
        }
        
        // The lookup is a linear search of the JavaBeans property names. These names follow
        // Introspector naming, so getFirstName is found as "firstName".
        BeanInfo bi = Introspector.getBeanInfo(bean.getClass());
        PropertyDescriptor[] pdescriptors = bi.getPropertyDescriptors();
        for (int i = 0; i < pdescriptors.length; i ++) {
            if (pdescriptors[i].getName().equals(propertyName)) {
                return pdescriptors[i];
            }
        }
        
        return null;
    }
    
    /**
     * Gets a value from this model.
     *
     * @param name name of the model element
     * @return an object representing an instance of the value object
     *         of the model which has the matching element name.
     */
    public Object getValue(String name) {
        // getValues runs validateName again on the already mapped name. A property name that is
        // itself a field name in the group is therefore mapped a second time.
        Object[] vals = getValues(validateName(name));
        if (vals != null && vals.length > 0) {
            // For an array-valued property, only the first element is returned. An empty array or
            // a null array both give null.
            return vals[0];
        } else {
            return null;
        }
    }
    
    /**
     * Sets a value for a this model.
     *
     * @param name the name of a property
     * @param value the value for this model
     */
    public void setValue(String name, Object value) {
        setValues(validateName(name), new Object[] { value });
    }
    
    /**
     * Returns an array of values for a property of a current element of this model.
     *
     * @param name property name
     * @return array of objects representing values associated with the property name
     */
    public Object[] getValues(String name) {
        
        // A null or blank name throws IllegalArgumentException here, outside the try block, so it
        // is not wrapped.
        name = validateName(name);
        
        try {
            Object bean = getCurrentBean();
            if (bean == null) {
                return EMPTY_OBJECT_ARRAY;
            }
            
            PropertyDescriptor pdesc = getPropertyDescriptor(bean, name);
            
            if (pdesc == null)
                return EMPTY_OBJECT_ARRAY;
            
            Method m = pdesc.getReadMethod();
            if (m == null) {
                return EMPTY_OBJECT_ARRAY;
            }
            
            Object arg = m.invoke(bean, EMPTY_OBJECT_ARRAY);
            
            // The branch follows the declared return type. A getter that returns null for an array
            // type yields null rather than an empty array, and a primitive array return type fails
            // the cast.
            if (m.getReturnType().isArray()) {
                return (Object[])arg;
            } else {
                return new Object [] { arg };
            }
        } catch (Exception e) {
            // Reflection failures, getter exceptions and cast failures all surface as
            // ValidationException, with the original exception kept as the cause.
            throw new ValidationException("Exception caught getting value for property \"" + name + "\"", e);
        }
    }
    
    /**
     * Sets values for a property of a current element of this model.
     *
     * @param name name of a property
     */
    public void setValues(String name, Object[] values) {
        
        // Declared outside the try block so the error message can report the value being set.
        Object value = null;
        
        name = validateName(name);
        
        try {
            // An empty or null values array is a no-op; it never clears the property.
            if (values == null || values.length == 0) {
                return;
            }
            
            Object bean = getCurrentBean();
            if (bean == null) {
                return;
            }
            
            PropertyDescriptor pdesc = getPropertyDescriptor(bean, name);
            
            if (pdesc == null) {
                return;
            }
            
            Method m = pdesc.getWriteMethod();
            if (m == null) {
                return;
            }
            
            Class[] argc = m.getParameterTypes();
            
            if (argc.length != 1) {
                return;
            }
            
            if (argc[0].isArray()) {
                // Array elements are copied without conversion, unlike the scalar case. {"a","b"}
                // fills a String[] parameter, but {"1"} into Integer[] fails in arraycopy. A
                // primitive component type fails the Object[] cast.
                value = (Object[])Array.newInstance(argc[0].getComponentType(), values.length);
                System.arraycopy(values, 0, value, 0, values.length);
            } else {
                // Only values[0] is used for a scalar setter; extra values are ignored.
                value = TypeConverter.asType(argc[0], values[0]);
            }
            
            m.invoke(bean, value);
            
        } catch (Exception e) {
            throw new ValidationException("Exception caught setting value for property \"" + name + "\", value was \"" + value + "\" (type = " + (value == null?"null":value.getClass().getName()) + "\"", e);
        }
    }
    
    /**
     * Gets the elements size of this model.
     *
     * @return the size of this model
     * @exception ModelControlException if a size cannot be determined
     */
    public int getSize() throws ModelControlException {
        return getBeans().length;
    }
    
    /**
     * Sets the size of this model.
     *
     * @param size the new size of this model
     * @exception ModelControlException if an exception occurs during the operation
     */
    public void setSize(int size) throws ModelControlException {
        // The size is always the length of the bean array and cannot be set directly.
        throw new ModelControlException("Cannot set the size of a " + getClass().getName());
    }
    
    public int getLocationOffset() {
        return locationOffset;
    }
    
    protected void setLocationOffset(int offset) {
        locationOffset = offset;
    }
    
    public int getLocation() throws ModelControlException {
        return getIndex();
    }
    
    public void setLocation(int location) throws ModelControlException {
        // Only the upper bound is checked. With 3 beans, location 3 throws, while a negative
        // location is stored and later corrected by checkIndex.
        if (location > getBeans().length - 1) {
            throw new ModelControlException("Location is beyond the end of the current bean array (" + location + " > " + (getBeans().length - 1) + ")");
        }
        
        setIndex(location);
    }
    
    protected int getIndex() {
        return index;
    }
    
    protected void setIndex(int index) {
        this.index = index;
    }
    
    /**
     * Clamps the cursor and returns false whenever it had to move it; true means the index was
     * already usable. With 3 beans, index 3 becomes 2. With offset 0, index -1 becomes 0. With
     * offset 5 and only 3 beans, an index below 5 is left alone.
     */
    protected boolean checkIndex() {
        // what happens when the array is less than the size of the current index?
        if (this.getBeans().length == 0) {
            setIndex(UNDEFINED_ROW_INDEX);
            setLocationOffset(0);
            return false;
        }
        if (getIndex() >= this.getBeans().length) {
            setIndex(this.getBeans().length - 1);
            return false;
        }
        
        if (getIndex() < getLocationOffset() && this.getBeans().length > getLocationOffset()) {
            setIndex(getLocationOffset());
            return false;
        }
        
        return true;
    }
    
    /**
     * The checkIndex result is ignored; only its adjustment of the index matters. Reading the
     * current bean can therefore move the cursor, for example from the beforeFirst position onto
     * the offset row.
     */
    public Object getCurrentBean() {
        
        checkIndex();
        
        if (getIndex() != UNDEFINED_ROW_INDEX) {
            return this.getBeans()[getIndex()];
        }
        
        return null;
    }
    
    /**
     * Resets the model so the next call to <code>next()</code> will cause the model to move to
     * the element pointed to by the return value of <code>getLocationOffset</code>.
     *
     * @exception ModelControlException if an exception occurs during the operation
     */
    public void beforeFirst() throws ModelControlException {
        
        // With offset 0 this is -1, the same as UNDEFINED_ROW_INDEX, so the following next() lands
        // on bean 0.
        setIndex(getLocationOffset() - 1);
        
        return;
    }
    
    /**
     * Sets the model so that it is positioned at the element pointed to by the return value of
     * <code>getLocationOffset()</code>.
     *
     * @return <code>true</code> if the model is on a valid element
     * @exception ModelControlException if an exception occurs during the operation
     */
    public boolean first() throws ModelControlException {
        
        setIndex(getLocationOffset());
        // or do we start at 0?
        
        return checkIndex();
    }
    
    /**
     * Moves this model to the end of the items.
     *
     * @return <code>true</code> if the model is on a valid element
     * @exception ModelControlException if an exception occurs during the operation
     */
    public boolean last() throws ModelControlException {
        
        // With no beans this is -1, and checkIndex reports false.
        setIndex(getBeans().length - 1);
        
        return checkIndex();
    }
    
    /**
     * Moves this model to the next item.
     *
     * @return <code>true</code> if the model is on a valid element
     * @exception ModelControlException if an exception occurs during the operation
     */
    public boolean next() throws ModelControlException {
        
        // Past the end, the index is clamped back onto the last bean and false is returned. With 3
        // beans at index 2, next() tries 3, returns to 2 and reports false, so a next() loop ends
        // with the cursor still on the last bean.
        setIndex(getLocation() + 1);
        
        return checkIndex();
    }
    
    /**
     * Moves this model to the previous item.
     *
     * @return <code>true</code> if the model is on a valid element
     * @exception ModelControlException if an exception occurs during the operation
     */
    public boolean previous() throws ModelControlException {
        
        // Before the offset, the index is pushed back up to the offset when there are more beans
        // than the offset. With offset 0 at index 0, previous() tries -1, returns to 0 and reports
        // false.
        setIndex(getLocation() - 1);
        
        return checkIndex();
    }
    
    /**
     * Executes <code>ModelExecutionContext</code> operation.
     * The <code>ModelExecutionContext</code>'s <code>getOperationName()</code> method
     * must return a non-null value and one of the predefined operation names listed in
     * the table below. Refer to the ModelExecutionContext class description.
     * <br><br>
     * <table summary="Task - Meaning">
     * <tr><td>- Execution Task</td><td>- Behavior and Description of the Operation</td></tr>
     * <tr><td align="center">RETRIEVE</td><td>Retrieves the data requested by the specified context.</td></tr>
     * </table>
     *
     * @param context the execution context
     * @return an object encapsulating the results of the operation
     * @exception ModelControlException if an exception occurs during the operation
     * @exception IllegalArgumentException if the context argument is invalid
     */
    public Object execute(ModelExecutionContext context) throws ModelControlException {
        
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context passed to the execute() method cannot be null because it " +
                    "requires specification of an operation name");
        }
        
        if (context.getOperationName() == null) {
            throw new IllegalArgumentException(
                    "Context operation name cannot be null");
        }
        
        // The operation name is compared case-sensitively against "retrieve".
        if (context.getOperationName().equals("retrieve")) {
            return retrieve(context);
        } else {
            throw new IllegalArgumentException(
                    "Unknown context operation name \"" + context.getOperationName() + "\"");
        }
        
    }
    
    /**
     * Retrieves this model.
     *
     * @param context the model's execution context
     * @return an object representing the result of the retrieve operation
     * @exception ModelControlException if an exception occurs during the operation
     */
    public Object retrieve(ModelExecutionContext context) throws ModelControlException {
        
        // Unless beans were set manually, this always replaces the array with a fresh scope
        // lookup, including beans given to a constructor. The cursor index is not reset here;
        // checkIndex clamps it on next use.
        if (!beansSetManually) {
            beans = findBeans();
            if (beans == null) {
                beans = EMPTY_OBJECT_ARRAY;
            }
        }
        
        if (context != null && context instanceof DatasetModelExecutionContext) {
            // The pagination offset becomes the row that first() and beforeFirst() start from.
            setLocationOffset(DatasetModelExecutionContextImpl.calculatePaginationOffset(this, (DatasetModelExecutionContext)context));
        }
        
        return null;
    }
    
    
    /**
     * Sets the field group which contains the field descriptors which provide the
     * properties adapted by this model.
     * <p>
     * The field descriptors within a field group which is set with this class need not include
     * any field properties. A field group here is used to provide the cross-reference between
     * the name and the bean's property name.
     * </p>
     *
     * @param group the field properties of this model.
     */
    public void setFieldGroup(ModelFieldGroup group) {
        this.fieldGroup = group;
    }
    
    /**
     * Returns the field properties of this model.
     *
     * @return the field group of this model
     */
    public ModelFieldGroup getFieldGroup() {
        return this.fieldGroup;
    }
    
    
    protected void setBeanClass(Class beanClass) {
        this.beanClass = beanClass;
    }
    
    protected Class getBeanClass() {
        return this.beanClass;
    }
    
    // ------------------------------------------------------------------------
    //  Protected and Private Methods
    // ------------------------------------------------------------------------
    
    /**
     * Validates and returns a field descriptor name.
     * One can access a field by name, but internally the
     * field name could be different from the resource name
     * used in the JSP expression, so we need to use the FieldGroup.
     */
    protected String validateName(
            String name) {
        
        if (null == name || name.trim().length() == 0)
            throw new IllegalArgumentException(
                    "The 'name' parameter cannot be null or blank");
        
        // Every descriptor in the field group must be a BeanPropertyFieldDescriptor; any other
        // type fails this cast.
        BeanPropertyFieldDescriptor fieldDescriptor =
                (BeanPropertyFieldDescriptor)(
                null != getFieldGroup() ? getFieldGroup().getFieldDescriptor(name) : null);
        
        if (null != fieldDescriptor) {
            String propertyName = fieldDescriptor.getPropertyName();
            // A null or blank property name falls back to the name as given, untrimmed.
            if (null != propertyName && propertyName.trim().length() != 0) {
                name = propertyName;
            }
        }
        
        return name;
    }
    
    
    // lookup bean constants
    
    public static final int BEAN_SCOPE_NONE = 0;
    public static final int BEAN_SCOPE_REQUEST = 1;
    public static final int BEAN_SCOPE_SESSION = 2;
    public static final int BEAN_SCOPE_APPLICATION = 4;
    /**
     * All three bits, so 7.
     */
    public static final int BEAN_SCOPE_ANY = BEAN_SCOPE_REQUEST + BEAN_SCOPE_SESSION + BEAN_SCOPE_APPLICATION;
    
    public static final int UNDEFINED_ROW_INDEX = -1;
    
    
    // --------------------------------------------------
    //  Member variables
    // --------------------------------------------------
    
    private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    
    // The 'name' given to this model
    private String name;
    
    // The array of objects
    private Object[] beans;
    
    // Object iteration index
    private int index;
    /**
     * This is the first row of the current page; retrieve() sets it from the execution context.
     */
    private int locationOffset = 0;
    
    // The class of the adapted beans
    private transient Class beanClass;
    
    // The model's field metadata
    private transient ModelFieldGroup fieldGroup;
    
    /**
     * The transient fields reset after deserialization. scope becomes 0, which is BEAN_SCOPE_NONE,
     * and the attribute name becomes null, so findBeans returns nothing until both are set again.
     */
    private transient RequestContext requestContext;
    
    // bean scope and name of bean in scope
    private transient int scope;
    private transient String scopeAttributeName;
    
    /**
     * Serialized with beans. When true, the array came from setBean or setBeans and every scope
     * lookup is skipped.
     */
    private boolean beansSetManually;
}
