package com.norvimex.bridge.bcore.business.representations.replication;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class hold the information for a replicant record.
 *
 */
public class ReplicationRecordData {

    String recordName;

    /**
     * Leaves recordName null; such a record never matches ReplicationCollectionData's find
     * methods.
     */
    public ReplicationRecordData() {
    }

    public ReplicationRecordData(String recordName) {
        this.recordName = recordName;
    }

    /**
     * HashMap: iteration order is not insertion order, and a null name and null values are both
     * allowed.
     */
    Map fields = new HashMap();

    /**
     * List of <code>ReplicationRecordData</code> instance that are nested inside this record.
     */
    List children = new LinkedList();

    /**
     * Setter for recordName.
     * @param recordName The recordName.
     */
    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    /**
     * Getter for recordName.
     * @return Returns the recordName.
     */
    public String getRecordName() {
        return recordName;
    }

    /**
     * Adds a field inside the record
     * @param name The field name
     * @param value The field value
     */
    public void addField(String name, Object value) {
        // A name that is already present has its earlier value replaced.
        fields.put(name, value);
    }

    /**
     * Get the value of the specified field name
     * @param name The field name
     * @return The field value
     */
    public Object getField(String name) {
        // Returns null both for an absent field and for a field stored with a null value.
        return fields.get(name);
    }

    /**
     * Removes the specified field from the record
     * @param name The name of the field
     * @return The value of the field
     */
    public Object removeField(String name) {
        return fields.remove(name);
    }

    /**
     * Getter for children.
     * @return Returns the children.
     */
    public List getChildren() {
        // There is no setter for children; nested records are added through this live list.
        return children;
    }

    /**
     * Getter for fields.
     * @return Returns the fields.
     */
    public Map getFields() {
        return fields;
    }

    /**
     * Setter for fields
     * @param fields The fields.
     */
    public void setFields(Map fields) {
        // Keeps the caller's map itself; after setFields(null) addField, getField and removeField
        // throw NullPointerException.
        this.fields = fields;
    }

}
