// Stand-in for Minecraft TranslatableContents: a translation key and its arguments, resolved through the loaded language table.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static volatile Map<String, String> language = Map.of();

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    /** Installs the language table (key to text), as loading a language file does; keys missing from it show as themselves. */
    public static void setLanguage(Map<String, String> table) {
        language = Map.copyOf(table);
    }

    /** The translated text with %s and %n$s filled from the arguments and %% as a percent sign. */
    @Override
    public String resolve() {
        String pattern = language.getOrDefault(key, key);
        Matcher matcher = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(pattern, last, matcher.start());
            last = matcher.end();
            String type = matcher.group(2);
            if ("%".equals(type)) {
                out.append('%');
            } else if ("s".equals(type)) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                if (index >= 0 && index < args.length)
                    out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
            } else {
                out.append(matcher.group());
            }
        }
        return out.append(pattern.substring(last)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
