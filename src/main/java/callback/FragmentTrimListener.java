package callback;

/** Trim listener of the video fragment editor (VideoFragmentEditorViewGroup accepts and ignores it). */
public interface FragmentTrimListener {
}
