/*
 * Combines two IOFunctions into one, with the mode fixed at construction choosing the helper: mode
 * 0 calls IOFunction.a, and any other value calls IOFunction.k, each given both functions and the
 * input.
 */
package app.io.function;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;

public final class CompositeIOFunction implements IOFunction {
    public final int mode;
    public final IOFunction first;
    public final IOFunction second;
    public CompositeIOFunction(IOFunction a, IOFunction b, int type) {
        this.mode = type;
        this.first = a;
        this.second = b;
    }
    @Override
    public final Object apply(Object in) throws IOException {
        switch (mode) {
            case 0:
                return IOFunction.a(first, second, in);
            default:
                return IOFunction.k(first, second, in);
        }
    }
}
