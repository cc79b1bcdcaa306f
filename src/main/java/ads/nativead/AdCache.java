/*
 * Exposes one static WeakHashMap, whose entries vanish once their keys become unreachable.
 */
package ads.nativead;

import java.util.WeakHashMap;

@Deprecated
public final class AdCache {
    public static final WeakHashMap instances = new WeakHashMap();
}
