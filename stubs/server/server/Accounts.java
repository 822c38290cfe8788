/* Part of the server replacement (see AppServer): replaces the app's server, which can't be had. */
package server;

import static server.AppServer.*;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Login, registration, password reset, member info, invitations, Weibo binding, push id and the
 * version check.
 *
 * Codes: one code per phone, the last one sent, 4 digits, valid 10 minutes, used up by a
 * successful login or check. reg/sendVerifyCode.do sends to any valid number, registered or not:
 * registration (RegisterStep1, NewRegister1) and the reset (ResetPwdStep1) share it, so a taken
 * number is refused later, at reg/save.do. checkVerifyCode.do turns the code into a
 * verifyCodeSign, remembered with the phone and the device (`mid` the app appends to the URL);
 * reg/save.do then either registers (phone, name, password, code, sign) or, sent without a phone
 * (ResetPwdStep3: password and sign), sets the password of the number the sign verified; without
 * a sign, of the number last verified from that device.
 */
final class Accounts {
	private Accounts() {
	}

	static final String LOGIN = "/a/interface/iph/Login/login.do?o=";

	static void routes() {
		route(LOGIN + "getVerifyCode", SHORT | ENC, Accounts::getVerifyCode);
		route(LOGIN + "loginVerify", SHORT | ENC, Accounts::loginVerify);
		route(LOGIN + "logout", SHORT | ENC, Accounts::logout);
		route("/a/account/forgetPassword.do", ENC, Accounts::forgetPassword);
		route("/a/account/reg/sendVerifyCode.do", ENC, Accounts::sendVerifyCode);
		route("/a/account/reg/checkVerifyCode.do", ENC, Accounts::checkVerifyCode);
		route("/a/account/reg/save.do", ENC, Accounts::save);
		route("/a/account/login.do", ENC, Accounts::login);
		route("/a/member/info.do", 0, Accounts::info);
		route("/a/member/updateInfo.do", 0, Accounts::updateInfo);
		route("/a/invitation/save.do", 0, Accounts::invite);
		route("/a/partner/sns/binding.do", 0, Accounts::bindWeibo);
		route("/a/system/init.do", ENC, Accounts::init);
	}

	/** The account of userKeyId + authSign; phoneNumber, when sent, must be its number. */
	static Account session(Req r) {
		Account a = byKey.get(r.s("userKeyId"));
		if (a == null || !a.authSign.equals(r.s("authSign")))
			throw new Refuse(0, "登录已失效，请重新登录");
		if (!r.s("phoneNumber").isEmpty() && !r.s("phoneNumber").equals(a.phone))
			throw new Refuse(0, "手机号与登录账号不符");
		return a;
	}

	static String phone(String s) {
		if (s.isEmpty())
			throw new Refuse(0, "请输入手机号");
		if (!mobile(s))
			throw new Refuse(0, "手机号格式不正确");
		return s;
	}

	static Map<String, Object> getVerifyCode(Req r) {
		String phone = phone(str(r.m("l01"), "aa"));
		sendSms(phone);
		return map("a", "1", "b", "验证码已发送至" + phone);
	}

	/** SMS-code login; the first login of a number opens its account (no password, no name). */
	static Map<String, Object> loginVerify(Req r) {
		JsonObject l = r.m("l02");
		String phone = phone(str(l, "aa")), inviter = str(l, "inviter");
		if (!inviter.isEmpty() && (!mobile(inviter) || inviter.equals(phone)))
			throw new Refuse(0, "邀请人手机号不正确");
		checkSms(phone, str(l, "ab"), true);
		boolean isNew = !accounts.containsKey(phone);
		Account a = account(phone);
		if (isNew && !inviter.isEmpty())
			invitees(inviter).add(phone);
		if (r.mid() != null)
			devices.put(r.mid(), phone);
		Order open = Orders.open(phone);
		return map("a", "1", "b", isNew ? "登录成功，已为您开通账号" : "登录成功", "userKeyId", a.userKeyId,
				"authSign", a.authSign, "pk", a.pk,
				"serviceType", open == null ? "0" : open.serviceType,
				"orderStatus", open == null ? "" : "" + open.status,
				"notFinishOrderNo", open == null ? "" : open.orderNo, "balance", "" + a.balance);
	}

	/**
	 * Logout sends no fields (DialogHandler:467): the session is the one of userKeyId + authSign
	 * if sent, else the last login from the device (`mid`). Its authSign is replaced.
	 */
	static Map<String, Object> logout(Req r) {
		Account a = r.s("userKeyId").isEmpty() ? null : session(r);
		if (a == null && r.mid() != null && devices.containsKey(r.mid()))
			a = accounts.get(devices.get(r.mid()));
		if (a == null)
			throw new Refuse(0, "未登录");
		devices.values().removeIf(a.phone::equals);
		a.authSign = hex(16);
		return map("a", "1", "b", "已退出登录");
	}

	/** "Forgot password" (NewLogin:284): a login code is sent to a registered number. */
	static Map<String, Object> forgetPassword(Req r) {
		String phone = phone(r.s("phoneNumber"));
		if (!accounts.containsKey(phone))
			throw new Refuse(0, "该手机号未注册");
		sendSms(phone);
		return map("status", 1, "message", "验证码已发送，可用验证码登录");
	}

	static Map<String, Object> sendVerifyCode(Req r) {
		String phone = phone(r.s("phoneNumber"));
		sendSms(phone);
		// The code itself goes by SMS only; the key must be there for the parser.
		return map("status", 1, "message", "验证码已发送至" + phone, "verifyCode", "");
	}

	static Map<String, Object> checkVerifyCode(Req r) {
		String phone = phone(r.s("phoneNumber")), code = r.s("verifyCode");
		checkSms(phone, code, true);
		String sign = hex(16);
		verified.values().removeIf(v -> v[0].equals(phone));
		verified.put(sign, new String[] { phone, code, r.mid(), "" + System.currentTimeMillis() });
		return map("status", 1, "message", "验证成功", "verifyCode", code, "verifyCodeSign", sign);
	}

	static Map<String, Object> save(Req r) {
		String pw = r.s("password"), sign = r.s("verifyCodeSign");
		if (!pw.matches("[A-Za-z0-9]{4,16}"))
			throw new Refuse(0, "密码须为4-16位字母或数字");
		String[] v = verified.get(sign);
		if (v == null && sign.isEmpty() && r.mid() != null) // the reset: found by device
			for (Map.Entry<String, String[]> e : verified.entrySet())
				if (r.mid().equals(e.getValue()[2])) {
					v = e.getValue();
					sign = e.getKey();
				}
		if (v == null || System.currentTimeMillis() - Long.parseLong(v[3]) > 600_000)
			throw new Refuse(0, "请先验证手机号");
		Account a = accounts.get(v[0]);
		if (r.s("phoneNumber").isEmpty()) { // password reset
			if (a == null)
				throw new Refuse(0, "该手机号未注册");
			verified.remove(sign);
			a.password = pw;
			a.authSign = hex(16);
			devices.values().removeIf(a.phone::equals);
			return map("status", 1, "message", "密码已修改", "userKeyId", a.userKeyId, "authSign", a.authSign);
		}
		String name = r.s("name");
		if (!r.s("phoneNumber").equals(v[0]) || !r.s("verifyCode").equals(v[1]))
			throw new Refuse(0, "验证码已失效，请重新获取");
		if (name.isEmpty() || name.length() > 20)
			throw new Refuse(0, "请输入1-20个字的姓名");
		if (a != null && a.password != null)
			throw new Refuse(0, "该手机号已注册，请直接登录");
		verified.remove(sign);
		a = account(v[0]); // a number that so far only logged in by code gets name and password
		a.name = name;
		a.password = pw;
		return map("status", 1, "message", "注册成功", "userKeyId", a.userKeyId, "authSign", a.authSign);
	}

	static Map<String, Object> login(Req r) {
		String phone = phone(r.s("phoneNumber"));
		Account a = accounts.get(phone);
		if (a != null && a.password == null)
			throw new Refuse(0, "该账号未设置密码，请用验证码登录");
		if (a == null || !a.password.equals(r.s("password")))
			throw new Refuse(0, "手机号或密码错误");
		if (r.mid() != null)
			devices.put(r.mid(), phone);
		Order open = Orders.open(phone);
		return map("status", 1, "message", "登录成功", "userKeyId", a.userKeyId, "authSign", a.authSign,
				"pk", a.pk, "balance", "" + a.balance, "notFinishOrderNo", open == null ? "" : open.orderNo);
	}

	static Map<String, Object> info(Req r) {
		Account a = session(r);
		int finished = 0;
		for (Order o : orders.values())
			if (o.owner.equals(a.phone) && o.status == Order.FINISHED)
				finished++;
		return map("status", 1, "message", "", "phoneNumber", a.phone, "name", a.name, "accountBalance",
				yuan(a.balance), "dispatchBalance", "0", "finishOrderCount", finished, "complaintCount", 0);
	}

	/** Rename (AccountManage:221) and/or the Getui client id (GexinMsgReceiver:177). */
	static Map<String, Object> updateInfo(Req r) {
		Account a = session(r);
		String name = r.p.get("name"), cid = r.p.get("igetuiClientId");
		if (name == null && cid == null)
			throw new Refuse(0, "没有要修改的内容");
		if (name != null && (name.trim().isEmpty() || name.trim().length() > 20))
			throw new Refuse(0, "请输入1-20个字的姓名");
		if (cid != null && cid.trim().isEmpty())
			throw new Refuse(0, "推送标识为空");
		if (name != null)
			a.name = name.trim();
		if (cid != null) {
			for (Account b : accounts.values()) // one device's id belongs to one account
				if (cid.trim().equals(b.igetui))
					b.igetui = null;
			a.igetui = cid.trim();
		}
		return map("status", 1, "message", "修改成功");
	}

	/**
	 * Invitations (Invite:155): the app sends userKeyId without authSign; numbers are a comma list
	 * as picked from contacts ("+86 138-...", spaces). inviteeType 1 driver, 2 passenger, and 0
	 * from an untouched form are all taken.
	 */
	static Map<String, Object> invite(Req r) {
		Account a = byKey.get(r.s("userKeyId"));
		if (a == null || !r.s("authSign").isEmpty() && !a.authSign.equals(r.s("authSign")))
			throw new Refuse(0, "登录已失效，请重新登录");
		int added = 0, valid = 0;
		for (String raw : r.s("phoneNumber").split("[,，;；]")) {
			String n = raw.replaceAll("\\D", "");
			if (n.length() == 13 && n.startsWith("86"))
				n = n.substring(2);
			if (!mobile(n) || n.equals(a.phone))
				continue;
			valid++;
			if (invitees(a.phone).add(n))
				added++;
		}
		if (valid == 0)
			throw new Refuse(0, "请输入要邀请的手机号");
		return map("status", 1, "message", added == valid ? "已邀请" + added + "人"
				: "已邀请" + added + "人，" + (valid - added) + "人此前已邀请过");
	}

	/** Weibo binding (AuthDialogListener:111); a Weibo user binds to one account. */
	static Map<String, Object> bindWeibo(Req r) {
		Account a = session(r);
		String id = r.s("partnerUserId");
		if (id.isEmpty())
			throw new Refuse(0, "缺少微博用户");
		if (!"0".equals(r.s("partnerId")))
			throw new Refuse(0, "不支持的合作方");
		for (Account b : accounts.values())
			if (b != a && id.equals(b.weiboId))
				throw new Refuse(0, "该微博已绑定其他账号");
		boolean again = id.equals(a.weiboId);
		a.weiboId = id;
		a.weiboNick = r.s("nickname");
		return map("status", 1, "message", again ? "微博已绑定" : "已绑定微博：" + a.weiboNick);
	}

	/**
	 * Version check (LoadingActivity:30): compares the `ver` the app appends (and<versionName>)
	 * with the version set by setNewVersion; a missing ver counts as the oldest.
	 */
	static Map<String, Object> init(Req r) {
		String ver = r.s("ver").replaceFirst("^and", "");
		if (newVersion == null || compare(ver, newVersion) >= 0)
			return map("status", 1, "message", "已是最新版本", "haveNewVersion", "0", "forceUpgrade", "0",
					"url", "", "desc", "", "size", "0");
		boolean own = apkUrl == null;
		return map("status", 1, "message", "", "haveNewVersion", "1", "forceUpgrade", forceUpgrade ? "1" : "0",
				"url", own ? "http://iphone.carhail.example" + APK_PATH : apkUrl,
				"desc", "发现新版本" + newVersion + "（当前" + (ver.isEmpty() ? "未知" : ver) + "）",
				"size", own ? "" + apk().length : "0");
	}

	/** Dotted versions compared part by part as numbers ("1.10" > "1.9"); junk counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(num(i < x.length ? x[i] : ""), num(i < y.length ? y[i] : ""));
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int num(String s) {
		String d = s.replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d.substring(0, Math.min(d.length(), 9)));
	}
}
