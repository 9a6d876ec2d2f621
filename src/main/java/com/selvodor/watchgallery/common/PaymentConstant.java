/*
 * Holds the billing licence public key and the fixed product IDs for removing ads, the premium
 * version and an image quality upgrade.
 */
package com.selvodor.watchgallery.common;

public class PaymentConstant {

    // billing licence public key
    public  static String BASE64LICENCE="YOUR_BASE64_LICENSE_KEY";
    public static final String SKU_REMOVE_ADS="selvodor_wear_freee_gallery_ads_remove_only_application";
    public static final String SKU_PREMIUM_VERSION="perchasegalleryproversion";

    public static final String SKU_IMAGE_QAULITY="wear_gallery_image_quality_update";
}
