package multipart

/** A request builder of the AI repositories; the same contract as MultipartBodyPartsSource. */
interface MultipartProvider : MultipartBodyPartsSource
