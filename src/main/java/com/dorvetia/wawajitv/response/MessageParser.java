/*
 * Rewrites an Android Message in place from a server reply. If what is 151585171, obj becomes a
 * communication-error text with arg1 and the current time. If what is 151585172, obj is parsed as
 * JSON and its "status" goes into arg2: status 1 keeps the code and replaces obj with jsonParser's
 * result. Any other status switches what and arg1 to 151585171 with the server's "msg", or "error"
 * if "msg" is empty or the text "null". A parse exception sets 151585169 and fixed text.
 */
package com.dorvetia.wawajitv.response;

import android.annotation.SuppressLint;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MessageParser {

	@SuppressLint("SimpleDateFormat")
	public void parseResponse(Message msg, JsonParser jsonParser) {
		if (msg.what == 151585171) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			msg.obj = "通讯错误(" + msg.arg1 + ")\n" + df.format(new Date());

		} else if (msg.what == 151585172) {
			try {
				JSONObject jso = new JSONObject((String) msg.obj);
				msg.arg2 = jso.optInt("status");
				if (msg.arg2 == 1) {
					msg.what = 151585172;
					msg.obj = jsonParser.parse(jso);

				} else {
					msg.what = 151585171;
					msg.arg1 = 151585171;
					if (jso.optString("msg") != null
							&& !jso.optString("msg").equals("")
							&& !jso.optString("msg").equals("null")) {
						msg.obj = jso.optString("msg");
					} else {
						msg.obj = jso.optString("error");
					}
				}

			} catch (Exception e) {
				msg.what = 151585169;
				msg.arg1 = 151585169;
				msg.obj = "数据格式不对";
			}
		}
	}

	/**
	 * Turns a JSON reply with status 1 into the object stored in msg.obj; each caller chooses what
	 * that object is.
	 */
	public interface JsonParser {
		Object parse(JSONObject jsonObject);
	}
}
