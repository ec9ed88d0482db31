// Stand-in for the Facebook Audience Network's Ad, written from this app's callers: the type the
// listeners receive (the ad that loaded or failed).
package com.facebook.ads;

public interface Ad {
}
