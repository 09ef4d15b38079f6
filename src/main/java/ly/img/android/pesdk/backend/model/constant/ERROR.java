/*
 * Builds a message naming a feature the licence does not cover and throws it as an unchecked
 * exception, so throwForFeature never returns normally.
 */
package ly.img.android.pesdk.backend.model.constant;

import config.Feature;

public class ERROR {

  private static String buildMessage(Feature feature) {
    return "Sorry but your licence do not cover the feature: \"" + feature.name() + "\"";
  }

  public static void throwForFeature(Feature feature) {
    throw new LicenceDoNotCoverFeatureException(buildMessage(feature));
  }

  public static class LicenceDoNotCoverFeatureException extends RuntimeException {

    public LicenceDoNotCoverFeatureException(String s) {
      super(s);
    }
  }
}
