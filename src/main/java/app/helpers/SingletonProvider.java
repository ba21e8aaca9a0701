package app.helpers;

import support.FlagSource;

import suppliers.SupplierRegistry;
import suppliers.SupplierState;
import suppliers.ValueSupplier;

/**
 * Shared supplier; every get call reads singletonValue from the current flag source, nothing is
 * cached.
 */
public class SingletonProvider implements ValueSupplier {

    public static final SingletonProvider INSTANCE = new SingletonProvider();

    @Override
    public Object get() {
        // Reads the registry state before the flag is looked up
        SupplierState state = SupplierRegistry.state;
        return FlagSource.INSTANCE.current().singletonValue();
    }

}
