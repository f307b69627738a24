package click;

import callback.FragmentTrimListener;

/**
 * The time line's click listener for the effect list and the fragment editor's trim listener;
 * TimeLineViewGroup creates it with no target and nothing calls into it.
 */
public final class TimeLineClickListener implements FragmentTrimListener {
}
