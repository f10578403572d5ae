package com.vmware.vcops.common.l10n;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A message template plus arguments, translated only when a dictionary and language are given.
 * Arguments that are messages stay messages and are translated too; others are stored as their
 * toString at construction.
 */
public class LocalizedMsg implements Serializable {
	private static final long serialVersionUID = 3481616402279221644L;
	private static Logger logger = Logger.getLogger(LocalizedMsg.class);
	private final String namespace;
	private final String format;
	private final List<Serializable> args;

	/**
	 * Namespace used to scope IDs that would otherwise incorrectly conflict. Allows the
	 * same ID to be used in different contexts.
	 */
	public static class Namespace {
		private String name;

		public Namespace(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public LocalizedMsg(String message){
		this.namespace = null;
		this.format = message;
		this.args = null;
	}

	public LocalizedMsg(Namespace namespace, String message) {
		// namespace must not be null here.
		this.namespace = namespace.getName();
		this.format = message;
		this.args = null;
	}

	public LocalizedMsg(LocalizedMsg format, Object... args) {
		this(null, format, args);
	}

	public LocalizedMsg(Namespace namespace, LocalizedMsg format, Object... args) {
		this.namespace = namespace == null ? null : namespace.getName();
		// Stores the untranslated text of the given message with its own arguments already
		// substituted; its namespace is dropped and this message's is used for lookup.
		this.format = format.toString();

		// No arguments are stored as null, so translate returns the format without scanning for
		// placeholders, and equals treats no-argument messages alike.
		if (args.length > 0) {
			this.args = new ArrayList<>(args.length);
			for (Object obj : args) {
				if (obj == null) {
					this.args.add(null);
				} else if (obj instanceof LocalizedMsg) {
					this.args.add((LocalizedMsg) obj);
				} else {
					// Converted now, so later changes to the object do not show and the list stays
					// serializable.
					this.args.add(obj.toString());
				}
			}
		} else {
			this.args = null;
		}
	}

	@Override
	public String toString() {
		// Untranslated text with the arguments substituted.
		return translate(/* Dictionary */ null, /* langCode */ (String) null);
	}

	public String translate(Dictionary dict, Locale locale) {
		// dict must not be null here, unlike the String overload.
		final Set<String> availableLanguages = dict.getAvailableLanguages();
		final String languageCode = LocaleUtils.getLocaleAvailableLanguage(locale, availableLanguages);
		return translate(dict, languageCode);
	}

	/*
	 * This is the recursive translate which at the same time does the basic argument substitution
	 */
	public String translate(Dictionary dict, String langCode) {
		String translatedFormat = translate(format, dict, langCode);
		if (args == null) {
			return translatedFormat;
		}

		assert args.size() > 0;
		final List<String> translatedItems = new ArrayList<>(args.size() + 1);
		translatedItems.add(translatedFormat);
		for (Object arg : args) {
			if (arg instanceof LocalizedMsg) {
				translatedItems.add(((LocalizedMsg) arg).translate(dict, langCode));
			} else {
				translatedItems.add(arg != null ? arg.toString() : "null");
			}
		}
		return format(translatedItems);
	}

	private String translate(String message, Dictionary dict, String langCode) {
		if (dict != null) {
			return dict.translate(namespace, message, langCode);
		}
		// With no dictionary the text is used as is; a null text becomes "null".
		return (message != null) ? message : "null";
	}

	/**
	 * Simple argument substitution: each "%N" in the first item is replaced by the N-th
	 * following item (N starts at 1). Placeholders with an index out of range are left as is.
	 *
	 * @param stringItems
	 *            - the text which may contain the % arguments, followed by the arguments
	 */
	private String format(List<String> stringItems) {
		if (stringItems.isEmpty()) {
			return "";
		}

		StringBuilder buf = null;
		final String str = stringItems.get(0);
		int start = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '%') {
				int end = -1;
				// Reads the whole digit run: in "%12x" end is i + 3 and n is 12.
				for (int j = i + 1; (j < str.length()) && ((str.charAt(j) >= '0') && (str.charAt(j) <= '9')); j++) {
					end = j + 1;
				}
				// A '%' not followed by a digit is kept as text. "%0", or an index past the last
				// argument, is logged and left in the text. "%1 of %2" with arguments "3" and "5"
				// gives "3 of 5".
				if (end > i) {
					final String arg = str.substring(i + 1, end);
					final int n = Integer.parseInt(arg);
					if ((n > 0) && (n < stringItems.size())) {
						if (buf == null) {
							buf = new StringBuilder(256);
						}
						buf.append(str.substring(start, i));
						buf.append(stringItems.get(n));
						start = end;
					} else {
						logger.error("No argument for % " + arg + ", the index is out of range.");
					}
					// Skips the digits just read so they are not scanned again.
					i = end - 1;
				}
			}
		}

		// No buffer means nothing was substituted, so the original string is returned.
		if (buf != null) {
			buf.append(str.substring(start));
			return buf.toString();
		}
		logger.debug("Return the original text");
		return str;
	}

	/**
	 * Defines a static trivial message with no placeholders for arguments.
	 */
	public static LocalizedMsg _tr(String s) {
		return new LocalizedMsg(s);
	}

	/**
	 * Defines a static message with optional placeholders for localizable arguments.
	 *
	 * @param s
	 * @param args
	 *            the arguments to follow the English message
	 */
	public static LocalizedMsg _tr(String s, Object... args) {
		// With no arguments this equals _tr(s), since empty arguments are stored as null.
		final LocalizedMsg format = new LocalizedMsg(s);
		return new LocalizedMsg(format, args);
	}

	/**
	 * Define a static message with a namespace and optional placeholders for localizable arguments.
	 *
	 * @param namespace
	 * @param s
	 * @param args
	 */
	public static LocalizedMsg _tr(Namespace namespace, String s, Object... args) {
		final LocalizedMsg format = new LocalizedMsg(namespace, s);
		return new LocalizedMsg(namespace, format, args);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LocalizedMsg)) {
			return false;
		}

		final LocalizedMsg that = (LocalizedMsg) obj;

		// Namespace, format and arguments must all match, consistent with hashCode.
		if (namespace != null) {
			if (!namespace.equals(that.namespace)) {
				return false;
			}
		} else if (that.namespace != null) {
			return false;
		}

		if (format != null) {
			if (!format.equals(that.format)) {
				return false;
			}
		} else if (that.format != null) {
			return false;
		}

		if (args != null) {
			return args.equals(that.args);
		}
		return that.args == null;
	}

	@Override
	public int hashCode() {
		return Objects.hash(namespace, format, args);
	}

}
