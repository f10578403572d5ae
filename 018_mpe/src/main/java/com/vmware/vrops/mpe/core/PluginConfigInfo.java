/*
 * Finds the sample adapter entries shipped inside the SDK plugin bundle and records one path for
 * each. refresh resolves the bundle's relative samples folder to a local directory through the
 * Eclipse FileLocator. It then lists that directory's entries into the collection that callers
 * read with getSampleAdapterPaths.
 */
package com.vmware.vrops.mpe.core;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class PluginConfigInfo {

    public static String SDK_PLUGIN = "com.vmware.vide.sdk.ops60";
    public static String SDK_SAMPLES = "SDK/samples";
    private final Collection<Path> sampleAdapterPaths = new ArrayList<>();

    /**
     * Returns the internal collection itself, so callers see entries added by later refreshes.
     */
    public Collection<Path> getSampleAdapterPaths() {
        return this.sampleAdapterPaths;
    }

    public PluginConfigInfo() {}

    public void refresh() {
        refreshSampleAdapterPaths();
    }

    public void refreshSampleAdapterPaths() {
        // With no such bundle installed, the method returns and the collection stays as it was.
        Bundle bundle = Platform.getBundle(SDK_PLUGIN);
        if (bundle == null) {
            return;
        }
        try {
            Path dirPath = new Path(SDK_SAMPLES);
            // Only a path relative to the bundle can be looked up inside it, so an absolute one
            // ends the method.
            if (dirPath.isAbsolute()) {
                return;
            }
            try {
                // toFileURL turns the bundle URL into a file URL, so getFile yields a local path
                // that can be listed.
                URL fileURL = FileLocator.toFileURL(FileLocator.find(bundle, dirPath, null));
                dirPath = new Path(fileURL.getFile());
                File adaptersDirectory = dirPath.toFile();
                if (adaptersDirectory.exists() && adaptersDirectory.isDirectory()) {
                    File[] adapterNames = adaptersDirectory.listFiles();
                    for (int i = 0; i < adapterNames.length; i++) {
                        sampleAdapterPaths.add(new Path(adapterNames[i].toString()));
                    }
                }
            } catch (IOException e) {
                System.err.println("Error while getting samples from bundle='" + SDK_PLUGIN);
                // Rethrown so the outer handler prints the message too; no exception leaves the
                // method.
                throw e;
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
