/*
 * Stand-in for MagicCall's call service (the *.example:8060 hosts the app posts to do not exist
 * here). A small working replacement that the tests start on this machine; the app reaches it
 * through the JVM's http.proxyHost / http.proxyPort settings, so the host names in the app stay.
 * It keeps accounts for real (password, balance, bound phone, voice, caller number and call
 * type, VIP and expiry, records). Two parts are plain stand-ins: recharge cards are a billing
 * service, so only cards that a test's own issueCard call issued are paid and every other card
 * is answered unpaid; and "call" only records the call, no real phone call is placed.
 */
package callservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallServiceStub {

	static class Account {
		String pass;
		String caller = "";
		String bind = "";
		String voice = "0";
		String calltype = "0";
		String vip = "0";
		String guoqi = LocalDate.now().plusYears(1).toString();
		int money = 0;
		final List<String> records = new ArrayList<>();
	}

	static class Card {
		String type, cardpass;
		int money;
		boolean used;
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Card> cards = new HashMap<>();
	private HttpServer server;

	/** Starts the service on a free port of this machine's loopback address. */
	public static CallServiceStub start() throws IOException {
		CallServiceStub stub = new CallServiceStub();
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The billing stand-in: a recharge card that this call issues is paid, once. */
	public synchronized void issueCard(String type, String cardnum, String cardpass, int money) {
		Card card = new Card();
		card.type = type;
		card.cardpass = cardpass;
		card.money = money;
		cards.put(cardnum, card);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "text/html; charset=utf-8";
		int code = 200;
		String body;
		if (path.equals("/interface_android.php") && exchange.getRequestMethod().equals("POST")) {
			type = "text/xml; charset=utf-8";
			body = answer(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		} else if (path.equals("/help.php")) {
			body = page("说明介绍", "登录后在主菜单选择拨打电话、魔号设置、魔音设置等功能。");
		} else if (path.equals("/clause.php")) {
			body = page("协议条款", "使用本服务即表示同意遵守通话服务的相关规定。");
		} else if (path.equals("/acctlist.php")) {
			Map<String, String> query = parse(String.valueOf(exchange.getRequestURI().getRawQuery()));
			Account account = account(query.get("acct"), query.get("pass"));
			if (account == null) {
				code = 403;
				body = page("帐户记录", "帐号或密码错误");
			} else {
				body = page("帐户记录", records(account));
			}
		} else {
			code = 404;
			body = page("404", path);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The app writes its form fields as they are, not URL-encoded. */
	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return fields;
	}

	private synchronized Account account(String acct, String pass) {
		Account account = accounts.get(acct);
		return account != null && account.pass.equals(pass) ? account : null;
	}

	private synchronized String records(Account account) {
		return account.records.isEmpty() ? "暂无记录" : escape(String.join("\n", account.records)).replace("\n", "<br>");
	}

	synchronized String answer(Map<String, String> f) {
		String action = String.valueOf(f.get("action"));
		String acct = f.get("acct");
		if (action.equals("reguser")) {
			if (acct == null || accounts.containsKey(acct)) {
				return reply("errormsg", "帐号已被注册");
			}
			Account account = new Account();
			account.pass = f.getOrDefault("pass", "");
			accounts.put(acct, account);
			return reply("ok", "注册成功");
		}
		Account account = account(acct, f.get(action.equals("editpass") ? "oldpass" : "pass"));
		if (account == null) {
			return reply("errormsg", "帐号或密码错误");
		}
		String today = LocalDate.now().toString();
		switch (action) {
		case "login":
			return reply("ok", "登录成功", "caller", account.caller, "bind", account.bind,
					"voice", account.voice, "calltype", account.calltype,
					"money", String.valueOf(account.money), "vip", account.vip, "guoqi", account.guoqi);
		case "editpass":
			account.pass = f.getOrDefault("newpass", "");
			return reply("ok", "密码修改成功");
		case "setbind":
			account.bind = f.getOrDefault("phone", "");
			return reply("ok", "手机绑定成功");
		case "setvoice":
			account.voice = f.getOrDefault("voice", "0");
			return reply("ok", "魔音设置成功");
		case "setphone":
			account.calltype = f.getOrDefault("calltype", "0");
			account.caller = f.getOrDefault("phone", "");
			return reply("ok", "魔号设置成功");
		case "acct":
			Card card = cards.get(f.get("cardnum"));
			if (card != null && card.used) {
				return reply("errormsg", "该充值卡已经使用过");
			}
			if (card == null || !card.cardpass.equals(f.get("cardpass")) || !card.type.equals(f.get("type"))
					|| !String.valueOf(card.money).equals(f.get("money"))) {
				return reply("errormsg", "充值卡未付款或无效");
			}
			card.used = true;
			account.money += card.money;
			account.records.add(today + " 充值 " + card.money + " 元");
			return reply("ok", "充值成功,到帐 " + card.money + " 元");
		case "call":
			if (account.money <= 0) {
				return reply("errormsg", "余额不足,请先充值");
			}
			String phone = f.getOrDefault("phone", "");
			if (!"false".equals(f.get("isconfcall"))) {
				return reply("confcall", "拨打 " + phone + ",当前余额 " + account.money + " 元,请确认");
			}
			// Stand-in: the call is recorded, no real phone call is placed.
			account.records.add(today + " 拨打 " + phone);
			return reply("ok", "拨打请求已提交,请等待来电");
		default:
			return reply("errormsg", "未知的请求");
		}
	}

	private static String reply(String stats, String msg, String... fields) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
		xml.append("<stats>").append(stats).append("</stats><msg>").append(escape(msg)).append("</msg>");
		for (int i = 0; i < fields.length; i += 2) {
			xml.append('<').append(fields[i]).append('>').append(escape(fields[i + 1]))
					.append("</").append(fields[i]).append('>');
		}
		return xml.append("</root>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>";
	}
}
