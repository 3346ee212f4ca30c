package com.kq.host;

import com.google.gson.JsonObject;

import org.locationtech.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine's graphic query (NativeLayer.nativeQueryGraphics): a spatial relation
 * (SpatialReference.RELATIONSHIP_*) and/or a where clause over the attributes. The where clause
 * takes comparisons (= <> != < > <= >=), LIKE, IN, IS [NOT] NULL, AND, OR, NOT and brackets;
 * fields are named by their native or their display name.
 */
final class Query {

  private static final Pattern TOKEN = Pattern.compile(
      "\\s*('(?:[^']|'')*'|<>|!=|<=|>=|=|<|>|\\(|\\)|,|[^\\s()'<>=!,]+)");

  private final List<String> tokens = new ArrayList<>();
  private final Map<String, String> names;
  private int at;

  private Query(String where, Map<String, String> names) {
    Matcher m = TOKEN.matcher(where);
    while (m.find() && !m.group(1).isEmpty()) {
      tokens.add(m.group(1));
    }
    this.names = names;
  }

  static long[] graphics(long layerId, int rel, String geometry, String where) {
    Engine.LayerRec layer = Engine.LAYERS.get(layerId);
    if (layer == null) {
      return new long[0];
    }
    Geometry q = geometry == null ? null : Engine.toJts(geometry);
    Predicate<Map<String, String>> test = null;
    if (where != null && !where.trim().isEmpty()) {
      Map<String, String> names = new java.util.HashMap<>();
      for (JsonObject f : layer.fields) {
        names.put(f.get("name").getAsString().toUpperCase(), f.get("nativeName").getAsString());
      }
      Query parser = new Query(where, names);
      test = parser.or();
    }
    List<Long> ids = new ArrayList<>();
    for (Engine.GraphicRec g : Engine.graphicsOf(layerId)) {
      if (q != null && (g.geometry == null || !Engine.relates(g.geometry, q, rel))) {
        continue;
      }
      if (test != null && !test.test(g.attributes)) {
        continue;
      }
      ids.add(g.id);
    }
    return Engine.ids(ids);
  }

  private String peek() {
    return at < tokens.size() ? tokens.get(at) : "";
  }

  private boolean accept(String word) {
    if (peek().equalsIgnoreCase(word)) {
      at++;
      return true;
    }
    return false;
  }

  private Predicate<Map<String, String>> or() {
    Predicate<Map<String, String>> p = and();
    while (accept("OR")) {
      p = p.or(and());
    }
    return p;
  }

  private Predicate<Map<String, String>> and() {
    Predicate<Map<String, String>> p = not();
    while (accept("AND")) {
      p = p.and(not());
    }
    return p;
  }

  private Predicate<Map<String, String>> not() {
    if (accept("NOT")) {
      return not().negate();
    }
    if (accept("(")) {
      Predicate<Map<String, String>> p = or();
      accept(")");
      return p;
    }
    Function<Map<String, String>, String> left = operand();
    boolean negate = accept("NOT");
    if (accept("LIKE")) {
      Pattern like = Pattern.compile(literal(tokens.get(at++)).replace("%", ".*").replace("_", "."),
          Pattern.DOTALL);
      return a -> left.apply(a) != null && like.matcher(left.apply(a)).matches() != negate;
    }
    if (accept("IN")) {
      List<Function<Map<String, String>, String>> values = new ArrayList<>();
      accept("(");
      do {
        values.add(operand());
      } while (accept(","));
      accept(")");
      return a -> values.stream().anyMatch(v -> compare(left.apply(a), v.apply(a)) == 0) != negate;
    }
    if (accept("IS")) {
      boolean not = accept("NOT");
      accept("NULL");
      return a -> (left.apply(a) == null) != not;
    }
    String op = tokens.get(at++);
    Function<Map<String, String>, String> right = operand();
    return a -> {
      Integer c = compare(left.apply(a), right.apply(a));
      if (c == null) {
        return false;
      }
      switch (op) {
        case "=":
          return c == 0;
        case "<>":
        case "!=":
          return c != 0;
        case "<":
          return c < 0;
        case ">":
          return c > 0;
        case "<=":
          return c <= 0;
        default:
          return c >= 0;
      }
    };
  }

  /** a quoted string, a number, or a field read from the attributes */
  private Function<Map<String, String>, String> operand() {
    String token = tokens.get(at++);
    if (token.startsWith("'")) {
      String value = literal(token);
      return a -> value;
    }
    if (token.matches("[-+]?\\d+(\\.\\d*)?([eE][-+]?\\d+)?")) {
      return a -> token;
    }
    String name = token.replace("\"", "");
    String nativeName = names.getOrDefault(name.toUpperCase(), name);
    return a -> a.containsKey(nativeName) ? a.get(nativeName) : a.get(name);
  }

  private static String literal(String token) {
    return token.substring(1, token.length() - 1).replace("''", "'");
  }

  /** numbers compare as numbers, anything else as text; null when a side is missing */
  private static Integer compare(String a, String b) {
    if (a == null || b == null) {
      return null;
    }
    try {
      return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
    } catch (NumberFormatException e) {
      return a.compareTo(b);
    }
  }
}
