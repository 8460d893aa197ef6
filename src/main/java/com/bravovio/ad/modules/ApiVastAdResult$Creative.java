/*
 * Empty class carrying only the ModelMarker annotation, with no fields.
 */
package com.bravovio.ad.modules;

import com.bravovio.model.annotations.ModelMarker;

@ModelMarker
public class ApiVastAdResult$Creative {

}
