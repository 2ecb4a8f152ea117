// A stand-in for Facebook Audience Network's AdError, written for this project (the SDK isn't
// served here).
package com.facebook.ads;

public class AdError {
}
