// Stand-in for the network SDK's raw response: api name and the body bytes the stand-in server answered.
package mtopsdk.mtop.domain;

public class MtopResponse {
    private final String api;
    private final byte[] bytedata;

    public MtopResponse(String api, byte[] bytedata) {
        this.api = api;
        this.bytedata = bytedata;
    }

    public String getApi() {
        return api;
    }

    public byte[] getBytedata() {
        return bytedata;
    }
}
