package com.galvarex.alive.common.util.validator;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.util.zip.ZipEntry;

public class ZipValidator {
	private static final Logger Logger = LogManager.getLogger(ZipValidator.class);

	//Zip bomb stats, you will ignore zip content if uncompressed size is more then allowed ratio of compressed size.
	private static final int ZIP_MAX_SIZE_DIFF = 200;

	private ZipValidator() {

	}

	/**
	 * Walks up the parent chain of an already canonical file until it reaches baseDir. Reaching
	 * null means the filesystem root was passed without a match, so the path lies outside baseDir.
	 */
	private static boolean isSubDirectoryValid(File baseDir, File canonFile) {
		if (canonFile == null)
			return false;
		if (canonFile.equals(baseDir))
			return true;
		return isSubDirectoryValid(baseDir, canonFile.getParentFile());
	}

	/**	
	 * Validates zip entry name. Subdirectory path within zip file should always be sub
	 * directories of their parent. This can be validated by taking canonical path of the entry and check if it has a
	 * path of the parent.
	 * @param name zip entry name
	 * @return true if zip entry name is valid otherwise false
	 */
	protected static boolean isZipEntryNameValid(String name) {
		try {
			// Entry names are resolved against the process working directory. Canonicalizing both
			// sides resolves ".." segments and links, so a name like "../x" lands outside and is
			// rejected.
			File currentPath = new File(".").getCanonicalFile();
			File canonical = new File(currentPath, name).getCanonicalFile();
			if (isSubDirectoryValid(currentPath, canonical))
				return true;
			else {
				Logger.error("isZipEntryNameValid failed on: " + name);
				return false;
			}
		} catch (Exception e) {
			// Any failure to canonicalize is treated as an invalid name rather than passed on.
			Logger.error("isZipEntryNameValid failed on: " + name);
			return false;
		}
	}

	/**
	 * Zip entries whose uncompressed size is more than the maximum allowed ratio of their compressed size
	 * shall be ignored as they look like a zip bomb.
	 * @param entry zip entry needs to be checked if its a zip bomb or not
	 * @return true if zip entry is a bomb otherwise false
	 */
	protected static boolean isZipBomb(ZipEntry entry) {
		long compressedSize = entry.getCompressedSize();
		long unCompressedSize = entry.getSize();
		// An unknown size (-1) or a zero size skips the check, so such entries pass. Example:
		// 1,000 compressed bytes allow up to 200,000 uncompressed; 200,001 counts as a bomb.
		if ((compressedSize > 0) && (unCompressedSize > 0) && (compressedSize * ZIP_MAX_SIZE_DIFF < unCompressedSize )) {
			Logger.error("isZipBomb returned on " + entry.getName());
			return true;
		}

		return false;
	}
	/**
	 * Validates a zip entry: its name must be valid and it must not be a zip bomb.
	 * 
	 * @param entry, zip entry to validate
	 * @return boolean, true if zip entry is valid else false
	 */
	public static boolean isValidZipEntry(ZipEntry entry) {
		// The name check runs first; the size check only runs for entries whose names are valid.
		return isZipEntryNameValid(entry.getName()) && !isZipBomb(entry);
	}

}
