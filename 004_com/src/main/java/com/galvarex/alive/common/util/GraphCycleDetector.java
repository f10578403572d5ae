/*
 * Finds directed cycles in a graph kept as a map from each parent node to the set of its children.
 * Callers fill the map through the setter or the add and remove methods, then call findCycles,
 * which runs a depth-first search from every not-yet-visited key and records each cycle it meets.
 * The search state lives in a visit map that is local to each run, while found cycles accumulate
 * in a set that each run clears first. getCycles and getCyclesCount read that set afterwards.
 */
package com.galvarex.alive.common.util;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

public class GraphCycleDetector<T> {
	private static final Logger logger = LogManager.getLogger(GraphCycleDetector.class);
	/**
	 * Adjacency map from parent to children; nodes that appear only as children have no key and
	 * are treated as leaves during the search.
	 */
	private Map<T, Set<T>> relationshipMap = new HashMap<>();
	/**
	 * Each cycle is a node path that starts and ends on the same node; being a set, identical
	 * paths found twice are kept once.
	 */
	private final Set<List<T>> cycles = new HashSet<>();
	
	/**
	 * NOT_VISITED nodes may still be entered, IN_STACK nodes are on the current search path, so an
	 * edge to one closes a cycle, and DONE nodes are never entered again.
	 */
	private enum VISIT_STATE{NOT_VISITED, IN_STACK, DONE}
	
	public void setRelationshipMap(Map<T, Set<T>> relationshipMap) {
		Objects.requireNonNull(relationshipMap);
		// The given map is kept by reference, so later add and remove calls modify the caller's
		// map too.
		this.relationshipMap = relationshipMap;
	}
	
	public void addRelationships(T parentId, Set<T> childrenIds) {
		Objects.requireNonNull(parentId);
		Objects.requireNonNull(childrenIds);
		// Replaces any earlier child set for this parent; the passed set is stored and later edits
		// go into it.
		relationshipMap.put(parentId, childrenIds);
	}
	
	public void addRelationship(T parentId, T childId) {
		Objects.requireNonNull(parentId);
		Objects.requireNonNull(childId);
		relationshipMap.computeIfAbsent(parentId, v -> new HashSet<>()).add(childId);
	}

	public void removeRelationship(T parentId, T childId) {
		Objects.requireNonNull(parentId);
		Objects.requireNonNull(childId);
		Set<T> childrenIds = relationshipMap.get(parentId);
		if (childrenIds != null) {
			// An emptied set stays in the map under its parent key.
			childrenIds.remove(childId);
		}
	}
	
	public Set<List<T>> getCycles(){
		// Read-only view of the live set, so it shows the results of any later findCycles run.
		return Collections.unmodifiableSet(cycles);
	}
	
	public int getCyclesCount() {
		return cycles.size();
	}

	private void resetFoundCycles() {
		cycles.clear();
	}
	
	// returning number of found cycles for convenience, use of getCyclesCount() is acceptable as well
	public int findCycles() {
		logger.info("starting processing...");
		final long startTime = System.currentTimeMillis();
		try {
			// Clearing first makes the result describe only the current map contents.
			resetFoundCycles();
			
			Map<T, VISIT_STATE> visited = new HashMap<>();
			// Every key starts a search unless an earlier search already reached it.
			for (T node : relationshipMap.keySet()) {
				VISIT_STATE visitState = visited.getOrDefault(node, VISIT_STATE.NOT_VISITED);
				
				if (visitState == VISIT_STATE.NOT_VISITED) {
					Stack<T> stack = new Stack<>();
					stack.push(node);
					visited.put(node, VISIT_STATE.IN_STACK);
					
					processDFSTree(stack, visited);
				}
			}
			return getCyclesCount();
		} finally {
			// Runs in finally so the duration is logged even when the search throws.
			final long duration = System.currentTimeMillis() - startTime;
			logger.info("processing took {} msecs. Found cycles count is {}", duration, getCyclesCount());
		}
	}
	
	/**
	 * Explores the children of the node on top of the stack; recursion goes one level deeper per
	 * node on the current path, and the top node is popped and marked DONE once all its children
	 * are handled.
	 */
	private void processDFSTree(Stack<T> stack, Map<T, VISIT_STATE> visited) {
		for (T node : relationshipMap.getOrDefault(stack.peek(), Collections.emptySet())) {
			VISIT_STATE visitState = visited.getOrDefault(node, VISIT_STATE.NOT_VISITED);
			
			if (visitState == VISIT_STATE.IN_STACK) {
				// in-progress state means we've hit loop here
				collectCycle(stack, node);
			} else 
				if (visitState == VISIT_STATE.NOT_VISITED) {
				stack.push(node);
				visited.put(node, VISIT_STATE.IN_STACK);
				
				processDFSTree(stack, visited);
			}
		}
		
		// done with neighbors, move to a state with stack-1, not visit this one again
		visited.put(stack.pop(), VISIT_STATE.DONE);
	}
	
	/**
	 * Cuts the path from the repeated node up to the top of the stack into a cycle, then restores
	 * the stack. Example: with stack A,B,C and an edge from C to A, the temporary stack receives
	 * C, B, A, so the cycle becomes A,B,C,A and the stack is A,B,C again.
	 */
	private void collectCycle(Stack<T> stack, T node) {
		Stack<T> tmpStack = new Stack<>();
		// here we're definitely have the node in stack, so can do w/o checks
		tmpStack.push(stack.pop());
		while (!tmpStack.peek().equals(node)) {
			tmpStack.push(stack.pop());
		}

		List<T> cycle = new ArrayList<>(tmpStack.size());
		while(!tmpStack.isEmpty()) {
			cycle.add(tmpStack.peek());
			stack.push(tmpStack.pop());
		}
		// to complete the cycle we should add root node again
		cycle.add(node);
		
		cycles.add(cycle);
	}
}
