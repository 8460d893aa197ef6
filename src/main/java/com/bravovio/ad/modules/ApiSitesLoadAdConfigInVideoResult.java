/*
 * Empty result class carrying fastjson and MemoryCache annotations, without fields.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONType;
import com.bravovio.web.annotations.MemoryCache;

@MemoryCache
@JSONType
public class ApiSitesLoadAdConfigInVideoResult {

}
