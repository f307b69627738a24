/*
 * Pairs an IOFunction with a plain java.util.function.Function, with the mode fixed at
 * construction: mode 0 routes through IOFunction.b, and any other mode through IOFunction.h, each
 * receiving both functions and the unchanged input.
 */
package app.io.function;

import java.io.IOException;
import java.util.function.Function;

import org.apache.commons.io.function.IOFunction;

public final class MixedIOFunction implements IOFunction {
    public final int mode;
    public final IOFunction first;
    public final Function second;
    public MixedIOFunction(IOFunction a, Function b, int type) {
        this.mode = type;
        this.first = a;
        this.second = b;
    }
    @Override
    public final Object apply(Object in) throws IOException {
        switch (mode) {
            case 0:
                return IOFunction.b(first, second, in);
            default:
                return IOFunction.h(first, second, in);
        }
    }
}
