/*
 * Stand-in for the Google Analytics hit builders, under the shrunk names the app calls:
 * ov.a events, ov.b exceptions, ov.d screen views. Each builds a plain map for oy.a(Map).
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ov {

    private static Map<String, String> hit(String type) {
        Map<String, String> hit = new HashMap<>();
        hit.put("type", type);
        return hit;
    }

    public static class a {
        private final Map<String, String> hit = hit("event");

        public a a(String category) {
            hit.put("category", category);
            return this;
        }

        public a b(String action) {
            hit.put("action", action);
            return this;
        }

        public a c(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return hit;
        }
    }

    public static class b {
        private final Map<String, String> hit = hit("exception");

        public b a(String description) {
            hit.put("description", description);
            return this;
        }

        public b a(boolean fatal) {
            hit.put("fatal", String.valueOf(fatal));
            return this;
        }

        public Map<String, String> a() {
            return hit;
        }
    }

    public static class d {
        public Map<String, String> a() {
            return hit("screenview");
        }
    }
}
