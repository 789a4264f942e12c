/*
 * Parses JSON text in one pass over a string with a moving index, turning objects into
 * insertion-ordered maps, arrays into lists and numbers into Long or Double, and throws
 * IllegalArgumentException with the index on bad or trailing input. Writes such trees back as
 * compact JSON, running every string value (not keys) through a given function, and deep-copies
 * maps and lists.
 */
package stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Minimal JSON reader and writer for the stand-in server (JDK only, no Android classes).
 * Objects read as LinkedHashMap (key order kept), arrays as ArrayList, numbers as Long or Double.
 */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.ws();
        if (p.i != p.s.length()) throw p.error("trailing text");
        return v;
    }

    private Object value() {
        ws();
        char c = s.charAt(i);
        if (c == '{') {
            i++;
            Map<String, Object> map = new LinkedHashMap<>();
            if (skip('}')) return map;
            do {
                ws();
                String key = string();
                if (!skip(':')) throw error("':' expected");
                map.put(key, value());
            } while (skip(','));
            if (!skip('}')) throw error("'}' expected");
            return map;
        }
        if (c == '[') {
            i++;
            List<Object> list = new ArrayList<>();
            if (skip(']')) return list;
            do list.add(value()); while (skip(','));
            if (!skip(']')) throw error("']' expected");
            return list;
        }
        if (c == '"') return string();
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        if (n.isEmpty()) throw error("value expected");
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private String string() {
        if (s.charAt(i++) != '"') throw error("string expected");
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = s.charAt(i++);
            switch (e) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                default: b.append(e);
            }
        }
        return b.toString();
    }

    private boolean skip(char c) {
        ws();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException("JSON: " + what + " at " + i);
    }

    /** Writes a value; every string (keys excepted) goes through {@code strings} first. */
    static String write(Object v, UnaryOperator<String> strings) {
        StringBuilder b = new StringBuilder();
        write(v, strings, b);
        return b.toString();
    }

    static String write(Object v) {
        return write(v, UnaryOperator.identity());
    }

    @SuppressWarnings("unchecked")
    private static void write(Object v, UnaryOperator<String> strings, StringBuilder b) {
        if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                b.append(sep);
                quote(e.getKey(), b);
                b.append(':');
                write(e.getValue(), strings, b);
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            String sep = "";
            for (Object o : (List<Object>) v) {
                b.append(sep);
                write(o, strings, b);
                sep = ",";
            }
            b.append(']');
        } else if (v instanceof String) {
            quote(strings.apply((String) v), b);
        } else if (v instanceof Double || v instanceof Float) {
            // A Double 1500.0 is written as 1500 and 1.0E-7 as 0.0000001, since trailing zeros are
            // stripped and no exponent is used.
            b.append(BigDecimal.valueOf(((Number) v).doubleValue()).stripTrailingZeros().toPlainString());
        } else {
            b.append(v); // Long, Integer, Boolean, null
        }
    }

    private static void quote(String s, StringBuilder b) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    /** Deep copy of parsed data, so a reply can be changed without touching the data. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, o) -> m.put(k, copy(o)));
            return (T) m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) l.add(copy(o));
            return (T) l;
        }
        return v;
    }
}
