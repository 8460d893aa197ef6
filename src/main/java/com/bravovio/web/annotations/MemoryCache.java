package com.bravovio.web.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a result class whose answers may be kept in memory.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MemoryCache {
}
