// Stand-in for PlaceholderAPI: fills in the placeholders of the registered expansions.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

/**
 * Looks up expansion identifiers case-sensitively in this stub, unlike PlaceholderAPI, which
 * lowercases the identifier before lookup.
 */
public final class PlaceholderAPI {
    private static final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    public static boolean register(PlaceholderExpansion expansion) {
        expansions.put(expansion.getIdentifier(), expansion);
        return true;
    }

    // Each %identifier_params% that no expansion answers stays as typed.
    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = Pattern.compile("%([^%_]+)_([^%]*)%").matcher(text);
        StringBuilder out = new StringBuilder();
        while(matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1));
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(out).toString();
    }
}
