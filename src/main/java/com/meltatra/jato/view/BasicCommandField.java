package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandEvent;
import com.meltatra.jato.model.ModelFieldBinding;
import com.meltatra.jato.model.ModelReference;

import java.util.HashMap;
import java.util.Map;

/**
 * The command field base class of the JATO API. Implements the
 * <code>CommandField</code> interface.
 */
public class BasicCommandField
    extends    BasicDisplayField
    implements CommandField
{
    // ///////// Fields ////////////////////////////////////////////////////////
    private CommandDescriptor commandDescriptor;
    
    /**
     * Extra values associated with this field, created lazily.
     */
    private Map extraValues = null;


    // ///////// Constructors //////////////////////////////////////////////////

    /**
     * Default constructor.
     */
    public BasicCommandField ()
    {
    }

    /**
     * Convenience constructor. Creates field with a default model field.
     * @param parent   the parent view of this field.
     * @param name   the name of this field.
     */
    public BasicCommandField (
        View   parent,
        String name
        )
    {
        super (parent, name);
    }

    /**
     * General case.
     * @param parent   the parent view of this field.
     * @param name   the name of this field.
     * @param ref   the model reference to use.
     * @param binding  the model binding to use.
     */
    public BasicCommandField (
        View              parent,
        String            name,
        ModelReference ref,
        ModelFieldBinding binding
        )
    {
        super (parent, name, ref, binding);
    }

    // ///////// Methods ///////////////////////////////////////////////////////

    /**
     * Return the command descriptor for this field. If none was set, the
     * command descriptor of the field's <code>CommandFieldDescriptor</code>
     * is used, if any.
     * @return the command descriptor for this field.
     */
    public CommandDescriptor getCommandDescriptor() {

        // A descriptor set directly takes precedence. Setting null brings back the lookup through
        // the field descriptor.
        if(commandDescriptor != null)
            return commandDescriptor;

        // Gives null when the field descriptor is missing or is not a CommandFieldDescriptor.
        if ((getDescriptor() == null) ||
            !(getDescriptor() instanceof CommandFieldDescriptor)) {

            // The field is not bound correctly
            return null;
        } else {
            return
                ((CommandFieldDescriptor)getDescriptor()).getCommandDescriptor();
        }
    }

    /**
     * Sets the command descriptor for this field.
     *
     * @param commandDescriptor the command descriptor.
     */
    public void setCommandDescriptor(CommandDescriptor commandDescriptor) {
        this.commandDescriptor = commandDescriptor;
    }



    /**
     * Return the command field descriptor of this field.
     * @return the command field descriptor
     */
    public CommandFieldDescriptor getCommandFieldDescriptor() {
        // Unlike getCommandDescriptor, this casts without checking. A descriptor of another type
        // throws ClassCastException, and a null descriptor gives null.
        return ((CommandFieldDescriptor)getDescriptor());
    }

    /**
     * Called before a command is handled. This default implementation
     * does nothing.
     * @param event the command event about to be handled
     */
    public void beforeCommand (CommandEvent event)
    {
    }
    
 
    /**
     * Gets the map of extra values, creating it if needed.
     */
    public Map getExtraValuesMap() {
        // The map is created on first access, so put, remove and clear always have a map. A null
        // passed to setExtraValuesMap is replaced by a new empty map on the next access.
        if(extraValues == null)
            extraValues = new HashMap();

        return extraValues;
    }
    
    /**
     * Sets the map of extra values.
     */
    public void setExtraValuesMap(Map map) {
        // The given map is used as is, so later puts and removes write into the caller's map.
        extraValues = map;
    }    
    
    /**
     * Puts an extra value into the map of extra values.
     */
    public void putExtraValue(String key, String value) {
        // Only String keys and values are added here, but a map supplied through setExtraValuesMap
        // may hold other types.
        getExtraValuesMap().put(key, value);
    }

    /**
     * Removes an extra value from the map of extra values.
     */
    public void removeExtraValue(String key) {
        getExtraValuesMap().remove(key);
    }

    /**
     * Clears all the extra values in the map, this operation would have no effect on
     * an empty map.
     */
    public void clearExtraValues() {
        getExtraValuesMap().clear();
    }

}
