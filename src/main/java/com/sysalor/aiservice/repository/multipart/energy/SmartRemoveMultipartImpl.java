/*
 * Abstract provider with no members; subclasses implement every interface method.
 */
package com.sysalor.aiservice.repository.multipart.energy;

import multipart.MultipartBodyPartsProvider;

public abstract class SmartRemoveMultipartImpl implements MultipartBodyPartsProvider {
}
