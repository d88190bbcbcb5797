// Stand-in for FML's mods.toml reading: the string keys of each entry of an [[array of tables]].
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInModsToml {
    private static final Pattern LINE = Pattern.compile(
            "^\\s*(?:\\[\\[([\\w.-]+)]]|\\[.*?]|([\\w-]+)\\s*=\\s*(\"\"\"|'''|\"|')(.*?)\\3)", Pattern.MULTILINE | Pattern.DOTALL);

    /** The entries of the [[name]] array of tables, e.g. "mods" or "mixins", with their string values. */
    public static List<Map<String, String>> tables(String text, String name) {
        List<Map<String, String>> tables = new ArrayList<>();
        Map<String, String> current = null;
        for (Matcher m = LINE.matcher(text); m.find(); ) {
            if (m.group(2) != null) {
                if (current != null)
                    current.put(m.group(2), m.group(4));
            } else if (name.equals(m.group(1))) {
                tables.add(current = new LinkedHashMap<>());
            } else {
                current = null;
            }
        }
        return tables;
    }
}
