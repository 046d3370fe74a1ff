package com.meltatra.jato.model;

/**
 * Pairs a name expression, resolved at runtime, with the field name it resolves to in edit mode.
 * Either may be null.
 */
public class ModelFieldInfo {

    //-------------------------------------------------------------------------
    //                         CONSTRUCTORS
    //-------------------------------------------------------------------------

    public ModelFieldInfo() {
    }

    
    public ModelFieldInfo(String boundName, String nameExpression) {
        // Calls the no-argument constructor first, so any setup added there also applies here.
        this();
        this.boundName = boundName;
        this.nameExpression = nameExpression;
    }
    

    //-------------------------------------------------------------------------
    //                      PROPERTY ACCESSOR METHODS
    //-------------------------------------------------------------------------

    /**
     * Returns the name expression which is used at runtime to obtain
     * the actual name to bind.
     */
    public String getNameExpression() {
        return nameExpression;
    }

    
    public void setNameExpression(String expr) {
        nameExpression = expr;
    }

    
    /**
     * Returns the actual name (edit mode) to which the nameExpression
     * will resolve at runtime.
     */
    public String getBoundName() {
        return boundName;
    }

    
    public void setBoundName(String name) {
        boundName = name;
    }

    
    //-------------------------------------------------------------------------
    //                            PRIVATE DATA
    //-------------------------------------------------------------------------

    /**
     * The name expression used for binding.
     */
    private String nameExpression;

    /**
     * The name of the model field used for binding.
     */
    private String boundName;
}
