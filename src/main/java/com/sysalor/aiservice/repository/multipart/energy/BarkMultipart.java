/*
 * Declares an abstract multipart body source with no members beyond the interface.
 */
package com.sysalor.aiservice.repository.multipart.energy;

import multipart.MultipartBodyPartsSource;

public abstract class BarkMultipart implements MultipartBodyPartsSource {
}
