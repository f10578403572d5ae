package com.vmware.vrops.mpe.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Abstract class representing an object within a management pack.
 *
 */
public abstract class ManagementPackExplorerObject implements Comparable<ManagementPackExplorerObject> {
    /**
     * Objects are sorted by internal order only; the key plays no part in ordering.
     */
    private static final Logger logger = Logger.getLogger(ManagementPackExplorerObject.class);
    /**
     * The reserved string value used to represent a null or empty key name.
     */
    public static final String NULL_NAME_KEY = "0";

    /**
     * The parent object of this object
     */
    private ManagementPackExplorerObject parent = null;
    /**
     * Children are kept in insertion order. Duplicates are not rejected here.
     */
    private final List<ManagementPackExplorerObject> children = new ArrayList<ManagementPackExplorerObject>();

    private Adapter adapter = null;
    private String key = "";
    /**
     * Defaults to NULL_NAME_KEY ("0"). Metric.write treats this value as "no nameKey" and leaves
     * the element out.
     */
    private String nameKey = NULL_NAME_KEY;
    /**
     * Starts at 1. setInternalOrder keeps it at 1 or above.
     */
    private int internalOrder = 1;

    /**
     * The object currently set to the licensable object.
     */
    private static ManagementPackExplorerObject licensableObject;
    /**
     * Filled only by the parent constructor, from the owning Adapter at index 0 down to this
     * object as the last entry.
     */
    LinkedList<ManagementPackExplorerObject> objectPath = new LinkedList<>();

    /**
     * Leaves parent and adapter null and objectPath empty. Objects built this way throw
     * NullPointerException from getLocalizedName and getLocalizedDescription.
     */
    protected ManagementPackExplorerObject() {
    }

    /**
     * Constructor that creates an ManagementPackExplorerObject with the
     * specified parent but with an empty string as the key value.
     *
     * @param parent
     *            The parent object of this object.
     *
     * @throws NullPointerException
     *             If the parent argument is null.
     */
    public ManagementPackExplorerObject(ManagementPackExplorerObject parent) {
        Objects.requireNonNull(parent, "The parent argument cannot be null.");

        this.parent = parent;

        // Walk up the parent chain until an Adapter is found, pushing each step to the front so
        // the adapter ends at index 0. The loop has no other exit. Every chain must reach an
        // Adapter, or obj becomes null and the next getParent call throws NullPointerException. If
        // this object is itself an Adapter, the walk stops at once.
        ManagementPackExplorerObject obj = this;
        objectPath.addFirst(obj);
        while (true) {
            if (obj instanceof Adapter) {
                adapter = (Adapter) obj;
                break;
            }
            obj = obj.getParent();
            objectPath.addFirst(obj);
        }

        // key and nameKey still hold their defaults ("" and "0") here, because the delegating
        // constructors assign them only after this(parent) returns.
        String message = String.format("parent=%s, key=%s, nameKey=%s", parent.toString(), key, nameKey);
        logger.info(message);
    }

    /**
     * Constructor that creates an ManagementPackExplorerObject with the
     * specified parent and key/identifier value.
     *
     * @param parent
     *            The parent object of this object.
     * @param key
     *            The key/identifier string of this object.
     *
     * @throws NullPointerException
     *             If the parent or key argument is null.
     */
    public ManagementPackExplorerObject(ManagementPackExplorerObject parent, String key) {
        // Java requires this(parent) to run first, so the path is built and logged before key is
        // validated.
        this(parent);
        Objects.requireNonNull(key, "The key argument cannot be null.");
        if (key.isEmpty())
            throw new IllegalArgumentException("The key argument cannot be an empty string.");

        this.key = key; 
    }


    /**
     * Constructor that creates an ManagementPackExplorerObject with the
     * specified parent, key, and nameKey values.
     * @param parent The parent object of this object.
     * @param key The key string of this object.
     * @param nameKey The nameKey string of the object.
     */
    public ManagementPackExplorerObject(ManagementPackExplorerObject parent, String key, String nameKey) {
        this(parent, key);
        Objects.requireNonNull(nameKey, "The nameKey argument cannot be null.");
        if (nameKey.isEmpty())
            throw new IllegalArgumentException("The nameKey argument cannot be an empty string.");
        try {
            // The parsed value is discarded and only the original string is stored. "-5" passes,
            // and values outside the int range are rejected.
            Integer.parseInt(nameKey);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("The nameKey argument is not an integer number.");
        }

        this.nameKey = nameKey;
    }

    /**
     * Returns the string representation of this object.  The string
     * representation uses the key/identifier string and nothing more.
     * The value of this method is to be used as a basic display text
     * within a GUI.
     *
     * @return Returns the key/identifier string of this class object.
     */
    @Override
    public String toString() {
        return key;
    }

    /**
     * Returns the ordering of two same-level objects such that the
     * object with the lowest internal order comes before the object with a higher internal order.
     *
     * @param obj The object to compare with this object.
     *
     * @return Negative integer if this objects internal order is lesser than the obj objects, 0 if they are equal,
     * positive integer if this objects internal order is greater than the obj objects.
     */
    @Override
    public int compareTo(ManagementPackExplorerObject obj) {
        // Returns 0 for any two objects with the same internal order, even when their keys differ.
        // A sorted set or map would treat them as the same element.
        int thisInternalOrder, argInternalOrder;

        thisInternalOrder = getInternalOrder();
        argInternalOrder = obj.getInternalOrder();

        if (thisInternalOrder < argInternalOrder)
            return -1;
        else if (thisInternalOrder == argInternalOrder)
            return 0;
        else
            return 1;
    }

    /**
     * Returns the parent object.
     * @return Parent object.
     */
    public ManagementPackExplorerObject getParent() {
        return parent;
    }

    /**
     * Returns the list of children objects under this object.
     * @return List of Child objects.
     */
    public List<ManagementPackExplorerObject> getChildren() {
        // Returns the live list, not a copy. Changes made by callers alter this object's children.
        return children;
    }

    /**
     * Removes the specified child object from this object's list of
     * child objects.
     *
     * @param child The child object to be removed.
     */
    public void removeChild(ManagementPackExplorerObject child) {
        // Unlike remove, this does not reject null.
        children.remove(child);
    }


    /**
     * Returns true if this object has child objects.
     * @return True if this object has child objects.
     */
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * Returns the adapter object associated with this object.
     * @return Adapter object.
     */
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Returns an object that displays this object in a Properties view panel.
     * @return Object of type IProperySource.
     */
    public IPropertySource getPropertySource() {
        // The base returns null. Subclasses that show properties override this.
        return null;
    }

    /**
     * Returns the key/identifier value associated to this object.
     * @return The key/identifier string.
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the key/identifier value.
     * @param key The new key/identifier value of this object.
     */
    public void setKey(String key) {
        Objects.requireNonNull(key, "The key argument cannot be null.");
        if (key.isEmpty())
            throw new IllegalArgumentException("The key argument cannot be an empty string.");

        this.key = key;
    }

    /**
     * Returns the nameKey value associated to this object.
     * @return nameKey string value.
     */
    public String getNameKey() {
        return nameKey;
    }

    /**
     * Sets the nameKey value of this object.
     * @param nameKey The nameKey value to set.
     */
    public void setNameKey(String nameKey) {
        Objects.requireNonNull(nameKey, "The nameKey argument cannot be null.");
        if (nameKey.isEmpty())
            throw new IllegalArgumentException("The nameKey argument cannot be an empty string.");
        try{
            Integer.parseInt(nameKey);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("The nameKey argument must be an integer in string form.");
        }

        this.nameKey = nameKey;
    }

    /**
     * Returns the internal ordering value of this object.  The internal
     * ordering value determines the vertical position of the object.
     *
     * @return The internal ordering value.
     */
    public int getInternalOrder() {
        return internalOrder;
    }

    /**
     * Sets the internal ordering value of this object.
     *
     * @param order The value the object's internal ordering value is to
     * be set to. If order is less than or equal to 0, an exception will be thrown.
     *
     * @throws IllegalArgumentException if a value less than 1 is passed as an argument.
     *
     * @see getInternalOrder
     */
    protected void setInternalOrder(int order) {
        if (order < 1)
            throw new IllegalArgumentException("The internal order must be a positive integer.");

        internalOrder = order;
    }

    /**
     * Add an ManagementPackExplorerObject to this object children list.
     *
     * @param obj The object to add.
     *
     * @throws NullPointerException if the obj argument is null.
     */
    public void add(ManagementPackExplorerObject obj) {
        Objects.requireNonNull(obj, "The object argument cannot be null.");

        children.add(obj);
        // These asserts run only when assertions are enabled.
        assert(children.contains(obj) == true);
    }

    /**
     * Removes an ManagementPackExplorerObject from this object children list.
     *
     * @param obj The object to remove
     *
     * @throws NullPointerException if the obj argument is null.
     */
    public void remove(ManagementPackExplorerObject obj) {
        Objects.requireNonNull(obj, "The object argument cannot be null.");

        children.remove(obj);
        // List.remove drops only the first occurrence. If a child was added twice, this check
        // fails when assertions are enabled.
        assert(children.contains(obj) == false);
    }

    /**
     * Returns the list of object with increasing depth with a list index of 0
     * being an adapter.
     * @return List of parent objects.
     */
    public List<ManagementPackExplorerObject> getObjectPath() {
        // Returns a copy, so callers cannot change the stored path.
        return new ArrayList<ManagementPackExplorerObject>(objectPath);
    }

    /**
     * Returns the localized name of this object.  If no localized name
     * exists the key is returned.
     *
     * @return The localized name.
     */
    public String getLocalizedName() {
        String localized = adapter.getLocalizedName(nameKey);
        // Falls back to the key when the adapter has no localized name for this nameKey.
        return localized.isEmpty() ? key : localized;
    }

    /**
     * Returns the localized description of this object.  If no description
     * exists an empty string is returned.
     *
     * @return The localized description.
     */
    public String getLocalizedDescription() {
        return adapter.getLocalizedDescription(nameKey);
    }

    /**
     * Sets the value of the localized name of this object.
     *
     * @param value The localized name value.
     *
     * @throws NullPointerException If the value argument is null or if
     * the Adapter owner of this object is null.
     * @throws IllegalArgumentException If the value argument is an empty string.
     */
    public void setLocalizedName(String value) {
        Objects.requireNonNull(value, "The value argument cannot be null.");
        if (value.isEmpty())
            throw new IllegalArgumentException("The localized name cannot be set to an empty string.");

        // This explicit check produces a clearer message than the NullPointerException the call
        // below would raise.
        if (getAdapter() == null)
            throw new NullPointerException("The adapter object is null.");

        getAdapter().setLocalizedName(getNameKey(), value);
    }

    /**
     * Sets the value of the localized description of this object.
     *
     * @param value The description value.
     *
     * @throws NullPointerException If the value argument is null or if
     * the Adapter owner of this object is null.
     */
    public void setLocalizedDescription(String value) {
        Objects.requireNonNull(value, "The value argument cannot be null.");

        if (getAdapter() == null)
            throw new NullPointerException("The adapter object is null.");

        getAdapter().setLocalizedDescription(getNameKey(), value);
    }

    /**
     * UTILITY METHOD -- Static method that calculates a unique identifier
     * given an existing collection and a baseName that the identifier
     * cannot be any of the objects in the collection.
     *
     *
     * @param baseName The basename of the identifier.
     * @param objects The list of objects that needs to have a unique identifier.
     * @return Unique identifier.
     *
     */
    public static <T extends ManagementPackExplorerObject> String getName(String baseName, List<T> objects) {
        String name;
        String convertedToString;
        int identifier;

        // With no existing objects the first candidate is always free.
        if (objects.isEmpty())
            return baseName + "1";

        identifier = 0;
        // Try baseName1 through baseName255 and stop at the first one no object uses as its key.
        // Gaps are filled. With keys "Metric1" and "Metric3", the result is "Metric2".
        for (int i = 1; i <= 255; ++i) {
            convertedToString = baseName + String.valueOf(i);

            /* Set the identifier value to 0 if there exists an element
             * with a duplicate integer value. */
            identifier = i;
            for (T obj : objects) {
                if (obj.getKey().equals(convertedToString)) {
                    identifier = 0;
                    break;
                }
            }

            if (identifier != 0)
                break;
        }

        // If all 255 candidates are taken, this falls back to baseName1, which then collides with
        // an existing key.
        if (identifier == 0)
            name = baseName + String.valueOf(1);
        else
            name = baseName + String.valueOf(identifier);

        return name;
    }

    /**
     * UTILITY METHOD - Static method that creates a unique positive integer identifier
     * given an existing collection of objects.
     */
    public static <T extends ManagementPackExplorerObject> int getOrder(List<T> objects) {
        int integer, identifier;

        if (objects.isEmpty())
            return 1;

        identifier = 0;
        // Same search as getName, over internal orders. With orders {1, 2, 4} the result is 3. If
        // all of 1..255 are used, it returns 1, which is already taken.
        for (int i = 1; i <= 255; ++i) {
            integer = i;
            /* Set the identifier value to 0 if there exists an element
             * with a duplicate integer value. */
            identifier = integer;
            for (T obj : objects) {
                if (obj.getInternalOrder() == integer) {
                    identifier = 0;
                    break;
                }
            }

            if (identifier != 0)
                break;
        }

        if (identifier == 0)
            identifier = 1;
        return identifier;
    }


    /**
     * Sets the object the user wishes to be the licensable object.
     * @param licensable The Object that is to be set to the licensable object.
     */
    public <T extends ManagementPackExplorerObject> void setLicensable(T licensable) {
        // The field is static, so calling this on any instance replaces the single licensable
        // object shared by all instances.
        licensableObject = licensable;
    }


    /**
     * Gets a flag that is true if the current object is the licensable object.
     * @return A flag representing whether or not the current object is the specified licensable object.
     */
    public boolean isLicensable() {
        // Uses equals as defined for the runtime class. Returns false while no licensable object
        // has been set.
        return this.equals(licensableObject);
    }

}
