package com.meltatra.jato.model;

/**
 * The <code>ModelFieldBinding</code> provides a mapping between model field
 * names and a set of associated methods that can be used to read and write
 * the value of the model field.
 * <p>
 */
public class ModelFieldBinding {
    private ModelReference  modelReference;

    private String        readFieldName;

    private String        writeFieldName;

    private String        multiReadFieldName;

    private String        multiWriteFieldName;


    /**
     * Constructs the default instance of a <code>ModelFieldBinding</code>, with
     * unset <code>GetFieldName</code> and <code>SetFieldName</code> properties.
     */
    public ModelFieldBinding() {
    }


    /**
     * Constructs a <code>ModelFieldBinding</code> with the specified name,
     * using the same name for both the <code>GetFieldName</code> and
     * the <code>SetFieldName</code> properties.
     *
     * @param fieldName the name to use for the get and set names.
     */
    public ModelFieldBinding(String fieldName) {
        // One name serves both reads and writes. The multi-value names stay null, so getValues and
        // setValues fall back to this name.
        this(fieldName, fieldName, null, null);
    }


    /**
     * Constructs a <code>ModelFieldBinding</code> with the specified get
     * and set names. Note that both strings may be <code>null</code>.
     *
     * @param readFieldName the get field name.
     * @param writeFieldName the set field name.
     */
    public ModelFieldBinding(String readFieldName, String writeFieldName) {
        // The multi-value names are left null, so the multi-value accessors use these single-value
        // names instead.
        this(readFieldName, writeFieldName, null, null);
    }


    /**
     * Constructs a <code>ModelFieldBinding</code> with the specified get
     * and set names. Note that any string may be <code>null</code>.
     *
     * @param readFieldName the get field name.
     * @param writeFieldName the set field name.
     * @param multiReadFieldName the get multi-values field name
     * @param multiWriteFieldName the set multi-values fired name
     */
    public ModelFieldBinding(String readFieldName, String writeFieldName,
                             String multiReadFieldName,
                             String multiWriteFieldName) {
        this.readFieldName = readFieldName;
        this.writeFieldName = writeFieldName;
        this.multiReadFieldName = multiReadFieldName;
        this.multiWriteFieldName = multiWriteFieldName;
    }


    /**
     * Returns the name of the model field that this binding refers to
     * for retrieving the current field value.
     * <p>
     * This property can be <code>null</code>, in which case it is assumed
     * that no binding exists to a model class.
     *
     * @return the name of the model field used for get operations.
     */
    public String getReadFieldName() {
        return readFieldName;
    }


    /**
     * Sets the name of the model field that this binding refers to for
     * retrieving the current field value.
     *
     * @param readFieldName the name of the model field used for get operations.
     */
    public void setReadFieldName(String readFieldName) {
        this.readFieldName = readFieldName;
    }


    /**
     * Returns the name of the model field that this binding refers to
     * for setting the current field value.
     * <p>
     * This property can be <code>null</code>, in which case it is assumed
     * that no binding exists to a model class.
     *
     * @return the name of the model field used for set operations.
     */
    public String getWriteFieldName() {
        return writeFieldName;
    }


    /**
     * Sets the name of the model field that this binding refers to for
     * setting the current field value.
     *
     * @param writeFieldName the name of the model field used for set operations.
     */
    public void setWriteFieldName(String writeFieldName) {
        this.writeFieldName = writeFieldName;
    }


    /**
     * Null means getValues reads through the single read field name.
     */
    public String getMultiReadFieldName() {
        return multiReadFieldName;
    }


    public void setMultiReadFieldName(String multiReadFieldName) {
        this.multiReadFieldName = multiReadFieldName;
    }


    /**
     * Null means setValues writes through the single write field name.
     */
    public String getMultiWriteFieldName() {
        return multiWriteFieldName;
    }


    public void setMultiWriteFieldName(String multiWriteFieldName) {
        this.multiWriteFieldName = multiWriteFieldName;
    }


    /**
     * Returns the current field value.
     */
    public Object getValue(ModelReference modelRef) {
        Object retVal = null;
        // A null reference, or a reference with no model, yields null instead of an exception. A
        // null read name is passed to the model unchanged.
        if (modelRef == null) return null;
        Model model = modelRef.getModel();
        if (model == null) return null;

        // Get the current field value
        retVal = model.getValue(getReadFieldName());

        return retVal;
    }


    /**
     * Updates the value of the model field with the given <code>value</code>.
     * <p>
     */
    public void setValue(ModelReference modelReference, Object value)
        throws ValidationException
    {
        // A missing reference or model makes the write a silent no-op. ValidationException can
        // only come from the model itself.
        if (modelReference == null) {
            return;
        }

        Model model = modelReference.getModel();
        if (model == null) {
            return;
        }

        model.setValue(getWriteFieldName(), value);
    }


    public Object[] getValues(ModelReference modelReference) {
        Object[] retVal = null;
        if (modelReference == null) return null;

        // The multi-read name wins. When it is null the single read name is used, so a binding
        // built from one name also serves multi-value reads.
        String fieldName = this.getMultiReadFieldName();
        if (fieldName == null) 
            fieldName = this.getReadFieldName();
        Model model = modelReference.getModel();
        if (model == null) return null;

        // Get the current field values
        retVal = model.getValues(fieldName);
        return retVal;
    }


    /**
     * Updates the value of the model field with the given set of <code>values</code>.
     * <p>
     */
    public void setValues(ModelReference modelReference, Object[] values) 
        throws ValidationException {
        if (modelReference == null) return;

        // Same fallback as getValues: the multi-write name first, then the single write name.
        String fieldName = this.getMultiWriteFieldName();
        if (fieldName == null) 
            fieldName = this.getWriteFieldName();

        Model model = modelReference.getModel();
        if (model == null) return;

        model.setValues(fieldName, values);
    }
}
