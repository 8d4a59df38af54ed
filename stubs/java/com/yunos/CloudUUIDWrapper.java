// Stand-in for the host's cloud device id: a fixed local id.
package com.yunos;

public class CloudUUIDWrapper {
    public static String getCloudUUID() {
        return "standin-uuid";
    }
}
