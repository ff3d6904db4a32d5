package stub.server;

import android.content.Context;
import android.content.Intent;

import com.app.constants.ConfigConstants;
import com.app.util.cache.YYPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the push service (JPush) that pushes from the server to the member's phone. The server half answers
 * GET /push/{memberId} with the pushes not yet sent to that member, computed from the server's state: a new reply
 * on the nearby board (type 4) for each comment of another member on one of the member's posts. The phone half
 * ({@link #deliver}) fetches the logged-in member's pushes as the phone settles and hands each to the app as the
 * push SDK's broadcast of a custom message.
 */
public final class Push implements HttpHandler {
	private final Store store;
	/** The comments already pushed to their post's author. */
	private final Set<Store.Comment> sent = new HashSet<Store.Comment>();

	Push(Store store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String memberId = ex.getRequestURI().getPath().substring("/push/".length());
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/photo/";
		JsonArray pushes = new JsonArray();
		synchronized (store) {
			for (Store.Post p : store.posts) {
				for (Store.Comment cm : p.uid.equals(memberId) ? p.comments : Collections.<Store.Comment>emptyList()) {
					if (!cm.uid.equals(memberId) && sent.add(cm)) {
						Store.Member from = store.members.get(cm.uid);
						JsonObject reply = new JsonObject();
						reply.addProperty("id", String.valueOf(cm.id));
						reply.addProperty("uid", cm.uid);
						reply.addProperty("msgUid", p.uid);
						reply.addProperty("msgId", String.valueOf(p.id));
						reply.addProperty("headImage", from.avatarId == null ? "" : base + from.avatarId + ".jpg");
						reply.addProperty("name", from.nickName);
						reply.addProperty("replyName", store.members.get(cm.replyToUid != null ? cm.replyToUid : p.uid).nickName);
						reply.addProperty("commentMsg", cm.text);
						reply.addProperty("msg", p.word);
						reply.addProperty("time", store.format(cm.time));
						JsonObject push = new JsonObject();
						push.addProperty("type", 4);
						push.addProperty("title", "附近留言");
						push.addProperty("text", "你的留言有%d条新回复");
						push.add("newReplyMsg", reply);
						pushes.add(push);
					}
				}
			}
		}
		byte[] bytes = pushes.toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** The phone half: sends the pushes the server has for the logged-in member to the app. */
	public static void deliver(Context app) {
		String memberId = YYPreferences.getInstance(app).getCurrentMemberId();
		if ("0".equals(memberId)) {
			return;
		}
		try (InputStream in = new URL(ConfigConstants.URL_HOST + "push/" + memberId).openStream()) {
			for (JsonElement push : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
				app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
						.putExtra("cn.jpush.android.MESSAGE", push.toString()));
			}
		} catch (IOException e) {
			// no connection to the push service: the pushes wait on the server
		}
	}
}
