// Stand-in for the venue-protocol library's config: the flag a host sets when the venue runs inside its APK.
package com.zalriria.android.venueprotocol;

public class VenueProtocolConfig {
    public static boolean ISAPK;
}
