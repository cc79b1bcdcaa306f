/*
 * Immutable holder that wraps a single ad unit identifier string.
 */
package ads.ids;

public final class AdUnitId {
    public final String value;
    public AdUnitId(String value) {
        this.value = value;
    }
}
