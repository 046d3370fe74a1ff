package com.meltatra.jato.model.object;

import com.meltatra.jato.Log;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.ClassUtil;
import com.meltatra.jato.util.TypeConverter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * The PathEvaluator class is responsible for evaluating (and optionally
 * extending) ObjectPath objects. First, It traverses the Object graph,
 * looking for the object that the path represents, optionally extending the
 * graph where necessary.
 *
 * A path is a regular expression representation of an object graph. A path is
 * made up one or more elements. Each element in the path is an Object,
 * object array, list, map, or object attribute.
 *
 * Objects are referenced in the same manner as absolute URIs; using the slash
 * ("/") character.
 *
 * For example:
 *
 * To represent address object 'foo' containing 'ship' members:
 *
 * /foo/ship
 *
 *
 * Object attributes are referenced by their normal property name.
 *
 * The folloing method returns orderRef_ObjectRefType from
 * editListType_ObjectRefList.
 *
 * getOrderRef_ObjectRefType()
 *
 * /editListType_ObjectRefList/orderRef_ObjectRefType/
 *
 * Array Element Access
 *
 * Array elements are referenced by enclosing the element index number within
 * bracket characters after the field name that contains the array.
 *
 * To access 3rd element in shipToAddress array: shipToAddress[2]
 *
 * To access itemName within the shipping context: shipToAddress[2]/itemName/
 *
 * Arrays can be multi-dimensional so it is possible:
 *
 * shipToAddress[2][2]/itemName
 *
 * Map Access
 *
 * Maps are managed like other objects.
 *
 * Working with Object Graphs Minimal Path (Alias)
 *
 * A path can be termminated by a slash.
 *
 * /foo/shipToAddress // Ordinary path
 *
 * /foo/shipToAddress/ // Same path.  Note trailing '/'
 *
 * This is useful when pointing to an Object (with potential sub members
 * associated with it).
 *
 * Fully Qualified Path
 *
 * A fully qualified path is defined as a path that starts with a slash
 * character.
 *
 * /foo/bar/baz/monkey
 *
 * Partial (relative) Paths
 *
 * A partial path is defined to be a path made up of one or more elements that
 * does not start with a '/' charater.  A partial path is useful for traversing
 * deeply nested object hierarchies.
 *
 * Two type of partial paths; relative and absolute
 *
 * All partial paths are relative.
 *
 * Additionally, a partial path may be absolute.
 *
 *
 */
public class PathEvaluator {
    /**
     * Static, so the flag is shared by every instance and thread: setTrace changes tracing for all
     * evaluators at once.
     */
    private static boolean toggleTrace = false;

    public static final boolean TRACE = true;

    /**
     * Construction time, used by log to print the milliseconds elapsed for this instance.
     */
    private long _epoch = System.currentTimeMillis();

    private Object _object = null;

    private PathContext _pathContext = null;

    private String _key = null;

    /**
     * Constructor.
     *
     * @param obj object to evaluate
     * @param key to use to look up context information
     * @param context to query to determine context contraints
     *
     */
    public PathEvaluator(PathContext context, Object obj, String key) {

        // Runs before setObject checks anything, so with tracing on a null context throws
        // NullPointerException here.
        if(isTrace()) log( "constructor", "context=" + context.getName() + ";objType=" + ((null == obj) ? "null" : obj.getClass().getName()) + ";key=" + ((null == key) ? "null" : key));

        _pathContext = context;
        _key = key;
        // A null object is rejected by setObject. The key may stay null.
        setObject(obj);
    }

    /**
     * Constructor.
     *
     * @param obj object to evaluate
     * @param context to query to determine context contraints
     *
     */
    public PathEvaluator(PathContext context, Object obj) {
        this(context, obj, null);
    }

    /**
     * Set the obect to be evaluated.
     *
     * @param obj Object to assign this instance
     *
     */
    protected void setObject(Object obj) {

        // Every evaluation starts from this root, so it must exist. evalArray may later replace it
        // when the root itself is an array or List that has to grow.
        if(null == obj) {
            throw new IllegalArgumentException("object param may not be null");
        }

        _object = obj;
    }

    /**
     * Returns java type from path context.
     *
     * @param path _path to evaluate
     *
     * @return java type, or null if it cannot be determined
     *
     */
    protected Class getJavaType(ObjectPath path) {
        Class cls = null;

        // Every exception from the lookup is swallowed and becomes null. Callers read null as no
        // mapping for the path.
        try {
            KeyPath kpath = new KeyPath(getKey(), path);

            cls = _pathContext.getJavaType(kpath);
        }

        catch(Exception ex) {

            if(isTrace()) log( "getJavaType", "ObjectPath=" + path + " exception=" + ex);
        }

        return cls;
    }

    /**
     * Returns java type from path context for path.
     *
     * @param path to evaluate
     *
     * @return java type, or null if it cannot be determined
     *
     */
    protected Class getJavaType(String path) {
       return getJavaType(new Path(path));
    }

    /**
     * Returns the object that is managed by this instance.
     *
     * @returns object being managed
     */
    public Object getObject() {
        return _object;
    }

    /**
     * Returns PathContext key associated with this instance.
     *
     * @return key
     */
    public String getKey() {
        return _key;
    }

    /**
     * Return index of matching bracket/parenthesis
     *
     * @param ch character array to examine
     * @param index to start search
     * @param openBrace left brace character
     * @param closeBrace rignt brace character
     *
     * @returns index of matching brace, -1 if not found
     *
     */
    protected static int getBracePosition(char[] ch,
                                          int index,
                                          char openBrace,
                                          char closeBrace) {
        // The caller passes the index just after the opening brace, so depth starts at 0 and the
        // first unmatched close brace drives it to -1. Example: for "a[b[1]]" from index 2, the
        // inner pair raises and lowers the depth, and the ']' at 6 ends the scan.
        int stack = 0;
        int currIndex = index;
        int length = ch.length;

        while (currIndex < length && stack != -1) {
            if (ch[currIndex] == closeBrace) {
                stack--;
            }
            else if (ch[currIndex] == openBrace) {
                stack++;
            }
            currIndex++;
        }
        // The loop stepped one past the brace that ended it, and this steps back onto it. If the
        // end was reached without one, depth is not -1 and -1 is returned.
        --currIndex;

        return (stack != -1) ? -1 : currIndex;
    }

    /**
     * Create and return getter method name, given field name.
     *
     * @param fieldName field name
     * @param isBoolean true if field is boolean type
     *
     * @returns field name in getter format
     *
     */
    protected static String createGetterName(String fieldName, boolean isBoolean) {
        // fieldName must be non-empty, because charAt(0) throws on "". Example: "shipTo" gives
        // "getShipTo", or "isShipTo" for a boolean.
        return (isBoolean ? "is" : "get") +
               Character.toUpperCase(fieldName.charAt(0)) +
               fieldName.substring(1);
    }

    /**
     * Create and return setter method name, given field name.
     *
     * @param fieldName field name
     *
     * @returns field name in setter format
     *
     */
    protected static String createSetterName(String fieldName) {
        // The same non-empty rule applies. Example: "shipTo" gives "setShipTo".
        return "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
    }

    /**
     * Return value of object member.
     *
     * @param obj Object to evaluate
     * @param fieldName field to retrieve
     *
     * @returns field value
     */
    protected Object getFieldValue(Object obj, String fieldName) {
        // The lookup order is getX(), then isX(), then a public field. Only public members are
        // reached. An exception thrown by a getter itself also moves on to the next form, and only
        // the last failure is wrapped.
        Class cls = obj.getClass();

        try {
            return cls.getMethod(createGetterName(fieldName, false)).invoke(obj, null);
        }

        catch (Exception ex1) {

            try {
                return cls.getMethod(createGetterName(fieldName, true)).invoke(obj, null);
            }

            catch (Exception ex2) {

                if(isTrace()) log( "getFieldValue", "unable to find or invoke getter for fieldName=" + fieldName);

                try {
                    return cls.getField(fieldName).get(obj);
                }

                catch (Exception ex3) {
                    throw new PathEvaluatorException("PathEvaluator.getFieldValue(Object, String): fieldName ('" + fieldName + "') not found on '" + obj.getClass().getName() + "' object.", ex3);
                }
            }
        }
    }

    /**
     * Return parameter types suitable for getMethod() given array of values.
     *
     * @param values Object array of values
     *
     * @returns array of classes that match parameters
     *
     */
    protected Class[] getParameterTypes(Object[] values) {

        Class[] parameterTypes = null;

        // The types must line up with what getParameters produces, so getMethod finds an exact
        // signature. In practice only String and int parameters can match. Example: {"abc", 3}
        // gives {String.class, int.class}.
        if (values == null) {
            parameterTypes = new Class[0];
        }
        else {
            parameterTypes = new Class[values.length];

            for (int idx = 0; idx < values.length; idx++) {

                Class current = null;

                if (values[idx] != null) {
                    current = values[idx].getClass();

                    // Integer values are matched against int parameters
                    if(current == Integer.class) current = Integer.TYPE;
                }

                // null values are treated as String
                else current = String.class;

                parameterTypes[idx] = current;
            }
        }

        return parameterTypes;
    }

    /**
     * Convert array of <String> and <int> pairs to actual parameter types
     * and values.
     *
     * @param ch character array to traverse
     * @param index to start search
     *
     */
    protected Object[] getParameters(char[] ch, int index, int egroup) {

        // Parses the text between the parentheses, from index inclusive to egroup exclusive.
        // Quoted tokens become String. Anything else, up to the next comma, must be a whole number
        // and becomes Integer. Example: "abc",2 gives ["abc", 2].
        ArrayList list            = new ArrayList();
        int  base          = -1;

        for (int currIndex = index; currIndex < egroup; currIndex++) {

            switch(ch[currIndex]) {

                case '"':

                    ++currIndex;  // eat this quote (")

                    base = currIndex;

                    while(currIndex < egroup && ch[currIndex] != '"') ++currIndex;

                    // The scan stops on the closing quote, or at egroup if there is none, and the
                    // loop increment steps past it. A quote cannot be escaped inside a string.
                    list.add(new String(ch,
                                        base,
                                        currIndex - base));

                    break;

                case ',': // eat comma (,)

                case '/': // eat forward-slash (/)

                    break;

                default:

                    base = currIndex;

                    while(currIndex < egroup) {

                        if(ch[currIndex] == ',') break;
                        else ++currIndex;
                    }

                    // The scan stops on the comma, which the loop increment skips. A non-numeric
                    // token throws NumberFormatException, and getMethodValue wraps it.
                    list.add(new Integer(new String(ch,
                                                    base,
                                                    currIndex - base).trim()));

                    break;
            }
        }

        return list.toArray();
    }

    /**
     * Return value of object method.
     *
     * @param obj Object to evaluate
     * @param fieldName field to retrieve
     *
     * @returns method return value
     *
     */
    protected Object getMethodValue(Object obj, String fieldName, char[] ch, int index, int egroup) {
        // The element name is used as the method name exactly as written, with no get or is
        // prefix, and only public methods match. Every failure becomes a PathEvaluatorException,
        // including argument parsing and exceptions from the method itself.
        Class cls = obj.getClass();

        try {

             Object[] params = getParameters(ch, index, egroup);

             return cls.getMethod(fieldName,
                                  getParameterTypes(params)).invoke(obj, params);
        }

        catch (Exception ex1) {
            throw new PathEvaluatorException("Unable to get method \"" +
                                             fieldName +
                                             "\". ", ex1);
        }
    }

    /**
     * Conditionally instantiate new object based on value, setting field
     * in object using setter.
     *
     * @param obj Object to evaluate
     * @param fieldName field to retrieve
     * @param value to assign this field
     *
     */
    protected void setFieldValue(Object obj,
                                 String fieldName,
                                 Class type,
                                 Object value) {

        // A Map takes the value under the element name as is, with no type lookup and no
        // conversion.
        if (obj instanceof Map) {
            ((Map) obj).put(fieldName, value);

            if(isTrace()) log( "setFieldValue", "putting value into map fieldName=" + fieldName);

            return;
        }

        Class cls = obj.getClass();

        // This is set only when the type came from a public field. The direct field assignment
        // further down then uses it.
        Field field = null;

        // If the type wasn't given to us from the
        // data passed, we can try to determine the
        // type by looking up the getter method's
        // return value, or the member of the field's type.

        if (type == null) {

            try {
                Method getter = null;

                try {
                    getter = cls.getMethod(createGetterName(fieldName,
                                                            false));
                }

                catch (Exception ex1) {

                    getter = cls.getMethod(createGetterName(fieldName,
                                                            true));
                }

                type = getter.getReturnType();

                if(isTrace()) log( "setFieldValue", "return type of getter for fieldName=" + fieldName + " is " + type.getName());
            }

            catch (Exception ex1) {
                if(isTrace()) log( "setFieldValue", "unable to find or invoke getter for fieldName=" + fieldName + " -> " + ex1);
            }

            // if type is still null, look at the field...

            if (type == null) {

                try {
                    field = cls.getField(fieldName);

                    type = field.getType();

                    if(isTrace()) log( "setFieldValue", "type of field member for fieldName=" + fieldName + " is " + type.getName());
                }

                catch (Exception ex1) {
                    if(isTrace()) log( "setFieldValue", "unable to find or invoke getter for fieldName=" + fieldName + " -> " + ex1);
                }

                // at this point, if type is still null, only thing I can do is try
                // to use the value passed in as a class for the field

                if (type == null) {
                    // With no getter, no public field and no value to take a class from, the
                    // member cannot be typed.
                    if (value == null) {
                        throw new PathEvaluatorException("PathEvaluator.setFieldValue(Object, String, Class, Object): Field ('" + fieldName + "') not found on object (" + cls.getName() + ")!");
                    }

                    type = value.getClass();
                }
            }
        }

        // isInstance is false for null, so a null value also goes through TypeConverter.
        if(!type.isInstance(value)) value = TypeConverter.asType(type, value);

        // Find setter method.

        try {
            // getMethod matches the parameter type exactly, so a setter declared with any other
            // type is not found here.
            cls.getMethod(createSetterName(fieldName),
                          new Class[] { type }).invoke(obj, new Object[] { value });

            if(isTrace()) log( "setFieldValue", "found and invoked setter for fieldName=" + fieldName);
         }

         catch (Exception ex1) {

            if(isTrace()) log( "setFieldValue", "unable to find or invoke setter for fieldName=" + fieldName + " -> " + ex1);

            // At this point, if we can't find and use a setter, we have to
            // assume the field is accessible.

            try {
                // This is the last resort once no setter could be used. Its failure is the
                // error this method reports. A field already found above is used as is.
                (field != null ? field : cls.getField(fieldName)).set(obj,
                                            value);

                if(isTrace()) log( "setFieldValue", "found and assigned field member for fieldName=" + fieldName);
            }

            catch (Exception ex2) {
                throw new PathEvaluatorException("PathEvaluator.setFieldValue(Object, String, Class, Object): Field ('" + fieldName + "') not found on object (" + cls.getName() + ")!", ex2);
            }
        }
    }

    /**
     * Instantiate new object if return type is not null and value unposted
     *
     * @param obj Object to instantiate and set field
     * @param fieldName field to instantiate and assign
     *
     * @returns instantiated object
     *
     */
    protected Object instantiate(Object obj, String fieldName) {

        // Creates a value for a missing member and stores it on obj, so the graph gains that link.
        // The declared type comes from getX(), isX() or a public field, in that order. No public
        // field means an exception.
        Class type = null;

        try {
            Method getter = null;

            try {
                getter = obj.getClass().getMethod(createGetterName(fieldName,
                                                                   false));
            }

            catch (Exception ex1) {

                getter = obj.getClass().getMethod(createGetterName(fieldName,
                                                                   true));
            }

            type = getter.getReturnType();

            if(isTrace() && null != type) log( "instantiate", "found getter for fieldName=" + fieldName);
        }

        catch (Exception ex1) {

            if(isTrace()) log( "instantiate", "unable to find getter for fieldName=" + fieldName + " -> " + ex1);
        }

        // if type is still null, look at the field...

        if (type == null) {

           Field field = null;

            try {
                field = obj.getClass().getField(fieldName);

                if(isTrace()) log( "instantiate", "found field member for fieldName=" + fieldName);
            }

            catch (Exception ex1) {
                throw new PathEvaluatorException("PathEvaluator.instantiate(Object, String): Field ('" + fieldName + "') not found on object (" + obj.getClass().getName() + ")!", ex1);
            }

            if(null != field) type = field.getType();

            if(isTrace() && null != type) log("instantiate", "found field");
        }

        // type is non-null here, because each lookup above either gave a type or threw. The
        // context may map the declared type to another class. A null mapping means nothing is
        // created and null is returned.
        if (_pathContext != null) {
            type = _pathContext.getMappedJavaType(type.getName());
        }

        if (type == null) {

            if(isTrace()) log( "instantiate", "unable to instantiate " + fieldName);

            return null;
        }

        Object value = null;

        try {
            value = ClassUtil.instantiate (type);
        }

        catch(InstantiationException instException) {
            throw new PathEvaluatorException(instException);
        }

        // Stored with no type, so setFieldValue uses the member's declared type and finds the
        // setter taking it, not one taking the mapped type.
        if (value != null) setFieldValue(obj, fieldName, null, value);

        return value;
    }

    /**
     * Set the value at the end of the path
     *
     * @param path ObjectPath containing path to be traversed
     * @param obj data value to assign this element
     *
     */
    public void setValue(ObjectPath path, Object obj) {

        if(null == path) throw new IllegalArgumentException("path parameter may not be null");

        // An indexed last element, such as "/foo/ship[2]", is stored into its array or List. Any
        // other element is set on its parent object.
        if(path.lastElement().indexOf('[') != -1) {

            Object container  = null;
            String pathString = path.toString();
            int lastBracketIndex = pathString.lastIndexOf('[');

            // Evaluate the full path first so missing elements get created; failures are ignored
            try { eval(path, true); }
            catch(Exception e) { ; }

            // The container is the path up to the last '['. For "/foo/ship[1][2]" that is
            // "/foo/ship[1]", and only the final index 2 is written below.
            container = eval(new Path(pathString.substring(0, lastBracketIndex)),
                        true);

            if (container == null) {
                throw new PathEvaluatorException("Unable to evaluate: " +
                                                 pathString.substring(0, lastBracketIndex));
            }

            int[] indexList = getIndexesFromBrackets(path.toString().toCharArray(),
                                                     lastBracketIndex);

            // For arrays, the element type needs to match
            // For list types, the element type needs to match (if the map indicates a type, it needs to match)

            if (container.getClass().isArray()) {

                // A type mapped for the path takes precedence over the array's component type. The
                // value is converted when it is not already an instance.
                Class cls = getJavaType(path);

                // fall back to object's derived type if no type mapping
                if(cls == null) cls = container.getClass().getComponentType();

                if(!cls.isInstance(obj)) obj = TypeConverter.asType(cls, obj);

                // For a primitive component type the value is unboxed here, and a null value makes
                // Array.set throw.
                Array.set(container,
                          indexList[0],
                          obj);
            }

            else if (container instanceof List) {

                Class cls = getJavaType(path);

                // A List carries no element type at runtime, so without a mapping there is nothing
                // to convert to.
                if(cls == null) {
                    throw new PathEvaluatorException("Unable to determine component type for List at path: " + path);
                }

                if(!cls.isInstance(obj)) obj = TypeConverter.asType(cls, obj);

                ((List) container).set(indexList[0], obj);
            }

            else {
                throw new PathEvaluatorException("Object before brackets in the following path is not an indexable type: " + path.toString());
            }
        }

        else {

            // Resolve the path of the last element's parent.

            Object parent = eval(path.getParent(),
                                 true);

            // eval with extend creates missing intermediates, so null here means an element could
            // not be created.
            if (parent == null) {
                throw new PathEvaluatorException("Unable to create parent for: " + path);
            }

            // The type is left null so that setFieldValue derives it from the getter, the field or
            // the value.
            setFieldValue(parent, path.lastElement(), null, obj);
        }
    }

    /**
     * Evaluate path, return result.  Starts with object specified in
     * constructor, evaluates path provided, and extends graph where
     * neccessary (if specified).
     *
     * @param path to evaluate
     * @param extend graph if neccessary
     *
     * @return value evaluation resulted in
     *
     * @exception throws runtime exception when I cannot evaluate path
     *
     */
    protected Object eval(ObjectPath path, boolean extend) {
        if ((path == null)) {
            throw new IllegalArgumentException("path parameter may not be null");
        }
        // Always starts from the root at position 0. A path that does not begin with '/' fails in
        // the recursive eval.
        return eval(getObject(), path.toString().toCharArray(), 0, extend);
    }

    /**
     * Evaluate path, return result; existing OG is not extended.  Starts
     * with object specified in constructor and evaluates path provided.
     *
     * Throws PathEvaluatorException if the path can not be evaluated.
     *
     * @param path to evaluate
     *
     * @return value evaluation resulted in
     *
     * @exception throws runtime exception when I cannot evaluate path
     *
     */
    public Object eval(ObjectPath path) {
        // Not extending only spares the last element. A null member in the middle of the path is
        // still instantiated and stored.
        return eval(path, false);
    }

    /**
     * Ensure passed array defines requested array size.  If the current array
     * is smaller than the requested array size, remaining elements are nulled.
     *
     * @param arr array to ensure a certain size
     * @param size minimum array size
     *
     * @return array of requested size
     */
    public static Object ensureArraySize(Object arr, int size) {

        if (arr == null) return null;

        if (!arr.getClass().isArray()) {
            throw new IllegalArgumentException("\"arr\" must be an array, instead received: " + arr.getClass().getName());
        }

        int arrayLength = Array.getLength(arr);

        if (arrayLength >= size) {
            return arr;
        }

        else {
            // Arrays cannot grow, so a larger copy is returned and callers must store it where the
            // old array was. Example: length 2 and size 5 give length 5, with slots 2 to 4 null,
            // or 0/false for primitive component types.
            Object array = Array.newInstance(arr.getClass().getComponentType(),
                                             size);

            for(int idx = 0; idx < arrayLength; idx++) {
                Array.set(array,
                          idx,
                          Array.get(arr,
                                    idx));
            }

            return array;
        }
    }

    /**
     * Ensure passed List defines requested size.  If the current List
     * is smaller than the requested size, remaining elements are nulled.
     *
     * @param list List to ensure a certain size
     * @param size minimum List size
     *
     * @return List of requested size
     */
    public static List ensureListSize(List list, int size) {

        if (list == null) return null;

        if (!(list instanceof List)) {
            throw new IllegalArgumentException("\"list\" must be a List, instead received: " + list.getClass().getName());
        }

        int listLength = list.size();

        if (listLength >= size) {
            return list;
        }

        else {

            // The List grows in place by appending nulls, and a List that does not support add
            // throws here. Example: size 2 and requested 5 add three nulls.
            for(int idx = listLength; idx < size; idx++) {
                list.add(null);
            }

            return list;
        }
    }

    /**
     * Evaluate array (or List) contained  in obj.  Size of array is examined
     * to see if brackets in the index specification are within the array's
     * index range.
     *
     * @param parent container object the array belongs to
     * @param field field name that contains array
     * @param array object
     * @param indexList list of indexes to evaluate
     * @param extend if indexes are found to be out of bounds
     *
     * @return evalRes array or List containing value contained at index
     */
    protected Object evalArray(Object parent, String field, Object array, int[] indexList, boolean extend) {
        // Applies one index per dimension, left to right. parent always holds the container the
        // current evalRes came from, so a grown container can be written back into it.
        Object evalRes = array;

        if (evalRes == null) {
            throw new PathEvaluatorException("Cannot dereference a null value (obj cannot be null)!");
        }

        int      indexValue = -1;
        Class    cls     = null;

        // Evaluate indexes

        for (int idx = 0; idx < indexList.length; idx++) {

            if (evalRes == null) {
                throw new PathEvaluatorException("Cannot dereference a null value (obj cannot be null)!");
            }

            boolean isArray = false;

            // If evalRes is not an array, throw an exception

            if (!evalRes.getClass().isArray() && !(evalRes instanceof List)) {
                throw new PathEvaluatorException("Attempt to dereference a non-array object: " + evalRes.getClass().getName());
            }

            // Note whether evalRes is an array or a List

            else isArray = evalRes.getClass().isArray();

            // Evaluate at index [idx]

            indexValue = indexList[idx];

            int objLen = (isArray) ? Array.getLength(evalRes) :
                                      ((List)evalRes).size();

            // if the indexValue is out of bounds, extend or fail

            if (indexValue < 0 || indexValue >= objLen) {

                if (extend) {

                    // Grows to index + 1. Example: index 4 on a length-2 array gives length 5.
                    if (isArray) {

                        evalRes = ensureArraySize(evalRes,indexValue + 1);
                    }

                    else {
                        evalRes = ensureListSize((List)evalRes, indexValue + 1);
                    }

                    // The first level lives in a member of parent, or is the root itself when
                    // parent is null.
                    if (idx == 0) { // parent is the container object

                        if (parent == null) {
                            setObject(evalRes);
                        }

                        else {
                            setFieldValue(parent, field, null, evalRes);
                        }
                    }

                    else { // parent is array/List if 2nd index is accessed

                        // Deeper levels live in the previous container, at the previous index.
                        if(parent.getClass().isArray()) {

                            Array.set(parent,
                                      indexList[idx - 1],
                                      evalRes);
                        }

                        else {
                            ((List)parent).set(indexList[idx - 1],
                                               evalRes);
                        }
                    }
                }

                else {
                    throw new PathEvaluatorException("Index (" + indexValue + ") out of bounds!");
                }
            }

            // From here on, parent is the container just indexed.
            parent = evalRes;

            if(isArray) {

                evalRes = Array.get(evalRes,
                                    indexValue);

                if(evalRes != null) continue; // successfully retrieved array element!

                // A null last element is returned as null when not extending. A null element that
                // a further index needs is created even then.
                if(!extend && (idx + 1 >= indexList.length)) continue;  // null element

                cls = parent.getClass().getComponentType(); // will succeed

                // The component type may be mapped to another class before instantiation.
                if(_pathContext != null) cls = _pathContext.getMappedJavaType(cls.getName());
                try { evalRes = ClassUtil.instantiate (cls); }
                catch(InstantiationException e) { throw new PathEvaluatorException(e); }

                Array.set(parent,
                          indexValue,
                          evalRes);
            }

            else {

                evalRes = ((List)evalRes).get(indexValue);

                if(evalRes != null) continue; // successfully retrieved array element!

                // A List gives no element type to instantiate. A null element can therefore only
                // be returned, and only as the last index without extend.
                if(extend || (idx + 1 < indexList.length)) {
                    throw new PathEvaluatorException("Unable to access KeyPathMap to determine type to instantiate for List, please report this as a bug!");
                }
            }
        }

        return evalRes;
    }


    /**
     * Return array of indexes given an index into a character array.
     *
     * @param ch character array to traverse
     * @param index to start search
     *
     */
    protected int[] getIndexesFromBrackets(char[] ch, int index) {
        if(isTrace()) log( "getIndexesFromBrackets", "path=" + new String(ch) + " start=" + index);

        // The bracket groups of one element end at the next '/' or at the end of the path.
        int endIndex = index;
        int length = ch.length;

        while (endIndex < length) {

            if (ch[endIndex] == '/') {
                break;
            }
            endIndex++;
        }

        if(isTrace()) log("getIndexesFromBrackets", "end=" + endIndex);

        int dimension = 0;

        for (int idx = index; idx < endIndex; idx++) {

            if (ch[idx] == '[') {
                dimension++;
                idx++;
            }
        }

        int[] arr = new int[dimension];

        if(isTrace()) log("getIndexesFromBrackets", "dimension=" + dimension);

        int count = 0;
        int endBracket;

        // Groups must follow each other directly, and any character between them, whitespace
        // included, throws. Example: "/foo/ship[2][0x3]/name" read from its first '[' gives {2,
        // 3}.
        for (int idx = index; idx < endIndex; idx = endBracket + 1) {

            if (Character.isWhitespace(ch[idx])) {
                throw new PathEvaluatorException("Unexpected whitespace in partial path expression '" + new String(ch) + "'");
            }

            if (ch[idx] != '[') {
                throw new PathEvaluatorException("Expected '[' but found '" + ch[idx] + "' in path: '" + new String(ch)+"'");
            }

            endBracket = getBracePosition(ch,
                                          idx + 1,
                                          '[',
                                          ']');

            if (endBracket == -1) {
                throw new PathEvaluatorException("Unable to find matching ']' in path: " + new String(ch));
            }

            if(isTrace()) log("getIndexesFromBrackets", "LOOP curr=" + idx + " endBracket=" + endBracket);

            int value = -1;

            if(endBracket - idx == 1) {

                // empty brackets: ask the path context for the index
                if(_pathContext != null) {

                    try {
                        // The context is asked with the path from its start through this ']', so
                        // each empty group is resolved for its own position.
                        value = _pathContext.getIndex(new KeyPath(getKey(), new String(ch, 0, endBracket + 1)));
                    }

                    catch(ModelControlException controlException) {
                        throw new PathEvaluatorException(controlException);
                    }

                }

                else {
                    throw new PathEvaluatorException("No path context supplied!  Unable to evaluate [] in path: " + new String(ch));
                }
            }

            else {

                try {
                    // Integer.decode also accepts hex such as "0x1F" or "#1F", a leading 0 for
                    // octal ("010" is 8), and a minus sign.
                    value = Integer.decode(new String(ch, idx + 1, endBracket - (idx + 1))).intValue();
                }

                catch(NumberFormatException nbrExcept) {
                    throw new PathEvaluatorException("whole number expected as index [n] in path: " + new String(ch), nbrExcept);
                }
            }

            arr[count++] = value;
        }

        return arr;
    }

    /**
     * Return object for path.  RECURSES through object
     *
     * @param obj Object to examine
     * @param ch-- char array to traverse
     * @param index to start search
     * @param extend object graph
     *
     * @returns object indicated by path
     *
     * @throws PathEvaluatorException when path could not be rsolved and extend
     * false
     *
     */
    protected Object eval(Object obj, char[] ch, int index, boolean extend) {

        // Resolves one element per call, from the '/' at index to the next '/', then recurses on
        // the result. Once index reaches the end, the current object is the result.
        if (obj == null) {
            throw new PathEvaluatorException("PathEvaluator.eval(Object, char[], int): Object to traverse not set!");
        }

        if(isTrace()) log( "eval", "path=" + new String(ch) + " position=" + index + " extend=" + extend);

        // Check for special '/' scenario

        if (ch.length == 1 && index == 0 && ch[index] == '/') {

            if(isTrace()) log( "eval", " [/] special case");

            return obj;
        }

        int length = ch.length;

        if (index >= length) {

            if(isTrace()) log( "eval", " done evaluating path");

            return obj;
        }

        if (ch[index] != '/') {
            throw new PathEvaluatorException("PathEvaluator.eval(Object, char[], int): '/' expected, but found: " + new String(ch) + " element '" + index + "'");
        }

        // Find/store locations/lengths of parenthesis/brackets

        int    indexStart = index;
        // Each group takes two slots, its open and matching close position, so the remaining path
        // length is always enough room.
        int[]  brackets   = new int[length - indexStart];
        int    bracketCount = 0;
        int    egroup     = -1;
        index++;

        int start = index;
        int idx   = index;  // scans up to the next '/' character

        // Characters inside a recorded group are skipped, so nested brackets or parentheses are
        // not recorded as groups of their own.
        while (idx < length && ch[idx] != '/') {
            if (idx < egroup) {
                idx++;
                continue;
            }
            switch (ch[idx]) {

            case '(': // found the beginning of parenthesis
                if(isTrace()) log( "eval", " found ObjectPath.OPEN_PAREN");
                brackets[bracketCount++] = idx;
                egroup = brackets[bracketCount++] = getBracePosition(ch,
                                                                idx + 1,
                                                                '(',
                                                                ')');
                if(egroup == -1) {
                    throw new PathEvaluatorException("PathEvaluator.eval(Object, char [], int): matching ')' not found in: " + new String(ch));
                }
                break;

            case '[': // found the beginning of bracket
                if(isTrace()) log( "eval", " found ObjectPath.OPEN_BRACKET");
                brackets[bracketCount++] = idx;
                egroup = brackets[bracketCount++] = getBracePosition(ch,
                                                                idx + 1,
                                                                '[',
                                                                ']');
                if(egroup == -1) {
                    throw new PathEvaluatorException("PathEvaluator.eval(Object, char [], int): matching ']' not found in: " + new String(ch));
                }
                break;

            default:
            }
            idx++;
        }

        // The name ends at the first group or at the next '/'. Example: "/foo/ship[2]/name" at
        // index 4 gives start 5, groups {9, 11}, name "ship" and idx 12.
        int nameEnd = (bracketCount == 0) ? idx : brackets[0];
        int parenCount = 0;

        // An empty element, from "//" or a trailing '/', yields the current object, so "/foo/"
        // resolves the same as "/foo".
        if(idx <= start) {
            if(isTrace()) log( "eval", " [/] special case SHOULD HAVE FIRED ALREADY");
            return obj;
        }

        String name = new String(ch, start, nameEnd - start); // element name before any parenthesis/brackets
        Object newObj = obj;

        if (name.length() > 0) {
            // A Map is looked up by key, without consulting methods or fields. A missing key
            // counts as null.
            if (obj instanceof Map) {
                newObj = ((Map) obj).get(name);
            }
            else if (bracketCount > 0 && ch[brackets[0]] == '(') {
                // The first group is the argument list. Any groups after it index into the
                // method's result.
                parenCount += 2; // two indices for method signature

                newObj = getMethodValue(obj, name, ch, brackets[0] + 1, brackets[1]);
            }
            else {
                newObj = getFieldValue(obj, name);
            }
        }

        else if (start == 1) { // Special case for first '/' character.

            // For "/[3]" the root itself is indexed. A null parent tells evalArray to replace the
            // root when it grows.
            obj = null;
        }

        else { // Name absent because we're evaluating something like /foo[3].

            // Re-evaluate the path up to this element to get the container object.

            char[] tempNameArr = new String(ch, 0, start).toCharArray();

            // This re-evaluation never extends the graph.
            obj = eval(getObject(), tempNameArr, 0, false);
        }

        if (newObj == null) {

            // Not extending and at the end of the path: nothing to create.

            if (!extend && idx >= length) {
                return null;
            }

            // Also reached without extend when the null member is not the last element, so a plain
            // eval can create and store objects. A type mapped in the context takes precedence
            // over the member's declared type.
            Class cls = getJavaType(new String(ch, 0, idx));

            if (cls == null && parenCount < bracketCount) {  // If still null AND building an array, see if type exists for field w/o brackets

                cls = getJavaType(new String(ch, 0, nameEnd));

            }

            if (cls != null) {
                try { newObj = ClassUtil.instantiate (cls); }
                catch(InstantiationException e) { throw new PathEvaluatorException(e); }
            }
            else newObj = instantiate(obj, name);

            if (newObj == null) {
                return null;
            }

            // Stores the new object on obj, so later evaluations find it.
            setFieldValue(obj, name, null, newObj);
        }

        if (parenCount < bracketCount) { // remaining brackets index into an array or List

            // obj and name are passed so that a grown container is written back into that member.
            newObj = evalArray(obj,
                               name,
                               newObj,
                               getIndexesFromBrackets(ch,
                               brackets[parenCount]),
                               extend);

        }

        // Resumes at the next '/' or the end. A null anywhere along the way ends the whole
        // evaluation with null.
        return (newObj != null) ? eval(newObj, ch, idx, extend) : null;
    }

    /**
     * Return true if tracing is enabled.  Tracing is disabled by default
     * and can be changed with setTrace().
     *
     * @returns boolean indicating trace state
     */
    public static boolean isTrace() {
        return toggleTrace;
    }

    /**
     * Enable or disable trace (log debugging messages).
     *
     * @param trace new trace value
     */
    public static void setTrace(boolean trace) {
        toggleTrace = trace;
    }

    /**
     * Log message to the logger.  By default, messages are logged using
     * the Log class.  This method does nothing unless trace is enabled
     * (see isTrace()).
     *
     * @param method invoking method.
     * @param message message to log
     *
     */
    protected void log(String method, String message) {
        // Callers also test isTrace before building their message, so no strings are built while
        // tracing is off.
        if(!isTrace()) return;

        // Prefix holds the milliseconds since this instance was constructed, then the calling
        // method.
        String prefix = "PathEvaluator [" + (System.currentTimeMillis() - _epoch) + "," + method + "] ";

        Log.log(8, prefix + message);
    }
}
