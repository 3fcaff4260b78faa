/*
 * Serializable data for one feature row: its display type, image and thumbnail resource ids, and
 * resolved title and description text.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import java.io.Serializable;

public class WhatsNewFeature implements Serializable {
  public enum FeatureType {
    Video, Image, ComparisonImage
  }

  public FeatureType type;
  public int imageResId;
  public int thumbnailResId;
  public String title;
  public String description;
}
