// Stand-in for the venue-protocol library's request interface the host implements over its request pipe.
package com.zalriria.android.venueprotocol.helpers;

import java.util.Map;

public interface MtopRequestHelper {

    interface MtopRequestListener {
        /**
         * The answer goes back to the host: true when the error was handled.
         */
        boolean onError(int resultCode, String errorCode, String msg);

        void onSuccess(int statusCode, String data);
    }

    void mtopRequest(String apiName, String apiVersion, Map<String, String> params, MtopRequestListener listener);

    void mtopRequest(String apiName, String apiVersion, Map<String, String> params, boolean isShowLoading,
                     boolean needLogin, MtopRequestListener listener);
}
