/*
 * Turns a server response stream into a response object, picked by the task's request id.
 * translator reads the whole stream through read, which URL-decodes it as UTF-8. For two ids it
 * returns that text as is; for the rest it parses the text as a JSON object and hands it to one
 * private parser per id. Some parsers copy fields by hand from the keys "a"/"b" or
 * "status"/"message"; others map the whole object with one shared static Gson instance. The public
 * static methods parse push and map payload strings straight through that same Gson instance,
 * outside translator.
 */
package com.tormerix.androidclient.util;

import android.content.Context;

import com.google.gson.Gson;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.bean.MonitorCarInfo;
import com.tormerix.androidclient.net.IDataTranslator;
import com.tormerix.androidclient.net.TaskInfo;
import com.tormerix.androidclient.response.BDpoisResponse;
import com.tormerix.androidclient.response.BaseResponse;
import com.tormerix.androidclient.response.CheckVersion;
import com.tormerix.androidclient.response.IgetuiResponse;
import com.tormerix.androidclient.response.Init;
import com.tormerix.androidclient.response.KeyValueArrayOrderDetail;
import com.tormerix.androidclient.response.Login;
import com.tormerix.androidclient.response.ManageOrderList;
import com.tormerix.androidclient.response.MessagePushResponse;
import com.tormerix.androidclient.response.OrderList;
import com.tormerix.androidclient.response.OrderStatus;
import com.tormerix.androidclient.response.PositionList;
import com.tormerix.androidclient.response.PushResponse;
import com.tormerix.androidclient.response.PushTaskOrder;
import com.tormerix.androidclient.response.QueryAboutCarList;
import com.tormerix.androidclient.response.RegisterStep1;
import com.tormerix.androidclient.response.RegisterStep2;
import com.tormerix.androidclient.response.RegisterStep3;
import com.tormerix.androidclient.response.UserInfoResponse;
import com.tormerix.androidclient.response.WaitDriverResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDataTranslator implements IDataTranslator, Constants {
	/**
	 * Gson instances are thread-safe, so this one static instance serves every instance and static
	 * method here.
	 */
	static Gson gson = new Gson();

	/**
	 * Returns null both for an id that has no case and for any failure, so a caller cannot tell
	 * the two apart from the result alone.
	 */
	@Override
	public Object translator(Context context, TaskInfo ti, InputStream is) {
		try {
			String str = read(is);

			// These two ids get the decoded text without JSON parsing, so their body need not be
			// JSON at all.
			if (ti.mRequestId == 9003) {
				return str;
			} else if (ti.mRequestId == 2011) {
				return str;
			}
			if (str == null)
				return str;

			// An empty body makes this constructor throw JSONException, which the catch below
			// turns into null.
			JSONObject js = new JSONObject(str);

			Object object = null;

			switch (ti.mRequestId) {

			case 1001:
				object = parseInit(js);
				break;

			case 1002:
				object = parseLogin(js);

				break;

			case 1005:
				object = parseCommon(js);
				break;

			case 10010:
				object = parseRegisterstep1(js);
				break;

			case 10011:
				object = parseRegisterstep2(js);
				break;

			case 10012:
				object = parseRegisterstep3(js);
				break;

			case 10013:
				object = parsePushtask(js);
				break;

			case 10014:
				object = parseCancelOrder(js);
				break;

			case 10015:
				object = parseUserInfo(js);
				break;

			case 10017:
				object = parseChangePassword(js);
				break;

			case 10018:
				object = parseMonitorCarinfo(js);
				break;

			case 10019:
				object = parseMonitorPosition(js);
				break;

			// These two cases give Gson the decoded text itself rather than js.toString(), but the
			// text has already passed the JSONObject parse above.
			case 1012:
				object = parseOrderList(str);
				break;

			case 1011:
				object = parseOrderDetail(str);
				break;

			case 10041:
				object = parseOrderStatus(js);
				break;

			case 10022:
				object = parseAutoLogin(js);
				break;

			case 10023:
				object = parseResetPwd(js);
				break;

			case 1010:
				object = parseManageOrderList(js);
				break;

			case 10042:
				object = parseWaitDriver(js);
				break;

			case 10044:
				object = parseOrderLoad(js);
				break;

			case 10080:
				object = parseQueryAboutCar(js);
				break;

			case 20009:
				object = parseGetVerifyCode(js);

				break;

			case 20010:
				object = parseLoginVerify(js);

				break;

			// 一般命令
			case 10016:
			case 10020:
			case 10021:
			case 10043:
			case 10046:
			case 10047:
			case 20011:
				// Every id in this group maps to a plain BaseResponse through Gson.
				object = parseDefault(js);
				break;

			}

			return object;
		} catch (Exception e) {
			// Any exception lands here and yields null: an IOException rethrown by read, a missing
			// key from getString, or a NumberFormatException from parseInt.
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * org.json's getString returns a number in its string form, so "a" may arrive as 1 or "1"; a
	 * value such as "1.5" makes parseInt throw.
	 */
	private Object parseGetVerifyCode(JSONObject js) throws JSONException {
		BaseResponse baseResponse = new BaseResponse();
		baseResponse.status = Integer.parseInt(js.getString("a"));
		baseResponse.message = js.getString("b");
		return baseResponse;
	}

	private Login parseLoginVerify(JSONObject js) throws JSONException {
		Login login = new Login();
		login.status = Integer.parseInt(js.getString("a"));
		login.message = js.getString("b");
		// Only status 1 reads the session fields; any other status leaves them at their defaults.
		// With status 1, a missing key such as "notFinishOrderNo" throws and the whole call yields
		// null.
		if (login.status == 1) {
			login.userKeyId = js.getString("userKeyId");
			login.authSign = js.getString("authSign");
			login.pk = js.getString("pk");

			login.notFinishOrderNo = js.getString("notFinishOrderNo");
			login.balance = Integer.parseInt(js.getString("balance"));
		}
		return login;
	}

	/**
	 * Gson leaves fields with no matching key at their defaults and ignores keys with no field, so
	 * missing keys here never cause a failure.
	 */
	private Object parseOrderLoad(JSONObject js) {
		return gson
				.fromJson(js.toString(), OrderStatusResponse.class);
	}

	private Object parseWaitDriver(JSONObject js) {
		return gson
				.fromJson(js.toString(), WaitDriverResponse.class);
	}

	private Object parseOrderStatus(JSONObject js) {
		return gson.fromJson(js.toString(),
				OrderStatus.class);
	}

	private PositionList parseMonitorPosition(JSONObject js) {
		return gson.fromJson(js.toString(),
				PositionList.class);
	}

	private MonitorCarInfo parseMonitorCarinfo(JSONObject js) {
		return gson.fromJson(js.toString(),
				MonitorCarInfo.class);
	}

	private CheckVersion parseCheckVersion(JSONObject js) {
		return gson.fromJson(js.toString(),
				CheckVersion.class);
	}

	private Object parseDefault(JSONObject js) {

		return gson.fromJson(
				js.toString(), BaseResponse.class);
	}

	private Object parseResetPwd(JSONObject js) {
		return gson.fromJson(
				js.toString(), BaseResponse.class);
	}

	/**
	 * Same "a"/"b" handling as parseCommon and parseGetVerifyCode; no other key is read.
	 */
	private BaseResponse parseCancelOrder(JSONObject js)
			throws JSONException {
		BaseResponse defaultResponse = new BaseResponse();
		defaultResponse.status = Integer.parseInt(js.getString("a"));
		defaultResponse.message = js.getString("b");
		return defaultResponse;
	}

	private OrderList parseOrderList(String str) {
		return gson.fromJson(str, OrderList.class);
	}

	private Object parseOrderDetail(String str) {
		return gson.fromJson(str,
				KeyValueArrayOrderDetail.class);
	}

	private Object parseManageOrderList(JSONObject js) {
		return gson.fromJson(js.toString(),
				ManageOrderList.class);
	}

	/**
	 * Uses the long keys "status"/"message", unlike the "a"/"b" parsers; "pk" is read only when
	 * status is 1.
	 */
	private ChangePasswordResponse parseChangePassword(JSONObject js)
			throws JSONException {
		ChangePasswordResponse cpResponse = new ChangePasswordResponse();
		cpResponse.status = Integer.parseInt(js.getString("status"));
		cpResponse.message = js.getString("message");
		if (cpResponse.status == 1) {
			cpResponse.pk = js.getString("pk");
		}
		return cpResponse;
	}

	private UserInfoResponse parseUserInfo(JSONObject js) throws JSONException {
		UserInfoResponse userInfo = new UserInfoResponse();
		userInfo.status = Integer.parseInt(js.getString("status"));
		userInfo.message = js.getString("message");
		// For example, a status of "1" with "finishOrderCount":"12" gives 12, while "12.0" throws
		// NumberFormatException. Both balances stay strings and are not parsed.
		if (userInfo.status == 1) {

			userInfo.phoneNumber = js.getString("phoneNumber");
			userInfo.name = js.getString("name");
			userInfo.accountBalance = js.getString("accountBalance");
			userInfo.dispatchBalance = js.getString("dispatchBalance");
			userInfo.finishOrderCount = Integer.parseInt(js
					.getString("finishOrderCount"));
			userInfo.complaintCount = Integer.parseInt(js
					.getString("complaintCount"));
		}
		return userInfo;
	}

	private PushTaskOrder parsePushtask(JSONObject js) throws JSONException {

		PushTaskOrder push = new PushTaskOrder();
		push.status = Integer.parseInt(js.getString("a"));
		push.message = js.getString("b");
		// For example, {"a":"1","b":"ok","c":"3","d":"X","t":"30"} gives status 1, OrderNo "X",
		// carNo 3 and loopTime 30. Any other status skips "c", "d" and "t" entirely.
		if (push.status == 1) {
			push.OrderNo = js.getString("d");
			push.carNo = Integer.parseInt(js.getString("c"));
			push.loopTime = Integer.parseInt(js.getString("t"));
		}
		return push;
	}

	/**
	 * Reads the same session fields as parseLoginVerify, but from "status"/"message" keys and
	 * without notFinishOrderNo.
	 */
	public Login parseLogin(JSONObject js) throws JSONException {
		Login login = new Login();
		login.status = Integer.parseInt(js.getString("status"));
		login.message = js.getString("message");
		if (login.status == 1) {
			login.userKeyId = js.getString("userKeyId");
			login.authSign = js.getString("authSign");
			login.pk = js.getString("pk");
			login.balance = Integer.parseInt(js.getString("balance"));
		}
		return login;
	}

	private Object parseAutoLogin(JSONObject js) throws JSONException {
		// Mapped by Gson, so absent fields stay at their defaults instead of throwing as they do
		// in parseLogin.
		return gson.fromJson(js.toString(), Login.class);
	}

	private RegisterStep3 parseRegisterstep3(JSONObject js)
			throws JSONException {
		RegisterStep3 register = new RegisterStep3();
		register.status = Integer.parseInt(js.getString("status"));
		register.message = js.getString("message");
		// The key and sign are required only on status 1; otherwise they stay unset.
		if (register.status == 1) {
			register.userKeyId = js.getString("userKeyId");
			register.authSign = js.getString("authSign");
		}
		return register;
	}

	private RegisterStep2 parseRegisterstep2(JSONObject js)
			throws JSONException {
		RegisterStep2 register = new RegisterStep2();
		register.status = Integer.parseInt(js.getString("status"));
		register.message = js.getString("message");
		// Both verify fields are read only on status 1; a missing one then throws.
		if (register.status == 1) {
			register.verifyCode = js.getString("verifyCode");
			register.verifyCodeSign = js.getString("verifyCodeSign");
		}
		return register;
	}

	private RegisterStep1 parseRegisterstep1(JSONObject js)
			throws JSONException {
		RegisterStep1 register = new RegisterStep1();
		register.status = Integer.parseInt(js.getString("status"));
		register.message = js.getString("message");
		if (register.status == 1) {
			register.verifyCode = js.getString("verifyCode");
		}
		return register;
	}

	private QueryAboutCarList parseQueryAboutCar(JSONObject js)
			throws JSONException {
		return gson
				.fromJson(js.toString(), QueryAboutCarList.class);
	}

	private BaseResponse parseCommon(JSONObject js) throws JSONException {
		BaseResponse commonResponse = new BaseResponse();
		commonResponse.status = Integer.parseInt(js.getString("a"));
		commonResponse.message = js.getString("b");
		return commonResponse;
	}

	private Init parseInit(JSONObject js) throws JSONException {
		return gson.fromJson(js.toString(), Init.class);
	}

	@SuppressWarnings("unused")
	private static String parseGeocoding(JSONObject json) throws JSONException {
		JSONArray jsonArray = json.getJSONArray("results");
		String address = null;
		if (jsonArray.length() > 0) {
			address = ((JSONObject) jsonArray.get(0))
					.getString("formatted_address");
		}
		return address;
	}

	// 解析通用结果集
	@SuppressWarnings("unused")
	private static BaseResponse parseBaseResponse(JSONObject json)
			throws JSONException {
		BaseResponse req = new BaseResponse();
		// Unlike the getString-and-parseInt pattern above, getInt accepts either a number or a
		// numeric string.
		req.status = json.getInt("a");
		req.message = json.getString("b");
		return req;
	}

	/**
	 * 将输入流转化成String型
	 * 
	 * @param in
	 */
	private static String read(InputStream in) throws Exception {
		// A failed read is thrown to the caller; a failed decode returns the undecoded text.
		String result = "";
		try {
			final int kBufferSize = 512;
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// Read response into a buffered stream
			byte[] sBuffer = new byte[kBufferSize];
			int readBytes = 0;
			// Copies 512-byte chunks until read returns -1 at end of stream; each call may fill
			// only part of the buffer, hence the count passed to write.
			while ((readBytes = in.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}

			// The bytes become text in the platform default charset before URL decoding.
			result = new String(content.toByteArray());
			// For example, "%7B%22a%22%3A1%7D" decodes to {"a":1}; a literal '+' also becomes a
			// space here.
			result = URLDecoder.decode(result, "UTF-8");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof IOException) {
				throw e;
			}
		}
		return result;
	}

	/**
	 * These static parsers are not wrapped in a try, so malformed text surfaces as Gson's
	 * JsonSyntaxException at the caller; null or empty input yields null.
	 */
	public static PushResponse parseOrderStatusPushResponse(String jsonStr) {
		return gson.fromJson(jsonStr,
				PushResponse.class);
	}

	public static IgetuiResponse parsePushTypeResponse(String jsonStr) {
		return gson.fromJson(jsonStr,
				IgetuiResponse.class);
	}

	public static MessagePushResponse parseMessagePush(String jsonStr) {
		return gson.fromJson(jsonStr,
				MessagePushResponse.class);
	}

	/**
	 * 百度地图解析
	 * 
	 * @param data
	 */
	public static BDpoisResponse parseBDpoisResponse(String data) {

		// Same direct Gson mapping as the push parsers above, with the same behaviour on
		// malformed, null or empty input.
		return gson.fromJson(data,
				BDpoisResponse.class);
	}

}
