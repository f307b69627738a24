/*
 * Holds one public raw HashMap field, null until assigned.
 */
package app.timeline2;

import java.util.HashMap;

public final class ParamStore {
    public HashMap cache;
}
