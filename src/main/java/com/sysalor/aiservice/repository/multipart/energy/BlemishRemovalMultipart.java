/*
 * Declares an abstract multipart body source that adds no fields or methods.
 */
package com.sysalor.aiservice.repository.multipart.energy;

import multipart.MultipartBodyPartsSource;

public abstract class BlemishRemovalMultipart implements MultipartBodyPartsSource {
}
