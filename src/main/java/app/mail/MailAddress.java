package app.mail;

import java.io.Serializable;

/**
 * An address made of an optional group name, a local part and an optional
 * suffix. Equality and hashing use the group name and the local part only.
 */
public class MailAddress implements Serializable{
	
    /**
     * Never null, since the three-argument constructor replaces null with an empty string.
     */
    public final String group;
    public final String local;
    /**
     * Kept for callers but ignored by equals, hashCode and toString, so addresses differing only
     * in suffix are equal.
     */
    public final String suffix;

    /**
     * Default-Contructor.
     * @param localAddress the local part, must not be null.
     */
    public MailAddress(String localAddress) {
        this("", localAddress);
    }
    
    /**
     * Contructor.
     * @param groupName the group name of the adress
     * @param localAddress the local part, must not be null
     */
    public MailAddress(String groupName, String localAddress) {
    	this(groupName, localAddress, "");
    }
    
    /**
     * Null group names and suffixes are stored as empty strings.
     * @param groupName the group name of the adress
     * @param localAddress the local part, must not be null
     * @param suffix the suffix
     */
    public MailAddress(String groupName, String localAddress, String suffix) {
        if (localAddress == null) {
            throw new IllegalArgumentException("Local part not allowed to be null");
        }
        if (suffix == null) {
            suffix = "";
        }
        if (groupName == null) {
        	groupName = "";
        }
        this.local = localAddress;
        this.group = groupName;
        this.suffix = suffix;
    }
    
    /**
     * Final so subclasses cannot break symmetry with hashCode, which uses the same two fields.
     */
    public final boolean equals(Object o) {
    	if (o == null) {
    		return false;
    	}
    	if (! (o instanceof MailAddress)) {
    		return false;
    	}
    	MailAddress otherAddr = (MailAddress) o;
    	return ((this.local.equals(otherAddr.local)) && (this.group.equals(otherAddr.group)));
    }  

    public final int hashCode() {
    	// XOR of both hashes, so swapping group and local values gives the same hash, which is
    	// allowed but collides.
    	return this.group.hashCode() ^ this.local.hashCode();
    }
    
    public final String toString() {
    	// Without a group the plain local part is printed, for example "x". With group "g" it is
    	// "{g}x".
    	if (this.group.equals("")) {
    		return this.local;
    	}
    	return new StringBuffer("{").append(this.group).append("}").append(this.local).toString();
    }
}
