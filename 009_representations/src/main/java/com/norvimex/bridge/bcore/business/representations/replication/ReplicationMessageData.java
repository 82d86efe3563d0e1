package com.norvimex.bridge.bcore.business.representations.replication;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This class hold all the information contained in a replication message.
 */
public class ReplicationMessageData {

    String source;

    String destination;

    String version;

    /**
     * Set only by the five-argument constructor; this class has no getter or setter for type.
     */
    String type;
    
    Date generationDate;
    
    /**
     * No constructor sets uuid; it stays null until setUuid is called.
     */
    String uuid;

    /**
     * Holds the information related to a main record and its embedded records
     */
    List replicationCollections = new LinkedList();

    /**
     * Creates a new instance of <code>ReplicationMessageData</code>.
     */
    public ReplicationMessageData() {
    }

    /**
     * Creates a new instance of <code>ReplicationMessageData</code>.
     *
     * @param type The message type.
     * @param source The message source.
     * @param destination The message destination.
     * @param version The message version.
     * @param generationDate The message generation date.
     */
    public ReplicationMessageData(String type, String source, String destination, String version, Date generationDate) {
    	this.type = type;
        this.source = source;
        this.destination = destination;
        this.version = version;
        this.generationDate = generationDate;
    }

    /**
     * Creates a new instance of <code>ReplicationMessageData</code>.
     *
     * @param source The message source.
     * @param destination The message destination.
     * @param version The message version.
     */
    public ReplicationMessageData(String source, String destination, String version) {
        // Leaves type, generationDate and uuid null.
        this.source = source;
        this.destination = destination;
        this.version = version;
    }
    /**
     * Getter for source.
     * @return Returns the source.
     */
    public String getSource() {
        return source;
    }

    /**
     * Setter for source
     * @param source The source.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Getter for destination.
     * @return Returns the destination.
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Setter for destination
     * @param destination The destination.
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Getter for version.
     * @return Returns the version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Setter for version
     * @param version The version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

	/**
	 * Getter for generationDate.
	 * @return Returns the generationDate.
	 */
	public Date getGenerationDate() {
		// Returns the stored Date instance, not a copy; the constructor and setter keep the
		// caller's reference the same way.
		return generationDate;
	}

	/**
	 * Setter for generationDate
	 * @param generationDate The generationDate.
	 */
	public void setGenerationDate(Date generationDate) {
		this.generationDate = generationDate;
	}
    /**
     * Getter for replicationCollections.
     * @return Returns the replicationCollections.
     */
    public List getReplicationCollections() {
        // Returns the live LinkedList; changes made through it change this message.
        return replicationCollections;
    }

    /**
     * Setter for replicationCollections
     * @param replicationCollections The replicationCollections.
     */
    public void setReplicationCollections(List replicationCollections) {
        // Keeps the caller's list itself; after a null here every collection method throws
        // NullPointerException.
        this.replicationCollections = replicationCollections;
    }

    /**
     * Return the size of the replicationCollections list
     * @return the size of the replicationCollections list
     */
     public int collectionSize() {
         return replicationCollections.size();
     }

    /**
     * Add an element to the replicationCollections list
     * @param e The element to add
     * @return Always true
     */
     public boolean addCollection(ReplicationCollectionData e) {
         return replicationCollections.add(e);
     }

    /**
     * Remove an element from the replicationCollections list
     * @param o The element to be removed
     * @return true if the element was removed
     */
     public boolean removeCollection(ReplicationCollectionData o) {
         // Matches by equals, which ReplicationCollectionData does not override, so only the same
         // instance is removed.
         return replicationCollections.remove(o);
     }

    /**
     * Adds a collection to the replicationCollections list
     * @param c The collection to add
     * @return Always true
     */
     public boolean addAllCollection(Collection c) {
         // Raw Collection, so any element type is accepted here; a non-ReplicationCollectionData
         // element only fails later at the cast in remove(int).
         return replicationCollections.addAll(c);
     }

    /**
     * Removes a collection of elements from the replicationCollections list
     * @param c The collection to remove
     * @return true if the elements were removed
     */
     public boolean removeAllCollection(Collection c) {
         // Returns true when at least one element was removed, not only when all of them were.
         return replicationCollections.removeAll(c);
     }

    /**
     * Clears the replicationCollections list
     */
     public void clearCollections() {
         replicationCollections.clear();
     }

    /**
     * Removes an element from the replicationCollections list
     * @param index The position of the element to be removed
     * @return The element removed at position index
     */
     public ReplicationCollectionData remove(int index) {
         // LinkedList walks from the nearer end to reach the index; an index outside
         // 0..collectionSize()-1 throws IndexOutOfBoundsException.
         return (ReplicationCollectionData)replicationCollections.remove(index);
     }

	/**
	 * Setter for uuid.
	 * @param uuid The uuid.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Getter for uuid.
	 * @return Returns the uuid.
	 */
	public String getUuid() {
		return uuid;
	}
}
