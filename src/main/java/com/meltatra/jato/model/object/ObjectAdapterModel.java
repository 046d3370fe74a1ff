package com.meltatra.jato.model.object;

import com.meltatra.jato.Log;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.RequestParticipant;
import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DatasetModelExecutionContextImpl;
import com.meltatra.jato.model.ExecutingModel;
import com.meltatra.jato.model.InvalidDatasetException;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.ModelFieldGroup;
import com.meltatra.jato.model.MultiDatasetModel;
import com.meltatra.jato.model.RetrievingModel;
import com.meltatra.jato.util.ClassUtil;
import com.meltatra.jato.util.TypeConverter;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Empowers a model to present and process a non-model object as a model.
 * This model may execute operations present on the adapted object.
 * 
 * <p>
 * This model is not thread safe.
 */

public class ObjectAdapterModel implements MultiDatasetModel, ExecutingModel,
        RetrievingModel, RequestParticipant, PathContext {

    //
    // constants
    //

    /**
     * Enables or disables trace output, default is false.
     */
    private static boolean toggleTrace = false;

    /**
     * Trace constant.
     */
    public static final boolean TRACE = true;

    //
    // instance variables
    //

    private transient long _epoch = System.currentTimeMillis();

    /**
     * A constant for the default parameter name base.
     */
    public static final String DEFAULT_PARAMETER_NAME_BASE = "param";

    /**
     * Whether the type cache is consulted and populated when resolving the
     * type of a keypath via the KeyTypeMappings.
     */
    public static final boolean OPTION_USE_TYPE_CACHE = true;

    /**
     * The undefined table row index has a value of <code>-1</code>.
     */
    public final static int UNDEFINED_ROW_INDEX = -1;

    /** The undefined row index -1 as a dynamic Integer wrapper object. */
    private final static Integer UNDEFINED_ROW_INDEX_INTEGER;
    static {
        // Stored in the location map whenever a dataset has no position yet, so every such entry
        // holds this one wrapper for -1.
        UNDEFINED_ROW_INDEX_INTEGER = new Integer(UNDEFINED_ROW_INDEX);
    }

    /** Default infinite loop check threshold of 3. */
    public final static int DEFAULT_INFINITE_LOOP_CHECK_THRESHOLD = 3;

    /** Allow blank or null value name for getValue/setValue methods. */
    private transient boolean _allowBlankOrNullValueName;

    /** Allow use of KeyMappings. */
    private transient boolean _allowKeyMappings;

    /** Threshold for detection of infinite loop. */
    private transient int _infiniteCheckThreshold;

    /** Recursion count for detection of infinite loop in key mappings. */
    private transient int _infiniteCheck;

    /** KeyPath, Integer mappings of locations per dataset. */
    private transient Map _datasetLocations;

    /** KeyPath, Integer mappings of location offsets per dataset. */
    private transient Map _datasetLocationOffsets;

    /** KeyPath, Object mappings of datasets. */
    private transient Map _datasetCache;

    /**
     * Indicates whether the dataset cache should be used or not. If the
     * dataset cache is used then it is queried for the dataset and populated
     * when getDataset(KeyPath, force) is invoked.
     */
    private transient boolean _useDatasetCache;

    /** The current dataset keypath. */
    private transient KeyPath _currentDatasetKeyPath;

    /** A transient reference to the current dataset. */
    private transient Object _currentDataset;

    /** A transient reference to the current dataset size. */
    private transient int _currentDatasetSize;

    /** A transient reference to the current dataset location. */
    private transient int _currentDatasetLocation;

    /** A transient reference to the current dataset location offset. */
    private transient int _currentDatasetLocationOffset;

    /**
     * The key type mappings.
     * 
     * @see com.meltatra.jato.model.object.KeyTypeMappings
     */
    private transient KeyTypeMappings _keyTypeMappings;

    /**
     * The type cache of resolved Class types.
     */
    private transient Map _typeCache;

    /**
     * The key mappings.
     * 
     * @see com.meltatra.jato.model.object.KeyMappings
     */
    private transient KeyMappings _keyMappings;

    /**
     * The object factory.
     * 
     * @see com.meltatra.jato.model.object.ObjectFactory
     */
    private transient ObjectFactory _objectFactory;

    /**
     * The field group used to bind field names to key paths.
     */
    private transient ModelFieldGroup fieldGroup;

    /** True if adapted Object is an array. */
    private transient boolean _objectArray;

    /** The Object to adapt. */
    private transient Object _object;

    /** The Object implementation Class. */
    private transient Class _objectType;

    /**
     * The operation identifier to execute when the public Object execute()
     * method is invoked.
     */
    private transient String _defaultExecuteOperationID;

    /** An Operations object to be used for method execution. */
    private transient Operations _operations;

    /** The type mappings. */
    private transient TypeMappings _typeMappings;

    /** The request context. */
    private transient RequestContext _requestContext;

    /** The default dataset name. */
    private transient String _defaultDatasetName;

    /** The name. */
    private String _name;

    /** The local storage map. */
    private Map _localStorage;

    //
    // constructors
    //

    /**
     * Constructs an instance of this class. The request context is not
     * available.
     */
    public ObjectAdapterModel() {
        // initialize instance variable
        clear();

        // trace uses epoch so do after above
        if (isTrace()) {
            // clear() runs first so every field starts from its reset value; _epoch is already set
            // by its initializer, and trace timestamps are measured from it.
            log("constructor", null);
        }
    }

    //
    // JATO interesting accessors/mutators
    //

    /**
     * Gets the request context.
     * 
     * @return A RequestContext
     */
    public RequestContext getRequestContext() {
        return _requestContext;
    }

    /**
     * Sets the request context.
     * 
     * @param ctx
     *            A RequestContext
     */
    public void setRequestContext(RequestContext ctx) {
        if (isTrace()) {
            log("setRequestContext", null);
        }

        _requestContext = ctx;

        if (isTrace()) {
            // The epoch moves only while tracing, so trace timings count milliseconds from the
            // last request context assignment rather than from construction.
            _epoch = System.currentTimeMillis();
        }
    }

    /**
     * Gets the model name.
     * 
     * @return The name
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the model name.
     * 
     * @param value
     *            The name
     */
    public void setName(String value) {
        _name = value;
    }

    /**
     * Gets the value specified by the name.
     * 
     * @param name
     *            A String containing the name
     *            <p>
     *            Note: If the field descriptors are set then this may be either
     *            a display field name or value field name.
     * 
     * @return the value
     */
    public Object getValue(String name) {
        // jato support
        if (null != name && getFieldGroup() != null
                && getFieldGroup().getNumFields() > 0) {
            // A matching field descriptor replaces the name with its key path, so descriptors in
            // the group must be KeyPathFieldDescriptor instances or this cast fails. A name with
            // no descriptor is used directly as a key path.
            KeyPathFieldDescriptor fd = (KeyPathFieldDescriptor) getFieldGroup()
                    .getFieldDescriptor(name);
            if (null != fd) {
                if (isTrace()) {
                    log(new StringBuffer().append("getValue(").append(name)
                            .append(")->field-binding").toString(), fd
                            .getKeyPath());
                }
                name = fd.getKeyPath();
            }
        }

        // The blank check runs after the field binding, so it applies to the bound key path as
        // well as to the name passed in.
        if (name == null || name.trim().length() == 0) {
            if (isAllowBlankOrNullValueName()) {
                Log
                        .log(
                                32,
                                "getValue(null) returning -> null; use setAllowBlankOrNullValueName(false) to have exception thrown instead");
                return null;
            }
            throw new IllegalArgumentException(
                    "name parameter cannot be null or blank");
        }

        return getValue(new KeyPath(name));
    }

    /**
     * Gets the value specified by the KeyPath.
     * 
     * @param keypath
     *            A KeyPath containing the key path
     * 
     * @return the value
     */
    protected Object getValue(KeyPath keypath) {
        if (null == keypath) {
            throw new IllegalArgumentException("param keypath may not be null");
        }

        try {
            // handle simple local storage get
            if (keypath.getKey() != null && keypath.getPath().isRoot()) {
                if (isTrace()) {
                    log("getValue", new StringBuffer().append(
                            "calling getLocalValue() with keypath -> ").append(
                            keypath).toString());
                }

                // retrieve from local storage
                Object result = getLocalValue(keypath.getKey());

                if (isTrace()) {
                    log("getValue", new StringBuffer().append(
                            "returning local storage -> ").append(result)
                            .toString());
                }

                return result;
            }

            // handle object graph evaluation
            if (isTrace()) {
                log("getValue", new StringBuffer().append(
                        "calling eval() with keypath -> ").append(keypath)
                        .toString());
            }

            // use PathEvaluator
            Object result = eval(keypath);

            if (isTrace()) {
                log("getValue", new StringBuffer().append(
                        "returning evaluation -> ").append(result).toString());
            }

            return result;
        } catch (ModelControlException ex) {
            // This method declares no checked exception, so failures from local storage or path
            // evaluation surface wrapped in ObjectAdapterException.
            throw new ObjectAdapterException(ex);
        }
    }

    /**
     * Sets the value specified by the name.
     * 
     * @param name
     *            A String containing the name
     *            <p>
     *            Note: If the field descriptors are set then this may be either
     *            a display field name or value field name.
     * @param value
     *            The value
     */
    public void setValue(String name, Object value) {
        // jato support
        if (null != name && getFieldGroup() != null
                && getFieldGroup().getNumFields() > 0) {
            // As in getValue, a bound field name is swapped for its descriptor's key path before
            // any other check.
            KeyPathFieldDescriptor fd = (KeyPathFieldDescriptor) getFieldGroup()
                    .getFieldDescriptor(name);
            if (null != fd) {
                if (isTrace()) {
                    log(new StringBuffer().append("setValue(")
                            .append(name).append(")->field-binding").toString(), fd.getKeyPath());
                }
                name = fd.getKeyPath();
            }
        }

        if (name == null || name.trim().length() == 0) {
            if (isAllowBlankOrNullValueName()) {
                Log
                        .log(
                                32,
                                "getValue(null) returning; use setAllowBlankOrNullValueName(false) to have exception thrown instead");
                return;
            }
            throw new IllegalArgumentException(
                    "name parameter cannot be null or blank");
        }

        setValue(new KeyPath(name), value);
    }

    /**
     * Sets the value specified by the KeyPath.
     * 
     * @param keypath
     *            A KeyPath containing the key path
     * @param value
     *            The value
     */
    protected void setValue(KeyPath keypath, Object value) {
        if (null == keypath) {
            throw new IllegalArgumentException("param keypath may not be null");
        }

        // handle simple local storage set
        // ------------------------------------------------
        if (keypath.getPath().isRoot()) {
            // not setting a key path which means we are trying to set the
            // object root given this model (not supported here)
            if (keypath.getKey() == null) {
                // A root path with no key denotes the adapted object itself, which this method
                // never assigns; setObject() is the way to replace it.
                throw new IllegalArgumentException(
                        "use setObject() to set the adapted object or call "
                                + "setAllowSettingOfAdaptedObject(true)");
            }

            // convert the value to the mapped type of the keypath, if any
            Class type = getKeyPathType(keypath);
            // Conversion happens only when a type is mapped for the key path and the value is not
            // already of that type. A null value is not an instance of any type, so it is also
            // passed to TypeConverter.
            if (type != null && !type.isInstance(value)) {
                if (isTrace()) {
                    log("setValue", new StringBuffer().append(
                            "converting value of type ").append(
                            value == null ? "null" : value.getClass().getName())
                            .append(" to ").append(type.getName()).toString());
                }

                // convert as appropriate
                value = TypeConverter.asType(type, value);
            }

            // set local storage with optionally translated key
            // ------------------------------------------------
            if (isTrace()) {
                log("setValue", new StringBuffer().append(
                        "setting local storage: ").append(keypath.getKey())
                        .append("=").append(
                                value == null ? "null" : value.toString())
                        .toString());
            }

            // Going through setLocalValue rather than the map applies key mappings, clears cached
            // dataset state under the key and may reload the current dataset.
            setLocalValue(keypath.getKey(), value);

            return;
        }

        // handle object graph set
        // ----------------------------------------------------
        if (isTrace()) {
            log("setValue", new StringBuffer().append(
                    "calling setPathValue: ").append(keypath).append("=")
                    .append(value == null ? "null" : value.toString())
                    .toString());
        }

        try {
            // we don't translate keys the base key from KeyPath
            setPathValue(keypath, value);
        } catch (ModelControlException ex) {
            throw new ObjectAdapterException(ex);
        }
    }

    /**
     * Gets the values specified by the name.
     * 
     * @param name
     *            A String containing the name
     * 
     * @return the values
     */
    public Object[] getValues(String name) {
        if (isTrace()) {
            log("getValues", name);
        }

        Object obj = getValue(name);

        if (obj != null) {
            Class type = obj.getClass();

            if (type.isArray()) {
                // primitive arrays are converted to object arrays
                if (type.getComponentType().isPrimitive()) {
                    obj = ClassUtil.primitiveArrayToObjectArray(obj);
                }
                return (Object[]) obj;
            } else if (obj instanceof Collection) {
                Class componentType = Object.class;

                // the array type follows the first element of the collection
                Collection c = (Collection) obj;
                if (!c.isEmpty()) {
                    // The result array takes the runtime class of the first element, so every
                    // element must be an instance of that class or toArray throws
                    // ArrayStoreException. For example, a List of two Strings yields a String[2],
                    // and an empty collection yields an Object[0]. A null first element leaves
                    // the type Object.
                    Object first = c.iterator().next();
                    if (first != null) {
                        componentType = first.getClass();
                    }
                }

                return c.toArray((Object[]) Array.newInstance(componentType, c
                        .size()));
            }

            // just toss back a single-element array
            return new Object[] {obj};
        }

        // A null value yields null rather than an empty array; any other single value comes back
        // as a one-element array.
        return null;
    }

    /**
     * Sets the values specified by the name.
     * 
     * @param name
     *            A String containing the name
     * @param values
     *            The values
     */
    public void setValues(String name, Object[] values) {
        if (isTrace()) {
            log("setValues", name);
        }

        // The whole array is stored as one value under the name; no per-element assignment is
        // done.
        setValue(name, values);
    }

    /**
     * {@inheritDoc}
     */
    public int getSize() throws ModelControlException {
        ensureCurrentDataset();

        // This is the size captured when the current dataset was last set or expanded, not a fresh
        // count of the underlying data.
        return _currentDatasetSize;
    }

    /**
     * {@inheritDoc}
     */
    public void setSize(int size) throws ModelControlException {
        // @todo support resizing dataset
        throw new ModelControlException("operation not supported");
    }

    /**
     * {@inheritDoc}
     */
    public int getLocationOffset() throws ModelControlException {
        ensureCurrentDataset();

        return _currentDatasetLocationOffset;
    }

    /**
     * Sets the location offset for the given current dataset.
     * 
     * @param location
     *            the location offset
     * 
     * @throws ModelControlException
     *             if no current dataset name is found
     */
    protected void setLocationOffset(int location) throws ModelControlException {
        ensureCurrentDataset();

        // Offsets are kept per dataset key path string, so switching to another dataset and back
        // restores this offset.
        _currentDatasetLocationOffset = location;

        // cache the offset and key path
        getDatasetLocationOffsets().put(_currentDatasetKeyPath.toString(),
                new Integer(location));
    }

    /**
     * {@inheritDoc}
     */
    public int getLocation() throws ModelControlException {
        // current dataset and location
        ensureCurrentDataset();

        return _currentDatasetLocation;
    }

    /**
     * {@inheritDoc}
     */
    public void setLocation(int location) throws ModelControlException {
        // just control exposure of instance field by trapping changes
        if (isTrace()) {
            log("setLocation", new StringBuffer().append("").append(
                    location).toString());
        }

        setCurrentDatasetRowIndex(location);
    }

    /**
     * {@inheritDoc}
     */
    public void beforeFirst() throws ModelControlException {
        if (isTrace()) {
            log("beforeFirst", null);
        }
        // This is one before the offset. With offset 0 it is -1, UNDEFINED_ROW_INDEX, the only
        // negative location setDatasetLocation accepts; with offset 10 it is 9.
        setCurrentDatasetRowIndex(getLocationOffset() - 1);
    }

    /**
     * {@inheritDoc}
     */
    public boolean first() throws ModelControlException {
        if (isTrace()) {
            log("first", null);
        }
        // This always returns true. On an empty array or List dataset, moving to location 0
        // expands the dataset to size 1; on any other empty Collection, setDatasetLocation throws.
        setCurrentDatasetRowIndex(getLocationOffset());
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean next() throws ModelControlException {
        // current location and size
        ensureCurrentDataset();

        // Stops at the last index without regard to the offset. From the undefined location -1 on
        // an empty dataset, size - 1 also equals -1, so next() returns false at once. With size 3,
        // it returns false once the location is 2.
        if (_currentDatasetSize - 1 == _currentDatasetLocation) {
            if (isTrace()) {
                log("next", "false");
            }

            return false;
        }

        setCurrentDatasetRowIndex(_currentDatasetLocation + 1);

        if (isTrace()) {
            log("next", "true");
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean previous() throws ModelControlException {
        // current location and size
        ensureCurrentDataset();

        // Both location 0 and the undefined location -1 count as having no previous row.
        if (_currentDatasetLocation < 1) {
            if (isTrace()) {
                log("previous", "false");
            }
            return false;
        }

        setCurrentDatasetRowIndex(_currentDatasetLocation - 1);

        if (isTrace()) {
            log("next", "true");
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean last() throws ModelControlException {
        ensureCurrentDataset();

        // On an empty dataset this moves to -1, the undefined location, yet still returns true.
        setCurrentDatasetRowIndex(_currentDatasetSize - 1);

        if (isTrace()) {
            log("last", new StringBuffer().append("").append(
                    _currentDatasetSize - 1).toString());
        }

        return true;
    }

    /**
     * Gets the current dataset.
     * 
     * @return The name of the current dataset
     */
    public String getCurrentDatasetName() {
        // lazily assign the default dataset
        if (null == _currentDatasetKeyPath) {
            // we need the default
            if (null == getDefaultDatasetName()
                    || getDefaultDatasetName().trim().length() == 0) {
                // we won't throw a ModelControl at this level
                return null;
            }

            // assign the dataset
            setCurrentDatasetName(getDefaultDatasetName());
        }

        // Reading the name may select the default dataset as a side effect. Null is returned only
        // when neither a current name nor a non-blank default name exists.
        return _currentDatasetKeyPath.toString();
    }

    /**
     * Sets the current dataset.
     * <p>
     * <p>
     * Note: If you have replaced the underlying object for the dataset name you
     * are setting then you should have called setCurrentDatasetName(name, true)
     * or not have previously set this dataset name.
     * 
     * @param name
     *            The name of the current dataset
     * 
     * @throws InvalidDatasetException
     *             if the named array is not found in the model
     */
    public void setCurrentDatasetName(String name) throws InvalidDatasetException {
        // Without force, setting the same name again keeps the cached dataset, size and location
        // even if the data behind them changed.
        setCurrentDatasetName(name, false);
    }

    /**
     * Sets the current dataset.
     * 
     * @param name
     *            The name of the current dataset
     * @param force
     *            forces synchronization with underlying model data when set to
     *            true otherwise if set to false and the new name is equal to
     *            the cached name the setting is ignored
     * 
     * @throws InvalidDatasetException
     *             if the named array is not found in the model
     */
    protected void setCurrentDatasetName(String name, boolean force)
            throws InvalidDatasetException {
        // arg check and extract key path
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException(
                    "name param may not be null or blank");
        }

        // if not forcing and we have already set then ignore
        KeyPath keypath = new KeyPath(name);
        // Names are compared by their KeyPath string form, so two spellings that normalize to the
        // same key path count as the same dataset.
        if (!force && null != _currentDatasetKeyPath
                && _currentDatasetKeyPath.toString().equals(keypath.toString())) {
            return;
        }

        // no indicies allowed as we cannot infer which dataset is intended
        if (keypath.getPath().isIndexed()) {
            throw new IllegalArgumentException(
                    "ObjectPath portion of the KeyPath derived from name "
                            + "parameter cannot be indexed (end in ObjectPath."
                            + "INDEXED_PATH_SUFFIX)");
        }

        if (isTrace()) {
            log("setCurrentDatasetName", new StringBuffer().append("name=")
                    .append(name).append(" force=").append(force).toString());
        }

        // always assign current dataset
        // ----------------------------------------------------------------
        _currentDataset = findDataset(keypath);
        // The dataset is found with auto-creation, so naming a dataset that does not exist yet may
        // build it. Only arrays and Collections get past getDataset, so the size here is always
        // countable.
        _currentDatasetSize = determineDatasetSize(_currentDataset);
        // The key path is assigned only after the dataset was found, so a failing lookup throws
        // before any current-dataset field changes.
        _currentDatasetKeyPath = keypath;

        // set the location
        // ----------------------------------------------------------------
        _currentDatasetLocation = getDatasetLocation(keypath, false);

        // set the location offset
        // ----------------------------------------------------------------
        Integer offsetInteger = (Integer) getDatasetLocationOffsets().get(
                keypath.toString());
        // The location is recorded as UNDEFINED_ROW_INDEX on first sight by getDatasetLocation.
        // Likewise, a first-seen dataset gets offset 0 stored under its key path string, so later
        // switches find it.
        if (offsetInteger == null) {
            offsetInteger = new Integer(0);

            // cache the offset and key path
            getDatasetLocationOffsets().put(keypath.toString(), offsetInteger);
        }

        _currentDatasetLocationOffset = offsetInteger.intValue();
    }

    /**
     * Gets the default dataset.
     * <p>
     * See also: setDefaultDatasetName()
     * 
     * @return The name of the default dataset
     */
    public String getDefaultDatasetName() {
        return _defaultDatasetName;
    }

    /**
     * Sets the default dataset.
     * <p>
     * This will NOT cause a change to the current dataset.
     * 
     * @param name
     *            The name of the default dataset
     * 
     * @see #getDefaultDatasetName()
     */
    public void setDefaultDatasetName(String name) {
        _defaultDatasetName = name;
    }

    //
    // Control methods
    //

    /**
     * Ensures the current dataset is set and is valid and assigns current
     * dataset member references.
     * 
     * @throws ModelControlException
     *             if no current dataset name is assigned and no default dataset
     *             has been assigned, or if invalid current dataset determined.
     */
    protected void ensureCurrentDataset() throws ModelControlException {
        // assign the current dataset to the default if none set
        // ----------------------------------------------------------------
        if (null == _currentDatasetKeyPath) {
            // we need the default
            if (null == getDefaultDatasetName()
                    || getDefaultDatasetName().trim().length() == 0) {
                // Only an unset current dataset is resolved here; an already assigned one is not
                // re-read or re-validated.
                throw new ModelControlException(
                        "no current dataset assigned yet");
            }

            // assign the dataset
            setCurrentDatasetName(getDefaultDatasetName());
        }
    }

    /**
     * Assigns the current dataset row index.
     * 
     * @param index
     *            the index
     * 
     * @throws ModelControlException
     *             if the location and offset are invalid
     */
    protected void setCurrentDatasetRowIndex(int index)
            throws ModelControlException {
        // validate the current dataset name
        ensureCurrentDataset();

        // record the location for the current dataset
        setDatasetLocation(_currentDatasetKeyPath, index);
        // setDatasetLocation may expand the dataset and replace _currentDataset and
        // _currentDatasetSize before this field is updated. If it throws, the current location
        // stays unchanged.
        _currentDatasetLocation = index;

        if (isTrace()) {
            log("setCurrentDatasetRowIndex", new StringBuffer().append("")
                    .append(index).toString());
        }
    }

    /**
     * Checks the current dataset row index.
     * 
     * @param index
     *            the index
     * 
     * @return true if the index is valid
     * 
     * @throws ModelControlException
     *             if the no current dataset name is found
     */
    protected boolean checkCurrentDatasetRowIndex(int index)
            throws ModelControlException {
        // validate the current dataset name
        ensureCurrentDataset();

        // Valid indices run from 0 to size - 1; the location offset is not taken into account.
        if (index < 0 || index >= _currentDatasetSize) {
            return false;
        }

        return true;
    }

    /**
     * Checks for a dataset row index.
     * 
     * @param keypath
     *            the keypath
     * @param index
     *            the index
     * 
     * @return true if the index is valid
     * 
     * @throws InvalidDatasetException
     *             if the keypath doesn't reference something that you can call
     *             size and index on
     */
    protected boolean checkDatasetRowIndex(KeyPath keypath, int index)
            throws InvalidDatasetException {
        // This goes through findDataset, so merely checking an index can auto-create the dataset
        // at that key path.
        Object dataset = findDataset(keypath);
        int size = determineDatasetSize(dataset);

        if (index < 0 || index >= size) {
            if (isTrace()) {
                log("checkDatasetRowIndex", new StringBuffer().append(
                        "keypath=").append(keypath).append(" index=").append(
                        index).append(
                        " [index is negative or out of bounds for dataset "
                                + "of size=").append(
                                determineDatasetSize(dataset)).append("]")
                        .toString());
            }

            return false;
        }

        return true;
    }

    /**
     * The dataset size.
     * 
     * @param dataset
     *            the dataset
     * 
     * @return the size
     * 
     * @throws InvalidDatasetException
     *             if the dataset param is not an array or Collection
     */
    protected static int determineDatasetSize(Object dataset)
            throws InvalidDatasetException {
        if (null == dataset) {
            throw new IllegalArgumentException(
                    "param dataset may not be null");
        }

        // Arrays must have an object component type; a primitive array fails the cast to Object[].
        if (dataset.getClass().isArray()) {
            return ((Object[]) dataset).length;
        } else if (dataset instanceof Collection) {
            return ((Collection) dataset).size();
        }

        throw new InvalidDatasetException("param dataset is neither an "
                + "array nor Collection but rather a "
                + dataset.getClass().getName());
    }

    /**
     * Assigns the dataset location.
     * 
     * @param keypath
     *            the keypath
     * @param location
     *            zero-origin specified location, if the dataset resides in an
     *            array or List and the location exceeds the current capacity
     *            the model will allow the add and expand the array/list unless
     *            the location is less than zero (except UNDEFINED_ROW_INDEX)
     * 
     * @throws InvalidDatasetException
     *             if the keypath doesn't reference something that you can call
     *             size and index on
     */
    protected void setDatasetLocation(KeyPath keypath, int location)
            throws InvalidDatasetException, ModelControlException {
        // The only negative location accepted is -1, which marks a dataset with no current row.
        if (location < 0 && location != UNDEFINED_ROW_INDEX) {
            throw new ModelControlException("param location must be a "
                    + "whole number or the value of UNDEFINED_ROW_INDEX which "
                    + "is -1");
        }

        // see if we need to expand the dataset (only array and list types)
        // ----------------------------------------------------------------
        int requiredSize = location + 1;
        // requiredSize is location + 1. Location 4 on a dataset of size 3 needs size 5, while -1
        // needs 0, so the undefined location never expands anything.
        Object dataset = findDataset(keypath);
        int size = determineDatasetSize(dataset);

        // Expansion, and the setValue that stores the expanded dataset, come before the location
        // is recorded below. Writing a local storage key clears every location entry whose key
        // path starts with that key, which would drop a location put in first.
        if (requiredSize > size) {
            Object expandedDataset = null;

            if (dataset.getClass().isArray()) {
                expandedDataset = PathEvaluator.ensureArraySize(
                        (Object[]) dataset, requiredSize);
            } else if (dataset instanceof List) {
                expandedDataset = PathEvaluator.ensureListSize((List) dataset,
                        requiredSize);
            } else {
                // Only arrays and Lists can grow; other Collections reject a location past their
                // end.
                throw new ModelControlException("param location=" + location
                        + " must be within the size of the dataset "
                        + "which is " + size
                        + " and we cannot auto entend when its not an array "
                        + "or List");
            }

            // assign the expanded dataset
            // ----------------------------------------------------------------
            setValue(keypath, expandedDataset);

            // unlike getDataset we know we likely mutated so reset cache
            if (isUseDatasetCache()) {
                // Written back explicitly because the expanded dataset may be a new instance that
                // the cache does not hold yet.
                getDatasetCache().put(keypath.toString(), expandedDataset);
            }

            // new current datasets
            if (null != _currentDatasetKeyPath
                    && keypath.toString().equals(_currentDatasetKeyPath.toString())) {
                _currentDataset = expandedDataset;
                // After expansion the size is exactly location + 1.
                _currentDatasetSize = requiredSize;
            }
        }

        // assign the location
        // ----------------------------------------------------------------
        getDatasetLocations().put(keypath.toString(), new Integer(location));

        if (isTrace()) {
            log("setDatasetLocation", new StringBuffer().append("keypath=")
                    .append(keypath).append(" location=").append(location)
                    .toString());
        }
    }

    /**
     * Gets the dataset locations.
     * 
     * @return the dataset locations
     */
    protected Map getDatasetLocations() {
        if (null == _datasetLocations) {
            // Created on first use; clear() nulls it, so a cleared model starts with no recorded
            // locations.
            _datasetLocations = new HashMap();
        }

        return _datasetLocations;
    }

    /**
     * Gets the dataset location offsets.
     * 
     * @return the dataset location offsets
     */
    protected Map getDatasetLocationOffsets() {
        if (null == _datasetLocationOffsets) {
            _datasetLocationOffsets = new HashMap();
        }
        return _datasetLocationOffsets;
    }

    /**
     * Retrieves the dataset location, determined only be this class's mutation
     * of indicies.
     * 
     * @param keypath
     *            the keypath
     * @param existenceCheck
     *            if true then first make sure the dataset exists
     * 
     * @return the current location of the dataset, or
     *         <CODE>UNDEFINED_ROW_INDEX</CODE> if no location has been set
     * 
     * @throws InvalidDatasetException
     *             if the keypath doesn't point to an array or Collection
     */
    protected int getDatasetLocation(KeyPath keypath, boolean existenceCheck)
            throws InvalidDatasetException {

        if (existenceCheck) {
            // find the dataset if it does not exist an exception is thrown
            findDataset(keypath);
        }

        // lookup the location
        Integer lastLocation = (Integer) getDatasetLocations().get(
                keypath.toString());

        // assign the undefined location if none is recorded
        if (lastLocation == null) {
            // A dataset that was never moved is recorded at the undefined location, so the map
            // ends up with an entry for every dataset queried.
            lastLocation = UNDEFINED_ROW_INDEX_INTEGER;

            // record the undefined location
            getDatasetLocations().put(keypath.toString(), lastLocation);
        }

        return lastLocation.intValue();
    }

    /**
     * Finds the dataset.
     * 
     * @param keypath
     *            the keypath to the dataset
     * 
     * @return the dataset
     * 
     * @throws InvalidDatasetException
     *             if the keypath doesn't point to an array or Collection
     */
    protected Object findDataset(KeyPath keypath) throws InvalidDatasetException {
        // Auto-creation is on here, so finding a dataset can build a missing one. The exception is
        // thrown only if the result is still null afterwards.
        Object dataset = getDataset(keypath, true);
        if (null == dataset) {
            throw new InvalidDatasetException(
                    "dataset is unavailable for keypath=" + keypath);
        }
        return dataset;
    }

    /**
     * Gets the dataset and does NOT auto-create the dataset if it does not
     * exist.
     * 
     * @param keypath
     *            the keypath to objec or array
     * 
     * @return the array or null if it does not exist
     * 
     * @throws InvalidDatasetException
     *             if the keypath is valid but the result is not an array or
     *             does not point to an array or Collection
     */
    protected Object getDataset(KeyPath keypath)
            throws InvalidDatasetException {
        // default is to NOT auto-create it.
        return getDataset(keypath, false);
    }

    /**
     * Gets the dataset.
     * 
     * @param keypath
     *            the keypath to objec or array
     * @param autoCreate
     *            true to auto-create
     * 
     * @return the dataset or null
     * 
     * @throws InvalidDatasetException
     *             if the keypath is valid but the result is not an array or
     *             does not point to an array or Collection
     */
    protected Object getDataset(KeyPath keypath, boolean autoCreate)
            throws InvalidDatasetException {
        if (null == keypath) {
            throw new IllegalArgumentException("param keypath may not be null");
        }

        Object dataset = null;

        // check dataset cache for cache hit
        // ----------------------------------------------------------------
        if (isUseDatasetCache()) {
            // Entries are keyed by key path string and are removed only when a local storage value
            // is set. A dataset replaced by a path write into the object graph is still served
            // from here, even to a forced setCurrentDatasetName.
            dataset = getDatasetCache().get(keypath.toString());
            if (isTrace() && null != dataset) {
                log("getDataset", new StringBuffer().append(
                        "dataset cache hit for keypath=").append(keypath)
                        .toString());
            }
        }

        // first check to see if they just want the bean
        // ----------------------------------------------------------------
        if (null == dataset && keypath.getKey() == null
                && keypath.getPath().isRoot()) {
            // A root path with no key is the adapted object itself, which may come from the
            // ObjectFactory or from handleObjectNotFound().
            try {
                dataset = getObject();
            } catch (ModelControlException ex) {
                throw new InvalidDatasetException("keypath=" + keypath
                        + " cannot acquire root object ", ex);
            }
        }

        if (null == dataset) {
            // assign the evaluation
            // ------------------------------------------------------------
            dataset = getValue(keypath);

            // if autoCreate is true then do it
            if (null == dataset && autoCreate) {
                // Reached only when the plain evaluation gave null; the path is then evaluated
                // again with the create flag set.
                if (isTrace()) {
                    log("getDataset", new StringBuffer().append("dataset=")
                            .append(keypath).append(
                                    " does not exist so we are building it")
                            .toString());
                }

                // get PathEvaluator for the given keypath
                PathEvaluator evaluator;
                try {
                    evaluator = createPathEvaluator(keypath);
                } catch (ModelControlException ex) {
                    throw new InvalidDatasetException("keypath=" + keypath
                            + " cannot create PathEvaluator ", ex);
                }

                // evaluate the ObjectPath portion for the PathEvaluator
                dataset = evaluator.eval(keypath.getPath(), true);
            }
        }

        // A null dataset is returned without being cached, so a missing dataset is evaluated again
        // on every call.
        if (null == dataset) {
            return dataset;
        }

        // check the type validation
        // ----------------------------------------------------------------
        if (dataset.getClass().isArray()) {
            if (isTrace()) {
                log("getDataset", new StringBuffer().append("keypath=")
                        .append(keypath).append(" results in array[").append(
                                ((Object[]) dataset).length).append("]")
                        .toString());
            }
        } else if (dataset instanceof Collection) {
            if (isTrace()) {
                log("getDataset", new StringBuffer().append("keypath=")
                        .append(keypath).append(" results in collection{")
                        .append(dataset.getClass().getName()).append("}[")
                        .append(((Collection) dataset).size()).append("]")
                        .toString());
            }
        } else {
            // A value that exists but is neither an array nor a Collection is rejected rather than
            // returned.
            throw new InvalidDatasetException("keypath=" + keypath
                    + " results in non-array and non-collection of type "
                    + dataset.getClass().getName());
        }

        // optionally refresh cache
        // ----------------------------------------------------------------
        if (isUseDatasetCache()) {
            // Only validated arrays and Collections reach the cache, stored under the key path
            // string.
            getDatasetCache().put(keypath.toString(), dataset);
        }

        return dataset;
    }

    /**
     * Checks whether the dataset cache is used or not.
     * 
     * @return true if the dataset cache is used otherwise false
     */
    public boolean isUseDatasetCache() {
        return _useDatasetCache;
    }

    /**
     * Assigns whether to use the dataset cache of not. By default the dataset
     * cache is used. If set to true it will be used and automatically created.
     * If set to false then it will NOT be used, read from, or written to but if
     * it is not null then it will be left unchanged.
     * 
     * @param use
     *            true to use it, false to not use it
     */
    public void setUseDatasetCache(boolean use) {
        _useDatasetCache = use;
    }

    /**
     * Gets an KeyPath, Object map of datasets. This is assigned lazily.
     * 
     * @return the KeyPath, Object map of datasets
     */
    protected Map getDatasetCache() {
        if (_datasetCache == null) {
            // create the map
            _datasetCache = new HashMap();
        }

        return _datasetCache;
    }

    /**
     * {@inheritDoc}
     */
    public Object execute(ModelExecutionContext context)
            throws ModelControlException {
        if (isTrace()) {
            log("execute", new StringBuffer().append("op=").append(
                    context != null ? context.getOperationName()
                            : new StringBuffer().append("default=").append(
                                    getDefaultExecuteOperationID()).toString())
                    .toString());
        }

        // determine the operation identifier
        // ----------------------------------------------------------------
        String operationID = getDefaultExecuteOperationID();

        // pick up the execute operationID
        if (context != null) {
            // A supplied context always overrides the default ID, even if its operation name is
            // null or blank, in which case the check below throws.
            operationID = context.getOperationName();
        }

        if (operationID == null || operationID.trim().length() == 0) {
            throw new ModelControlException("operation identifier may not be "
                    + "null or blank; see getDefaultExecuteOperationID()");
        }

        // retrieve the operation from the operations
        Operation operation = getOperations() == null ? null
                : getOperations().getOperation(operationID);

        // A registered operation named retrieve takes precedence; only when none is registered
        // does that ID fall through to retrieve().
        if (operation == null) {
            // allow fall through to a retrieve operation
            if (operationID.equals("retrieve")) {
                return retrieve(context);
            } else {
                throw new ModelControlException(
                        "No operation found for operation ID \"" + operationID
                                + "\"");
            }
        }

        // initiate parameter collection and determine parameters
        // ----------------------------------------------------------------
        Object[] parms = getOperationParameters(operation);

        if (isTrace()) {
            Parameter[] parameters = operation.getParameters();

            for (int index = 0; index < parameters.length; index++) {
                log("execute", new StringBuffer().append("param[").append(index)
                        .append("]{").append(parameters[index].getName()).append("}={")
                        .append(parms[index]).append("}[").append(
                                null == parms[index] ? "" : parms[index]
                                        .getClass().getName()).append("]")
                        .toString());
            }
        }

        // invoke the current object method and retrieve result
        // ----------------------------------------------------------------
        Object result = null;

        // Find and invoke the method of the same name
        try {
            Object target = getObject();
            Method method = getMethod(operation);
            // The target is getObject(), fetched first, so executing may pull the adapted object
            // from the factory, which also sets the object type if none was declared; the method
            // itself is looked up on the object type. The
            // result is then stored in local storage as the operation ID followed by ".RESULT",
            // e.g. "save.RESULT", through setLocalValue, so key mappings and cache cleaning apply.
            result = method.invoke(target, parms);

            // store the result in local storage
            setLocalValue(operationID + '.' + "RESULT", result);
        } catch (Exception e) {
            // Any failure surfaces as ModelControlException, including an exception thrown by the
            // invoked method itself (arriving wrapped by reflection) and a failure while storing
            // the result.
            throw new ModelControlException(
                    "ObjectAdapterModel.execute(ModelExecutionContext): Unable "
                            + "to execute method: " + operation.getOperationName(),
                    e);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Object retrieve(ModelExecutionContext context)
            throws ModelControlException {
        // support set location offset call when pagination is in play
        // ----------------------------------------------------------------
        if (context == null) {
            // Without a DatasetModelExecutionContext there is no pagination to apply; retrieve()
            // always returns null.
            return null;
        } else if (!(context instanceof DatasetModelExecutionContext)) {
            return null;
        }

        // any model may take in a DatasetModelExecutionContext and support
        // a location offset when doing its retrieve
        setLocationOffset(DatasetModelExecutionContextImpl
                .calculatePaginationOffset(this,
                        (DatasetModelExecutionContext) context));

        // The offset was set through ensureCurrentDataset, so this method throws when neither a
        // current nor a default dataset is set.
        return null;
    }

    //
    // protected methods
    //

    /**
     * Creates a PathEvaluator for the keypath.
     * 
     * @param keypath
     *            the keypath
     * 
     * @return the evaluator
     */
    protected PathEvaluator createPathEvaluator(KeyPath keypath)
            throws ModelControlException {
        if (null == keypath) {
            throw new IllegalArgumentException("param keypath may not be null");
        }

        if (isTrace()) {
            log("createPathEvaluator", keypath.toString());
        }


        PathEvaluator pe = null;

        // a null key means the path is evaluated against the adapted object
        // rather than a local storage entry
        if (keypath.getKey() == null) {
            // With no key, the path is evaluated from the adapted object, which getObject() may
            // first obtain from the factory.
            pe = new PathEvaluator(this, getObject());
        } else {
            // A key makes the local storage entry the evaluation root; the lookup goes through
            // getLocalValue, so key mappings apply.
            Object result = getLocalValue(keypath.getKey());

            // A missing entry is created from the type mapped to the key alone, with the path
            // dropped. It is stored before evaluation, so later paths under the same key share it.
            // Without a key type mapping for the bare key, this fails.
            if (null == result) {
                // no local storage entry yet so create one of the mapped type
                Class type = getJavaType(new KeyPath(keypath.getKey(),
                        (String) null));

                if (null == type) {
                    throw new ModelControlException("Unable to determine Class Type for "
                                                    + "localStorage key="
                                                    + keypath.getKey()
                                                    + "   please check that you have"
                                                    + " all the necessary KeyTypeMappings");
                }

                // use class to create object
                // ------------------------------------------------------------
                try {
                    result = ClassUtil.instantiate(type);
                    setLocalValue(keypath.getKey(), result);
                } catch (InstantiationException ex) {
                    throw new ModelControlException(
                            "Unable to create local storage object.", ex);
                }
            }

            pe = new PathEvaluator(this, result, keypath.getKey());
        }

        return pe;
    }

    /**
     * Evaluates the keypath against either the object or local storage. Will
     * return the object if the root path literal is passed. The root path
     * literal alone indentifies the object while the non-expanded null key
     * literal indentifies local storage.
     * 
     * @param keypath
     *            the keypath
     * 
     * @return the evaluation result or null
     */
    protected Object eval(KeyPath keypath) throws ModelControlException {
        if (null == keypath) {
            throw new IllegalArgumentException("param keypath may not be null");
        }

        if (isTrace()) {
            log("eval", new StringBuffer().append("keypath=").append(
                    keypath.toString()).toString());
        }

        // evaluate direct object
        // ------------------------------------------------------------
        if (keypath.getKey() == null && keypath.getPath().isRoot()) {
            return getObject();
        }

        // create the evaluator and eval the object path
        // ------------------------------------------------------------
        PathEvaluator evaluator = createPathEvaluator(keypath);

        return evaluator.eval(keypath.getPath());
    }

    /**
     * Sets the value on the object using the PathEvaluator.
     * 
     * @param keypath
     *            the keypath
     * @param value
     *            the value
     */
    protected void setPathValue(KeyPath keypath, Object value)
            throws ModelControlException {
        if (null == keypath) {
            throw new IllegalArgumentException("param keypath may not be null");
        }

        if (isTrace()) {
            log("setPathValue", new StringBuffer().append("keypath=").append(
                    keypath.toString()).append("value=").append(
                    value == null ? "null" : value.toString()).toString());
        }

        if (keypath.getKey() == null && keypath.getPath().isRoot()) {
            throw new IllegalArgumentException(
                    "param keypath may refer to root object; the root object "
                            + "should be set using setObject()");
        }

        PathEvaluator evaluator = createPathEvaluator(keypath);

        evaluator.setValue(keypath.getPath(), value);
    }

    /**
     * Retrieves the index from the dataset after a dataset existence check.
     * 
     * @param keypath
     *            the keypath
     * 
     * @return the current index (zero-origin)
     * 
     * @throws InvalidDatasetException
     *             if the dataset does not exist or is not valid
     */
    public int getIndex(KeyPath keypath) throws InvalidDatasetException,
            ModelControlException {
        if (keypath == null) {
            throw new IllegalArgumentException("param keypath may not be null");
        }

        if (!keypath.getPath().isIndexed()) {
            throw new IllegalArgumentException("ObjectAdapterModel.getIndex("
                    + keypath + "): path is not indexed");
        }

        // get a keypath to the array
        KeyPath datasetKeyPath = keypath.getUnindexedKeyPath();

        // we use the unindexed path to remember each arrays index position;
        // this also checks that the dataset exists
        int result = getDatasetLocation(datasetKeyPath, true);

        // Positions are stored under the unindexed key path, so every indexed reference to the
        // same array or List shares one position. The first indexed access of a dataset with no
        // position moves it to 0, which expands an empty array or List to size 1.
        if (result == UNDEFINED_ROW_INDEX) {
            // assign a zero (throws InvalidDatasetException)
            setDatasetLocation(datasetKeyPath, 0);
            result = 0;
        }

        if (isTrace()) {
            log("getIndex", new StringBuffer().append("keypath=").append(
                    datasetKeyPath).append(" result=").append(result)
                    .toString());
        }

        return result;
    }

    /**
     * Gets the field type class.
     * 
     * @param keypath
     *            the keypath
     * 
     * @return the type mapped to the KeyPath or null
     * 
     * @throws ModelControlException
     *             if key path does not exist
     */
    public Class getJavaType(KeyPath keypath) throws ModelControlException {
        if (keypath == null) {
            throw new IllegalArgumentException("param keypath may not be null");
        }

        return getKeyPathType(keypath);
    }

    //
    // Object accessor/mutator methods; manage incoming object or factory
    //

    /**
     * Gets the object being adapted. If there is no object the ObjectFactory,
     * if any, is asked for one; if there is still no object then
     * handleObjectNotFound() is called.
     * 
     * @return The adapted object
     * 
     * @throws ModelControlException
     *             if the Object is not available via ObjectFactory
     */
    public Object getObject() throws ModelControlException {
        // assign from factory if necessary
        if (isObjectNull()) {
            if (isTrace()) {
                log("getObject", "object not set yet");
            }

            // attempt factory assignment
            assignObjectFromFactory();

            // if still no object find it
            if (isObjectNull()) {
                // The found object goes through setObject, so the same type checks apply; the
                // default handleObjectNotFound() throws instead.
                setObject(handleObjectNotFound());
            }
        }

        return _object;
    }

    /**
     * Gets a flag indicating whether the Object is set. This does not allow
     * assignment via the ObjectFactory. This method is provided so that
     * default object creation for any adapter may be short-circuited when it
     * is known that no object exists and a default adapted object should
     * immediately be created.
     * 
     * @return true if null otherwise false
     */
    public boolean isObjectNull() {
        return null == _object;
    }

    /**
     * Assigns the Object using the ObjectFactory, if any.
     * 
     * @throws ModelControlException
     *             if the Object cannot be accessed via the ModelFactory
     */
    protected void assignObjectFromFactory() throws ModelControlException {
        ObjectFactory objectFactory = getObjectFactory();

        // we need a factory
        if (objectFactory != null) {
            if (isTrace()) {
                log("assignObjectFromFactory", new StringBuffer().append(
                        "trying ").append(getObjectFactory().getClass()
                        .getName()).toString());
            }

            // The factory receives the context from RequestManager, not the one set on this model.
            // A null result leaves the object unset, so getObject() falls through to
            // handleObjectNotFound().
            setObject(objectFactory
                    .getObject(RequestManager.getRequestContext()));
        }
    }

    /**
     * Executed by getObject() when an object cannot be resolved via the
     * ObjectFactory.
     * <p>
     * This hook allows subclasses to handle not finding the object. If not
     * overriden it throws an exception.
     * 
     * @return the found Object
     * 
     * @throws ModelControlException
     *             if the Object cannot be accessed
     */
    protected Object handleObjectNotFound() throws ModelControlException {
        throw new ModelControlException("model 'Object' not available");
    }

    /**
     * Sets the adapted object.
     * 
     * @param object
     *            the object
     */
    public void setObject(Object object) {
        // check result agains target object type
        if (object != null && _objectType != null) {
            // check for collection and assign to object array as necessary
            if (Collection.class.isAssignableFrom(object.getClass())) {
                // Once a type is known, a Collection is stored as an array of that type, so the
                // adapted object is then an array. Elements not of that type make toArray throw
                // ArrayStoreException. For example, with type Foo, a List of three Foo instances
                // becomes a Foo[3].
                Collection c = (Collection) object;

                object = c.toArray((Object[]) Array.newInstance(_objectType, c
                        .size()));
            }

            // now check for array and compare component types
            Class test = object.getClass().isArray() ? object.getClass()
                    .getComponentType() : object.getClass();

            // For arrays the component type is compared, so a Foo[] passes a check against type
            // Foo.
            if (!_objectType.isAssignableFrom(test)) {
                throw new IllegalArgumentException("Object parameter is not "
                        + "assignable to existing 'ObjectType' ["
                        + _objectType.getName() + "]");
            }
        }

        // actually do the assign
        _object = object;

        if (isTrace()) {
            log("setObject", "successful");
        }

        // if type wasn't set then use our current
        if (_object != null && _objectType == null) {
            // The first non-null object fixes the type when none was set. clear() does not reset
            // the type, so later objects must still match it.
            setObjectType(_object.getClass());
        }
    }

    //
    // mutators for Object implementation
    //

    /**
     * Sets the 'ObjectBean' type name.
     * <p>
     * This may be called to explicitly assign the type of the 'Object'.
     * 
     * @param className
     *            The new object type name
     */
    public void setObjectTypeName(String className) {
        setObjectType(findClassFromTypeName(className));

        if (isTrace()) {
            log("setObjectTypeName", _objectType.getName());
        }
    }

    /**
     * Gets the 'ObjectBean' type name.
     * 
     * @return The name of the 'ObjectBean' type
     */
    public String getObjectTypeName() {
        Class objType = getObjectType();

        return objType == null ? null : objType.getName();
    }

    /**
     * Sets the 'ObjectBean' type.
     * <p>
     * This may be called to explicitly assign the type of the 'Object'.
     * <p>
     * If there is an object currently assigned then this property cannot be
     * assigned unless it is 'assignable from' the new type; normally this will
     * be the type or a derivative of the type.
     * 
     * @param newType
     *            The new 'ObjectBean' type
     */
    public void setObjectType(Class newType) {
        // check for assignability from current object class
        if (_object != null && !newType.isAssignableFrom(_object.getClass())) {
            // Changing the type while an object is held requires that object to be an instance of
            // the new type.
            throw new ObjectAdapterException("existing model 'Object' is not "
                    + "assignable from type [" + newType.getName() + "]");
        }

        _objectType = newType;

        if (isTrace()) {
            log("setObjectType", _objectType.getName());
        }
    }

    /**
     * Gets the 'ObjectBean' type.
     * 
     * @return The 'ObjectBean' type, may be <CODE>null</CODE>
     */
    public Class getObjectType() {
        return _objectType;
    }

    //
    // accessors/mutators for object factory
    //

    /**
     * Gets the object factory.
     * 
     * @return The object factory.
     */
    public ObjectFactory getObjectFactory() {
        return _objectFactory;
    }

    /**
     * Sets the object factory.
     * 
     * @param factory
     *            The new object factory
     */
    public void setObjectFactory(ObjectFactory factory) {
        _objectFactory = factory;
    }

    //
    // mutators for Object is array
    //

    /**
     * Sets whether the adapted object is an array.
     * 
     * @param state
     *            true if an array otherwise false
     */
    protected void setObjectArray(boolean state) {
        _objectArray = state;
    }

    /**
     * Gets whether the adapted object is an array.
     * 
     * @return true if an array otherwise false
     */
    protected boolean isObjectArray() {
        return _objectArray;
    }

    //
    // public key mapping related methods
    //

    /**
     * Gets the key mappings.
     * 
     * @return The key mappings; if there are none an empty mappings instance is
     *         returned
     */
    public KeyMappings getKeyMappings() {
        if (_keyMappings == null) {
            // create KeyMappings map
            _keyMappings = new KeyMappings();
        }

        return _keyMappings;
    }

    /**
     * Sets the key mappings.
     * 
     * @param mappings
     *            The new key mappings map
     */
    public void setKeyMappings(KeyMappings mappings) {
        _keyMappings = mappings;
    }

    /**
     * Maps a key name to another key name.
     * 
     * @param baseKey
     *            the base key
     * 
     * @return the mapped key or null
     */
    public String getKeyMapping(String baseKey) {
        // getKeyMappings() never returns null, so only a null base key returns early here.
        if (getKeyMappings() == null || baseKey == null) {
            return null;
        }

        // map the key
        return getKeyMappings().map(baseKey);
    }

    /**
     * Gets the type mappings.
     * 
     * @return The type mappings; if there are none an empty mappings instance
     *         is returned
     */
    public TypeMappings getTypeMappings() {
        // create TypeMappings map
        if (_typeMappings == null) {
            _typeMappings = new TypeMappings();
        }

        return _typeMappings;
    }

    /**
     * Sets the type mappings.
     * 
     * @param mappings
     *            The new type mappings map
     */
    public void setTypeMappings(TypeMappings mappings) {
        _typeMappings = mappings;
    }

    /**
     * Maps a type name to a Class type.
     * 
     * @param mappingName
     *            the type name
     * 
     * @return the mapped Class type or null
     */
    public Class getMappedJavaType(String mappingName) {
        if (mappingName == null) {
            return null;
        }

        Class result = null;

        // lookup the map object
        result = (Class) getTypeCache().get(mappingName);
        if (result != null) {
            // cache hit
            if (isTrace()) {
                log("getMappedJavaType", "cache hit");
            }
        } else {
            // map the key
            String typeName = getTypeMappings().map(mappingName);

            if (typeName == null) {
                // A name with no type mapping is used directly as a class name.
                typeName = mappingName;
            }

            // load the class
            result = findClassFromTypeName(typeName);

            if (result != null) {
                // assign the type cache without remapping value
                getTypeCache().put(mappingName, result);
            }
        }

        return result;

    }

    //
    // public type mapping related methods
    //

    /**
     * Gets the key type mappings.
     * 
     * @return The key type mappings map
     */
    public KeyTypeMappings getKeyTypeMappings() {
        if (_keyTypeMappings == null) {
            // create KeyTypeMappings map
            _keyTypeMappings = new KeyTypeMappings();
        }

        return _keyTypeMappings;
    }

    /**
     * Sets the key type mappings.
     * 
     * @param mappings
     *            The new key type mappings map
     */
    public void setKeyTypeMappings(KeyTypeMappings mappings) {
        _keyTypeMappings = mappings;
    }

    /**
     * Gets the type of the object specified by the KeyPath.
     * 
     * @param keypath
     *            A KeyPath which is not null and points to a valid target
     * 
     * @return the Class Type or null if no key type mapping exists
     * 
     * @throws IllegalArgumentException
     *             if param keyPath is null
     */
    protected Class getKeyPathType(KeyPath keypath) {
        if (keypath == null) {
            throw new IllegalArgumentException("ObjectAdapterModel."
                    + "getKeyPathType(KeyPath): null is an invalid input for "
                    + "KeyPath!");
        }

        if (isTrace()) {
            log("getKeyPathType", keypath.toString());
        }

        // return object type as root type
        if (keypath.getKey() == null && keypath.getPath().isRoot()) {
            if (isTrace()) {
                log("getKeyPathType", "returning ObjectType");
            }
            // The root key path maps to the object type, which is null until an object or type has
            // been set.
            return getObjectType();
        }

        Class result = null;

        // Dynamic lookup and cache
        if (OPTION_USE_TYPE_CACHE) {
            // try to load from type cache
            result = (Class) getTypeCache().get(keypath.toString());

            if (result != null) {
                // cache hit
                if (isTrace()) {
                    log("getKeyPathType", "cache hit");
                }
                return result;
            }
        }

        // check for a key type mapping
        String typeName = getKeyTypeMappings().map(keypath.toString());

        // A key path without a key type mapping yields null; the miss is not cached, so it is
        // looked up again each time.
        if (typeName == null) {
            // not found;
            return null;
        }

        // map type name to Type via TypeMappings
        result = getMappedJavaType(typeName);

        // A null result stored here reads back as a miss, so it too is looked up again on the next
        // call.
        if (OPTION_USE_TYPE_CACHE) {
            // assign the type cache
            getTypeCache().put(keypath.toString(), result);
        }

        return result;
    }

    /**
     * Gets the type cache. This is lazily created on first access.
     * 
     * @return the type cache
     */
    protected Map getTypeCache() {
        if (_typeCache == null) {
            // create type cache
            _typeCache = new HashMap();
        }

        return _typeCache;
    }

    /**
     * Finds a class by its class name.
     * 
     * @param className
     *            the Class type name
     * 
     * @return the class
     * 
     * @throws ObjectAdapterException
     *             if the name cannot be loaded
     */
    protected Class findClassFromTypeName(String className) {
        try {
            // calculate the String type as Class if we can
            return ClassUtil.getClass(className);
        } catch (Exception ex) {
            // Any load failure is rethrown unchecked, carrying the class name.
            throw new ObjectAdapterException("Unable to load class: "
                    + className, ex);
        }
    }

    //
    // support methods
    //

    /**
     * Initialize instance variables.
     * <p>
     * <b>NOTE:</b> Epoch time is not reset.
     */
    public void clear() {
        // assignments
        _allowBlankOrNullValueName = false;
        // The name, local storage, all mappings, the type cache, the operations, the object
        // factory, the field group and the object type are left as they are.
        _allowKeyMappings = false;
        _infiniteCheckThreshold = DEFAULT_INFINITE_LOOP_CHECK_THRESHOLD;

        _infiniteCheck = 0;

        _datasetLocations = null; // startup assign new per instance
        _datasetLocationOffsets = null; // startup assign new per instance
        _datasetCache = null; // startup assign null
        _useDatasetCache = true; // use for speed

        _currentDatasetKeyPath = null; // startup assign null
        _currentDataset = null; // startup assign null
        // A size of -1 marks that no dataset has been resolved yet.
        _currentDatasetSize = -1; // startup assign non-dataset
        _currentDatasetLocation = UNDEFINED_ROW_INDEX; // startup assign
        // non-dataset
        _currentDatasetLocationOffset = 0;

        // set the Object related members
        _objectArray = false;

        // directly null out the Object
        _object = null;

        // also null out the default dataset name
        _defaultDatasetName = null;
    }

    /**
     * Gets local storage.
     * <p>
     * Property names are rooted separately from the model payload object; the
     * '<CODE>setObject()</CODE>' method is used to populate the payload object
     * while the '<CODE>getValue() / setValue()</CODE>' methods with a root
     * object path access this internal local storage store.
     * <p>
     * This data store is created lazily on first call to this method.
     * 
     * @return The local storage map
     */
    protected Map getLocalStorage() {
        if (_localStorage == null) {
            _localStorage = new HashMap();
        }

        return _localStorage;
    }

    /**
     * Gets a local storage value.
     * 
     * @param key
     *            the key does not include a leading '<CODE>/</CODE>' forward
     *            slash indicating root of object (it is merely mapped)
     * 
     * @return the value
     * 
     * @throws IllegalArgumentException
     *             if key param is null or blank
     */
    protected Object getLocalValue(String key) throws ModelControlException {
        if (key == null || key.trim().length() == 0) {
            throw new IllegalArgumentException(
                    "key param may not be null or blank; if you want to get "
                            + "the adapted object then use getOject() or "
                            + "getValue(\"/\")");
        }

        if (isTrace()) {
            log("getLocalValue", key);
        }

        // calculate a key mapping
        if (isAllowKeyMappings()) {
            // threshold check
            if (getInfiniteCheck() > getInfiniteCheckThreshold()) {
                // The counter is compared with >, so with the default threshold of 3 a chain of
                // four mappings is followed. Checks at depths 0, 1, 2 and 3 pass, and the lookup
                // at depth 4 throws even if its key has no mapping.
                throw new ObjectAdapterException(
                        "getLocalValue() has been recursively called "
                                + getInfiniteCheckThreshold()
                                + "and an infinite recursion is "
                                + "suspected due to improper key "
                                + "mappings");
            }

            if (isTrace()) {
                log("getLocalValue", new StringBuffer().append("key=").append(
                        key).append(" recursion=").append(getInfiniteCheck())
                        .toString());
            }

            // map the key
            String mappingKey = getKeyMapping(key);

            // A mapped key re-enters through getValue(String), so it may be a bound field name,
            // another local key or a full key path into the object graph.
            if (mappingKey != null) {
                // trace getValue call
                if (isTrace()) {
                    log("getLocalValue", new StringBuffer().append(
                            "KeyMapping found: ").append(mappingKey).toString());
                }

                // The finally block restores the counter even when the mapped lookup throws, so
                // one failure does not leave later lookups nearer the threshold.
                try {
                    // increment our infinite loop counter for use by getValue
                    setInfiniteCheck(getInfiniteCheck() + 1);

                    // get the mapped value (allow any client exceptions to be
                    // thrown)
                    return getValue(mappingKey);
                } finally {
                    // decrement our infinite loop counter
                    setInfiniteCheck(getInfiniteCheck() - 1);
                }
            }

            // fall through to local storage when no mapping exists
        }

        // An absent key and a key stored with null both return null.
        return getLocalStorage().get(key);
    }

    /**
     * Sets a local storage value.
     * 
     * @param key
     *            the key does not include a leading '<CODE>/</CODE>' forward
     *            slash indicating root of object (it is merely mapped)
     * @param value
     *            the value
     * 
     * @throws IllegalArgumentException
     *             if key param is null or blank
     */
    protected void setLocalValue(String key, Object value) {
        if (key == null || key.trim().length() == 0) {
            throw new IllegalArgumentException(
                    "key param may not be null or blank; if you want to set "
                            + "the adapted object then use setOject()");
        }

        if (isAllowKeyMappings()) {
            // threshold check
            if (getInfiniteCheck() > getInfiniteCheckThreshold()) {
                // Same depth rule as getLocalValue; the counter is shared between reads and
                // writes.
                throw new ObjectAdapterException(
                        "setLocalValue() has been recursively called "
                                + getInfiniteCheckThreshold()
                                + "and an infinite recursion is "
                                + "suspected due to improper key "
                                + "mappings");
            }

            if (isTrace()) {
                log("setLocalValue", new StringBuffer().append("key=").append(
                        key).append(" recursion=").append(getInfiniteCheck())
                        .toString());
            }

            // map the key
            String mappingKey = getKeyMapping(key);

            if (mappingKey != null) {
                // trace setValue call
                if (isTrace()) {
                    log("setLocalValue", new StringBuffer().append(
                            "KeyMapping found: ").append(mappingKey).toString());
                }

                try {
                    // increment our infinite loop counter for use by setValue
                    setInfiniteCheck(getInfiniteCheck() + 1);

                    // set the mapped value (allow any client exceptions to be
                    // thrown)
                    setValue(mappingKey, value);
                } finally {
                    // decrement our infinite loop counter
                    setInfiniteCheck(getInfiniteCheck() - 1);
                }

                // A mapped write stores nothing under the original key and skips the cache
                // cleaning below.
                return;
            }

            // fall through to set value will treat null's as a valid stored
            // value
        }

        if (isTrace()) {
            log("setLocalValue", new StringBuffer().append("key=")
                    .append(key).append(" currentDatasetName=").append(
                            getCurrentDatasetName()).toString());
        }

        // Null values are stored as real entries.
        getLocalStorage().put(key, value);

        // derive the base keypath of the local storage key
        String baseKey = new KeyPath(key, (String) null).toString();

        // Cleaning runs only while the dataset cache is in use; with the cache off, recorded
        // locations and offsets under the key also survive a new value.
        if (isUseDatasetCache()) {
            // clean out the cache of all keys affected by this change
            cleanCache(getDatasetCache(), baseKey);

            // clean out the cache of all keys affected by this change
            cleanCache(getDatasetLocationOffsets(), baseKey);

            // clean out the cache of all keys affected by this change
            cleanCache(getDatasetLocations(), baseKey);
        }

        // if the new dataset then reset the current name to refresh
        // references
        // ----------------------------------------------------------------------------------
        if (null != getCurrentDatasetName()
                && getCurrentDatasetName().startsWith(baseKey)) {
            // dataset mutation so pull what is there
            if (isTrace()) {
                log("setLocalValue", "resetting current dataset");
            }

            // A forced reset reloads the dataset, its size and its location from the new value.
            // With the cache in use the location entry was just removed, so the current location
            // restarts at -1.
            setCurrentDatasetName(getCurrentDatasetName(), true);
        }
    }

    /**
     * Cleans out all the cache entries matching the base key.
     * 
     * @param cache
     *            the cache to clean
     * @param baseKey
     *            the prefix to match
     */
    protected void cleanCache(Map cache, String baseKey) {
        // clear cache entries that start with the same base key
        for (Iterator i = cache.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();

            // match on the key prefix rather than on a path boundary
            if (key.startsWith(baseKey)) {
                // remove this key
                if (isTrace()) {
                    log("cleanCache", new StringBuffer().append("baseKey=")
                            .append(baseKey).append(" clearing=").append(key)
                            .toString());
                }

                // Removing through the iterator avoids ConcurrentModificationException. Because
                // matching is by prefix, a base key such as order also clears entries for orders.
                i.remove();
            }
        }
    }

    /**
     * Gets this model's Operations.
     * 
     * @return This model's Operations, or null if none has been assigned
     * 
     * @see #setOperations
     */
    public Operations getOperations() {
        return _operations;
    }

    /**
     * Sets this model's Operations. Assigning null assigns an empty
     * Operations.
     * 
     * @param newOperations
     *            This model's Operations
     * 
     * @see #getOperations
     */
    public void setOperations(Operations newOperations) {
        // Null becomes an empty Operations, so getOperations() is never null after this call.
        if (newOperations == null) {
            newOperations = new Operations();
        }

        _operations = newOperations;
    }

    /**
     * Gets the default operation identifier for the public execute method.
     * 
     * @return The default operation identifier for the public execute method
     * 
     * @see #setDefaultExecuteOperationID(String)
     */
    public String getDefaultExecuteOperationID() {
        return _defaultExecuteOperationID;
    }

    /**
     * Sets the default operation identifier for the public execute method.
     * <p>
     * If no operation exists for the identifier "retrieve" then execute
     * delegates to <CODE>retrieve</CODE>.
     * 
     * @param ID
     *            The default operation identifier for the public execute method
     * 
     * @see #getDefaultExecuteOperationID()
     */
    public void setDefaultExecuteOperationID(String ID) {
        _defaultExecuteOperationID = ID;
    }

    /**
     * Gets the current object method using the supplied Operation. The
     * Operation name and the argument classes have to match the current object
     * method.
     * 
     * @param operation
     *            The Operation information
     * 
     * @return The current object's method
     * 
     * @throws ModelControlException
     *             if a parameter class cannot be found or no matching method
     *             exists
     */
    protected Method getMethod(Operation operation)
            throws ModelControlException {
        // The method of the current object to be returned
        Method method = null;

        // The array to hold mutiple Classes corresponding
        // to the number of parameters
        Class[] args = null;

        // Get all the parameters of the operation
        Parameter[] parms = operation.getParameters();

        // ----- Collect all the argument Classes -----
        int sz = parms.length;

        // Initialize the list of parameter Class arguments
        args = new Class[sz];

        // Assign the Class from the parameter and its Type
        for (int i = 0; i < sz; i++) {
            try {
                args[i] = parms[i].getType();
            } catch (ClassNotFoundException cnfe) {
                throw new ModelControlException(
                        "Unable to find class for parameter "
                                + parms[i].getName(), cnfe);
            }
        }

        // ----- Look up the method -----
        try {
            // Use the Operation name and current object class and arguments
            // to get the method
            Class currentObjectClass = this.getObjectType();
            String methodName = operation.getOperationName();

            // Class.getMethod finds only public methods, inherited ones included, and needs the
            // exact parameter classes; no widening or boxing match is tried. The declared object
            // type is searched, so a method that exists only on a subclass of it is not found.
            method = currentObjectClass.getMethod(methodName, args);
        } catch (Exception e) {
            throw new ModelControlException("Unable to find '"
                    + operation.getOperationName()
                    + "' with argument types: " + args, e);
        }

        return method;
    }

    /**
     * Gets the arguments, if any, from local storage for any and all
     * parameters for the Operation.
     * 
     * @param operation
     *            The Operation information
     * 
     * @return The Objects used for the arguments for the parameters to the
     *         method, converted to the parameter types; if no parameters are
     *         found for the Operation, or the Operation is null, then an empty
     *         Object array is returned.
     * 
     * @throws ModelControlException
     *             if parameter class types do not match
     */
    protected Object[] getOperationParameters(Operation operation)
            throws ModelControlException {
        // Check operation for null
        if (operation == null) {
            return new Object[0];
        }

        // Get all the parameters of the Operation
        Parameter[] parms = operation.getParameters();

        if (parms == null) {
            return new Object[0];
        }

        // ----- Collect all the argument values -----
        int sz = parms.length;

        // Initialize the list of parameter arguments
        Object[] args = new Object[sz];

        // Assign the argument with the value retrieved from the model
        Object arg = null;

        for (int i = 0; i < sz; i++) {
            // retrieve from local storage using friendly name space
            String bindingKey = operation.getName() + '.'
                    + parms[i].getName();

            // Each argument is read from local storage under the operation name, a dot and the
            // parameter name, e.g. "save.amount". The read goes through getLocalValue, so key
            // mappings apply.
            arg = getLocalValue(bindingKey);

            // determine type and convert if necessary
            try {
                Class clazz = parms[i].getType();

                // A non-array parameter given an array takes only its first element.
                if (!clazz.isArray() && arg != null && arg.getClass().isArray()) {
                    // use the first element for a non-array parameter
                    arg = ((Object[]) arg)[0];
                }

                // A null argument is never an instance, so TypeConverter also decides what null
                // becomes.
                if (!clazz.isInstance(arg)) {
                    // use the TypeConverter to convert result
                    arg = TypeConverter.asType(clazz, arg);
                }
            } catch (ClassNotFoundException ex) {
                throw new ModelControlException(ex);
            }

            args[i] = arg;
        }

        return args;
    }

    /**
     * Gets a flag indicating whether this model allows blank or null value
     * names on the getValue / setValue methods.
     * <p>
     * By default blank and null value names are not allowed and an
     * IllegalArgumentException is thrown; if set to true then no value is
     * returned or assigned.
     * 
     * @return the flag
     */
    public boolean isAllowBlankOrNullValueName() {
        return _allowBlankOrNullValueName;
    }

    /**
     * Sets a flag indicating whether this model allows blank or null value
     * names on the getValue / setValue methods.
     * <p>
     * By default blank and null value names are not allowed and an
     * IllegalArgumentException is thrown; if set to true then no value is
     * returned or assigned.
     * 
     * @param value
     *            the flag
     */
    public void setAllowBlankOrNullValueName(boolean value) {
        _allowBlankOrNullValueName = value;
    }

    /**
     * Gets a flag indicating whether this model supports Key Mappings.
     * <p>
     * By default Key Mappings are not allowed.
     * 
     * @return the flag
     */
    public boolean isAllowKeyMappings() {
        return _allowKeyMappings;
    }

    /**
     * Sets a flag indicating whether this model supports Key Mappings.
     * <p>
     * By default Key Mappings are not allowed.
     * 
     * @param value
     *            the flag
     */
    public void setAllowKeyMappings(boolean value) {
        _allowKeyMappings = value;
    }

    /**
     * Gets the current infinite loop check recursion count.
     * 
     * @return the recursion count
     */
    protected int getInfiniteCheck() {
        return _infiniteCheck;
    }

    /**
     * Sets the current infinite loop check recursion count.
     * 
     * @param count
     *            the recursion count
     */
    protected void setInfiniteCheck(int count) {
        _infiniteCheck = count;
    }

    /**
     * Gets the infinite loop check threshold.
     * 
     * @return the threshold
     */
    public int getInfiniteCheckThreshold() {
        return _infiniteCheckThreshold;
    }

    /**
     * Sets the infinite loop check threshold.
     * 
     * @param value
     *            the threshold
     */
    public void setInfiniteCheckThreshold(int value) {
        _infiniteCheckThreshold = value;
    }

    //
    // Field group support methods
    //

    /**
     * Assigns a field group definition to this model. Field descriptors in
     * the group bind field names to key paths.
     * 
     * @param fieldGroup
     *            field group data
     */
    protected void setFieldGroup(ModelFieldGroup fieldGroup) {
        this.fieldGroup = fieldGroup;
    }

    /**
     * Gets the field group.
     * 
     * @return the field group assigned or null
     */
    public ModelFieldGroup getFieldGroup() {
        return fieldGroup;
    }

    //
    // Static methods
    //

    /**
     * Gets whether trace is enabled.
     * 
     * @return true when enabled otherwise false
     */
    public static boolean isTrace() {
        // Trace is static, so toggling it affects every instance at once.
        return toggleTrace;
    }

    /**
     * Sets whether trace is enabled.
     * 
     * @param enabled
     *            the value
     */
    public static void setTrace(boolean enabled) {
        toggleTrace = enabled;
    }

    /**
     * Logs an operation.
     * 
     * @param sourceActivity
     *            the source activity
     * @param message
     *            the message
     */
    protected void log(String sourceActivity, String message) {
        // bail if not enabled
        if (!isTrace()) {
            return;
        }

        // The middle figure is the milliseconds elapsed since _epoch.
        String base = new StringBuffer().append("ObjectAdapterModel [").append(
                getName()).append(",").append(
                System.currentTimeMillis() - _epoch).append(",").append(
                sourceActivity).append("] ").toString();

        Log.log(8, base + message);
    }
}
