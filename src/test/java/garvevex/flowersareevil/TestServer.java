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

import com.sun.net.httpserver.HttpServer;

import garvevex.flowersareevil.entity.Player;

import spark.Spark;
import stubs.Services;

// Starts the real server once per test run, in a temporary folder, and talks to it as the page does.
public class TestServer {
	
	/**
	 * A non-null folder doubles as the started flag. It is never reset, so the server starts only
	 * once per JVM.
	 */
	public static File folder;
	public static int port;
	public static int servicesPort;
	public static HttpServer services;
	
	/**
	 * synchronized so that test classes calling this at the same time start only one server.
	 */
	public static synchronized void start() throws IOException {
		if (folder != null) {
			return;
		}
		folder = Files.createTempDirectory("flowersareevil").toFile();
		new File(folder, "data").mkdir();
		new File(folder, "pages").mkdir();
		// The pages are copied because App reads them under rootPath, and AppTest compares what is
		// served with the files in the working directory. listFiles gives null when there is no
		// pages folder, so the tests must run from the project root.
		for (File tempFile : new File("pages").listFiles()) {
			Files.copy(tempFile.toPath(), new File(folder, "pages/" + tempFile.getName()).toPath());
		}
		// Port 0 makes the system pick a free port. The socket is closed so the servers can bind
		// it.
		port = findFreePort();
		servicesPort = findFreePort();
		services = Services.start(servicesPort);
		// The stub routes by path ending, so the /FlowersAreEvil/ prefix only has to match its own
		// form action.
		String tempServices = "http://localhost:" + servicesPort + "/FlowersAreEvil/";
		write(new File(folder, "config.txt"), "name:Test Server\nport:" + port + "\nisPublic:0\ndonationsEnabled:1\n"
				+ "playerCapacity:1000\nflowerProbability:2\nloginServiceLink:" + tempServices
				+ "\npublishServerLink:" + tempServices + "publishServer.php\ndonationCheckLink:" + tempServices
				+ "checkDonation.php\n");
		// bannedName expects this exact name to be refused.
		write(new File(folder, "banList.txt"), "Banned Name\n");
		App.rootPath = folder.getPath() + "/";
		App.main(new String[0]);
		// Blocks until Spark is listening, so the first test request finds the port open.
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
		
		/**
		 * Each Client has its own CookieManager, so each is its own session and player. Sharing
		 * one would turn two Clients into one player.
		 */
		private HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		
		public String get(String path) throws Exception {
			return getFrom(port, path, HttpResponse.BodyHandlers.ofString());
		}
		
		public String getFromServices(String path) throws Exception {
			return getFrom(servicesPort, path, HttpResponse.BodyHandlers.ofString());
		}
		
		public byte[] getBytes(String path) throws Exception {
			return getFrom(port, path, HttpResponse.BodyHandlers.ofByteArray());
		}
		
		private <T> T getFrom(int inputPort, String path, HttpResponse.BodyHandler<T> handler) throws Exception {
			HttpRequest tempRequest = HttpRequest.newBuilder(URI.create("http://localhost:" + inputPort + path)).build();
			return client.send(tempRequest, handler).body();
		}
		
		// Logs in through the sign-in stand-in: a person signs the shown code in on its page.
		public String loginWithAccount(String name) throws Exception {
			String tempCode = get("/createLogInRequestAction").split(";")[1];
			String tempAnswer = get("/checkLogInRequest?requestUid=" + tempCode);
			// Only "KRAMPUS;0" goes on to sign-in. Any other answer is returned as the login
			// result.
			if (!tempAnswer.equals("KRAMPUS;0")) {
				return tempAnswer;
			}
			String tempPage = getFromServices("/");
			// 8 is the length of action=" and the text after it is the form target. This relies on
			// the sign-in form being the first action on the page.
			int index = tempPage.indexOf("action=\"") + 8;
			getFromServices(tempPage.substring(index, tempPage.indexOf("\"", index)) + "?requestUid=" + tempCode
					+ "&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8));
			return get("/checkLogInRequest?requestUid=" + tempCode);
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
				// The -1 keeps trailing empty terms. Each term is encoded on its own before being
				// joined with "," and ";", then the whole list is URL-encoded.
				for (String tempTerm : tempCommand.split(",", -1)) {
					tempTermList.add(StringEncoder.getEncoder().encode(tempTerm));
				}
				tempCommandList.add(String.join(",", tempTermList));
			}
			String tempReply = get("/worldUpdate?commandList="
					+ URLEncoder.encode(String.join(";", tempCommandList), StandardCharsets.UTF_8));
			List<String[]> output = new ArrayList<String[]>();
			// "".split(";") gives one empty element, which would otherwise come back as a command
			// with one empty term.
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
		
		public Player getPlayer() throws Exception {
			// This is the live object in the world. Tests change it only under the world lock.
			return (Player)App.getWorld().getEntityById(getPlayerId());
		}
		
		// A living flower in view with the least health (1), as its flower command.
		public String[] findFlower() throws Exception {
			for (String[] tempCommand : update("getEntities")) {
				// Term 5 is the health and term 4 the colour; flowerCatalog uses term 4 as the
				// colour index.
				if (tempCommand[0].equals("flower") && tempCommand[5].equals("1") && Integer.parseInt(tempCommand[4]) < 9) {
					return tempCommand;
				}
			}
			throw new IllegalStateException("No flower in view.");
		}
		
		// Fires at a flower in view for the 50 ticks that a level-0 attack of 0.02 takes to kill it, and returns
		// its flower command.
		public String[] killFlower() throws Exception {
			long tempId = getPlayerId();
			String[] output = findFlower();
			tick(50);
			// The damage names the player's own id. The fight test shows damage under another
			// player's id is ignored.
			update("damage," + tempId + "," + output[1] + ",1");
			return output;
		}
	}
}
