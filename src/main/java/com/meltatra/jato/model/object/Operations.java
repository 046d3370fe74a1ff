/*
 * Keeps an array of Operation objects together with a map from each one's ID to it, so callers can
 * read them by position or look one up by ID. The whole-array setter and the indexed setter both
 * keep the map in step with the array. addOperation builds a new array and passes it to the
 * whole-array setter, which rebuilds the whole map.
 */
package com.meltatra.jato.model.object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Operations {
    private Operation[] operations;

    private Map operationMap;

    // ........ Operation Operations .............................................

    public Operation[] getOperations() {
        return operations;
    }

    public void setOperations(Operation[] vals) {
        operations = vals;

        Map opMap = new HashMap();

        if (vals != null) {
            for (int i = 0; i < vals.length; i++) {
                // An ID shared by two entries maps to the later one, since put overwrites the
                // earlier value.
                opMap.put(vals[i].getID(), vals[i]);
            }
        }

        operationMap = opMap;
    }

    public Operation getOperations(int i) {
        return getOperations()[i];
    }

    public void setOperations(int i, Operation val) {
        // The replaced operation's ID no longer leads to it.
        if (operations[i] != null) {
            getOperationMap().remove(operations[i].getID());
        }
        operations[i] = val;
        getOperationMap().put(val.getID(), val);
    }

    public Operation getOperation(String id) {
        if (getOperationMap() == null) {
            return null;
        }

        // Returns null for an ID that is not in the map.
        return (Operation) getOperationMap().get(id);
    }

    // ........ Operation Map Operations ........................................

    protected Map getOperationMap() {
        if (operationMap == null) {
            operationMap = new HashMap();
        }

        return operationMap;
    }

    // ........ Add a Operation to Operation Array ..................................

    public void addOperation(Operation val) {
        if (null == val) {
            return;
        }

        List list;
        if (null == getOperations() || getOperations().length == 0) {
            list = new ArrayList();
        } else {
            // Copies into a fresh ArrayList because Arrays.asList returns a fixed-size view that
            // cannot grow.
            list = new ArrayList(Arrays.asList(getOperations()));
        }
        list.add(val);
        setOperations((Operation[]) list.toArray(new Operation[list.size()]));
    }
}
