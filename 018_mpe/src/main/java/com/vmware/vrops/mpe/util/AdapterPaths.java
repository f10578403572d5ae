/*
 * Maps an adapter root folder to the standard locations inside it as Eclipse IPath values: src,
 * conf, conf/images with its AdapterKind, ResourceKind and TraversalSpec subfolders,
 * conf/resources, adapter.xml, conf/describe.xml, conf/version.txt and src/adapter.properties. The
 * relative segments are static constants built once, and each accessor appends one to the root
 * given at construction. Paths are only composed and are never checked against the file system.
 */
package com.vmware.vrops.mpe.util;

import java.util.Objects;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This is a helper class that will return the different needed paths for an adapter
 */
public final class AdapterPaths {

    protected final IPath  adapterPath;

    protected static final IPath src                 = new Path("src");

    protected static final IPath conf                = new Path("conf");

    /**
     * Nested segments are built from their parent, so images is conf/images and adapterKind is
     * conf/images/AdapterKind.
     */
    protected static final IPath images              = conf.append("images");

    protected static final IPath resources           = conf.append("resources");

    protected static final IPath adapterKind         = images.append("AdapterKind");

    protected static final IPath resourceKind        = images.append("ResourceKind");

    protected static final IPath traversalSpec       = images.append("TraversalSpec");

    protected static final IPath adapterXML          = new Path("adapter.xml");

    protected static final IPath describeXML         = conf.append("describe.xml");

    protected static final IPath version             = conf.append("version.txt");

    protected static final IPath adapterProperties   = src.append("adapter.properties");

    /**
     * Constructor
     * 
     * @param adapterPath
     */
    public AdapterPaths(IPath adapterPath) {
        // The root is checked once here, so the accessors need no null checks of their own.
        Objects.requireNonNull(adapterPath, "The adapterPath argument cannot be null.");

        this.adapterPath = adapterPath;
    }

    public IPath adapter() {
        return adapterPath;
    }

    public IPath src() {
        return adapterPath.append(src);
    }

    public IPath conf() {
        return adapterPath.append(conf);
    }

    public IPath images() {
        return adapterPath.append(images);
    }

    public IPath resources() {
        return adapterPath.append(resources);
    }

    public IPath adapterKind() {
        return adapterPath.append(adapterKind);
    }

    public IPath resourceKind() {
        return adapterPath.append(resourceKind);
    }

    public IPath traversalSpec() {
        return adapterPath.append(traversalSpec);
    }
    
    public IPath adapterXML() {
        return adapterPath.append(adapterXML);
    }

    public IPath describeXML() {
        return adapterPath.append(describeXML);
    }

    public IPath version() {
        return adapterPath.append(version);
    }

    public IPath adapterProperties() {
        return adapterPath.append(adapterProperties);
    }

}
