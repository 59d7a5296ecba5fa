// Stand-in for the Icepick runtime (icepick.Bundler), which no served repository holds. The
// generated <Class>$$Icepick classes name it only as the value type of their bundler map.
package icepick;

/**
 * Custom saving and restoring of a value of type T; no generated injector uses one.
 */
public interface Bundler<T> {
}
