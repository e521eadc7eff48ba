/*
 * Maps UI strings to localized text loaded once from the "language_file" resource as key=value
 * pairs. The static initializer loads the table and falls back to "EN" as the language; translate
 * returns the mapped text, or the key itself when there is no table or no entry.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import calrarel.CalraRel;

public final class Localizer {

    private static String language;
    /**
     * Stays null if the resource is missing or fails to load, which makes translate return every
     * key unchanged.
     */
    private static Hashtable strings;
    
    private Localizer() {
    }

    /**
     * Load language name and localized strings
     */
    private static void loadLanguage() {
        try {
            new ResourceReader();
            InputStream input = ResourceReader.openResource("language_file");
            if (input != null){
                strings = TextUtil.parseProperties(input, '=', "UTF-8");
                language = (String) strings.get("language_key");
            }
        } catch (Throwable e) {
            // Catching Throwable keeps a bad resource from aborting class initialization; the
            // language then falls back to "EN".
            Log.error("Resource Bundle load failed.", e);
        }
    }

    public static String translate(String text) {
        String value = null;
        // With no entry for "Ok", translate("Ok") returns "Ok" itself.
        if (strings != null && (value = (String) strings.get(text)) != null) {
            return value;
        }
        return text;
    }
    static {       
        CalraRel.classLoaded("b");
        // strings is cleared before loading, so a failed load cannot leave an older table in
        // place.
        strings = null;
        loadLanguage();
        //force default language to English, if the language resource cannot be loaded
        if (language == null) {
            language = "EN";
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("b");
        strings = null;
        loadLanguage();
        if (language == null) {
            language = "EN";
        }
    }

    /**
     * After this, translate returns every key unchanged until staticClinitSuperClone loads the
     * table again.
     */
    public static void staticSuperCleaningRoutine() {
        language = null;
        strings = null;
    }

}
