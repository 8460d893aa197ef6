package com.bravovio.model.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a model class of an API answer.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelMarker {
}
