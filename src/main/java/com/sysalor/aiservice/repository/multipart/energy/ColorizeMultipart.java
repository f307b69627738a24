/*
 * Declares an abstract multipart body source that adds no members of its own.
 */
package com.sysalor.aiservice.repository.multipart.energy;

import multipart.MultipartBodyPartsSource;

public abstract class ColorizeMultipart implements MultipartBodyPartsSource {
}
