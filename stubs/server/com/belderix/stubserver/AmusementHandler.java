// Stand-in for the app-center server calls, computed from data/amusement/apps.json:
// GET /amusement/list?userId=, GET /amusement/detail?package=, POST /amusement/reward.
// The packages themselves are files under data/files/, served by GET /files/<path>.
package com.belderix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AmusementHandler implements HttpHandler {

    private final StubServer stub;

    // rewards claimed, as "<data folder>|<package>|<userId>" (each data folder starts unclaimed)
    private final Set<String> claimed = new HashSet<String>();

    AmusementHandler(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServer.params(exchange);
        try {
            String text = stub.readData("amusement/apps.json");
            if (text == null) {
                StubServer.sendText(exchange, 404, "text/plain", "no app data");
                return;
            }
            JSONArray apps = new JSONObject(text).getJSONArray("apps");
            String user = params.containsKey("userId") ? params.get("userId") : "";
            if (path.equals("/amusement/list")) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < apps.length(); i++) {
                    list.put(row(apps.getJSONObject(i), user, false));
                }
                StubServer.sendText(exchange, 200, "application/json", new JSONObject().put("apps", list).toString());
                return;
            }
            JSONObject app = find(apps, params.get("package"));
            if (app == null) {
                StubServer.sendText(exchange, 404, "text/plain", "no such app");
            } else if (path.equals("/amusement/detail")) {
                StubServer.sendText(exchange, 200, "application/json", row(app, user, true).toString());
            } else if (path.equals("/amusement/reward")) {
                StubServer.sendText(exchange, 200, "application/json", claim(app, params, user).toString());
            } else {
                StubServer.sendText(exchange, 404, "text/plain", "not found");
            }
        } catch (JSONException e) {
            StubServer.sendText(exchange, 500, "text/plain", e.getMessage());
        }
    }

    private static JSONObject find(JSONArray apps, String pkg) throws JSONException {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("packageName").equals(pkg)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * An app as the client sees it: file paths become urls, a reward already claimed is left out.
     */
    private synchronized JSONObject row(JSONObject app, String user, boolean detail) throws JSONException {
        JSONObject row = new JSONObject();
        String[] keys = {"packageName", "appName", "appType", "size", "appId", "source", "tab"};
        for (String key : keys) {
            row.put(key, app.opt(key));
        }
        row.put("iconUrl", stub.baseUrl() + "files/" + app.optString("icon"));
        row.put("downloadUrl", stub.baseUrl() + "files/" + app.optString("apk"));
        if (app.has("claimInfo") && !claimed.contains(stub.dataDir() + "|" + app.getString("packageName") + "|" + user)) {
            row.put("claimInfo", app.getString("claimInfo"));
        }
        if (detail) {
            row.put("desc", app.optString("desc"));
            JSONArray shots = new JSONArray();
            JSONArray files = app.optJSONArray("screenshots");
            for (int i = 0; files != null && i < files.length(); i++) {
                shots.put(stub.baseUrl() + "files/" + files.getString(i));
            }
            row.put("screenshots", shots);
        }
        return row;
    }

    /**
     * A reward is paid once per user, for an app of type "2" that offers one, to a signed-in user.
     */
    private synchronized JSONObject claim(JSONObject app, Map<String, String> params, String user) throws JSONException {
        String key = stub.dataDir() + "|" + app.getString("packageName") + "|" + user;
        String refusal = null;
        if (!"2".equals(app.optString("appType")) || !app.has("claimInfo")) {
            refusal = "该应用没有奖励";
        } else if (!app.optString("appId").equals(params.get("appId"))) {
            refusal = "应用不符";
        } else if (user.isEmpty()) {
            refusal = "请先登录";
        } else if (claimed.contains(key)) {
            refusal = "奖励已领取";
        }
        if (refusal != null) {
            return new JSONObject().put("code", 1).put("msg", refusal);
        }
        claimed.add(key);
        return new JSONObject().put("code", 0).put("msg", "领取成功，获得" + app.optInt("reward") + "书币");
    }
}
