/*
 * Translates template titles and names by looking up their default name in the language tables
 * held in AppState. It falls back to the input when a table, an entry or a translation is missing.
 * Titles are also passed through capitalizeFirst, while names are returned as stored.
 */
package app.dev.watermark.util;

import app.dev.watermark.state.AppState;

public class TemplateNames {
    // Returns the first translation for the given default name, or the name itself when none is found
    public static String getTemplateTitle(String name){
        if( AppState.titleLanguages == null || AppState.titleLanguages.data == null || AppState.titleLanguages.data.size() == 0) {
            return capitalizeFirst(name);
        }
        for(int i = 0; i< AppState.titleLanguages.data.size(); i++){
            // Matching ignores case and the first matching entry wins; only its first translation
            // is used.
            if (AppState.titleLanguages.data.get(i).defaultName.equalsIgnoreCase(name)){
                if (AppState.titleLanguages.data.get(i).multiLanguage.size() == 0){
                    return capitalizeFirst(name);
                }
                return capitalizeFirst(AppState.titleLanguages.data.get(i).multiLanguage.get(0).name);
            }
        }
        return capitalizeFirst(name);
    }

    public static String getTemplateName(String name){
        if( AppState.nameLanguages == null || AppState.nameLanguages.data == null || AppState.nameLanguages.data.size() == 0) {
            return name;
        }
        for(int i = 0; i< AppState.nameLanguages.data.size(); i++){
            if (AppState.nameLanguages.data.get(i).defaultName.equalsIgnoreCase(name)){
                if (AppState.nameLanguages.data.get(i).multiLanguage.size() == 0){
                    return name;
                }
                return AppState.nameLanguages.data.get(i).multiLanguage.get(0).name;
            }
        }
        return name;
    }

    /**
     * Uppercases the first character and lowercases the rest, so "MY logo" becomes "My logo". The
     * input must be non-empty, because substring(0,1) throws on an empty string.
     */
    public static String capitalizeFirst(String string){
        String str1 = string.substring(0,1);
        String str2 = string.substring(1);
        return str1.toUpperCase() + str2.toLowerCase();
    }
}
