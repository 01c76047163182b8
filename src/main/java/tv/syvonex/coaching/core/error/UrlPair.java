/*
 * Plain holder of a url and its label in public fields.
 */
package tv.syvonex.coaching.core.error;

public class UrlPair {
    public UrlPair() {
    }

    public String url;
    public String label;
}
