/*
 * Holds two values of any types as a mutable, serializable pair whose equality and hash code both
 * come from the two values, with nulls allowed.
 */
package com.galvarex.alive.common.util;

import java.io.Serializable;
import java.util.Objects;

public class Pair<T, E> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T first;
    private E second;

    public Pair() {
		super();
	}

	public Pair(T first, E second) {
		this.first = first;
		this.second = second;
	}

	public T getfirst() {
        return first;
    }

    public E getsecond() {
        return second;
    }

    /**
     * Changing a component changes the hash code, so a pair used as a hash key must not be
     * modified.
     */
    public void setfirst(T first) {
        this.first = first;
    }

    public void setsecond(E second) {
        this.second = second;
    }

    public String toString() { return "<" + first + "; " + second + ">"; }

    /**
     * Type arguments are not compared, so any two Pairs with equal components are equal.
     */
    public boolean equals(final Object other) {
        if (! (other instanceof Pair)) return false;
        Pair castOther = (Pair) other;
        return
                Objects.equals(first, castOther.first) &&
                        Objects.equals(second, castOther.second);
    }

    public int hashCode() { return Objects.hash(first, second); }
}
