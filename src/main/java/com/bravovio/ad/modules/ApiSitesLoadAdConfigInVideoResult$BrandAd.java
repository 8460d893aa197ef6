/*
 * Empty class marked for fastjson, with no fields to map.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiSitesLoadAdConfigInVideoResult$BrandAd {

}
