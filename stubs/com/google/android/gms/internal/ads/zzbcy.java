// Stand-in for the ad service's request type: no ad service exists here, so it carries nothing.
package com.google.android.gms.internal.ads;

public class zzbcy {
}
