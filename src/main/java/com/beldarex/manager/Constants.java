package com.beldarex.manager;

/**
 * Editor constants. localFontName: the built-in fonts in EditorApp's order ("0".."3": default,
 * bold, serif, monospace); the text editor and its font list match server font materials to them
 * by material or font name, ignoring case.
 */
public final class Constants {
    public static final String[] localFontName = {"Default", "Bold", "Serif", "Monospace"};

    private Constants() {
    }
}
