/*
 * Generates a new adapter project directory by copying one of two sources: the plugin bundle's
 * AdapterTemplate tree, or a sample adapter folder on disk. create() first refuses an existing
 * target, then branches. The template branch walks bundle entries recursively through processPaths
 * and processFiles, filling in ${adapterName}, ${adapterNameUtil} and ${packageName}. The sample
 * branch first reads src/adapter.properties in parseSampleAdapterInfo to learn the sample's old
 * package and adapter name. It then walks the sample with processPathsForSample and
 * processFilesForSample, replacing those old names, and completeProject adds any icon images still
 * missing. oldPackageName, oldAdapterName and adapterFullName are shared mutable state, so the
 * parse must run before the sample walk, and getFullPackageName reads them afterwards.
 */
package com.vmware.vrops.mpe.util;

import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.config.AdapterConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Fields such as oldPackageName and oldAdapterName change during create() and are never reset, so
 * later calls on the same instance see values left by earlier ones.
 */
public class AdapterCreator {

    private static final Logger     logger                         = Logger.getLogger(AdapterCreator.class);

    private static final String     TEMPLATE_PATH                  = "AdapterTemplate";

    /**
     * Text placeholders replaced in every template text file. ${adapterNameUtil} is filled with
     * the adapter name followed by Util.
     */
    private static final String     ADAPTER_NAME_TEMPLATE          = "${adapterName}";

    private static final String     ADAPTER_UTIL_NAME_TEMPLATE     = "${adapterNameUtil}";

    private static final String     UTIL                           = "Util";

    private static final String     PACKAGE_NAME_TEMPLATE          = "${packageName}";

    /**
     * Package prefixes a sample may use in its sources. Which one is replaced in copied text is
     * decided by parseSampleAdapterInfo and by the directory check in processPathsForSample.
     */
    private static final String     SAMPLE_SHORT_PACKAGE_NAME      = "com.vmware.vcops";

    private static final String     SAMPLE_PACKAGE_NAME            = "com.vmware.vcops.adapter";

    /**
     * File-name placeholder in template entries. For adapter name MyAdapter, AdapterName.png
     * becomes MyAdapter.png.
     */
    private static final String     ADAPTER_NAME_PLACEHOLDER       = "AdapterName";

    /**
     * Template directory name that is swapped for the slash-separated package path when the
     * directory is created.
     */
    private static final String     PACKAGENAME_PLACEHOLDER        = "adapter-package";

    private static final String     WRITE_ERROR                    = "Cannot write to file ";

    private static final String     READ_ERROR                     = "Cannot read the file ";

    private static final String     INSTANCE                       = "Instance";

    private static final String     PNG                            = ".png";

    private static final String     SRC                            = "src";

    private static final String     CONF                           = "conf";

    private static final String     IMAGES                         = "images";

    private static final String     ADAPTER_KIND                   = "AdapterKind";

    private static final String     ADAPTER_NAME_PNG               = ADAPTER_NAME_PLACEHOLDER + PNG;

    private static final String     ADAPTER_NAME_INSTANCE_PNG      = ADAPTER_NAME_PLACEHOLDER + INSTANCE + PNG;

    private static final String     RESOURCE_KIND                  = "ResourceKind";

    private static final String     COM                            = "com";

    private static final String     VMWARE                         = "vmware";

    private static final String     VCOPS                          = "vcops";

    /**
     * Sample subfolders with these names are skipped at every depth of the sample walk.
     */
    private static final String     BUILD                          = "build";

    private static final String     BIN                            = "bin";

    private static final String     ADAPTER                        = "adapter";

    private static final String     ADAPTER_PROPERTIES             = "adapter.properties";

    /**
     * Keys searched for in a sample's adapter.properties; the value is taken to start one
     * character after the key.
     */
    private static final String     ENTRY_CLASS                    = "ENTRYCLASS";

    private static final String     KIND_KEY                       = "KINDKEY";

    /**
     * Prefix replaced in sample text files. It starts as SAMPLE_SHORT_PACKAGE_NAME and may be
     * overwritten first by parseSampleAdapterInfo, then again when the sample walk finds the
     * COM/VMWARE/VCOPS directory chain.
     */
    private String                  oldPackageName                 = SAMPLE_SHORT_PACKAGE_NAME;

    /**
     * Sample adapter name to replace. It comes from the configuration's getName() and is
     * overridden by a KINDKEY line in adapter.properties. It is null when no configuration is
     * given.
     */
    private String                  oldAdapterName;

    /**
     * Entry class read from the ENTRYCLASS line. It stays null if adapter.properties is absent or
     * has no such line, and getFullPackageName checks for that.
     */
    private String                  adapterFullName;

    private String                  packageName;

    private final String            adapterName;

    private final String            projectDirectory;

    // Settings of the adapter to create; may be null, in which case the template is used
    private final AdapterConfiguration adapterConfig;

    /**
     * Creates an AdapterCreator that will create an adapter with that packageName and adapter name
     * into the specified project directory
     * 
     * @param packageName The package name for the adapter
     * @param adapterName The name of the adapter
     * @param projectDirectory The complete path to the project directory
     * @param configuration The configuration object containing the settings related to this adapter
     */
    public AdapterCreator(String packageName, String adapterName, String projectDirectory, AdapterConfiguration configuration) {
        Objects.requireNonNull(packageName, "Argument packageName cannot be null.");
        Objects.requireNonNull(adapterName, "Argument adapterName cannot be null.");
        Objects.requireNonNull(projectDirectory, "Argument projectDirectory cannot be null.");

        if (packageName.isEmpty()) {
            throw new IllegalArgumentException("The argument packageName cannot be empty.");
        }

        if (adapterName.isEmpty()) {
            throw new IllegalArgumentException("The argument adapterName cannot be empty.");
        }

        if (projectDirectory.isEmpty()) {
            throw new IllegalArgumentException("The argument projectDirectory cannot be empty.");
        }

        this.packageName = packageName;
        this.adapterName = adapterName;
        this.projectDirectory = projectDirectory; 
        // The package is kept in slash form so it can be used directly as a relative directory
        // path. For example, org.example.mon becomes org/example/mon, which
        // Files.createDirectories turns into nested folders. Code that writes file text converts
        // it back to dots.
        this.packageName = this.packageName.replace(".", "/");

        adapterConfig = configuration;
        // This is the default old name for sample runs; parseSampleAdapterInfo may replace it.
        oldAdapterName = adapterConfig != null ? adapterConfig.getName() : null;
    }

    /**
     * Creates the adapter
     * 
     * @throws IOException
     */
    public void create() throws IOException {
        File projectRootDir = new File(projectDirectory);

        // An existing directory or plain file at the target path ends the run with an IOException
        // before anything is written.
        if (projectRootDir.exists()) {
            String errorExist = null;

            if (projectRootDir.isDirectory()) {
                errorExist = new StringBuilder().append("Project ").append(adapterName).append(" already exists!").toString();
            } else {
                errorExist = new StringBuilder().append("A file with project name ").append(adapterName).append(" exists!").toString();
            }

            logger.error(errorExist);
            throw new IOException(errorExist);
        }
        // mkdir makes only the last path element. A false result is merely not logged, and the run
        // continues.
        if (projectRootDir.mkdir()) {
            logger.info(new StringBuilder().append("Created dir - ").append(adapterName).toString());
        }

        // The bundle template location is used by both branches: as the walk root for template
        // runs, and as the image source in completeProject for sample runs.
        String templateFolder = MPPlugin.RESOURCES_PATH.append(TEMPLATE_PATH).toString();

        // A null configuration, or one of type TEMPLATE, takes the template branch. Every other
        // type is handled as a sample folder.
        if ((adapterConfig != null) && (adapterConfig.getType() != AdapterConfiguration.AdapterType.TEMPLATE)) {
            // This adapter is created from a sample
            parseSampleAdapterInfo();

            // parseSampleAdapterInfo has already run at this point, so oldAdapterName and
            // oldPackageName hold the sample's values before any file is copied.
            String sampleFolder = adapterConfig.getConfigurationPath().toString();
            if ((sampleFolder == null) || sampleFolder.isEmpty()) {
                throw new IOException("Sample folder is invalid");
            }
            // completeProject must come after the sample copy because it only adds images that the
            // copy did not produce.
            processPathsForSample(sampleFolder, projectDirectory);
            completeProject(templateFolder, projectDirectory);
        } else {
            // This adapter is created from the template
            processPaths(templateFolder, projectDirectory);
        }

        logger.info(new StringBuilder().append("Created project - ").append(adapterName).toString());
    }

    /**
     * Iterates trough the paths that match the @templateRoot, creating the corresponding directories
     * and files in @projectRootDir
     * 
     * @param templateRoot
     * @param projectRootDir
     * @throws IOException
     */
    private void processPaths(String templateRoot, String projectRootDir) throws IOException {
        // getEntryPaths lists the direct children of a bundle folder; names ending in '/' are
        // folders. A null result means the path is not in the bundle, and it is logged and skipped
        // rather than failing.
        Enumeration<String> folderURL = MPPlugin.getDefault().getBundle().getEntryPaths(templateRoot);
        if (folderURL == null) {
            logger.warn(new StringBuilder().append(templateRoot).append(" is not a valid file or directory. Will skip it").toString());
            return;
        }
        while (folderURL.hasMoreElements()) {
            String current = folderURL.nextElement();
            // Paths drops the trailing slash, so an entry such as AdapterTemplate/conf/ yields
            // conf.
            String currentName = Paths.get(current).getFileName().toString();
            if (current.endsWith("/")) {
                // This is a directory
                Path newProjectPath = Paths.get(projectRootDir, currentName);
                // Folders that already exist are reused as they are; the package placeholder swap
                // happens only when the folder is being created.
                if (!Files.exists(newProjectPath)) {

                    if (currentName.equals(PACKAGENAME_PLACEHOLDER)) {
                        logger.info(new StringBuilder().append("Replacing ").append(PACKAGENAME_PLACEHOLDER).append(" palceholder with the package \"").append(packageName).append("\"").toString());
                        // For package org.example.mon, .../adapter-package becomes
                        // .../org/example/mon, and recursion continues into that deeper folder.
                        newProjectPath = Paths.get(projectRootDir, packageName);
                    }
                    Files.createDirectories(newProjectPath);
                }
                // Recursion passes the bundle entry path together with the matching project
                // folder, keeping both trees in step.
                processPaths(current, newProjectPath.toString());
            } else {
                // This is a file
                String filename = currentName.replace(ADAPTER_NAME_PLACEHOLDER, adapterName);
                // The renamed file name is also what processFiles uses to choose binary or text
                // handling; for example, AdapterName.png becomes MyAdapter.png and is copied as
                // binary.
                Path newProjectPath = Paths.get(projectRootDir, filename);
                processFiles(filename, current, newProjectPath);
            }
        }
    }

    /**
     * Iterates through the paths that match the @sampleRoot, creating the corresponding directories
     * and files and replacing for every file adapter name reference to the specific name
     * 
     * @param sampleRoot
     * @param projectRootDir
     * @throws IOException
     */
    private void processPathsForSample(String sampleRoot, String projectRootDir) throws IOException {
        // Reads the local file system rather than bundle entries, so sampleRoot is an ordinary
        // folder path.
        File rootDir = new File(sampleRoot);
        if (!rootDir.exists()) {
            throw new IOException(new StringBuilder().append("Sample folder doesn't exist: ").append(rootDir).toString());
        }

        String[] pathnames = rootDir.list();
        for (String pathname : pathnames) {
            if (pathname.equals(BUILD) || pathname.equals(BIN)) {
                continue;
            }
            Path newSamplePath = Paths.get(sampleRoot, pathname);
            if (Files.isDirectory(newSamplePath)) {
                // This is a directory
                Path newProjectPath = Paths.get(projectRootDir, pathname);
                if (!Files.exists(newProjectPath)) {
                    // A com folder containing the VMWARE/VCOPS chain is collapsed into the new
                    // package path. Its contents, or those of VCOPS/ADAPTER when that folder
                    // exists, go straight there: for example, src/COM/VMWARE/VCOPS/ADAPTER/X.java
                    // lands at src/<package path>/X.java. oldPackageName is set to the matching
                    // prefix so text replacement targets it.
                    if (pathname.equals(COM)) {
                        Path sourcePath = newSamplePath.resolve(VMWARE).resolve(VCOPS);
                        if (sourcePath.toFile().exists()) {
                            if (sourcePath.resolve(ADAPTER).toFile().exists()) {
                                sourcePath = sourcePath.resolve(ADAPTER);
                                // This assignment overrides whatever prefix parseSampleAdapterInfo
                                // derived.
                                oldPackageName = SAMPLE_PACKAGE_NAME;
                            } else {
                                oldPackageName = SAMPLE_SHORT_PACKAGE_NAME;
                            }
                            newSamplePath = sourcePath;
                            newProjectPath = Paths.get(projectRootDir, packageName);
                        }
                    }
                    Files.createDirectories(newProjectPath);
                }
                // newSamplePath may now point deeper than pathname, and that is how the
                // intermediate folders are skipped.
                processPathsForSample(newSamplePath.toString(), newProjectPath.toString());
            } else {
                // This is a file
                String filename = pathname.replace(oldAdapterName, adapterName);
                // Sample file names containing the old adapter name are renamed; for example,
                // OldAdapter.java becomes NewAdapter.java when the new name is NewAdapter.
                Path newProjectPath = Paths.get(projectRootDir, filename);
                processFilesForSample(filename, newSamplePath, newProjectPath);
            }
        }

    }

    /**
     * Copies the template file located at @templatePath to the new @projectPath. Will replace the
     * template placeholders with the desired values
     * 
     * @param filename
     * @param templatePath
     * @param projectPath
     * @throws IOException
     */
    @SuppressWarnings({
            "resource", "null"
    })
    private void processFiles(String filename, String templatePath, Path projectPath) throws IOException {
        logger.info(new StringBuilder().append("Processing file - ").append(templatePath).append(" ProjectRoot = ").append(projectPath).toString());
        File currentFile;

        // MPPlugin.getFile resolves the bundle entry to a File; the null check below treats a null
        // result as not found.
        currentFile = MPPlugin.getFile(templatePath);

        String errorMsg = new StringBuilder().append("File not found in path ").append(templatePath).append(". ").toString();

        if (currentFile == null) {
            logger.error(errorMsg);
            throw new IOException(errorMsg);

        }

        // Files with .jar or .png names are copied byte for byte. Files.copy without options fails
        // if the target already exists, and any failure here is rethrown as an IOException.
        if (isBinary(filename)) {
            try (InputStream is = new FileInputStream(currentFile)) {
                Files.copy(is, projectPath);
            } catch (Exception e) {
                logger.error(new StringBuilder().append(errorMsg).append(e.getMessage()).toString());
                throw new IOException(new StringBuilder().append(errorMsg).append(e.getMessage()).toString());
            }
        } else {

            // Text files are rewritten line by line. readLine drops line endings and println
            // writes the platform separator, so the output uses the running system's line endings.
            try (PrintStream fileStream = new PrintStream(projectPath.toFile());
                    FileReader fileReader = new FileReader(currentFile);
                    BufferedReader bufferedReader = new BufferedReader(fileReader)) {

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    // ${adapterNameUtil} does not contain ${adapterName} including its closing
                    // brace, so replacing the shorter placeholder first leaves the longer one
                    // intact.
                    line = line.replace(ADAPTER_NAME_TEMPLATE, adapterName);
                    line = line.replace(ADAPTER_UTIL_NAME_TEMPLATE, new StringBuilder().append(adapterName).append(UTIL).toString());
                    // Dots are restored for file text; for example, org/example/mon becomes
                    // org.example.mon.
                    String newPackageName = packageName.replace('/', '.');
                    line = line.replace(PACKAGE_NAME_TEMPLATE, newPackageName);

                    fileStream.println(line);
                }
            } catch (IOException e) {
                // PrintStream does not throw on write errors, so this catch covers opening the
                // target, opening the source and reading lines.
                logger.error(new StringBuilder().append(WRITE_ERROR).append(projectPath).toString());
                throw new IOException(new StringBuilder().append(WRITE_ERROR).append(projectPath).toString(), e);
            }
            logger.info(new StringBuilder().append("\tUsing template - ").append(templatePath).append(" Created file - ").append(projectPath).toString());
        }
    }

    /**
     * Will create and copy the file located at @samplePath to the new location at @projectPath,
     * replacing the adapter names and package names according
     * 
     * @param filename
     * @param samplePath
     * @param projectPath
     * @throws IOException
     */
    @SuppressWarnings({
            "resource", "null"
    })
    private void processFilesForSample(String filename, Path samplePath, Path projectPath) throws IOException {
        logger.info(new StringBuilder().append("Processing file - ").append(samplePath).append(" ProjectRoot = ").append(projectPath).toString());
        // Unlike processFiles, a failed binary copy here propagates straight from Files.copy
        // without being logged.
        if (isBinary(filename)) {
            Files.copy(samplePath, projectPath);
        } else {
            try (PrintStream fileStream = new PrintStream(projectPath.toFile());
                    FileReader fileReader = new FileReader(samplePath.toFile());
                    BufferedReader bufferedReader = new BufferedReader(fileReader)) {

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    String sampleClassName = oldAdapterName;
                    // The old name is replaced first, which already turns OldUtil into NewUtil.
                    // After that, the following OldUtil replacement matches only if the old name
                    // appears there again.
                    line = line.replace(sampleClassName, adapterName);
                    line = line.replace(new StringBuilder().append(sampleClassName).append(UTIL).toString(), new StringBuilder().append(adapterName).append(UTIL).toString());
                    String newPackageName = packageName.replace('/', '.');
                    // This is a plain text replace; for example, with the prefix
                    // SAMPLE_PACKAGE_NAME, each occurrence becomes the new dotted package.
                    line = line.replace(oldPackageName, newPackageName);
                    fileStream.println(line);
                }
            } catch (IOException e) {
                logger.error(new StringBuilder().append(WRITE_ERROR).append(projectPath).toString());
                throw new IOException(new StringBuilder().append(WRITE_ERROR).append(projectPath).toString(), e);
            }
            logger.info(new StringBuilder().append("\tUsing sample file - ").append(samplePath).append(" Created file - ").append(projectPath).toString());
        }
    }

    /**
     * Extract adapter info from the sample adapter
     * 
     * @throws IOException
     */
    @SuppressWarnings({
            "resource", "null"
    })
    private void parseSampleAdapterInfo() throws IOException {
        String adapterPath = adapterConfig.getConfigurationPath().toString();
        Path adadpterPropertiesPath = Paths.get(adapterPath).resolve(SRC).resolve(ADAPTER_PROPERTIES);
        File adadpterProperties = adadpterPropertiesPath.toFile();
        // A missing file is not an error. The configuration's name and the current oldPackageName
        // stay in effect.
        if (!adadpterProperties.exists()) {
            logger.warn(new StringBuilder().append("Cannot read adapter.properties file in path ").append(adadpterPropertiesPath).append("\n Will use default values").toString());
            return;
        }

        try (FileReader fileReader = new FileReader(adadpterProperties);
                BufferedReader bufferedReader = new BufferedReader(fileReader)) {

            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                int packageIndex = line.indexOf(ENTRY_CLASS);
                if (packageIndex != -1) {
                    // The +1 skips the separator after the key. For example,
                    // ENTRYCLASS=org.example.adapter.MyAdapter gives
                    // org.example.adapter.MyAdapter.
                    adapterFullName = line.substring(packageIndex + ENTRY_CLASS.length() + 1, line.length());
                    int adapterIndex = adapterFullName.indexOf(ADAPTER);
                    if (adapterIndex != -1) {
                        // The prefix is cut just after the first lowercase 'adapter':
                        // org.example.adapter.MyAdapter gives org.example.adapter, since the
                        // capital A in MyAdapter does not match. Without it, the cut is made after
                        // the first VCOPS.
                        oldPackageName = adapterFullName.substring(0, adapterIndex + ADAPTER.length());
                    } else {
                        oldPackageName = adapterFullName.substring(0, adapterFullName.indexOf(VCOPS) + VCOPS.length());
                    }
                } else {
                    // KINDKEY is looked for only on lines without ENTRYCLASS. The loop reads the
                    // whole file, so for each key the last matching line wins.
                    int adapterIndex = line.indexOf(KIND_KEY);
                    if (adapterIndex != -1) {
                        oldAdapterName = line.substring(adapterIndex + KIND_KEY.length() + 1, line.length()); // +
                                                                                                              // 1
                                                                                                              // for
                                                                                                              // the
                                                                                                              // '='
                                                                                                              // char
                    }
                }

            }
        } catch (IOException e) {
            logger.error(new StringBuilder().append(READ_ERROR).append(adadpterPropertiesPath).toString());
            throw new IOException(new StringBuilder().append(READ_ERROR).append(adadpterPropertiesPath).toString(), e);
        }
    }

    /**
     * Utility functions to ensure the complete project is created, processing cases where some file
     * was missing and replacing it with the template one
     * 
     * @param templateFolder
     * @param projectDirectory
     */
    private void completeProject(String templateFolder, String projectDirectory) throws IOException {
        // Sample runs need two icons, conf/images/AdapterKind/<name>.png and
        // conf/images/ResourceKind/<name>Instance.png. Each is taken from the template only if the
        // copy left it missing.
        Path imagedPath = Paths.get(projectDirectory).resolve(CONF).resolve(IMAGES);
        Path adapterKindPath = imagedPath.resolve(ADAPTER_KIND);
        String fileName = new StringBuilder().append(adapterName).append(PNG).toString();
        if (!adapterKindPath.resolve(fileName).toFile().exists()) {
            // Copy the ADAPTER_NAME_PNG from the templates folder
            String temaplateFilePath = Paths.get(templateFolder).resolve(CONF).resolve(IMAGES).resolve(ADAPTER_KIND).resolve(ADAPTER_NAME_PNG).toString();
            // Eclipse Path renders the template path with '/' separators, the form used by bundle
            // entry paths, whatever separator the system uses natively.
            temaplateFilePath = new org.eclipse.core.runtime.Path(temaplateFilePath).toString();

            Files.createDirectories(adapterKindPath);
            // Passing ADAPTER_NAME_PNG as the file name makes processFiles take the binary branch;
            // the target file name already carries the real adapter name.
            processFiles(ADAPTER_NAME_PNG, temaplateFilePath, adapterKindPath.resolve(fileName));
        }

        Path resourceKindPath = imagedPath.resolve(RESOURCE_KIND);
        fileName = new StringBuilder().append(adapterName).append(INSTANCE).append(PNG).toString();
        if (!resourceKindPath.resolve(fileName).toFile().exists()) {
            // Copy the ADAPTER_NAME_INSTANCE_PNG from the templates folder
            String temaplateFilePath = Paths.get(templateFolder).resolve(CONF).resolve(IMAGES).resolve(RESOURCE_KIND).resolve(ADAPTER_NAME_INSTANCE_PNG).toString();
            temaplateFilePath = new org.eclipse.core.runtime.Path(temaplateFilePath).toString();

            Files.createDirectories(resourceKindPath);
            processFiles(ADAPTER_NAME_INSTANCE_PNG, temaplateFilePath, resourceKindPath.resolve(fileName));
        }
    }

    /**
     * Only names ending in .jar or .png count as binary. Every other file, other image types
     * included, is read as text and rewritten line by line with replacement.
     */
    private static boolean isBinary(String filename) {
        if (filename.endsWith(".jar") || filename.endsWith(PNG)) {
            return true;
        }
        return false;
    }

    /**
     * @return the fullPackageName
     */
    public String getFullPackageName() {
        String newPackageName = packageName.replace('/', '.');
        // Template runs, and samples without an ENTRYCLASS value, return just the new dotted
        // package.
        if (adapterFullName == null) {
            return newPackageName;
        }
        // The old prefix in the entry class is swapped and the class name dropped:
        // org.example.adapter.MyAdapter with new package com.x.y gives com.x.y.MyAdapter, then
        // com.x.y. replaceAll treats oldPackageName as a regular expression, so its dots match any
        // character.
        String newFullAdapterName = adapterFullName.replaceAll(oldPackageName, newPackageName);
        return newFullAdapterName.substring(0, newFullAdapterName.lastIndexOf('.'));
    }

}
