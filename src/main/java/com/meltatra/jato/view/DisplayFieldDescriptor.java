/*
 * Holds a display field's settings as a map from string keys to values of any type, with the
 * public constants supplying the keys. Values go in through setAttribute and come back either raw
 * through getAttribute or cast to String through getStringAttribute. Nothing checks that a value
 * suits its key. The map is either a fresh HashMap or one supplied by the caller, which the
 * descriptor keeps and writes into directly.
 */
package com.meltatra.jato.view;

import java.util.HashMap;
import java.util.Map;

public class
DisplayFieldDescriptor
{
    public static final String CLASS_PROP =
        "Class";

    public static final String NAME_PROP =
        "Name";

    public static final String SUPERCLASS_PROP =
        "SuperClass";

    public static final String HTML_STUB_PROP =
        "HtmlStub";

    public static final String DEFAULT_VALUE_PROP =
        "DefaultValue";

    public static final String QUERY_TYPE_PROP =
        "QueryType";

    public static final String EXTRA_HTML_TEXT_PROP =
        "ExtraHTMLText";

    public static final String USER_DEFINED_HTML_PROP =
        "UserDefinedHTML";

    public static final String HTML_ESCAPING_PROP =
        "HtmlEscaping";

    public static final String MAX_LENGTH_PROP =
        "MaxLength";

    public static final String LINES_PROP =
        "Lines";

    public static final String SIZE_PROP =
        "Size";

    public static final String ACTION_TYPE_PROP =
        "ActionType";

    public static final String BUILT_IN_ACTION_TYPE_PROP =
        "BuiltinActionType";

    public static final String CLEAR_PAGES_BEFORE_MAPPING_PROP =
        "ClearPagesBeforeMapping";

    public static final String CLEAR_DATA_OBJECTS_BEFORE_MAPPING_PROP =
        "ClearDataObjectsBeforeMapping";

    public static final String EXTERNAL_URL_PROP =
        "ExternalURL";

    public static final String TARGET_FRAME_TYPE_PROP =
        "TargetFrameType";

    public static final String TARGET_ND_PAGE_PROP =
        "TargetNDPage";

    public static final String TARGET_FRAME_PROP =
        "TargetFrame";

    public static final String PICTURE_PROP =
        "Picture";

    public static final String ALIGN_PROP =
        "Align";

    public static final String VALUE_PROP =
        "Value";

    public static final String BUTTON_INPUT_TYPE_PROP =
        "InputType";

    public static final String HREF_TYPE_PROP =
        "HREFType";

    public static final String LABEL_FOR_NONE_SELECTED_PROP =
        "LabelForNoneSelected";

    public static final String MULTIPLE_PROP =
        "Multiple";

    public static final String LABEL_PROP =
        "Label";

    public static final String HORIZONTAL_LAYOUT_PROP =
        "HorizontalLayout";

    public static final String AUTO_FILL_TYPE_PROP =
        "AutoFillType";

    public static final String AUTO_FILL_BEFORE_FIRST_DISPLAY_PROP =
        "AutoFillBeforeFirstDisplay";

    public static final String AUTO_FILL_DATA_OBJECT_NAME_PROP =
        "AutoFillDataObjectName";

    public static final String AUTO_FILL_DATA_SOURCE_NAME_PROP =
        "AutoFillDataSourceName";

    public static final String AUTO_FILL_TABLE_PROP =
        "AutoFillTable";

    /**
     * Used as a map key in the same way as the *_PROP constants, even though its name lacks that
     * suffix.
     */
    public static final String SELECT_QUERY =
        "SelectQuery";

    public static final String FORMAT_TYPE_PROP =
        "FormatType";

    public static final String FORMAT_ENABLED_PROP =
        "FormatEnabled";

    public static final String FORMAT_MASK_PROP =
        "FormatMask";

    public static final String FORMAT_DECIMAL_PLACES_PROP =
        "FormatDecimalPlaces";

    public static final String FORMAT_USE_1000_SEPARATOR_PROP =
        "FormatUse1000Separator";

    public static final String FORMAT_1000_SEPARATOR_SYMBOL_PROP =
        "Format1000SeparatorSymbol";

    public static final String FORMAT_DECIMAL_SEPARATOR_SYMBOL_PROP =
        "FormatDecimalSeparatorSymbol";

    public static final String FORMAT_USE_CURRENCY_SYMBOL_PROP =
        "FormatUseCurrencySymbol";

    public static final String FORMAT_CURRENCY_SYMBOL_PROP =
        "FormatCurrencySymbol";

    public static final String FORMAT_NEGATIVE_NUMBER_STYLE_PROP =
        "FormatNegativeNumberStyle";

    public static final String FORMAT_DATETIME_STYLE_PROP =
        "FormatDatetimeStyle";

    public static final String FORMAT_RED_ON_NEGATIVE_PROP =
        "FormatRedOnNegative";

    public static final String VALIDATION_TYPE_PROP =
        "ValidationType";

    public static final String INPUT_REQUIRED_PROP =
        "InputRequired";

    public static final String VALIDATION_STRING_PROP =
        "ValidationString";

    public static final String VALID_RANGE_FROM_PROP =
        "ValidRangeFrom";

    public static final String VALID_RANGE_TO_PROP =
        "ValidRangeTo";

    public static final String CHECKED_VALUE_PROP =
        "CheckedValue";

    public static final String UNCHECKED_VALUE_PROP =
        "UncheckedValue";

    public static final String BOUND_DATAOBJECT_NAME_PROP =
        "BoundDataObject";

    public static final String BOUND_DATAFIELD_NAME_PROP =
        "BoundDataField";

    /**
     * The key stored is "DefaultType", the constant's value, so lookups must use this constant or
     * that exact string rather than a name built from the field name.
     */
    public static final String DEFAULT_FRAME_TYPE_PROP =
        "DefaultType";

    public static final String DEFAULT_EXTERNAL_URL_PROP =
        "DefaultExternalURL";

    public static final String DEFAULT_ND_PAGE_PROP =
        "DefaultNDPage";

    /**
     * Backing store for every attribute: keys are the string constants above, values may be of any
     * type, and a key that was never set reads as null.
     */
    private Map		properties;

    public
    DisplayFieldDescriptor()
    {
	// Starts with an empty HashMap, which accepts null keys and null values.
	properties = new HashMap();
    }

    public
    DisplayFieldDescriptor( Map properties )
    {
	// Keeps the caller's map itself rather than a copy, so setAttribute writes into it and outside
	// changes show up here; a null map makes every later get or put throw NullPointerException.
	this.properties = properties;
    }

    public Object
    getAttribute( String name )
    {
	// Returns null both when the key was never set and when it was set to null; HashMap.get does
	// not tell these cases apart.
	return properties.get( name );
    }

    public String
    getStringAttribute( String name )
    {
	// The cast throws ClassCastException if the stored value is not a String, for example an
	// Integer; a null value passes the cast and is returned as null.
	return (String)properties.get( name );
    }

    public void
    setAttribute( String name, Object value )
    {
	// Replaces any earlier value for the same key; storing null keeps the key present, but it then
	// reads back as null.
	properties.put( name, value );
    }
}
