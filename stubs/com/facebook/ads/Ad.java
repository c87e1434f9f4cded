// Stand-in for the Facebook Audience Network Ad: an ad service, not rebuilt here (the real SDK
// loads a dex at run time, which the JVM host can't); it never fills.
package com.facebook.ads;

/** Marks an ad object passed to listeners. */
public interface Ad {
}
