/*
 * Implements a view field that holds no value of its own: every read and write goes to a Model
 * under the field's bound name. Constructors attach the field to a parent and choose the bound
 * name, which is the field name unless one is given. They also choose the model, which is the
 * parent's default model unless one is given, and then seed an initial value without overwriting
 * one the model already has. The descriptor is only stored and returned here.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;

public class
DisplayFieldImpl
    extends	ViewBase
    implements	DisplayField
{
    /**
     * Where the value lives; getValue and the setters call it without a null check, so a field
     * with no model throws NullPointerException on first access.
     */
    private Model			model;
    private String			boundName;
    private DisplayFieldDescriptor	descriptor;

    public
    DisplayFieldImpl( ContainerView parent, String name, Object value )
    {
	super( parent, name );
	// Bound name and model are set before the seed value because setValue reads both.
	setBoundName( name );
	setModel( parent.getDefaultModel() );

	if ( value != null )
	    setValue( value, false );
    }

    public
    DisplayFieldImpl( ContainerView parent, String name,
		      String boundName, Object value )
    {
	super( parent, name );
	setBoundName( boundName );
	setModel( parent.getDefaultModel() );

	if ( value != null )
	    setValue( value, false );
    }

    public
    DisplayFieldImpl( View parent, Model model, String name, Object value )
    {
	super( parent, name );
	setBoundName( name );
	setModel( model );

	if ( value != null )
	    setValue( value, false );
    }

    public
    DisplayFieldImpl( View parent, Model model, String name, String boundName,
		      Object value )
    {
	super( parent, name );
	setBoundName( boundName );
	setModel( model );
	setValue( value, false );
    }

    public
    DisplayFieldImpl( View parent, Model model, String name, String boundName,
		      Object value, DisplayFieldDescriptor descriptor )
    {
	super( parent, name );
	setBoundName( boundName );
	setModel( model );
	setDescriptor( descriptor );

	if ( value != null )
	    setValue( value, false );
    }

    public Model
    getModel()
    {
	return model;
    }

    protected void
    setModel( Model m )
    {
	model = m;
    }

    public String
    getBoundName()
    {
	return boundName;
    }

    public void
    setBoundName( String bn )
    {
	boundName = bn;
    }

    public DisplayFieldDescriptor
    getDescriptor()
    {
	return descriptor;
    }

    public void
    setDescriptor( DisplayFieldDescriptor desc )
    {
	descriptor = desc;
    }

    public Object
    getValue()
    {
	return getModel().getValue( getBoundName() );
    }

    public void
    setValue( Object value )
    {
	getModel().setValue( getBoundName(), value );
    }

    public void
    setValue( Object value, boolean force )
    {
	if ( force )
	    getModel().setValue( getBoundName(), value );
	else
	{
	    // Do not overwrite if model value exists

	    Object[]    values;

	    // An empty array counts as no value, just like null: a model holding [] for this name gets
	    // the new value, while one holding ["a"] keeps "a".
	    values = getModel().getValues( getBoundName() );
	    if ( ( values == null ) || ( values.length == 0 ) )
		getModel().setValue( getBoundName(), value );
	}
    }

    public Object[]
    getValues()
    {
	return getModel().getValues( getBoundName() );
    }

    public void
    setValues( Object[] values )
    {
	getModel().setValues( getBoundName(), values );
    }

    public void
    setValues( Object[] values, boolean force )
    {
	if ( force )
	    getModel().setValues( getBoundName(), values );
	else
	{
	    // Do not overwrite if model value exists

	    Object[]    existingValues;

	    // Same rule as setValue(Object, boolean): the array is written only when the model has
	    // null or no values for the bound name.
	    existingValues = getModel().getValues( getBoundName() );
	    if ( ( existingValues == null ) || ( existingValues.length == 0 ) )
		getModel().setValues( getBoundName(), values );
	}
    }

    public String
    stringValue()
    {
	Object  value = getValue();

	// A missing value yields "" instead of null; any other value is converted through its own
	// toString.
	if ( value != null )
	    return value.toString();
	else
	    return "";
    }
}
