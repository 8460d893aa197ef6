package com.bravovio.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is called from outside Java (native code or a page's script).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CalledByNative {
}
