/*
 * Common contract for enums that expose a typed code and a display message.
 */
package com.e;

public interface BaseEnum<T> {
    T getCode();

    String getMsg();
}
