package com.vmware.vcops.common.l10n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * The class is used to parse Java source files to identify and collect all the translatable messages with the format:
 * _tr(message, [object])
 *
 */
public class LocalizedMsgParser extends SimpleFileVisitor<Path> {
    /**
     * Only this exact text starts a match, so _tr ( with a space is not collected, while any name
     * ending in _tr, such as x_tr(, is.
     */
    private static final String TRANSLATABLE_KEY = "_tr(";
    /**
     * Both defaults are fixed when the class loads. An unset variable puts the text null at the
     * start of the path.
     */
    private static final String DEFAULT_SOURCE_DIR = System.getenv("OPSROOT") + File.separator + "apps" + File.separator + "ops";
    private static final String DEFAULT_OUT_FILE = System.getenv("ALIVE_BASE") + File.separator + "user" + File.separator + "conf" + File.separator + "messages" + File.separator + "platform_result" + File.separator + "resources.properties";
    /**
     * Fills up across every file and directory walked by one instance. Entries are never removed.
     */
    private Map<String, String> translatableMessages = new HashMap<>();
    // keys that already existing in the file on disk but still exist in the source files
    private List<String> keysRetained = null;
    // keys that do not exist in the file on disk but exist in the source files
    private List<String> keysAdded = null;
    // keys that already existing in the file on disk but no longer exist in the source files
    private List<String> keysRemoved = null;
    /**
     * Reader of the file being visited. parseString and appendNextLine pull extra lines from it to
     * follow a message across line breaks, and the loop in visitFile then skips those lines. It is
     * null outside visitFile, which stops any continuation.
     */
    private BufferedReader inputStream = null;
    private String currentNamespace = null;

    // namespace is used to create the hierarchy of translatable messages
    public void setNamespace(String currentNamespace) {
        this.currentNamespace = currentNamespace;
    }

    /**
     * Joins the next line with no separator. At end of file, or with no open reader, the line
     * comes back unchanged.
     */
    private String appendNextLine(String line) throws IOException {
        if (inputStream != null) {
            String nextLine = inputStream.readLine();
            if (nextLine != null) {
                // It is Ok to do a simple append since white spaces and '+' are before and after '\"' and will be eliminated
                line += nextLine;
            }
        }
        return line;
    }

    /**
     * Returns the first string literal at parenthesis depth zero from startPos. Literals that
     * follow it through '+' or a line break are joined on. Returns null when no complete literal
     * is found. Escapes other than an escaped quote stay as written, so a backslash before n stays
     * two characters.
     */
    private String parseString(String line, int startPos) throws IOException {
        String message = null;
        // go to the start of message. IMPORTANT: beware that we need to be aware of other possible meta strings in the parameters of the message
        int bracketsDepth = 0;
        // Quotes inside nested calls are skipped, so _tr(fmt("x"), "msg") gives msg. A ')' that
        // closes the call before any quote drives the depth below zero, so no later quote on the
        // line is taken.
        while (startPos < line.length()
                && (line.charAt(startPos) != '\"' || bracketsDepth != 0)) {
            if (line.charAt(startPos) == '(') {
                bracketsDepth++;
            } else if (line.charAt(startPos) == ')') {
                bracketsDepth--;
            }
            startPos++;
        }
        if (startPos == line.length()) {
            if (bracketsDepth == 0) {
                // we reach the end of current line but cannot find the beginning of the message, check the next line and continue the matching
                String nextLine = inputStream == null ? null : inputStream.readLine();
                if (nextLine == null) {
                    return null;
                }
                // startPos equals the old length, so the scan resumes at the first character of
                // the appended line.
                return parseString(line + nextLine, startPos);
            } else {
                // Inside an unclosed nested call, the message is not followed to the next line.
                return null;
            }
        }
        // at this point line.charAt(startPos) == '\"', we will continue to match the ending '\"' that wasn't escaped
        // increase the startPos so it matches the beginning of the message
        startPos++;
        int endPos = startPos;
        // A backslash skips the character after it, so an escaped quote does not end the literal.
        // A trailing backslash can push endPos past the end, hence the >= check below.
        while (endPos < line.length()
                && line.charAt(endPos) != '\"') {
            if (line.charAt(endPos) == '\\') {
                // increase the index to ignore the escaped char
                endPos++;
            }
            endPos++;
        }

        if (endPos >= line.length()) {
            // we can't find the end of the message
            return null;
        }
        // An empty literal leaves message null. Any literals concatenated after it are then
        // dropped too.
        if (startPos < endPos && endPos < line.length()) {
            // we do find a message passes the beginning '\"' and ends with '\"'
            message = line.substring(startPos, endPos);
            // get rid of the escape character '\' before an escaped '\"' in the message
            message = message.replace("\\\"", "\"");

            // we might find options in the parameter list:
            // _tr("abc" + "def" + ...[object]), or
            // _tr("abc\"
            //      "def" ...)
            // now starts from the index right after the ending '\"', move forward to find the beginning of a possible option
            startPos = endPos + 1;
            // Only blanks and '+' may sit between two literals on one line. Any other character,
            // such as ',' or ')', ends the message. Example: "ab" + "cd", x gives abcd.
            while (startPos < line.length()
                    && line.charAt(startPos) != '\"'
                    && (Character.isWhitespace(line.charAt(startPos)) || line.charAt(startPos) == '+')) {
                startPos++;
            }
            if (startPos == line.length() || line.charAt(startPos) == '\"') {
                if (startPos == line.length()) {
                    // beware of the case that the previous message spans more than one line, check the next line
                    line = appendNextLine(line);
                }
                // This scans to the next quote at depth zero. After a line break, it passes over
                // any characters before that quote, not only '+' and blanks.
                String nextMessage = parseString(line, startPos);
                if (nextMessage != null) {
                    message += nextMessage;
                }
            }
        }
        return message;
    }

    private void parseLine(String line, int startPos) throws IOException {
        // Only the first match at or after startPos is handled here. Later matches are reached
        // through the recursion below.
        startPos = line.indexOf(TRANSLATABLE_KEY, startPos);
        if (startPos == -1) {
            return;
        }
        startPos += TRANSLATABLE_KEY.length();
        String translatableMessage = parseString(line, startPos);
        if (translatableMessage != null) {
            String key = generateTranslatableMessageKey(currentNamespace, translatableMessage);
            // Messages that differ only in '=', ':' or blanks share a key, and the later one
            // replaces the earlier. For example, a=b and a:b both give a.b.
            translatableMessages.put(key, translatableMessage);
            System.out.println("Translatable message: " + translatableMessage);
            // Resumes right after the matched key. If a message can't be parsed, the rest of the
            // line is not scanned. Lines pulled in as continuations are never scanned for further
            // keys, because the joined text stays inside parseString.
            parseLine(line, startPos);
        }
    }

    /**
     * Visit the next file in the file system tree and parse it if it is a Java source file.
     * @param file The file to be visited.
     * @param attr The attributes of the file.
     * @return The action performed after the file is visit. Here we just return to continue and both preVisitDirectory() and postVisitDirectory() do nothing.
     */
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attr) {
        // With FOLLOW_LINKS set in main, a link to a regular file reports its target's attributes
        // and is parsed too.
        if (attr.isRegularFile()) {
            String fileName = file.toString();
            if (fileName.endsWith(".java")) {
                try {
                    // Kept in a field rather than a local so that parseString can read ahead in
                    // the same file.
                    inputStream = new BufferedReader(new FileReader(fileName));
                    String line;
                    while ((line = inputStream.readLine()) != null) {
                        parseLine(line, 0);
                    }
                } catch (IOException e) {
                    System.err.println("Could not open file for reading: " + fileName);
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            // the reference is not nullified as part of the close() method, so clear it here
                            inputStream.close();
                            // appendNextLine and parseString take null to mean no file is open.
                            inputStream = null;
                        } catch (IOException e) {
                            System.err.println("Could not close file after reading: " + fileName);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir,
            BasicFileAttributes attrs) {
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
        return FileVisitResult.CONTINUE;
    }

    /**
     * Rewrites the output file. Retained keys come first, in the order getKeys returned them, then
     * new keys in hash order. Every value comes from the sources, so values changed in the file
     * are replaced. The .added and .removed files are rewritten on every run.
     */
    private void saveTranslatableMessages(String translatableOutFile) {
        // create output directory if it does not exist
        checkOutputDirectory(translatableOutFile);
        // read the existing file on disk and update the keys
        readExistingFile(translatableOutFile);
        // readExistingFile must run before these writers open. FileWriter truncates the file on
        // open, which would leave no keys to compare.
        try (
                BufferedWriter outFile = new BufferedWriter(new FileWriter(translatableOutFile));
                BufferedWriter outFileAdded = new BufferedWriter(new FileWriter(translatableOutFile + ".added"));
                BufferedWriter outFileRemoved = new BufferedWriter(new FileWriter(translatableOutFile + ".removed"));
        ) {
            // Null when there was no existing file or reading failed before they were set. In that
            // case every collected key is in keysAdded.
            if (keysRetained != null) {
                for (String keyRetained : keysRetained) {
                    // First write existing key-value pairs to the file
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
                    // Write newly added item to the file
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
                    // write the removed keys into a separate file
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

    private void checkOutputDirectory(String translatableOutFile) {
        Path outputFile = Paths.get(translatableOutFile);
        Path outputDir = outputFile.getParent();
        // getParent is null for a bare file name, which is written to the working directory. A
        // failure here is only logged, and the writers below then fail and log in turn.
        if (outputDir != null && !Files.exists(outputDir)) {
            try {
                Files.createDirectories(outputDir);
            } catch (IOException e) {
                System.err.println("Could not create output direcory: " + outputDir);
                e.printStackTrace();
            }
        }
    }

    private void readExistingFile(String translatableOutFile) {
        // Starts as every collected key. The existing keys are taken out only once the file has
        // been read.
        keysAdded = new LinkedList<>(translatableMessages.keySet());
        Path outputFile = Paths.get(translatableOutFile);
        if (Files.exists(outputFile)) {
            try {
                PropertiesConfiguration existingConfiguration = new PropertiesConfiguration();
                // LIST_DELIMITER is disabled for translatable messages export
                existingConfiguration.setListDelimiter('\0');
                existingConfiguration.load(translatableOutFile);

                Iterator<?> keys = existingConfiguration.getKeys();
                List<String> keysExisting = new ArrayList<>();
                while (keys.hasNext()) {
                    keysExisting.add((String) keys.next());
                }
                keysRetained = new LinkedList<>(keysExisting);
                keysRetained.retainAll(translatableMessages.keySet());

                keysRemoved = new LinkedList<>(keysExisting);
                keysRemoved.removeAll(keysRetained);

                keysAdded.removeAll(keysExisting);

            } catch (Exception e) {
                // Fields set before the failure keep their values, and the save goes ahead.
                System.err.println("Could not read existing file: " + translatableOutFile);
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: namespace ui and message "Name: x" give ui.Name..x. The assert runs only with
     * assertions enabled; otherwise a null message fails at replaceAll.
     */
    public static String generateTranslatableMessageKey(String namespace, String translatableMessage) {
        assert translatableMessage != null;
        // map '=', ':' and all the blank characters into '.' to form the key of translatable message
        String result = translatableMessage.replaceAll("[=: \t\n\r]", ".");

        return namespace != null ? namespace + "." + result : result;
    }

    public static void main(String[] args) {
        List<String> scanArgs = new ArrayList<>();
        String translatableOutFile = null;
        // A single argument is ignored and the defaults are used. Otherwise the arguments before
        // the last are directories, each optionally preceded by -n and a namespace.
        if (args.length >= 2) {
            // the last argument is output file
            scanArgs.addAll(Arrays.asList(args).subList(0, args.length - 1));
            translatableOutFile = args[args.length - 1];
        } else {
            // if fewer than two arguments specified, use the defaults
            scanArgs.add(DEFAULT_SOURCE_DIR);
            translatableOutFile = DEFAULT_OUT_FILE;
        }
        System.out.println("Output file: " + translatableOutFile);

        EnumSet<FileVisitOption> opts = EnumSet.of(FileVisitOption.FOLLOW_LINKS);
        LocalizedMsgParser parser = new LocalizedMsgParser();
        for (Iterator<String> iterator = scanArgs.iterator(); iterator.hasNext();) {
            String startingDir = iterator.next();
            if (startingDir.equals("-n")) {
                // a namespace is specified as "-n namespace" before the directory it applies to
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
                    // Integer.MAX_VALUE removes the depth limit. One parser collects across all
                    // directories, so every namespace ends up in the same output file.
                    Files.walkFileTree(path, opts, Integer.MAX_VALUE, parser);
                    // Resets the namespace so that it applies only to the directory that followed
                    // -n.
                    parser.setNamespace(null);

                } catch (Exception e) {
                    System.err.println("Could not do traversal for directory: " + startingDir);
                    e.printStackTrace();
                }
            }
        }
        // Written once, after all directories are walked.
        parser.saveTranslatableMessages(translatableOutFile);
    }
}
