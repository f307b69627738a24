package hl.productor.fxlib;

/**
 * Kind of a clip's media: a video, a still image, or not known.
 */
public enum MediaType {
    Unknown,
    Video,
    Image
}
