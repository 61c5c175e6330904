// Stand-in for the mobile ads SDK (com.google.android.gms.ads.nativead): no native ad is ever loaded.
package com.google.android.gms.ads.nativead

abstract class NativeAd
