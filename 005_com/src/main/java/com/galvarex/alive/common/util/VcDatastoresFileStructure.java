/*
 * Builds a serializable index of the files found on datastores, grouped first by datastore
 * resource id and then by folder. Entries arrive through addDatastore, which registers an empty
 * datastore, or through addFile, which splits a path of the form "[datastore] folder/file" with
 * FilepathUtil, creates the datastore entry the first time its id is seen, and passes folder and
 * file name to the inner DatastoreFileStructure. The outer map is a ConcurrentHashMap, but each
 * datastore's folder map and file sets are a plain HashMap and HashSet. Within one folder, files
 * are unique by name. A path that does not split into three non-empty parts is rejected with the
 * unchecked UnexpectedFilepathFormat.
 */
package com.galvarex.alive.common.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds the File structure below each datastore that is mounted to a host 
 * belonging to the managed node. This structure includes all the files and 
 * folders presented in the given datastore.
 */
public class VcDatastoresFileStructure implements Serializable {
    private static final long serialVersionUID = -6473349150962394912L;

    private Integer aiResourceId;
    
    /**
     * Keyed by datastore resource id and shared by addDatastore and addFile. In both methods the
     * first entry made for an id is kept. The field is public, so callers can read it or replace
     * it directly.
     */
    public Map<Integer, DatastoreFileStructure> fileStructsPerDatastore;

    public VcDatastoresFileStructure(Integer aiResId) {
        aiResourceId = aiResId;
        fileStructsPerDatastore = new ConcurrentHashMap<Integer, DatastoreFileStructure>();
    }
    
    public void addDatastore(String dsName, Integer dsResId, long scanTs) {
        assert dsName != null;
        assert dsResId != null;
        // A repeated id keeps the earlier entry along with its name and scan timestamp. With
        // assertions disabled, a null id still fails, because ConcurrentHashMap rejects null keys
        // with a NullPointerException.
        this.fileStructsPerDatastore.putIfAbsent(dsResId, new DatastoreFileStructure(dsName, dsResId, scanTs));
    }
    
    public void addFile(Integer rId, String fullPath, double size, long modification, long scanTs) throws UnexpectedFilepathFormat {
        assert fullPath != null && !fullPath.isEmpty();
        assert rId != null;
        // For example, "[ds1] vm1/vm1.vmx" gives "ds1", "vm1" and "vm1.vmx". "[ds1] vm1.vmx" has
        // no slash, so parse returns null and the check below throws.
        String[] pathParts = FilepathUtil.parse(fullPath);
        if(pathParts == null || pathParts.length != 3 || 
                pathParts[0] == null || pathParts[0].isEmpty() ||
                pathParts[1] == null || pathParts[1].isEmpty() ||
                pathParts[2] == null || pathParts[2].isEmpty()) {
            throw new UnexpectedFilepathFormat(fullPath);
        }
        // The bracketed name is used only when this id has no entry yet. An entry made earlier by
        // addDatastore keeps its own name and timestamp. The key is rId, not the bracketed name.
        DatastoreFileStructure dsFs = this.fileStructsPerDatastore.computeIfAbsent(rId, k -> new DatastoreFileStructure(pathParts[0], rId, scanTs));
        String folderPath = pathParts[1];
        String fileName = pathParts[2];
        dsFs.addFile(folderPath, fileName, size, modification);
    }
    
    /**
     * Non-static inner class, so each instance holds a reference to its enclosing
     * VcDatastoresFileStructure, and that object is serialized along with it.
     */
    public class DatastoreFileStructure implements Serializable {
        private static final long serialVersionUID = -2116142879484048055L;

        /**
         * The moment of the scan in millisec.
         */
        public long timestamp = 0;
    
        /**
         * datastore name
         */
        public String dsName;

        /**
         * Resource ID of the datastore
         */
        int dsResourceId;

        /**
         * Contains key-value pairs, where key is a folder and the corresponding value is 
         * a set of all files that reside in that key(folder) of this datastore.
         */
        public Map<String, Set<File>> filesPerFolder;
        
        DatastoreFileStructure(String name, int rId, long scanTs) {
            this.dsName = name;
            this.dsResourceId = rId;
            this.timestamp = scanTs;
            this.filesPerFolder = new HashMap<String, Set<File>>(); // This is not going to be populated concurrently. So no need for a concurrent hashmap here.
        }
        
        public void addFile(String folderPath, String fileName, double size, long modification) {
            assert folderPath != null && !folderPath.isEmpty();
            assert fileName != null && !fileName.isEmpty();
            // Folder keys are compared as exact strings. Because File equality uses only the name,
            // a second file with the same name is not added and the first size and modification
            // stay. For example, adding "a.vmdk" with size 10 and then with size 20 leaves size
            // 10.
            Set<File> files = filesPerFolder.computeIfAbsent(folderPath, k -> new HashSet<>());
            files.add( new File(fileName, size, modification) );
        }
    }

    public class File implements Serializable {
        private static final long serialVersionUID = 1673953768924606306L; 
        
        // name of the file/folder
        private String name;
        
        // file size
        private double size;
        
        // The last modification of this file in millisec.
        private long modification;
        
        public File (String name, double size, long modification) {
            this.name = name;
            this.size = size;
            this.modification = modification;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }
        
        public long getModification() {
            return modification;
        }

        public void setModification(long modification) {
            this.modification = modification;
        }
        
        @Override
        public int hashCode() {
            // Hash and equality use only the name, which keeps names unique within a folder set. A
            // null name would throw a NullPointerException here.
            return name.hashCode();
        }
        
        @Override
        public boolean equals(Object o) {
            if(o == this) {
                return true;
            }
            if(o instanceof File == false) {
                return false;
            }
            File f = (File) o;
            return f.name.equals(this.name);
        }
    }
    
    /**
     * Unchecked, so callers of addFile need not catch it. The message carries the rejected path.
     */
    public class UnexpectedFilepathFormat extends RuntimeException {
        UnexpectedFilepathFormat(String path) {
            super("Unexpected file path format: " + path);
        }
    }
    
    public static class FilepathUtil {
        /**
         * Group 1 is the text inside the leading brackets. At least one whitespace character must
         * follow. Group 2 is greedy and runs up to the last "/", and group 3 is the rest. For
         * example, "[ds] a/b/c.vmdk" gives folder "a/b" and file "c.vmdk".
         */
        private static final String PARSE_PATTERN = "^\\[(.+)\\]\\s+(.+)/(.+)$";
        
        static String[] parse(String fullpath) throws PatternSyntaxException {
            Pattern pattern = Pattern.compile(PARSE_PATTERN);
            Matcher matcher = pattern.matcher(fullpath);
            // Stays null when the anchored pattern does not match the whole path.
            String[] parts = null;
            if (matcher.find() && matcher.groupCount() == 3) {
                parts = new String[] {matcher.group(1), matcher.group(2), matcher.group(3)};
            }
            return parts;
        }
        
        /**
         * Joins with the platform file separator. For example, "a" and "b.vmx" give "a/b.vmx" on
         * Unix-like systems.
         */
        public static String join(String folder, String file) throws IllegalFormatException{
            return folder + java.io.File.separator + file;
        }
    }
}
