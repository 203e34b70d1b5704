package com.google.ads;

/**
 * Stand-in for the ad SDK's request, which is an outside ad service and not rebuilt here. It
 * carries nothing.
 */
public class AdRequest {
}
