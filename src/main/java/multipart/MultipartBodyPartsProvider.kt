package multipart

/** A request builder the AI repositories take; the same contract as MultipartBodyPartsSource. */
interface MultipartBodyPartsProvider : MultipartBodyPartsSource
