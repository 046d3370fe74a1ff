package com.meltatra.jato.model.object;

/**
 *
 * This class defines a mapping between logical type names
 * and actual implementation types. This mapping exists because in
 * some cases the type declared for a property is not enough to
 * determine the correct control types required to traverse an object graph.
 *
 * As an example, assume a property on a Java object is declared to
 * be of type 'java.lang.Object', while its actual instance can be of type
 * 'com.meltatra.Person'. Path context needs to know the real type to
 * be able to find child model controls.
 *
 */
public class TypeMapping {

    /**
     * The full name of type to map (for ex.: java.lang.Object)
     */
    private String _originalTypeName;


    /**
     * The mapped type name that implements the original type
     * (ex: com.meltatra.Person)
     */
    private String _newTypeName;


    /**
     * Plain holder with no validation. Either name stays null until set, and nothing here checks
     * that it names an existing class or that the two types are related.
     */
    public String getOriginalTypeName() {
        return _originalTypeName;
    }


    public void setOriginalTypeName(String originalTypeName) {
        _originalTypeName = originalTypeName;
    }

    public String getNewTypeName() {
        return _newTypeName;
    }

    public void setNewTypeName(String newTypeName) {
        _newTypeName = newTypeName;
    }

}
