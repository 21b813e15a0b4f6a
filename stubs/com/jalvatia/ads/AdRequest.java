// Stand-in for the ad SDK's AdRequest (the request an ad is loaded with).
package com.jalvatia.ads;

public class AdRequest {
}
