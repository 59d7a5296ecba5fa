// Stand-in for the Icepick runtime (icepick.Injector), which no served repository holds. It offers
// what the generated <Class>$$Icepick classes call.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Map;

/**
 * The base of the generated injectors and the helper they read and write the bundle with.
 */
public final class Injector {
    private Injector() {
    }

    /**
     * A generated injector overrides both methods and calls super first on save and last on
     * restore; here they do nothing, which ends the chain.
     */
    public static class Object<T> {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /**
     * Prefixes every key with the injector's base key, so fields of the same name in different
     * classes do not collide in one bundle.
     */
    public static class Helper {
        private final String baseKey;

        /**
         * @param bundlers the custom bundlers of the injector's fields; the generated classes
         *                 register none, so the map is not read.
         */
        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
        }

        public Parcelable getParcelable(Bundle state, String key) {
            return state.getParcelable(baseKey + key);
        }

        public void putParcelable(Bundle state, String key, Parcelable value) {
            state.putParcelable(baseKey + key, value);
        }
    }
}
