/*
 * Loads a semicolon-separated localisation table into per-language key-to-text maps, picks a
 * language from the device's language and country, and serves lookups. prepare must run first; it
 * fills LANGS and TEXT and then calls setLang, which acts only while CURRENT_LANG is empty. Later
 * language changes fire onLanguageChangedEvent, but the first assignment does not.
 */
package Code;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.ArrayList;
import java.util.List;

public class Locals {
    private static String [] LANGS;
    private static ObjectMap<String, ObjectMap<String, String>> TEXT = new ObjectMap<>();
    public static String CURRENT_LANG = "";
    private static com.badlogic.gdx.utils.StringBuilder charset = new com.badlogic.gdx.utils.StringBuilder();

    private static SimpleEvent onLanguageChangedEvent = new SimpleEvent();

    public static void prepare() {
        FileHandle a = Gdx.files.internal("game_locals.csv");
        String g = a.readString("UTF8");
        String []b = g.split("\n");
        String [][] l = new String[b.length][];

        for (int i = 0; i < l.length; i++) {
            String h = b[i];
            // Strips a trailing carriage return so Windows line endings do not end up in the last
            // cell.
            if (h.length() != 0 && h.charAt(h.length()-1) == '\r') h = h.substring(0, h.length()-1);
            l[i] = h.split(";");
        }
        // The first header cell lists the language codes separated by ~, and kr is renamed to ko.
        LANGS = l[0][0].split("~");
        for (int i = 0; i < LANGS.length; i++) {
            if (LANGS[i].equals("kr")) LANGS[i] = "ko";
        }
        // Each non-empty header cell from column 2 on names a language, which gets a map from the
        // column 1 keys of later rows to this column's cell, or to empty text when the row is too
        // short.
        for (int r = 2; r < l[0].length; r++) {
            String f = l[0][r];
            if (f.equals("")) continue;
            ObjectMap<String, String> d = new ObjectMap<String, String>();
            TEXT.put(f, d);

            for (int i = 1; i < l.length; i++) {
                if (l[i].length <= 1 || l[i][1].equals("")) continue;
                if (l[i].length > r) {
                    d.put(l[i][1], l[i][r]);
                } else d.put(l[i][1], "");
            }
        }
        setLang();
    }
    private static void setLang() {
        if (!CURRENT_LANG.equals("")) return;

        String contry = OSFactory.Companion.getPlatformUtils().getDefaultLanguageCode();
        String regiion = OSFactory.Companion.getPlatformUtils().getDefaultLanguageCountry();

        List<String> RANDOM_SOMETEXT = new ArrayList<>( 2 );

        for (int i = 0; i < LANGS.length; i++) {
            String v = LANGS[i];
            // Keeps the codes whose first two letters match the device language, so each listed
            // code needs at least two characters.
            if (!v.substring(0, 2).equals(contry)) continue;
            RANDOM_SOMETEXT.add(v);
        }

        if (RANDOM_SOMETEXT.size() == 1) {
            setLanguageAt(RANDOM_SOMETEXT.get(0));
            return;
        }

        String miniBet = null;

        for (int i = 0; i < RANDOM_SOMETEXT.size(); i++) {
            String v = RANDOM_SOMETEXT.get(i);

            // A bare two-letter code becomes the fallback, while a code such as pt_BR wins
            // outright when its characters at indexes 3 and 4 equal the device country.
            if ((v.length() == 2) && (miniBet == null)) {
                miniBet = v;
            } else {
                if (v.length() < 4) continue;
                if (v.substring(3, 5).equals(regiion)) {
                    miniBet = v;
                    break;
                }
            }
        }

        // No matching code, or several with neither a bare code nor a country hit, falls back to
        // en.
        if (miniBet == null) miniBet = "en";
        setLanguageAt(miniBet);
    }
    public static void setLanguageAt(String m) {
        setLanguageAt(m, false);
    }
    public static void setLanguageAt(String m, boolean i) {
        if (m.equals("")) return;
        if (CURRENT_LANG.equals(m)) return;
        // Only a change away from an already set language notifies listeners.
        boolean f = CURRENT_LANG.equals("");
        CURRENT_LANG = m;
        if (!f) onLanguageChangedEvent.invoke();
    }
    public static void setNextLang() {
        for (int i = 0; i < LANGS.length; i++) {
            if (!CURRENT_LANG.equals(LANGS[i])) continue;
            // Moves to the next listed language and wraps from the last to the first; nothing
            // happens if the current one is not listed.
            if (i == LANGS.length-1) setLanguageAt(LANGS[0]);
            else setLanguageAt(LANGS[i+1]);
            break;
        }
    }

    public static String getText(String a) {
        return getText(a, CURRENT_LANG, false);
    }
    public static String getText(String a, String l) {
        return getText(a, l, false);
    }
    private static String getText(String a, String l, boolean r) {
        // Languages absent from the table fall back to the en column.
        if (!TEXT.containsKey(l)) l = "en";
        ObjectMap<String, String> d = TEXT.get(l);
        String p = "";

        // Missing keys give an empty string, not null.
        if (!d.containsKey(a)) return p;
        else p = d.get(a);
        
        return p;
    }

    static String getWorldName() {
        return getWorldName(-1, false, CURRENT_LANG);
    }
    static String getWorldName(int  World, boolean mini) {
        return getWorldName(World, mini, CURRENT_LANG);
    }
    public static String getWorldName(int World, boolean Mini, String Lang) {
        String name;
        // World -1 means the world reported by Vars, so world 3 reads the key COMMON_W3_name.
        if (World == -1) name = getText("COMMON_W" + Vars.Companion.getWorld() + "_name", Lang);
        else             name = getText("COMMON_W" + World                    + "_name", Lang);
        if (Mini) return name.toUpperCase();
        else return name;
    }
}
