package com.norvimex.bridge.bcore.business.representations.replication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class hold the information about a main record. <br>
 * An example of this class will be records representing product categories. This class will contain the category record
 * and all its subcategories (or child records)
 */
public class ReplicationCollectionData {

    String destinationStore;

    /**
     * Raw list that starts empty, so the record methods work without setRecords; the casts in
     * remove(int) and the find methods assume every element is a ReplicationRecordData.
     */
    List records = new ArrayList();

    /**
     * Creates a new instance of <code>ReplicationCollectionData</code>.
     */
    public ReplicationCollectionData() {
    }

    /**
     * Creates a new instance of <code>ReplicationCollectionData</code> setting the destination store to replicate this
     * collection.
     *
     * @param destinationStore Destinationstore
     */
    public ReplicationCollectionData(String destinationStore) {
        this.destinationStore = destinationStore;
    }

    /**
     * Getter for destinationStore.
     *
     * @return Returns the destinationStore.
     */
    public String getDestinationStore() {
        return destinationStore;
    }

    /**
     * Setter for destinationStore
     *
     * @param destinationStore The destinationStore.
     */
    public void setDestinationStore(String destinationStore) {
        this.destinationStore = destinationStore;
    }

    /**
     * Getter for records.
     *
     * @return Returns the records.
     */
    public List getRecords() {
        // Returns the live list; changes made through it change this collection.
        return records;
    }

    /**
     * Setter for records
     *
     * @param records The records.
     */
    public void setRecords(List records) {
        // Keeps the caller's list itself, so both sides share it; after setRecords(null) every
        // record method throws NullPointerException.
        this.records = records;
    }

    /**
     * Returns the size of the records list
     *
     * @return the Size of the records list
     */
    public int recordSize() {
        return records.size();
    }

    /**
     * Returns true if the records list contains the specified element
     *
     * @param o
     *            The element
     * @return true if the records list contains the specified element, otherwise false
     */
    public boolean containsRecord(ReplicationRecordData o) {
        // Uses equals, and ReplicationRecordData does not override it, so only the same instance
        // matches, not one with equal fields.
        return records.contains(o);
    }

    /**
     * Add an element to the records list
     *
     * @param e
     *            The element to be added
     * @return Always returns true
     */
    public boolean addRecord(ReplicationRecordData e) {
        return records.add(e);
    }

    /**
     * Remove an element from the records list
     *
     * @param o
     *            The element to be removed
     * @return Returns true if the element was removed, otherwise false
     */
    public boolean removeRecord(Object o) {
        // Removes only the first matching element and returns false when there is none.
        return records.remove(o);
    }

    /**
     * Add a collection of elements to the records list
     *
     * @param c
     *            The collection to add
     * @return Always returns true
     */
    public boolean addAllRecords(Collection c) {
        // Raw Collection, so elements of any type get in here and only fail later at a cast;
        // returns true only when the list changed, so false for an empty collection.
        return records.addAll(c);
    }

    /**
     * Removes the elements of the given collection from the records list
     *
     * @param c
     *            The collection to remove
     * @return The result of the method invocation <code>Collection.removeAll(java.util.Collection)</code>
     */
    public boolean removeAllRecords(Collection c) {
        return records.removeAll(c);
    }

    /**
     * Removes all the elements of the records list
     */
    public void clearRecords() {
        records.clear();
    }

    /**
     * Removes an element of the records list using its position
     *
     * @param index
     *            The position of the element inside the records list
     * @return The object removed at the position <code>index</code>
     */
    public ReplicationRecordData remove(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..recordSize()-1, and
        // ClassCastException if the element is not a ReplicationRecordData.
        return (ReplicationRecordData) records.remove(index);
    }

    /**
     * Returns a list of all the <code>ReplicationRecordData</code> instance with the <code>name</code> specified.
     *
     * @param recordName
     *            The name of the replication record.
     * @return A list with all the <code>ReplicationRecordData</code> instance with the specified <code>name</code>
     */
    public List findAllByRecordName(String recordName) {
        List list = new ArrayList();
        Iterator recordIter = records.iterator();
        while (recordIter.hasNext()) {
            ReplicationRecordData replicationRecordData = (ReplicationRecordData) recordIter.next();
            // Case-insensitive match, so "Category" finds "CATEGORY"; records with a null name
            // never match, and a null recordName throws NullPointerException.
            if (recordName.equalsIgnoreCase(replicationRecordData.getRecordName()))
                list.add(replicationRecordData);
        }
        // Never null; empty when no record matches, in list order otherwise.
        return list;
    }

    /**
     * Get the first <code>ReplicationRecordData</code> instance with the specified <code>name</code> name.
     *
     * @param recordName
     *            The name of the replication record.
     * @return The first <code>ReplicationRecordData</code> instance with the specified <code>name</code>. Otherwise
     *         null.
     */
    public ReplicationRecordData findByRecordName(String recordName) {
        Iterator recordIter = records.iterator();
        while (recordIter.hasNext()) {
            ReplicationRecordData replicationRecordData = (ReplicationRecordData) recordIter.next();
            // Same matching rule as findAllByRecordName; the earliest match in list order wins.
            if (recordName.equalsIgnoreCase(replicationRecordData.getRecordName()))
                return replicationRecordData;
        }
        // Null both for no match and for an empty records list.
        return null;
    }
}
