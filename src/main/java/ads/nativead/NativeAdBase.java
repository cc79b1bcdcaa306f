/*
 * Deprecated abstract class that declares no fields or methods.
 */
package ads.nativead;

@Deprecated
public abstract class NativeAdBase {

}
