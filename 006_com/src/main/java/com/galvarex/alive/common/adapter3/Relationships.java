package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Ordered batch of relationship instructions. Items are kept in the order they were added, and
 * nothing here merges or deduplicates them.
 */
public class Relationships implements Serializable {

	private static final long serialVersionUID = -806487462294651846L;
	
	private final Collection<RelationshipItem> relationshipItems = new ArrayList<>();
	private Long timestamp = null;
	
	/**
	 * Non-static inner class, so every item holds a reference to its enclosing Relationships.
	 * Serializing an item therefore serializes the enclosing batch as well.
	 */
	public class RelationshipItem implements Serializable {
		private static final long serialVersionUID = 4614643252986182911L;
		private final ResourceKey parent;
		private final Collection<ResourceKey> children;
		/**
		 * add=false is a removal. add=true with clearFirst=true replaces the parent's existing
		 * children with the given ones.
		 */
		private final boolean add;
		private final boolean clearFirst;
		/**
		 * Null from the overloads that don't limit the clear by kind. Otherwise, only pre-existing
		 * children of these kinds are subject to the clear.
		 */
		private final Set<String> childKindsToClear;
		/**
		 * Null unless the item was created by addGenericRelationship.
		 */
		private final String relation;
		
		public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst) {
			this(parent, children, add, clearFirst, null);
		}
		
		public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst, Set<String> childKindsToClear) {
			this(parent, children, add, clearFirst, childKindsToClear, null);
		}
		
		public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst, Set<String> childKindsToClear, String relation) {
			this.parent = parent;
			// The children collection is stored as passed, not copied, so later changes by the
			// caller show up in the item.
			this.children = children;
			this.add = add;
			this.clearFirst = clearFirst;
			this.childKindsToClear = childKindsToClear;
			this.relation = relation;
		}
		
		public ResourceKey getParent() {
			return parent;
		}

		public Collection<ResourceKey> getChildren() {
			return children;
		}

		public boolean isAdd() {
			return add;
		}

		public boolean isClearFirst() {
			return clearFirst;
		}
		
		public Set<String> getChildKindsToClear() {
			return childKindsToClear;
		}
		
		public String getRelation() {
			return relation;
		}
	}
	
	public Relationships() {
	}
	
	/**
	 * Returns the live list: changes by callers alter this batch.
	 */
	public Collection<RelationshipItem> getRelationshipItems() {
		return relationshipItems;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	
	public Long getTimestamp() {
		return timestamp;
	}

	/**
	 * The relationships between the parent resource and its children will be added to vROPS. However, there might 
	 * be some other relationships that are not delivered to vROPS. They will be untouched.
	 *
	 * @param parent The parent resource.
	 * @param children The children resources.
	 */
	public void addRelationships(ResourceKey parent, Collection<ResourceKey> children) {
		relationshipItems.add(new RelationshipItem(parent, children, true, false));
	}
	
	public void addGenericRelationship(ResourceKey parent, Collection<ResourceKey> children, String relation) {
		relationshipItems.add(new RelationshipItem(parent, children, true, false, null, relation));
	}

	/**
	 * Removes the given relationships between the parent resource and its children. 
	 * But, there might be some other relationships that are not provided in the children list. They will be untouched.
	 *
	 * @param parent The parent resource.
	 * @param children The children resources.
	 */
	public void removeRelationships(ResourceKey parent, Collection<ResourceKey> children) {
		relationshipItems.add(new RelationshipItem(parent, children, false, false));
	}

	/**
	 * The relationships between the parent resource and its children will be fixed and any preexisting relationships 
	 * between the parent and other children in vROPS that are not in this list will be removed.
	 *
	 * @param parent The parent resource.
	 * @param children The children resources.
	 */
	public void setRelationships(ResourceKey parent, Collection<ResourceKey> children) {
		relationshipItems.add(new RelationshipItem(parent, children, true, true));
	}
	
	/**
	 * The relationships between the parent resource and its children will be fixed and any preexisting relationships 
	 * between the parent and other children in vROPS that are not in this list will be removed but only for the 
	 * children of the specified kinds.
	 *
	 * @param parent The parent resource.
	 * @param children The children resources.
	 * @param childKindsToClear The kinds to clear. If a pre-existing child of the given kind is not included in the 
	 * children collection then that relationship will be removed.
	 */
	public void setRelationships(ResourceKey parent, Collection<ResourceKey> children, Set<String> childKindsToClear) {
		relationshipItems.add(new RelationshipItem(parent, children, true, true, childKindsToClear));
	}
	
	/**
	 * The relationships between the parent resource and its children will be fixed and any preexisting relationships 
	 * between the parent and other children in vROPS that are not in this list will be removed but only for the 
	 * child of the specified kind.
	 *
	 * @param parent The parent resource.
	 * @param children The children resources.
	 * @param childKindsToClear The kind to clear. If a pre-existing child of the given kind is not included in the
	 * children collection then that relationship will be removed.
	 */
	public void setRelationships(ResourceKey parent, Collection<ResourceKey> children, String childKindsToClear) {
		// Collections.singleton gives an immutable one-element set and accepts a null element.
		relationshipItems.add(new RelationshipItem(parent, children, true, true, Collections.singleton(childKindsToClear)));
	}

	public boolean isEmpty() {
		return relationshipItems.isEmpty();
	}

	/**
	 * Appends the other batch's item objects, which are then shared by both batches. The other
	 * batch's timestamp is not carried over.
	 */
	public void addRelationships(Relationships relationships) {
		this.relationshipItems.addAll(relationships.getRelationshipItems());
	}

	/**
	 * Removes only the items; the timestamp is kept.
	 */
	public void clear() {
		relationshipItems.clear();
	}
}
