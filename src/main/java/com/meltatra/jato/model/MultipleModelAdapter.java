package com.meltatra.jato.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Fans out to an ordered list of target models. Reads come from the first target, single-value
 * writes go to all of them, and multi-value access pairs one array element with one target.
 */
public class MultipleModelAdapter implements Model {
    private String name;
    private List targetModels = new LinkedList();
        
    /**
     * Constructs a MultipleModelAdapter instance without any 
     * target models
     */
    public MultipleModelAdapter() {
    }
    
    /**
     * Constructs a MultipleModelAdapter instance with a target model
     * @param firstModel The initial target model
     */
    public MultipleModelAdapter(Model firstModel) {
        // addTargetModel ignores null, so a null argument yields an adapter with fewer targets.
        addTargetModel(firstModel);
    }
    
    /**
     * Constructs a MultipleModelAdapter instance with two target models
     * @param firstModel The first target model
     * @param secondModel The second target model
     */
    public MultipleModelAdapter(Model firstModel, Model secondModel) {
        addTargetModel(firstModel);
        addTargetModel(secondModel);
    }
    
    /**
     * Constructs a MultipleModelAdapter instance with three target models
     * @param firstModel The first target model
     * @param secondModel The second target model
     * @param thirdModel The third target model
     */
    public MultipleModelAdapter(Model firstModel, Model secondModel, Model thirdModel) {
        addTargetModel(firstModel);
        addTargetModel(secondModel);
        addTargetModel(thirdModel);
    }
    
    /**
     * Constructs a MultipleModelAdapter instance with an array of target models
     * @param models An array of Model objects
     */
    public MultipleModelAdapter(Model[] models) {
        // A null array throws NullPointerException. Null elements are skipped.
        for (int i = 0; i < models.length; i++) {
            addTargetModel(models[i]);
        }
    }
    
    /**
     * Constructs a MultipleModelAdapter instance with a collection of target 
     * models     
     * @param collection A collection of objects that implmence the Model
     *  interface     
     */
    public MultipleModelAdapter(Collection collection) {
        // Elements are added straight to the list, without the null filtering done by
        // addTargetModel.
        getTargetModelList().addAll(collection);
    }
    
    /**
     * Returns the name of the associated MultipleModelAdapter instance.  
     * Generally, not required, but can be included to allow for dynamic access
     * by name via a viewbean
     * 
     * @return The name of this model
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the name of this Model instance.      
     *
     * @param name The name to assign to the associated MultipleModelAdapter instance
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Gets the current value of the model field specified by <i>aName</i>.
     * Note that this implementation returns the value from the first model
     * in the target <code>Model</code> collection, or <code>null</code> if
     * there are no target models.
     * 
     * <p>Modify this implementation for a differing behaviour
     * 
     * @param aName The name of the model/data field
     * @return The associated field value
     */
    public Object getValue(String aName) {
        List targets = getTargetModelList();
        // Only the first target is consulted, so the order of addition decides which model
        // answers.
        if (targets.size() > 0) {
            return ((Model)targets.get(0)).getValue(aName);
        }
        return null;
    }
    
    /**
     * Sets the value of the associated model field <i>aName</i>.
     * Note that this implementation iteratively passes the value to 
     * to all target models contained in the collection of target models.
     * 
     * @param aName The name of the field to set
     * @param value The value to assign to the field
     */
    public void setValue(String aName, Object value) {
        // Every target receives the same value, in list order. If one throws, the later targets
        // are not updated.
        List targets = getTargetModelList();
        if (targets.size() > 0) {
            Iterator tgts = targets.iterator();
            while (tgts.hasNext()) {
                Model mdl = (Model)tgts.next();
                mdl.setValue(aName, value);
            }
        }
    }

    /**
     * Gets the current values of the model field specified by <i>aName</i>.
     * Note that this implementation returns the aggregated values from all of the
     * target models contained in the target <code>Model</code> collection.  If 
     * only a single model is contained in the collection, the value of the
     * sole model will be returned via a single element array.
     * 
     * 
     * @param aName The name of the model/data field
     * @return The associated field values
     */
    public Object[] getValues(String aName) {
        // Each target contributes one element from its single-value getValue, in target order. For
        // example, three targets give a three-element array however many values each holds. With
        // no targets the result is an empty array, never null.
        List targets = getTargetModelList();
        if (targets.size() > 0) {
            // Return all of the values
            List returns = new LinkedList();
            Iterator tgts = targets.iterator();
            while (tgts.hasNext()) {
                Model mdl = (Model)tgts.next();
                returns.add(mdl.getValue(aName));
            }
            return returns.toArray();
        }
        return new Object[0];
    }
    
    /**
     * Sets the values of the associated model field <i>aName</i> by repeatedly calling
     * <code>setValue</code> for each item in the value array.  
     * Individual index values will be set for each target model contained
     * in the collection of target models.  If there are fewer values in the
     * input array than the number of target models, the routine stops
     * processing at the last value of the <i>value</i> array.  
     * 
     * @param aName The name of the field to set
     * @param value The value to assign to the field
     */
    public void setValues(String aName, Object[] value) {
        List targets = getTargetModelList();
        // Value i goes to target i, and whichever side is longer is cut short. For example, three
        // targets and two values set only the first two targets. A null array throws
        // NullPointerException once at least one target exists.
        if (targets.size() > 0 && value.length > 0) {
            int i = 0;
            Iterator tgts = targets.iterator();
            while (tgts.hasNext() && i < value.length) {
                Model mdl = (Model)tgts.next();
                mdl.setValue(aName, value[i++]);
            }
        }
    }    
    
    /**
     * Adds a model instance (target) to the list of target models to be 
     * considered in this pseudomodel.
     * 
     * @param model the target model
     */
    public void addTargetModel(Model model) {
        if (model != null) {
            getTargetModelList().add(model);
        }
    }
    
    /**
     * Removes a model instance (target) from the list of target models to be 
     * considered in this pseudomodel.
     * 
     * @param model the target model to be removed
     */
    public void removeTargetModel(Model model) {
        if (model != null) {
            // Removes only the first equal entry, so a model added twice remains once.
            getTargetModelList().remove(model);
        }
    }    
    
    /**
     * Retrieves the current collection of target models maintained
     * by the associated MultipleModelAdapter instance.  
     * 
     * @return An array of <code>Model</code> objects
     */    
            
    public Model[] getTargetModels() {
        // Returns a new array each call. Changing the array does not affect the targets.
        return (Model[])getTargetModelList()
                       .toArray(new Model[getTargetModelList().size()]);
    }

    /**
     * Retrieves the current collection of target models maintained
     * by the associated MultipleModelAdapter instance.  
     * 
     * @return A <code>java.util.List</code> of <code>Model</code> objects
     */        
    public List getTargetModelList() {
        // Returns the live list itself. Changes made through it alter the targets directly and
        // skip the null check of addTargetModel.
        return targetModels;
    }    
    
    public void clearTargetModels() {
        getTargetModelList().clear();
    }
    
}
