/*
 * Data for one native ad: its texts, click URL, image size and the list position where
 * NativeAdAdapter inserts its row.
 */
package com.bravovio.ad;

public class NativeAdInfo {
    public String adDesc;
    public String adSubtitle;
    public String adTitle;
    public float aspectRatio;
    public String clickUrl;
    public boolean hasImageSize;
    public int imageHeight;
    public int imageWidth;
    public int insertPosition;
    public boolean showTitle = true;
    public int sourceType;
}
