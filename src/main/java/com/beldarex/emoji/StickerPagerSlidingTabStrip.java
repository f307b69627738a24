package com.beldarex.emoji;

/** The sticker pager's tab strip; a pager adapter that gives each page an icon (a resource id, or an icon and its pressed form) implements IconTabProvider. */
public class StickerPagerSlidingTabStrip {
    public interface IconTabProvider {
        int getPageIconResId(int position);

        Object getPageIcon(int position);

        Object getPageIconPress(int position);
    }
}
