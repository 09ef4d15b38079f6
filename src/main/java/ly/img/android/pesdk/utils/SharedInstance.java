/*
 * Holds one eagerly created instance, reachable only through INSTANCE, since the constructor is
 * private.
 */
package ly.img.android.pesdk.utils;

public final class SharedInstance {
  public static final SharedInstance INSTANCE = new SharedInstance();

  private SharedInstance() {
  }
}
