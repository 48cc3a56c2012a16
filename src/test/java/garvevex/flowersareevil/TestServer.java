package garvevex.flowersareevil;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import spark.Spark;

// Starts the real server once per test run, in a temporary folder, and talks to it as the page does.
public class TestServer {
	
	public static File folder;
	public static int port;
	
	public static synchronized void start() throws IOException {
		if (folder != null) {
			return;
		}
		folder = Files.createTempDirectory("flowersareevil").toFile();
		new File(folder, "data").mkdir();
		port = findFreePort();
		write(new File(folder, "config.txt"), "port:" + port + "\nisPublic:0\ndonationsEnabled:0\n"
				+ "playerCapacity:1000\nflowerProbability:2\n");
		write(new File(folder, "banList.txt"), "");
		App.rootPath = folder.getPath() + "/";
		App.main(new String[0]);
		Spark.awaitInitialization();
	}
	
	public static int findFreePort() throws IOException {
		ServerSocket tempSocket = new ServerSocket(0);
		int output = tempSocket.getLocalPort();
		tempSocket.close();
		return output;
	}
	
	public static void write(File file, String text) throws IOException {
		Files.writeString(file.toPath(), text);
	}
	
	// Runs the world's own ticks at once, under its lock.
	public static void tick(int amount) {
		synchronized (App.getWorld()) {
			for (int index = 0; index < amount; index++) {
				App.getWorld().tick();
			}
		}
	}
	
	// A browser: keeps the session cookie.
	public static class Client {
		
		private HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		
		public String get(String path) throws Exception {
			HttpRequest tempRequest = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build();
			return client.send(tempRequest, HttpResponse.BodyHandlers.ofString()).body();
		}
		
		public Client loginAsGuest(String name) throws Exception {
			String tempAnswer = get("/guestLoginAction?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
			if (!tempAnswer.equals("1")) {
				throw new IllegalStateException(tempAnswer);
			}
			return this;
		}
		
		// Sends /worldUpdate with commands whose terms are joined by ",", and returns the reply's commands decoded.
		public List<String[]> update(String... commands) throws Exception {
			List<String> tempCommandList = new ArrayList<String>();
			for (String tempCommand : commands) {
				List<String> tempTermList = new ArrayList<String>();
				for (String tempTerm : tempCommand.split(",", -1)) {
					tempTermList.add(StringEncoder.getEncoder().encode(tempTerm));
				}
				tempCommandList.add(String.join(",", tempTermList));
			}
			String tempReply = get("/worldUpdate?commandList="
					+ URLEncoder.encode(String.join(";", tempCommandList), StandardCharsets.UTF_8));
			List<String[]> output = new ArrayList<String[]>();
			if (tempReply.isEmpty()) {
				return output;
			}
			for (String tempCommand : tempReply.split(";")) {
				String[] tempTermList = tempCommand.split(",", -1);
				for (int index = 0; index < tempTermList.length; index++) {
					tempTermList[index] = StringEncoder.getEncoder().decode(tempTermList[index]);
				}
				output.add(tempTermList);
			}
			return output;
		}
		
		// The first reply command of that name, or null.
		public static String[] find(List<String[]> reply, String name) {
			for (String[] tempCommand : reply) {
				if (tempCommand[0].equals(name)) {
					return tempCommand;
				}
			}
			return null;
		}
		
		public String[] updateAndFind(String name, String... commands) throws Exception {
			return find(update(commands), name);
		}
		
		// A pos far outside the world is refused, and the answer is the player's own position.
		public Pos getPos() throws Exception {
			String[] tempCommand = updateAndFind("pos", "pos,-100000,-100000");
			return new Pos(Double.parseDouble(tempCommand[1]), Double.parseDouble(tempCommand[2]));
		}
		
		public long getPlayerId() throws Exception {
			return Long.parseLong(updateAndFind("identity", "getIdentity")[2]);
		}
	}
}
