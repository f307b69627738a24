package com.sysalor.net

/** A parsed server answer carrying data of type T, or (ApiErrorResponse) only an error message. */
abstract class BaseResponse<T>
