/*
 * Builds an ordered log of relationship edits between a parent ResourceKey and a collection of
 * child keys. Each public mutator appends one RelationshipItem whose two flags encode the edit:
 * add (add true, clearFirst false), remove (add false), or set (add true, clearFirst true). A set
 * can be limited to a set of child kinds. The generic variants also tag the item with a relation
 * name. Items are kept in insertion order in an ArrayList, alongside an optional timestamp;
 * nothing in this class interprets or applies them.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class Relationships
	implements Serializable
{
	private static final long serialVersionUID = -806487462294651846L;

	/**
	 * As a non-static inner class, each item holds a reference to the Relationships that created
	 * it, and that object is serialized along with the item.
	 */
	public class RelationshipItem
		implements Serializable
	{
		private static final long serialVersionUID = 4614643252986182911L;
		
		private final ResourceKey parent;
		private final Collection<ResourceKey> children;
		private final boolean add;
		private final boolean clearFirst;
		/**
		 * Null whenever the item was built through the four- or five-argument constructors without
		 * a kind set, which includes every add and remove item.
		 */
		private final Set<String> childKindsToClear;
		/**
		 * Null for the non-generic add, remove and set methods; the generic methods pass the
		 * caller's relation string.
		 */
		private final String relation;
		
		public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst)
		{
			this(parent, children, add, clearFirst, null);
		}
		
		public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst, Set<String> childKindsToClear)
		{
			this(parent, children, add, clearFirst, childKindsToClear, null);
		}
		
		public RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean add, boolean clearFirst, Set<String> childKindsToClear, String relation)
		{
			this.parent = parent;
			this.children = children;
			this.add = add;
			this.clearFirst = clearFirst;
			this.childKindsToClear = childKindsToClear;
			this.relation = relation;
		}

		public ResourceKey getParent()
		{
			return parent;
		}

		public Collection<ResourceKey> getChildren()
		{
			return children;
		}

		public boolean isAdd()
		{
			return add;
		}

		public boolean isClearFirst()
		{
			return clearFirst;
		}

		public Set<String> getChildKindsToClear()
		{
			return childKindsToClear;
		}

		public String getRelation()
		{
			return relation;
		}
	}
	
	/**
	 * Final and never replaced; the getter returns this live list, so a caller that mutates the
	 * returned collection changes this object's contents directly.
	 */
	private final Collection<RelationshipItem> relationshipItems = new ArrayList<RelationshipItem>();
	/**
	 * Stays null until setTimestamp is called; clear() does not reset it.
	 */
	private Long timestamp = null;
	
	public Collection<RelationshipItem> getRelationshipItems()
	{
		return relationshipItems;
	}

	public void setTimestamp(Long timestamp)
	{
		this.timestamp = timestamp;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

	public void addRelationships(ResourceKey parent, Collection<ResourceKey> children)
	{
		relationshipItems.add(new RelationshipItem(parent, children, true, false));
	}	
	
	public void addGenericRelationship(ResourceKey parent, Collection<ResourceKey> children, String relation)
	{
		// Unlike the remove and set generic methods, this one does not validate relation, so a
		// null or empty relation is recorded as given.
		relationshipItems.add(new RelationshipItem(parent, children, true, false, null, relation));
	}

	public void removeRelationships(ResourceKey parent, Collection<ResourceKey> children)
	{
		relationshipItems.add(new RelationshipItem(parent, children, false, false));
	}

	public void removeGenericRelationships(ResourceKey parent, Collection<ResourceKey> children, String relation)
	{
		// The check runs before anything is appended, so a rejected call leaves the item list
		// unchanged.
		if (relation == null || relation.isEmpty())
		{
			throw new IllegalArgumentException("relation can not be null or empty");
		}
		
		relationshipItems.add(new RelationshipItem(parent, children, false, false, null, relation));
	}
	
	public void setRelationships(ResourceKey parent, Collection<ResourceKey> children)
	{
		relationshipItems.add(new RelationshipItem(parent, children, true, true));
	}

	public void setRelationships(ResourceKey parent, Collection<ResourceKey> children, Set<String> childKindsToClear)
	{
		relationshipItems.add(new RelationshipItem(parent, children, true, true, childKindsToClear));
	}
	
	public void setGenericRelationships(ResourceKey parent, Collection<ResourceKey> children, String relation)
	{
		if (relation == null || relation.isEmpty())
		{
			throw new IllegalArgumentException("relation can not be null or empty");
		}
		
		relationshipItems.add(new RelationshipItem(parent, children, true, true, null, relation));
	}
	
	public void setGenericRelationships(ResourceKey parent, Collection<ResourceKey> children, Set<String> childKindsToClear, String relation)
	{
		if (relation == null || relation.isEmpty())
		{
			throw new IllegalArgumentException("relation can not be null or empty");
		}
		
		relationshipItems.add(new RelationshipItem(parent, children, true, true, childKindsToClear, relation));
	}
	
	/**
	 * Wraps the single kind in Collections.singleton, an immutable one-element set; passing null
	 * yields a set containing null rather than a null set.
	 */
	public void setRelationships(ResourceKey parent, Collection<ResourceKey> children, String childKindsToClear)
	{
		relationshipItems.add(new RelationshipItem(parent, children, true, true, Collections.singleton(childKindsToClear)));
	}
	
	public boolean isEmpty()
	{
		return relationshipItems.isEmpty();
	}
	
	/**
	 * Copies the other object's item references rather than the items, so both objects then share
	 * the same RelationshipItem instances, which still point to their original enclosing object;
	 * the other object's timestamp is not copied.
	 */
	public void addRelationships(Relationships relationships)
	{
		relationshipItems.addAll(relationships.getRelationshipItems());
	}
	
	public void clear()
	{
		relationshipItems.clear();
	}
}
