// Stand-in for the host app's request pipe: every request goes as api + version + params to the file-answer stand-in server; answers reach the main thread after a short fixed delay (ANSWER_DELAY_MS), as a network's would, so a new screen lays out before its data arrives.
package com.yunos.tvtaobao.biz.request;

import android.os.Handler;
import android.os.Looper;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Nothing goes to the network. Each request is answered from a local JSON file and delivered after
 * a fixed delay, where the host's pipe would send it to its server.
 */
public class BusinessRequest {
    private static final int CODE_FAIL = -1;
    private static final long ANSWER_DELAY_MS = 100;
    private static final BusinessRequest businessRequest = new BusinessRequest();

    private final Map<String, Integer> answerCounts = new HashMap<>();
    private MtopResponseListener mtopResponseListener;

    public interface MtopResponseListener {
        void onMtopResponse(MtopResponse mtopResponse);
    }

    public static BusinessRequest getBusinessRequest() {
        return businessRequest;
    }

    /**
     * One slot; null clears it. It sees every raw answer before the request's own listener.
     */
    public void setMtopResponseListener(MtopResponseListener listener) {
        mtopResponseListener = listener;
    }

    public <T> void baseRequest(final BaseMtopRequest request, final RequestListener<T> listener, boolean needLogin) {
        request.setParamsData();
        // Only the api name picks the answer file; the version and needLogin play no part in it.
        final Answer answer = ask(request.apiName(), request.apiVersion(), request.params());
        deliver(answer, new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!answer.success) {
                    listener.onRequestDone(null, CODE_FAIL, answer.message);
                    return;
                }
                T result;
                try {
                    result = (T) request.resolve(answer.dataObject());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onRequestDone(null, CODE_FAIL, "应答解析失败: " + answer.api);
                    return;
                }
                listener.onRequestDone(result, 200, null);
            }
        });
    }

    /**
     * The second argument's meaning is not visible from the callers (they pass null); it is not sent.
     */
    public void applyShopCoupon(String sellerId, String other, String uuid, final RequestListener<JSONObject> listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sellerId", sellerId);
        params.put("uuid", uuid);
        final Answer answer = ask("mtop.taobao.buyerResourceMtopWriteService.applyCoupon", "1.0", params);
        deliver(answer, new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (answer.success) {
                    listener.onRequestDone(answer.dataObject(), 200, null);
                } else {
                    listener.onRequestDone(null, CODE_FAIL, answer.message);
                }
            }
        });
    }

    /**
     * Success hands on the answer's data as JSON text ("" when the answer has none).
     */
    public void requestCustom(String api, String version, Map<String, String> params, boolean needLogin,
                              final BizRequestListener2<String> listener) {
        final Answer answer = ask(api, version, params);
        deliver(answer, new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (answer.success) {
                    listener.onSuccess(answer.data == null ? "" : answer.data.toString());
                } else {
                    listener.onError(CODE_FAIL, answer.errorCode, answer.message);
                }
            }
        });
    }

    private void deliver(final Answer answer, final Runnable toListener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MtopResponseListener spy = mtopResponseListener;
                if (spy != null) {
                    spy.onMtopResponse(new MtopResponse(answer.api, answer.body.getBytes(StandardCharsets.UTF_8)));
                }
                toListener.run();
            }
        }, ANSWER_DELAY_MS);
    }

    /**
     * The stand-in server: answers from <server.dir>/<api>.json, an mtop envelope or an array of
     * them (successive answers, the last one repeating).
     */
    private Answer ask(String api, String version, Map<String, String> params) {
        System.out.println("[server] " + api + " " + params);
        Answer answer = new Answer();
        answer.api = api;
        File dir = new File(System.getProperty("server.dir", "stubs/server")).getAbsoluteFile();
        File file = new File(dir, api + ".json");
        if (!file.isFile()) {
            answer.errorCode = "NO_ANSWER";
            answer.message = "服务器没有应答: " + api;
            return answer;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("{dir}", dir.getPath());
            Object parsed = new JSONTokener(text).nextValue();
            JSONObject envelope;
            if (parsed instanceof JSONArray) {
                JSONArray answers = (JSONArray) parsed;
                // Array answers advance per file, for example a three-answer array gives answers
                // 0, 1, 2, 2 and so on, and the count lasts for the life of the shared instance.
                Integer count = answerCounts.get(file.getPath());
                int index = count == null ? 0 : count;
                answerCounts.put(file.getPath(), index + 1);
                envelope = answers.getJSONObject(Math.min(index, answers.length() - 1));
            } else {
                envelope = (JSONObject) parsed;
            }
            answer.body = envelope.toString();
            JSONArray retList = envelope.optJSONArray("ret");
            String ret = retList == null ? "" : retList.optString(0, "");
            int cut = ret.indexOf("::");
            answer.errorCode = cut < 0 ? ret : ret.substring(0, cut);
            answer.message = cut < 0 ? ret : ret.substring(cut + 2);
            answer.success = ret.startsWith("SUCCESS");
            answer.data = envelope.opt("data");
        } catch (Exception e) {
            e.printStackTrace();
            answer.success = false;
            answer.errorCode = "BAD_ANSWER";
            answer.message = "应答文件有误: " + api;
        }
        return answer;
    }

    private static class Answer {
        String api;
        String body = "";
        boolean success;
        String errorCode;
        String message;
        Object data;

        JSONObject dataObject() {
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }
    }
}
