/*
 * Base item whose values field is expected to hold a list of Lottie keyframes; the kind chosen by
 * the constructor changes only toString.
 */
package app.timeline;

import com.airbnb.lottie.value.Keyframe;

import java.util.Arrays;
import java.util.List;

public abstract class ListBackedItem {
    public final int kind;
    public Object values;

    public ListBackedItem() {
        this.kind = 0;
    }

    public ListBackedItem(Object values, int kind) {
        this.kind = kind;
        this.values = values;
    }

    public void b(int i, float v) {
    }

    /**
     * Both list methods require values to be a List; other contents throw ClassCastException.
     */
    public List getKeyframes() {
        return (List) this.values;
    }

    /**
     * Returns true for an empty list or for a single keyframe that is itself static; two or more
     * keyframes are never static.
     */
    public boolean isStatic() {
        List list = (List) this.values;
        return list.isEmpty() || (list.size() == 1 && ((Keyframe) list.get(0)).isStatic());
    }

    @Override
    public String toString() {
        // Kind 2 prints "values=[...]" for a non-empty list and an empty string for an empty one.
        switch (kind) {
            case 2:
            {
                StringBuilder ret = new StringBuilder();
                List valuesList = (List) this.values;
                if (!valuesList.isEmpty()) {
                    ret.append("values=");
                    ret.append(Arrays.toString(valuesList.toArray()));
                }
                return ret.toString();
            }
            default:
                return super.toString();
        }
    }
}
