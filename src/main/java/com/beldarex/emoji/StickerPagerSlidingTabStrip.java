package com.beldarex.emoji;

/** The sticker pager's tab strip; a pager adapter that gives each page an icon implements IconTabProvider. */
public class StickerPagerSlidingTabStrip {
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }
}
