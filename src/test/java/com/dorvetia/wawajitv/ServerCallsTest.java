/*
 * Exercises the network layer with no screen running: WawaApi calls whose parsed result lands in
 * the Message's obj, MessageParser turning a raw answer body into a result or an error text, and
 * NetManager's request queue. The last test expects each request's buildRequest and callback to
 * finish before the next request starts.
 */
package com.dorvetia.wawajitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.dorvetia.wawajitv.model.PicInfo;
import com.dorvetia.wawajitv.model.SignInfo;
import com.dorvetia.wawajitv.model.UserInfo;
import com.dorvetia.wawajitv.network.NetManager;
import com.dorvetia.wawajitv.network.RequestBuilder;
import com.dorvetia.wawajitv.response.MessageParser;
import com.dorvetia.wawajitv.response.WawaApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Job 17 and the rules the server calls rest on: answer codes and the request queue. */
public class ServerCallsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void callsNoScreenMakesAnswerFromTheServer() {
        UserInfo user = newUser("02:00:00:00:00:01", "小明");
        @SuppressWarnings("unchecked")
        List<PicInfo> pics = (List<PicInfo>) new WawaApi().getRoomDetailPic(context, "T1", "tv", user.getUserCode()).obj;
        assertEquals(2, pics.size());
        assertTrue(pics.get(0).getPicUrl().endsWith("/img/t1_detail_1.png"));
        // The server answers this call with the user's coin count, so "100" is the balance the new
        // user starts with.
        assertEquals("100", new WawaApi().reservationQueuing(context, "R001", user.getUserCode()).obj);
    }

    @Test
    public void answersBecomeResultsOrFailureCodes() throws Exception {
        MessageParser.JsonParser status = json -> json.optString("status");
        // answer() feeds the body as if it had come with what 151585172. A status of 1 keeps that
        // code and puts the parser's result in obj.
        Message ok = answer("{\"status\":1}", status);
        assertEquals(151585172, ok.what);
        assertEquals("1", ok.obj);

        // With status 0 the code becomes 151585171 and obj takes the error field's text. Here msg
        // is the string "null", and it is not what shows.
        Message refused = answer("{\"status\":0,\"msg\":\"null\",\"error\":\"余额不足\"}", status);
        assertEquals(151585171, refused.what);
        assertEquals("余额不足", refused.obj);

        // A status-1 sign answer with no List gives an empty list rather than null.
        Message noDays = answer("{\"status\":1,\"stat\":\"1\"}", SignInfo::getSignInfo);
        assertEquals(151585172, noDays.what);
        assertEquals(0, ((SignInfo) noDays.obj).getSignInfoLists().size());

        // A body that is not JSON gets a third code, 151585169, and a fixed text rather than an
        // exception.
        Message garbled = answer("<html>", status);
        assertEquals(151585169, garbled.what);
        assertEquals("数据格式不对", garbled.obj);

        // A path the server does not know comes back with 151585171 and the HTTP status in arg1.
        // Parsing then writes a text that starts with that status into obj, and obj doubles as the
        // assert message.
        Message notFound = new RequestBuilder().request(context, "https://api.dollgame.example:8443/missing", null, new HashMap<>());
        assertEquals(151585171, notFound.what);
        assertEquals(404, notFound.arg1);
        new MessageParser().parseResponse(notFound, status);
        assertTrue((String) notFound.obj, ((String) notFound.obj).startsWith("通讯错误(404)\n"));
    }

    private static Message answer(String body, MessageParser.JsonParser parser) {
        Message message = new Message();
        message.what = 151585172;
        message.obj = body;
        new MessageParser().parseResponse(message, parser);
        return message;
    }

    @Test
    public void requestsRunOneAtATimeAndAMissingMessageFailsWithNothingSent() {
        NetManager manager = new NetManager();
        List<String> seen = new ArrayList<>();
        NetManager.RequestCallback callback = new NetManager.RequestCallback() {
            @Override
            public Message buildRequest() {
                // Code 7 builds no message. The test expects onFailure to get a null msg, with
                // nothing sent.
                if (manager.getRequestCode() == 7) {
                    return null;
                }
                Message message = new Message();
                message.what = 151585172;
                message.arg1 = manager.getRequestCode();
                return message;
            }

            @Override
            public void onSuccess(Message msg) {
                seen.add("ok " + manager.getRequestCode() + "/" + msg.arg1);
                if (manager.getRequestCode() == 1) {
                    // Request 2 is queued from inside request 1's success callback, so it lands
                    // behind 7 and 3. That is why the expected list ends with "ok 2/2".
                    manager.request(2, this);
                }
            }

            @Override
            public void onFailure(Message msg) {
                seen.add("failed " + manager.getRequestCode() + " " + msg);
            }
        };
        manager.request(1, callback);
        manager.request(7, callback);
        manager.request(3, callback);
        // Answers arrive asynchronously, so the test waits for all four entries before comparing.
        waitUntil("four answers", () -> seen.size() == 4);
        assertEquals(List.of("ok 1/1", "failed 7 null", "ok 3/3", "ok 2/2"), seen);
    }
}
