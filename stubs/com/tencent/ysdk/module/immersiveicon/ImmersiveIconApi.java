// Stand-in for Tencent's YSDK (a sign-in and billing service, not rebuilt): only what Tencent.java calls.
// It opens nothing: it keeps the feature last asked for.
package com.tencent.ysdk.module.immersiveicon;

public class ImmersiveIconApi {
    private static final ImmersiveIconApi INSTANCE = new ImmersiveIconApi();

    public String performedFeature;

    public static ImmersiveIconApi getInstance() {
        return INSTANCE;
    }

    public void performFeature(String feature) {
        performedFeature = feature;
    }
}
