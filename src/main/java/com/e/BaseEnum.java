package com.e;

/**
 * Integer here names a type parameter that shadows java.lang.Integer inside this interface.
 */
public interface BaseEnum<Integer> {
    Integer getCode();

    String getMsg();
}
