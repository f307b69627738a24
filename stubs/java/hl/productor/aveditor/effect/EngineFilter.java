// Stand-in for the native video engine's filter effect (libaveditor, hl.productor.aveditor.effect.EngineFilter):
// keeps the filter path, config and power it is given; the filter type is the one last set (0 by default).
package hl.productor.aveditor.effect;

public class EngineFilter extends EngineEffect {
    private static boolean filtersReady = false;

    /** The engine's filter library is ready (the stand-in only notes it). */
    public static void initFilters() { filtersReady = true; }
    public static void releaseFilters() { filtersReady = false; }
    public static boolean areFiltersReady() { return filtersReady; }

    public EngineFilter() { super(); }
    public EngineFilter(long handle) { super(handle); }
    public int getFilterType() {
        Object v = values.get("filtertype");
        return v instanceof Integer ? (Integer) v : 0;
    }
    public void setFilterType(int type) { values.put("filtertype", type); }
}
