package dj.dd.solarbatterycharger;

import static org.junit.Assert.assertEquals;

import dj.dd.solarbatterycharger.global.CallApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class CallApiTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void anErrorCodeOrNoServerAnswersOnFailure() throws Exception {
        List<String> answers = new ArrayList<>();
        CallApi.ResultCallBack callBack = new CallApi.ResultCallBack() {
            @Override
            public void onSuccess(int responseCode, String strResponse) {
                answers.add("success " + responseCode);
            }

            @Override
            public void onFailure(int responseCode, String strResponse) {
                // -1 marks the I/O path, where no code arrived and the message varies, so only the
                // code is recorded.
                answers.add("failure " + responseCode + (responseCode == -1 ? "" : " " + strResponse));
            }
        };
        // This path is neither an app-list path nor a file beside the catalog, so the server
        // answers 404 with "Not found".
        CallApi.callGet("", "/no/such/path", false, callBack);
        host.publisher.stop();
        // With the server stopped the connection fails before any response code, so responseCode
        // stays -1.
        CallApi.callGet("", "/app_link/publisher_exit1/25", false, callBack);

        assertEquals(List.of("failure 404 Not found", "failure -1"), answers);
    }
}
