// Object pools of LinearSystemCache: the Pool type and a SimplePool of fixed capacity.
package unnamed;

/**
 * Only a container for the nested pool types; it has no members of its own.
 */
public final class ObjectPools {

    public interface Pool<T> {
    }

    public static class SimplePool<T> implements Pool<T> {
        /**
         * Slots for up to maxPoolSize pooled objects, all null at the start.
         */
        public final Object[] pool;

        /**
         * A negative size throws NegativeArraySizeException.
         */
        public SimplePool(int maxPoolSize) {
            this.pool = new Object[maxPoolSize];
        }
    }
}
