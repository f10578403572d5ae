package com.galvarex.alive.common.util.drs;

import java.io.Serializable;
import java.util.Objects;

/**
 * A vSphere tag (category and name) configured on a datacenter or a cluster for DRS.
 */
public class TagConfig
    implements Serializable
{
    private static final long serialVersionUID = -3300726389121402786L;
    private final String category;
    private final String name;

    public TagConfig(final String category, final String name)
    {
        this.category = category;
        this.name = name;
    }

    public String getCategory()
    {
        return category;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(category, name);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof TagConfig))
        {
            return false;
        }

        TagConfig oth = (TagConfig) obj;
        return Objects.equals(category, oth.category) && Objects.equals(name, oth.name);
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append("[Category: ").append(category).append(". Name: ").append(name).append("]").toString();
    }
}
