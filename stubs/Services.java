package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

// A STAND-IN, not the real thing: a small local replacement for the three outside services that the
// Flowers Are Evil server calls, which can't be reached from here.
// - The sign-in service: createLogInRequest.php, getLogInRequest.php, and a page (/) where a person
//   signs a request id in under an account name.
// - The server directory: publishServer.php, whose latest values per server the page lists.
// - The donation check: checkDonation.php.
// It answers unpaid to everybody (no donation, hasUpgraded 0); only a test's own call to markDonated
// or markUpgraded changes that. Start it with: java stubs/Services.java 8090
public class Services {
	
	private static Map<String, Integer> accountIdMap = new HashMap<String, Integer>();
	private static Map<Integer, String> requestMap = new HashMap<Integer, String>();
	private static Map<String, String> serverMap = new LinkedHashMap<String, String>();
	private static Set<String> donatedNameSet = new HashSet<String>();
	private static Set<String> upgradedNameSet = new HashSet<String>();
	private static int nextRequestId = 1;
	
	public static void main(String[] args) throws IOException {
		int tempPort = Integer.parseInt(args[0]);
		start(tempPort);
		System.out.println("Services stand-in on http://localhost:" + tempPort + "/");
	}
	
	public static HttpServer start(int port) throws IOException {
		HttpServer output = HttpServer.create(new InetSocketAddress(port), 0);
		output.createContext("/", Services::handle);
		output.start();
		return output;
	}
	
	// For tests only: the donation check answers YES for this name.
	public static synchronized void markDonated(String name) {
		donatedNameSet.add(name);
	}
	
	// For tests only: the sign-in service says that this name has upgraded.
	public static synchronized void markUpgraded(String name) {
		upgradedNameSet.add(name);
	}
	
	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String tempPath = exchange.getRequestURI().getPath();
		Map<String, String> tempQuery = readQuery(exchange.getRequestURI().getRawQuery());
		String tempAnswer;
		if (tempPath.endsWith("/createLogInRequest.php")) {
			tempAnswer = "KRAMPUS;" + nextRequestId;
			requestMap.put(nextRequestId, null);
			nextRequestId++;
		} else if (tempPath.endsWith("/getLogInRequest.php")) {
			String tempName = requestMap.get(readNumber(tempQuery.get("requestUid")));
			if (tempName == null) {
				tempAnswer = "KRAMPUS;-1";
			} else {
				String tempHasUpgraded = upgradedNameSet.contains(tempName) ? "1" : "0";
				tempAnswer = "KRAMPUS;" + accountIdMap.get(tempName) + ";" + encode(tempName) + ";" + tempHasUpgraded;
			}
		} else if (tempPath.endsWith("/signIn.php")) {
			int tempRequestId = readNumber(tempQuery.get("requestUid"));
			String tempName = tempQuery.get("name");
			if (!requestMap.containsKey(tempRequestId) || tempName == null || tempName.isEmpty()) {
				tempAnswer = "Unknown request, or no name.";
			} else {
				if (!accountIdMap.containsKey(tempName)) {
					accountIdMap.put(tempName, accountIdMap.size() + 1);
				}
				requestMap.put(tempRequestId, tempName);
				tempAnswer = "Signed in as " + escape(tempName) + ".";
			}
		} else if (tempPath.endsWith("/publishServer.php")) {
			tempAnswer = "name=" + tempQuery.get("name") + " description=" + tempQuery.get("description")
				+ " port=" + tempQuery.get("port") + " playerCount=" + tempQuery.get("playerCount")
				+ " playerCapacity=" + tempQuery.get("playerCapacity");
			serverMap.put(tempQuery.get("name") + ":" + tempQuery.get("port"), tempAnswer);
			System.out.println("Published: " + tempAnswer);
		} else if (tempPath.endsWith("/checkDonation.php")) {
			tempAnswer = donatedNameSet.contains(tempQuery.get("name")) ? "YES" : "NO";
		} else if (tempPath.equals("/")) {
			StringBuilder tempBuilder = new StringBuilder();
			tempBuilder.append("<html><body><h1>Sign in (stand-in)</h1>\n");
			tempBuilder.append("<form action=\"/FlowersAreEvil/signIn.php\">\n");
			tempBuilder.append("Code: <input name=\"requestUid\"> Account name: <input name=\"name\">\n");
			tempBuilder.append("<button type=\"submit\">Sign in</button></form>\n");
			tempBuilder.append("<h1>Published servers</h1><ul>\n");
			for (String tempServer : serverMap.values()) {
				tempBuilder.append("<li>" + escape(tempServer) + "</li>\n");
			}
			tempBuilder.append("</ul></body></html>\n");
			tempAnswer = tempBuilder.toString();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] tempBytes = tempAnswer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, tempBytes.length);
		OutputStream tempStream = exchange.getResponseBody();
		tempStream.write(tempBytes);
		tempStream.close();
	}
	
	private static Map<String, String> readQuery(String query) {
		Map<String, String> output = new HashMap<String, String>();
		if (query == null) {
			return output;
		}
		for (String tempPair : query.split("&")) {
			int index = tempPair.indexOf("=");
			if (index > 0) {
				output.put(URLDecoder.decode(tempPair.substring(0, index), StandardCharsets.UTF_8),
					URLDecoder.decode(tempPair.substring(index + 1), StandardCharsets.UTF_8));
			}
		}
		return output;
	}
	
	private static int readNumber(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException exception) {
			return -1;
		}
	}
	
	// Letters, digits and space stand as they are, any other character as (code).
	private static String encode(String text) {
		StringBuilder output = new StringBuilder();
		for (char tempCharacter : text.toCharArray()) {
			if (Character.isLetterOrDigit(tempCharacter) && tempCharacter < 128 || tempCharacter == ' ') {
				output.append(tempCharacter);
			} else {
				output.append("(" + (int)tempCharacter + ")");
			}
		}
		return output.toString();
	}
	
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
