// Stand-in for the venue-protocol library's uri-jump interface the host implements.
package com.zalriria.android.venueprotocol.helpers;

public interface UriHandleHelper {
    boolean handleUri(String uri);
}
