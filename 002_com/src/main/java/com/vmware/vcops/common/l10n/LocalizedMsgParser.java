package com.vmware.vcops.common.l10n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The {@linkplain LocalizedMsgParser} is used to:
 * <ul>
 * <li>Scan the code, find and parse localizable messages
 * <li>Generate out properties file per requirement
 * <li>Generate .added and .removed file containing newly added and removed elements
 * </ul>
 *
 * <p>
 * Besides, this class also exposes static functions for use at runtime:
 * <ul>
 * <li>{@link #generateTranslatableMessageKey(String, String)}, which generates the translation key based on the template
 * text and optionally the namespace (e.g. resource kind keys, auth source names, etc).
 * </ul>
 *
 * <p>
 * Known behaviors/limitations:
 * <ul>
 * <li>To make a translatable message containing quotes to be correctly parsed and displayed in the resources file, all
 * " characters in the message text should be escaped, e.g. \"hello\".
 * <li>A translatable message can be split over several lines by joining string constants with a plus sign. E.g.
 * 
 * <pre>
 * _tr("logline1 "
 *                        + "logline2")
 * </pre>
 * 
 * is parsed to<br>
 * logline1 logline2
 * </li>
 * </ul>
 */
public class LocalizedMsgParser extends SimpleFileVisitor<Path> {
    /**
     * Marks the start of a translatable call. The first string literal after it, together with
     * literals joined to it by '+', forms the message.
     */
    private static final String TRANSLATABLE_KEY = "_tr(";

    private static final String DEFAULT_SOURCE_DIR = System.getenv("OPSROOT") + File.separator + "apps" + File.separator + "ops";

    private static final String DEFAULT_OUT_FILE = System.getenv("ALIVE_BASE") + File.separator + "user" + File.separator + "conf"
            + File.separator + "messages" + File.separator + "platform_result" + File.separator + "resources.properties";

    /**
     * Maps the generated key to the message text. Texts that differ only in spaces, tabs, line
     * breaks, ':' or '=' share one key, and the last one parsed wins.
     */
    private Map<String, String> translatableMessages = new HashMap<>();

    // keysRetained, keysAdded, keysRemoved keep tracks of the keys
    // for retained, added and removed elements between the previously
    // generated output file and the current run of the parser process.
    private List<String> keysRetained = null;
    private List<String> keysAdded = null;
    private List<String> keysRemoved = null;

    /**
     * Reader for the file being visited. parseString pulls further lines from it to finish a call
     * that spans several lines, and it is null outside visitFile.
     */
    private BufferedReader inputStream = null;
    private String currentNamespace = null;

    public void setNamespace(String currentNamespace) {
        this.currentNamespace = currentNamespace;
    }

    /**
     * Joins the next source line with no separator. At end of file the line is returned unchanged.
     */
    private String appendNextLine(String line) throws IOException {
        if (inputStream != null) {
            String nextLine = inputStream.readLine();
            if (nextLine != null) {
                line += nextLine;
            }
        }
        return line;
    }

    /**
     * Returns the text of the literal found at or after startPos, joined with following literals
     * linked by '+', even across lines. Returns null when no literal belongs to the call.
     */
    private String parseString(String line, int startPos) throws IOException {
        // First skip all whitespace and non-string literal content
        String message = null;
        int bracketsDepth = 0;
        // Quotes inside nested brackets belong to a nested call and are passed over. Once the
        // call's own ')' is passed, the depth is negative and no later quote is accepted.
        for (; startPos < line.length() && (line.charAt(startPos) != '"' || bracketsDepth != 0); startPos++) {
            if (line.charAt(startPos) == '(') {
                bracketsDepth++;
            } else if (line.charAt(startPos) == ')') {
                bracketsDepth--;
            }
        }

        // Current line ends, need to read and analyze next line
        if (startPos == line.length()) {
            // At depth 0 the literal may begin on the next line, so the lines are joined and
            // scanning resumes at the same position. At any other depth nothing is returned.
            if (bracketsDepth == 0) {
                String nextLine = inputStream == null ? null : inputStream.readLine();
                if (nextLine == null) {
                    return null;
                }
                return parseString(line + nextLine, startPos);
            } else {
                return null;
            }
        }

        startPos++;
        // Now find end of string
        int endPos = startPos;
        for (; endPos < line.length() && line.charAt(endPos) != '"'; endPos++) {
            // A backslash skips the following character, so an escaped quote does not end the
            // literal. Example: in ab\"c" the literal ends at the last quote.
            if (line.charAt(endPos) == '\\') {
                endPos++;
            }
        }
        // String is open ended in this line? Probably not translation, skip this translation candidate.
        if (endPos >= line.length()) {
            return null;
        }

        // An empty literal leaves message null and ends the chain.
        if (startPos < endPos && endPos < line.length()) {
            message = line.substring(startPos, endPos);
            // Remove the escaping backslash before an escaped '\"'
            message = message.replace("\\\"", "\"");

            // Now look for indication of string concatenation in the next line
            endPos++;
            // Skips only whitespace and '+'. Any other character, such as ')' or ',', ends the
            // concatenation.
            for (startPos = endPos; startPos < line.length() && line.charAt(startPos) != '"'
                    && (
                            Character.isWhitespace(line.charAt(startPos))
                            || line.charAt(startPos) == '+'
                    ); startPos++) {}

            // Examine next line of strings, which will be processed recursively
            if (startPos == line.length() || line.charAt(startPos) == '"') {
                if (startPos == line.length()) {
                    line = appendNextLine(line);
                }
                String nextMessage = parseString(line, startPos);
                if (nextMessage != null) {
                    message += nextMessage;
                }
            }
        }
        return message;
    }

    /**
     * Handles each marker on the line from left to right by recursing from just after the one that
     * was matched.
     */
    private void parseLine(String line, int startPos) throws IOException {
        startPos = line.indexOf(TRANSLATABLE_KEY, startPos);
        if (startPos == -1) {
            return;
        }

        startPos += LocalizedMsgParser.TRANSLATABLE_KEY.length();
        String translatableMessage = parseString(line, startPos);
        if (translatableMessage != null) {
            String key = generateTranslatableMessageKey(currentNamespace, translatableMessage);
            translatableMessages.put(key, translatableMessage);

            System.out.println("Translatable message: " + translatableMessage);
            parseLine(line, startPos);
        }
    }

    /**
     * Only regular files ending in .java are read. Read errors are reported and the walk goes on.
     */
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attr) {
        if (attr.isRegularFile()) {
            String fileName = file.toString();
            if (fileName.endsWith(".java")) {
                try {
                    inputStream = new BufferedReader(new FileReader(fileName));
                    String line;
                    while ((line = inputStream.readLine()) != null) {
                        parseLine(line, 0);
                    }
                } catch (IOException e) {
                    System.err.println("Could not open file for reading: " + fileName);
                    e.printStackTrace();
                    // Do not interrupt the file traversal
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            // Leaves the field null so that parseString reads no lines outside a
                            // visit.
                            inputStream = null;
                        } catch (IOException e) {
                            System.err.println("Could not close file after reading: " + fileName);
                            e.printStackTrace();
                            // Do not interrupt the file traversal
                        }
                    }
                }
            }
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        System.err.println("Could not access file: " + file);
        System.err.println(exc);
        // Do not interrupt the file traversal
        return FileVisitResult.CONTINUE;
    }

    /**
     * readExistingFile must run before the writers open, because opening the FileWriter truncates
     * the existing output. The output gets retained keys, then added keys. ".added" gets only the
     * new entries and ".removed" only the dropped keys, and each entry is followed by an empty
     * line.
     */
    private void saveTranslatableMessages(String translatableOutFile) {

        checkOutputDirectory(translatableOutFile);
        readExistingFile(translatableOutFile);

        try (BufferedWriter outFile = new BufferedWriter(new FileWriter(translatableOutFile));
                BufferedWriter outFileAdded = new BufferedWriter(new FileWriter(translatableOutFile + ".added"));
                BufferedWriter outFileRemoved = new BufferedWriter(new FileWriter(translatableOutFile + ".removed"))) {

            // keysRetained stays null when there was no earlier output or it could not be read.
            // Then every found message is written from keysAdded.
            if (keysRetained != null) {
                for (String keyRetained : keysRetained) {
                    String translatableMessage = translatableMessages.get(keyRetained);
                    if (translatableMessage != null) {
                        outFile.write(keyRetained);
                        outFile.write("=");
                        outFile.write(translatableMessage);
                        outFile.newLine();
                        outFile.newLine();
                    }
                }
            }

            if (keysAdded != null) {
                for (String keyAdded : keysAdded) {
                    String translatableMessage = translatableMessages.get(keyAdded);
                    if (translatableMessage != null) {
                        outFile.write(keyAdded);
                        outFile.write("=");
                        outFile.write(translatableMessage);
                        outFile.newLine();
                        outFile.newLine();

                        System.out.println("Added line: " + translatableMessage);
                        outFileAdded.write(keyAdded);
                        outFileAdded.write("=");
                        outFileAdded.write(translatableMessage);
                        outFileAdded.newLine();
                        outFileAdded.newLine();
                    }
                }
            }

            if (keysRemoved != null) {
                for (String keyRemoved : keysRemoved) {
                    outFileRemoved.write(keyRemoved);
                    outFileRemoved.newLine();
                    outFileRemoved.newLine();
                }
            }
        } catch (IOException e) {
            System.err.println("Could not write results to file: " + translatableOutFile);
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories. A failure is reported and writing is still attempted.
     */
    private void checkOutputDirectory(String translatableOutFile) {
        Path outputFile = Paths.get(translatableOutFile);
        Path outputDir = outputFile.getParent();
        // A bare file name has no parent directory to create
        if (outputDir != null && !Files.exists(outputDir)) {
            try {
                Files.createDirectories(outputDir);
            } catch (IOException e) {
                System.err.println("Could not create output direcory: " + outputDir);
                e.printStackTrace();
                // Still try to write output files, maybe it will work.
            }
        }
    }

    /**
     * Example: old keys {a, b} and found keys {b, c} give retained {b}, removed {a} and added {c}.
     */
    private void readExistingFile(String translatableOutFile) {
        // Load the properties configuration in the existing file if possible.
        // We are interested in the keys that are:
        // (1) found now but not present yet in the existing output file (written to .added)
        // (2) present in the existing output file but no longer found (written to .removed)
        // (3) present in the existing output file and still found (retained)
        keysAdded = new LinkedList<>(translatableMessages.keySet());
        Path outputFile = Paths.get(translatableOutFile);
        if (Files.exists(outputFile)) {
            try {
                // load only when existing file present
                Properties existingConfiguration = new Properties();
                // Only the keys of the old file are used, so its encoding affects only how the
                // keys compare.
                existingConfiguration.load(new FileInputStream(translatableOutFile));
                // copy keys from the old/current output file
                Set<Object> keys = existingConfiguration.keySet();
                List<String> keysExisting = new ArrayList<>();
                for (Object keyObject : keys) {
                    keysExisting.add((String) keyObject);
                }

                // keysRetained use the new properties, but only includes
                // the matching keys from the old output file
                keysRetained = new LinkedList<>(keysExisting);
                keysRetained.retainAll(translatableMessages.keySet());

                // keysRemoved keep only the keys missing from the new
                // properties file
                keysRemoved = new LinkedList<>(keysExisting);
                keysRemoved.removeAll(keysRetained);

                // Runs last, so if reading fails keysAdded still holds every found key.
                keysAdded.removeAll(keysExisting);

            } catch (Exception e) {
                // Failed to read the existing file, do not interrupt the writing to .added and .removed files
                System.err.println("Could not read existing file: " + translatableOutFile);
                e.printStackTrace();
            }
        }
    }

    /**
     * Generate translation key based on the translatable text. The key is replacing spaces, tabs, line breaks, colons
     * and equals signs with dots, and optionally prepend the namespace.
     * 
     * @param namespace
     *            An optional prefix prepended before generating the key
     * @param translatableMessage
     *            The template text of the translation.
     * @return The generated translation key.
     */
    public static String generateTranslatableMessageKey(String namespace, String translatableMessage) {
        // Dictionary.translate uses the same key, so both sides must stay in step. Example:
        // namespace "host" and text "Disk full: 90%" give "host.Disk.full..90%". A null namespace
        // adds no prefix.
        assert translatableMessage != null;
        String result = translatableMessage.replaceAll("[=: \t\n\r]", ".");
        if (namespace != null) {
            result = namespace + "." + result;
        }
        return result;
    }

    /**
     * With two or more arguments, the last one is the output file and the rest are directories,
     * each optionally preceded by "-n <namespace>". Example: "-n host dirA dirB out.properties"
     * scans dirA with namespace host and dirB with none. With fewer than two arguments the
     * defaults are used.
     */
    public static void main(String[] args) {
        List<String> scanArgs = new ArrayList<>();

        String translatableOutFile = null;
        if (args.length >= 2) {
            scanArgs.addAll(Arrays.asList(args).subList(0, args.length - 1));
            translatableOutFile = args[args.length - 1];
        } else {
            scanArgs.add(DEFAULT_SOURCE_DIR);
            translatableOutFile = DEFAULT_OUT_FILE;
        }
        System.out.println("Output file: " + translatableOutFile);

        // Follows symbolic links, and a depth of Integer.MAX_VALUE puts no limit on nesting.
        EnumSet<FileVisitOption> opts = EnumSet.of(FileVisitOption.FOLLOW_LINKS);

        LocalizedMsgParser parser = new LocalizedMsgParser();
        for (Iterator<String> iterator = scanArgs.iterator(); iterator.hasNext();) {
            String startingDir = iterator.next();
            if (startingDir.equals("-n")) {
                if (iterator.hasNext()) {
                    parser.setNamespace(iterator.next());
                }
                if (iterator.hasNext()) {
                    startingDir = iterator.next();
                }
            }
            if (startingDir != null) {
                try {
                    System.out.println("Input directory: " + startingDir);
                    Path path = Paths.get(startingDir);
                    Files.walkFileTree(path, opts, Integer.MAX_VALUE, parser);
                    // A namespace applies only to the directory that follows it.
                    parser.setNamespace(null);
                } catch (Exception e) {
                    System.err.println("Could not do traversal for directory: " + startingDir);
                    e.printStackTrace();
                    // Do not break the loop, maybe later directories are still OK.
                }
            }
        }
        // Try to load the existing output file and merge it with the results we found now.

        parser.saveTranslatableMessages(translatableOutFile);
    }

}
