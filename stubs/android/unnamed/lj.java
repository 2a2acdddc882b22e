/*
 * Stand-in for the mobile ads SDK's ad request and its builder, under the shrunk names the app
 * calls. Ads are not served here.
 */
package unnamed;

public class lj {

    public static class a {
        public lj a() {
            return new lj();
        }
    }
}
