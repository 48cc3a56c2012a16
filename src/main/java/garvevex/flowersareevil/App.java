/*
 * Starts the game server and holds its process-wide settings and shared objects. main reads
 * config.txt, where each known key either fills a static field here or is passed to a static
 * setter on World, Player, Pellet or Flower. It then loads the ban list, sets up log4j, registers
 * the Spark GET routes, optionally starts publishing the server every 30 seconds, and finally
 * creates the World. If either file fails to load, main returns before any route is registered.
 * Other code reaches the world, the shared Random, the ban check, the login link and the donation
 * check through the static methods here.
 */
package garvevex.flowersareevil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.Timer;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.varia.LevelRangeFilter;

import garvevex.flowersareevil.entity.Flower;
import garvevex.flowersareevil.entity.Pellet;
import garvevex.flowersareevil.entity.Player;
import garvevex.flowersareevil.routes.CreateLogInRequestRoute;
import garvevex.flowersareevil.routes.GetLeaderBoardRoute;
import garvevex.flowersareevil.routes.GuestLoginRoute;
import garvevex.flowersareevil.routes.ImageRoute;
import garvevex.flowersareevil.routes.LoginRoute;
import garvevex.flowersareevil.routes.PageRoute;
import garvevex.flowersareevil.routes.WorldUpdateRoute;

import spark.Spark;

public class App {
	
	/**
	 * Prefix for config.txt, banList.txt and everything under pages/, so all of them are resolved
	 * relative to the working directory.
	 */
	public static String rootPath = "./";
	private static World world;
	private static Random random = new Random();
	private static String serverName = "";
	private static String serverDescription = "";
	private static int serverPort = 8080;
	private static boolean serverIsPublic = true;
	/**
	 * Stays null until readBanListFile runs, so playerNameIsBanned depends on main having loaded
	 * it first.
	 */
	private static List<String> bannedPlayerNameList;
	private static boolean donationsEnabled = false;
	private static String donationCheckLink = "";
	/**
	 * The defaults here and on the next line are used unless config.txt overrides them with the
	 * keys loginServiceLink and publishServerLink.
	 */
	private static String loginServiceLink = "https://www.login-service.example/FlowersAreEvil/";
	private static String publishServerLink = "https://www.game-directory.example/FlowersAreEvil/publishServer.php";
	
	/**
	 * Returns false if the file cannot be opened or read, or at the first unrecognized key. In
	 * that case it stops reading, so later lines are never applied.
	 */
	private static boolean readConfigFile() {
		try {
			FileInputStream tempStream = new FileInputStream(rootPath + "config.txt");
			BufferedReader tempReader = new BufferedReader(new InputStreamReader(tempStream, "UTF-8"));
			boolean output = true;
			while (true) {
				String tempLine = tempReader.readLine();
				if (tempLine == null) {
					break;
				} else if (tempLine.length() <= 0 || tempLine.substring(0, 1).equals("#")) {
					continue;
				}
				int index = tempLine.indexOf(":");
				if (index < 0) {
					continue;
				}
				String tempName = tempLine.substring(0, index);
				String tempValue = tempLine.substring(index + 1, tempLine.length());
				// Every key is tested with a separate if rather than else-if, so this flag is the
				// only record of whether any branch matched.
				boolean hasProcessedValue = false;
				if (tempName.equals("name")) {
					// The name is cut to 100 characters, and the description below to 400, before
					// either is published.
					if (tempValue.length() > 100) {
						serverName = tempValue.substring(0, 100);
					} else {
						serverName = tempValue;
					}
					hasProcessedValue = true;
				}
				if (tempName.equals("description")) {
					if (tempValue.length() > 400) {
						serverDescription = tempValue.substring(0, 400);
					} else {
						serverDescription = tempValue;
					}
					hasProcessedValue = true;
				}
				if (tempName.equals("port")) {
					serverPort = Integer.parseInt(tempValue);
					hasProcessedValue = true;
				}
				if (tempName.equals("playerCapacity")) {
					World.setPlayerCapacity(Integer.parseInt(tempValue));
					hasProcessedValue = true;
				}
				if (tempName.equals("flowerProbability")) {
					World.setFlowerProbability(Integer.parseInt(tempValue));
					hasProcessedValue = true;
				}
				if (tempName.equals("deathPenalty")) {
					Player.setDeathPenalty(Integer.parseInt(tempValue));
					hasProcessedValue = true;
				}
				if (tempName.equals("pelletDamage")) {
					Pellet.setDamage(Double.parseDouble(tempValue));
					hasProcessedValue = true;
				}
				if (tempName.equals("flowerFireDelay")) {
					Flower.setMaximumFireDelay(Integer.parseInt(tempValue));
					hasProcessedValue = true;
				}
				if (tempName.equals("isPublic")) {
					// Any nonzero integer enables the option, so "isPublic:2" counts as true. The
					// same holds for donationsEnabled.
					serverIsPublic = (Integer.parseInt(tempValue) != 0);
					hasProcessedValue = true;
				}
				if (tempName.equals("donationsEnabled")) {
					donationsEnabled = (Integer.parseInt(tempValue) != 0);
					hasProcessedValue = true;
				}
				if (tempName.equals("donationCheckLink")) {
					donationCheckLink = tempValue;
					hasProcessedValue = true;
				}
				if (tempName.equals("loginServiceLink")) {
					loginServiceLink = tempValue;
					hasProcessedValue = true;
				}
				if (tempName.equals("publishServerLink")) {
					publishServerLink = tempValue;
					hasProcessedValue = true;
				}
				if (!hasProcessedValue) {
					System.out.println("Unrecognized property name \"" + tempName + "\".");
					output = false;
					break;
				}
			}
			tempReader.close();
			return output;
		} catch (IOException exception) {
			System.out.println("Unable to read config file.");
			return false;
		}
	}
	
	/**
	 * Reads one exact name per non-empty line, and the list is replaced on each call. It returns
	 * false only when the file cannot be read.
	 */
	private static boolean readBanListFile() {
		bannedPlayerNameList = new ArrayList<String>();
		try {
			FileInputStream tempStream = new FileInputStream(rootPath + "banList.txt");
			BufferedReader tempReader = new BufferedReader(new InputStreamReader(tempStream, "UTF-8"));
			boolean output = true;
			while (true) {
				String tempLine = tempReader.readLine();
				if (tempLine == null) {
					break;
				} else if (tempLine.length() > 0) {
					bannedPlayerNameList.add(tempLine);
				}
			}
			tempReader.close();
			return output;
		} catch (IOException exception) {
			System.out.println("Unable to read ban list file.");
			return false;
		}
	}
	
	public static void main( String[] args ) {
		System.out.println("FLOWERS ARE EVIL SERVER");
		System.out.println("Starting.");
		if (!readConfigFile()) {
			return;
		}
		if (!readBanListFile()) {
			return;
		}
		System.out.println("Server name: " + serverName);
		// Sends only WARN and higher log4j messages to the console, using this pattern.
		Layout tempLayout = new PatternLayout("%r [%t] %p %c %x - %m%n");
		ConsoleAppender tempAppender = new ConsoleAppender(tempLayout);
		LevelRangeFilter tempFilter = new LevelRangeFilter();
		tempFilter.setLevelMin(Level.WARN);
		tempAppender.addFilter(tempFilter);
		BasicConfigurator.configure(tempAppender);
		Spark.port(serverPort);
		Spark.get("/style", new PageRoute(rootPath + "pages/style.css", false));
		Spark.get("/login", new PageRoute(rootPath + "pages/login.html", false));
		Spark.get("/leaderBoard", new PageRoute(rootPath + "pages/leaderBoard.html", false));
		Spark.get("/createLogInRequestAction", new CreateLogInRequestRoute());
		Spark.get("/checkLogInRequest", new LoginRoute());
		Spark.get("/guestLoginAction", new GuestLoginRoute());
		Spark.get("/game", new PageRoute(rootPath + "pages/game.html", true));
		Spark.get("/sprites.gif", new ImageRoute(rootPath + "pages/sprites.gif"));
		Spark.get("/worldUpdate", new WorldUpdateRoute());
		Spark.get("/getLeaderBoard", new GetLeaderBoardRoute());
		// Any exception escaping a route prints its stack trace and answers with status 500 and an
		// empty body.
		Spark.exception(Exception.class, (exception, request, response) -> {
			exception.printStackTrace();
			response.status(500);
			response.body("");
		});
		if (serverIsPublic) {
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					publishServer();
				}
			};
			// The Swing timer first fires after 30000 ms and then every 30000 ms. Each tick hands
			// the request to a new thread through publishServer.
			Timer timer = new Timer(30000, actionListener);
			timer.start();
		}
		world = new World();
		System.out.println("Running.");
	}
	
	public static World getWorld() {
		return world;
	}
	
	public static Random getRandom() {
		return random;
	}
	
	/**
	 * A linear, case-sensitive exact match. A null name returns false, because equals(null) is
	 * false.
	 */
	public static boolean playerNameIsBanned(String name) {
		for (int index = 0; index < bannedPlayerNameList.size(); index++) {
			String tempName = bannedPlayerNameList.get(index);
			if (tempName.equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sends name, description, port and player numbers to publishServerLink as a GET query, reads
	 * one response line and discards it. Failures are only printed.
	 */
	private static class ServerPublisher implements Runnable {
		
		public void run() {
			try {
				StringBuilder tempBuilder = new StringBuilder();
				tempBuilder.append("name=" + URLEncoder.encode(serverName, "UTF-8"));
				tempBuilder.append("&description=" + URLEncoder.encode(serverDescription, "UTF-8"));
				tempBuilder.append("&port=" + serverPort);
				// Both counts are read while holding the World's monitor, so they come from one
				// locked section.
				synchronized (getWorld()) {
					tempBuilder.append("&playerCount=" + world.getPlayerCount());
					tempBuilder.append("&playerCapacity=" + world.getPlayerCapacity());
				}
				// For example, the name "My Server" on port 8080 with 3 of 20 players gives
				// "?name=My+Server&description=...&port=8080&playerCount=3&playerCapacity=20".
				URL tempUrl = new URL(publishServerLink + "?" + tempBuilder.toString());
				URLConnection tempConnection = tempUrl.openConnection();
				try (BufferedReader tempReader = new BufferedReader(new InputStreamReader(tempConnection.getInputStream()))) {
					tempReader.readLine();
				}
				
			} catch (MalformedURLException exception) {
				System.out.println("Unable to publish server.");
			} catch (IOException exception) {
				System.out.println("Unable to publish server.");
			}
		}
	}
	
	/**
	 * Runs each publish on its own thread, so the network call never runs on the caller's thread.
	 */
	public static void publishServer() {
		Thread tempThread = new Thread(new ServerPublisher());
		tempThread.start();
	}
	
	public static String getLoginServiceLink() {
		return loginServiceLink;
	}
	
	/**
	 * Returns true only when donations are enabled and the first line of the response is exactly
	 * "YES". It returns false when disabled, on an empty response, or on any I/O error.
	 */
	public static boolean checkHasDonated(String name) {
		if (!donationsEnabled) {
			return false;
		}
		URL tempUrl;
		try {
			// String.valueOf turns a null name into the text "null" before it is URL-encoded.
			tempUrl = new URL(donationCheckLink + "?name=" + URLEncoder.encode(String.valueOf(name), "UTF-8"));
			URLConnection tempConnection = tempUrl.openConnection();
			String tempLine;
			try (BufferedReader tempReader = new BufferedReader(new InputStreamReader(tempConnection.getInputStream()))) {
				tempLine = tempReader.readLine();
			}
			if ("YES".equals(tempLine)) {
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			System.out.println("Unable to check donations.");
		} catch (IOException e) {
			System.out.println("Unable to check donations.");
		}
		return false;
	}
}
