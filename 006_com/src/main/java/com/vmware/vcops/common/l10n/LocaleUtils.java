package com.vmware.vcops.common.l10n;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocaleUtils {

	/**
	 * ATTENTION: If you have to add a new value in LocalizationSourceKindEnum for your purpose, please always add it at the end
	 * of this list.
	 */
	public enum LocalizationSourceKindEnum {
		SOLUTION
	}

	public static class LocalizedName implements Serializable {
		private static final long serialVersionUID = -7309171388721027015L;
		public String shortDescription;
		public String longDescription;

		public LocalizedName(String shortDescription, String longDescription) {
			this.shortDescription = shortDescription;
			this.longDescription = longDescription;
		}
	}

	public static String constructSourceKey(LocalizationSourceKindEnum sourceKind, String sourceName) {
		// SOLUTION with "abc" gives "SOLUTION_abc".
		return sourceKind.toString() + '_' + sourceName;
	}

	private static final Map<String, String[]> predefinedFallbackLanguages = new HashMap<>();

	static {
		// Each list begins with its own key, then a regional Chinese code, then English.
		predefinedFallbackLanguages.put("zh", new String[] { "zh", "zh_CN", "en" });
		predefinedFallbackLanguages.put("zh_Hans", new String[] { "zh_Hans", "zh_CN", "en" });
		predefinedFallbackLanguages.put("zh_SG", new String[] { "zh_SG", "zh_CN", "en" });
		predefinedFallbackLanguages.put("zh_Hant", new String[] { "zh_Hant", "zh_TW", "en" });
	}

	/**
	 * Returns the language code of the locale, optionally followed by "_" and the country code.
	 * Returns "en" if the locale is null or has no language.
	 *
	 * @param locale
	 * @param addCountryCode
	 * @return User locale language
	 */
	public static String getLocaleLanguage(Locale locale, boolean addCountryCode) {
		String languageCode = "en";
		// Locale fr_CA gives "fr_CA" with the country flag and "fr" without; a null locale or
		// empty language gives "en".
		if ((locale != null) && !locale.getLanguage().isEmpty()) {
			languageCode = locale.getLanguage();

			final String countryCode = locale.getCountry();
			if (addCountryCode && (countryCode != null) && !countryCode.isEmpty()) {
				languageCode += "_" + countryCode;
			}
		}

		return languageCode;
	}

	/**
	 * If the locale is null, or not in the predefinedFallbackLanguages map, the method will construct a standard language code for it.
	 * For example 'en_US', and generate an array for it, e.g. { 'en_US', 'en' }.
	 *
	 * @param locale
	 * @return User locale fallback languages
	 */
	public static String[] getLocaleFallbackLanguages(Locale locale) {
		// First try to find language in the list with country code.
		String localeLanguage = getLocaleLanguage(locale, true);
		assert localeLanguage != null;

		String[] fallbackLanguages = predefinedFallbackLanguages.get(localeLanguage);
		// The script entry is used when the full code has no entry or the locale has no country.
		// zh with script Hant and no country first finds the "zh" list but is replaced by the
		// "zh_Hant" one; zh_SG with script Hans keeps the "zh_SG" list.
		if ((locale != null) && !locale.getScript().isEmpty() && ((fallbackLanguages == null) || locale.getCountry().isEmpty())) {
			final String[] scriptFallbackLanguages = predefinedFallbackLanguages.get(getLocaleLanguage(locale, false) + "_" + locale.getScript());
			if (scriptFallbackLanguages != null) {
				fallbackLanguages = scriptFallbackLanguages;
			}
		}
		// Built lists: fr_CA gives {fr_CA, fr, en}, fr gives {fr, en}, en_US gives {en_US, en}, en
		// gives {en}.
		if (fallbackLanguages == null) {
			if (!localeLanguage.equalsIgnoreCase("en")) {
				final String localeLanguageWithoutCountry = getLocaleLanguage(locale, false);
				assert localeLanguageWithoutCountry != null;
				if (!localeLanguage.equalsIgnoreCase(localeLanguageWithoutCountry)
								&& !localeLanguageWithoutCountry.equalsIgnoreCase("en")) {
					fallbackLanguages = new String[] { localeLanguage, localeLanguageWithoutCountry, "en" };
				} else {
					fallbackLanguages = new String[] { localeLanguage, "en" };
				}
			} else {
				fallbackLanguages = new String[] { "en" };
			}
		}

		assert fallbackLanguages != null;
		return fallbackLanguages;
	}

	/**
	 * Go through the localeLanguage in turn. The order is given by the pre-defined locale to fallback language mapping.
	 *
	 * @param locale
	 * @param availableLanguages
	 *            The available languages.
	 * @return User locale available language
	 */
	public static String getLocaleAvailableLanguage(Locale locale, Set<String> availableLanguages) {
		// Fallback order comes first; matching ignores case and returns the spelling from the
		// available set. A null or empty set, or no match, gives "en" even when "en" is not
		// available.
		if ((availableLanguages != null) && !availableLanguages.isEmpty()) {
			final String[] fallbackLocaleLanguages = getLocaleFallbackLanguages(locale);
			assert (fallbackLocaleLanguages != null) && (fallbackLocaleLanguages.length > 0);

			for (String localeLanguage : fallbackLocaleLanguages) {
				for (String availableLanguage : availableLanguages) {
					if (availableLanguage.equalsIgnoreCase(localeLanguage)) {
						return availableLanguage;
					}
				}
			}
		}
		return "en";
	}
}
