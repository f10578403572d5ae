package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 *  Relationships. This is a flat list of instructions for setting the
 *  parent/children relationships of a ResourceKey.
 */
public class Relationships implements Serializable {
    private static final long serialVersionUID = -806487462294651846L;

    /**
     * This is the underlying item object for generic relationships.
     */
    public class RelationshipItem implements Serializable {
        /**
         * Default serial version UID.
         */
        private static final long serialVersionUID = 4614643252986182911L;
        /**
         * As a non-static inner class, each item holds a reference to the Relationships that
         * created it, and that object is serialized with the item.
         */
        private final ResourceKey parent;
        private final Collection<ResourceKey> children;
        private final boolean add;
        private final boolean clearFirst;
        private final Set<String> childKindsToClear;
        private final String relation;

        /**
         * Constructs a new RelationshipItem.
         *
         * @param parent the parent resource
         * @param children the child resources
         * @param add whether to add or remove
         * @param clearFirst whether to clear existing relationships before processing children
         */
        public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst) {
            // childKindsToClear and relation are left null.
            this(parent, children, add, clearFirst, null);
        }

        /**
         * Constructs a new RelationshipItem.
         *
         * @param parent the parent resource
         * @param children the child resources
         * @param add whether to add or remove
         * @param clearFirst whether to clear existing relationships before processing children
         * @param childKindsToClear
         *            the child resource kinds to which the clear operation will be applied
         */
        public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst, Set<String> childKindsToClear) {
            this(parent, children, add, clearFirst, childKindsToClear, null);
        }

        /**
         * Constructs a new RelationshipItem.
         *
         * @param parent the parent resource
         * @param children the child resources
         * @param add whether to add or remove
         * @param clearFirst whether to clear existing relationships before processing children
         * @param childKindsToClear
         *            the child resource kinds to which the clear operation will be applied
         * @param relation the relation name of the relationship
         */
        public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst, 
                Set<String> childKindsToClear, String relation) {
            this.parent = parent;
            // The collection is stored as given, so later changes by the caller show up in this
            // item.
            this.children = children;
            this.add = add;
            this.clearFirst = clearFirst;
            this.childKindsToClear = childKindsToClear;
            this.relation = relation;
        }

        /**
         * @return the parent resource
         */
        public ResourceKey getParent() {
            return parent;
        }

        /**
         * @return the child resources
         */
        public Collection<ResourceKey> getChildren() {
            return children;
        }

        /**
         * @return whether to add
         */
        public boolean isAdd() {
            return add;
        }

        /**
         * @return whether to clear
         */
        public boolean isClearFirst() {
            return clearFirst;
        }

        /**
         * @return the child resource kinds to which the clear operation will be applied
         */
        public Set<String> getChildKindsToClear() {
            return childKindsToClear;
        }

        /**
         * @return the relation name of the relationship
         */
        public String getRelation() {
            return relation;
        }
    }

	/**
	 * Items are kept in the order they were added, which is the order of the instructions.
	 */
	private final Collection<RelationshipItem> relationshipItems = new ArrayList<RelationshipItem>();
    /**
     * Stays null unless it is set.
     */
    private Long timestamp = null;

    /**
     * @return the list of the relationship items
     */
    public Collection<RelationshipItem> getRelationshipItems() {
        return relationshipItems;
    }

    /**
     * Sets the timestamp for the relationship update.
     *   
     * @param timestamp The timestamp associated with this update. It can be null
     *                  or a datetime in milliseconds.
     */
    public void setTimestamp(Long timestamp) {
    	this.timestamp = timestamp;
    }

    /**
     * Returns the timestamp associated with this relationship update.
     * 
     * @return The timestamp associated with this update. It can be null or a 
     *         datetime in milliseconds 
     */
    public Long getTimestamp() {
    	return timestamp;
    }
    
    /**
     * Sets a collection of child resources that should be added to the parent resource in the specified relation.
     *
     * @param parent the parent resource key
     * @param children a list of resource keys that are the children
     * @param relation the relation name of the relationship
     */
    public void addGenericRelationship(ResourceKey parent, Collection<ResourceKey> children,
            String relation) {
        // Adds the children under the given relation without clearing anything.
        relationshipItems.add(new RelationshipItem(parent, children, true, false, null, relation));
    }

    /**
     * Sets a collection of child resources that should be added to the parent resource.
     *
     * @param parent the parent resource key
     * @param children a list of resource keys that are the children
     */
    public void addRelationships(ResourceKey parent, Collection<ResourceKey> children) {
	    relationshipItems.add(new RelationshipItem(parent, children, true, false));
	}
    
    /**
     * Sets a collection of child resources that should be removed from the parent resource.
     *
     * @param parent the parent resource key
     * @param children a list of resource keys that are the children
     */
    public void removeRelationships(ResourceKey parent, Collection<ResourceKey> children) {
        // Removes the children and clears nothing first.
        relationshipItems.add(new RelationshipItem(parent, children, false, false));
    }

    /**
     * Sets a collection of child resources that should replace the relationships associated with the parent resource.
     *
     * @param parent the parent resource key
     * @param children a list of resource keys that are the children
     */
    public void setRelationships(ResourceKey parent, Collection<ResourceKey> children) {
	    // Clears first, with childKindsToClear left null, then adds the children.
	    relationshipItems.add(new RelationshipItem(parent, children, true, true));
	}

    /**
     * Sets a collection of child resources that should replace the relationships associated with the parent resource.
     *
     * @param parent the parent resource key
     * @param children a list of resource keys that are the children
     * @param childKindsToClear
     *            A Set of Strings representing the kinds of the child resources
     *            that should be cleared from the parent.
     */
	public void setRelationships(ResourceKey parent, Collection<ResourceKey> children, Set<String> childKindsToClear) {
        relationshipItems.add(new RelationshipItem(parent, children, true, true, childKindsToClear));
    }
	
	/**
	 * @return True if there were no relationship items added.
	 */
	public boolean isEmpty() {
	    return this.relationshipItems.isEmpty();
	}
	
	/**
	 * Appends the other object's items in their order. The items are shared, not copied, and still
	 * refer to the other Relationships as their enclosing object. A null argument throws.
	 */
	public void addRelationships(Relationships relationships) {
        relationshipItems.addAll(relationships.getRelationshipItems());
	}
	
	/**
	 * Remove all relationships that have been added
	 */
	public void clear() {
	    this.relationshipItems.clear();
	}

}
