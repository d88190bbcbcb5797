// Stand-in for FML's mods.toml parsing: a small TOML-subset reader (tables, arrays of tables, strings, numbers, booleans, flat arrays).
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInModsToml {
    private final Map<String, Object> root = new LinkedHashMap<>();

    private StandInModsToml() {
    }

    /** Top-level keys; a [table] is a nested map, an [[array]] a list of maps, both under their full dotted name. */
    public Map<String, Object> root() {
        return Collections.unmodifiableMap(root);
    }

    /** The entries of an [[name]] array of tables, e.g. "mods" or "dependencies.create_btb". */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> tables(String name) {
        Object value = root.get(name);
        return value instanceof List<?> list ? (List<Map<String, Object>>) list : List.of();
    }

    public Object get(String key) {
        return root.get(key);
    }

    public static StandInModsToml parse(String text) {
        StandInModsToml toml = new StandInModsToml();
        Map<String, Object> current = toml.root;
        Reader reader = new Reader(text);
        while (reader.skipBlankLines()) {
            if (reader.peek() == '[') {
                boolean array = reader.startsWith("[[");
                reader.pos += array ? 2 : 1;
                int end = reader.text.indexOf(array ? "]]" : "]", reader.pos);
                if (end < 0)
                    throw reader.error("unclosed table header");
                String name = reader.text.substring(reader.pos, end).trim();
                reader.pos = end + (array ? 2 : 1);
                current = new LinkedHashMap<>();
                if (array)
                    toml.arrayTable(name).add(current);
                else
                    toml.root.put(name, current);
            } else {
                String key = reader.readKey();
                reader.skipSpaces();
                if (reader.peek() != '=')
                    throw reader.error("expected '=' after " + key);
                reader.pos++;
                reader.skipSpaces();
                current.put(key, reader.readValue());
            }
            reader.endLine();
        }
        return toml;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> arrayTable(String name) {
        return (List<Map<String, Object>>) root.computeIfAbsent(name, ignored -> new ArrayList<Map<String, Object>>());
    }

    private static final class Reader {
        final String text;
        int pos;

        Reader(String text) {
            this.text = text;
        }

        char peek() {
            return pos < text.length() ? text.charAt(pos) : '\0';
        }

        boolean startsWith(String prefix) {
            return text.startsWith(prefix, pos);
        }

        IllegalArgumentException error(String message) {
            int line = 1;
            for (int i = 0; i < pos && i < text.length(); i++)
                if (text.charAt(i) == '\n')
                    line++;
            return new IllegalArgumentException("mods.toml line " + line + ": " + message);
        }

        void skipSpaces() {
            while (peek() == ' ' || peek() == '\t')
                pos++;
        }

        /** Skips whitespace, comments and empty lines; false at the end of the text. */
        boolean skipBlankLines() {
            while (pos < text.length()) {
                char c = peek();
                if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
                    pos++;
                else if (c == '#')
                    skipToLineEnd();
                else
                    return true;
            }
            return false;
        }

        void skipToLineEnd() {
            while (pos < text.length() && text.charAt(pos) != '\n')
                pos++;
        }

        void endLine() {
            skipSpaces();
            if (peek() == '#')
                skipToLineEnd();
            if (pos < text.length() && peek() != '\n' && peek() != '\r')
                throw error("unexpected text after value");
        }

        String readKey() {
            if (peek() == '"' || peek() == '\'')
                return (String) readValue();
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(peek()) || "_-.".indexOf(peek()) >= 0))
                pos++;
            if (start == pos)
                throw error("expected a key");
            return text.substring(start, pos);
        }

        Object readValue() {
            if (startsWith("'''")) {
                pos += 3;
                return readUntil("'''", false);
            }
            if (startsWith("\"\"\"")) {
                pos += 3;
                return readUntil("\"\"\"", true);
            }
            char c = peek();
            if (c == '\'') {
                pos++;
                return readUntil("'", false);
            }
            if (c == '"') {
                pos++;
                return readUntil("\"", true);
            }
            if (c == '[') {
                pos++;
                List<Object> values = new ArrayList<>();
                while (true) {
                    skipBlankLines();
                    if (peek() == ']') {
                        pos++;
                        return values;
                    }
                    values.add(readValue());
                    skipBlankLines();
                    if (peek() == ',')
                        pos++;
                }
            }
            int start = pos;
            while (pos < text.length() && " \t\r\n#,]".indexOf(peek()) < 0)
                pos++;
            String word = text.substring(start, pos);
            if (word.equals("true") || word.equals("false"))
                return Boolean.parseBoolean(word);
            try {
                return Long.parseLong(word.replace("_", ""));
            } catch (NumberFormatException notLong) {
                try {
                    return Double.parseDouble(word.replace("_", ""));
                } catch (NumberFormatException notNumber) {
                    throw error("unsupported value " + word);
                }
            }
        }

        String readUntil(String close, boolean escapes) {
            if (close.length() == 3 && peek() == '\n')
                pos++;
            StringBuilder out = new StringBuilder();
            while (!startsWith(close)) {
                if (pos >= text.length())
                    throw error("unclosed string");
                char c = text.charAt(pos++);
                if (escapes && c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n' -> out.append('\n');
                        case 't' -> out.append('\t');
                        case 'r' -> out.append('\r');
                        case '"' -> out.append('"');
                        case '\\' -> out.append('\\');
                        case 'u' -> {
                            out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                        }
                        default -> throw error("unsupported escape \\" + e);
                    }
                } else {
                    out.append(c);
                }
            }
            pos += close.length();
            return out.toString();
        }
    }
}
