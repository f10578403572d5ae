/*
 * Stores a parameter name and its value for one resource; ResourceParameterGroup holds these pairs
 * in a list.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;

/**
 * The value one parameter of a method instance takes for one resource.
 */
public class ParameterValue implements Serializable {
    private static final long serialVersionUID = -3323170829462946437L;
    private final String parameterName;
    /**
     * Typed as Object, so serializing a ParameterValue succeeds only when the value it holds is
     * itself serializable.
     */
    private final Object parameterValue;

    public ParameterValue(String parameterName, Object parameterValue) {
        this.parameterName = parameterName;
        this.parameterValue = parameterValue;
    }

    public String getParameterName() {
        return parameterName;
    }

    public Object getParameterValue() {
        return parameterValue;
    }

    @Override
    public String toString() {
        return "ParameterValue [parameterName=" + parameterName + ", parameterValue=" + parameterValue + "]";
    }
}
