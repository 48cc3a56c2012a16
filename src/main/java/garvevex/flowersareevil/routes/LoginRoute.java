/*
 * Completes a login that was started through the external login service. It fetches the request by
 * its uid and reads the account id, encoded name and upgrade flag from the semicolon-separated
 * reply. Under the world lock it then creates or refreshes the permanent account and respawns the
 * player. The result code goes behind a fixed tag: 0 means no valid login, 1 success, 2 server
 * full, 3 service unreachable, and 4 banned name.
 */
package garvevex.flowersareevil.routes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.StringEncoder;
import garvevex.flowersareevil.database.AccountDatabase;
import garvevex.flowersareevil.database.PermanentAccount;
import garvevex.flowersareevil.entity.Player;

import spark.Request;
import spark.Response;
import spark.Route;

public class LoginRoute implements Route {
    
    @Override
    public Object handle(Request request, Response response) {
        String output = "0";
        String tempRequestUid = request.queryParams("requestUid");
        try {
            // String.valueOf turns a missing parameter into the text "null", so the encode call
            // does not fail on it.
            URL tempUrl = new URL(App.getLoginServiceLink() + "getLogInRequest.php?requestUid=" + URLEncoder.encode(String.valueOf(tempRequestUid), "UTF-8"));
            URLConnection tempConnection = tempUrl.openConnection();
            String tempLine;
            try (BufferedReader tempReader = new BufferedReader(
                new InputStreamReader(tempConnection.getInputStream())
            )) {
                tempLine = tempReader.readLine();
            }
            if (tempLine == null || tempLine.indexOf(";") < 0) {
                output = "0";
            } else {
                String[] tempTermList = tempLine.split(";");
                // Term 1 is the account id, and a negative id yields code 0 without touching the
                // world.
                int tempAccountId = Integer.parseInt(tempTermList[1]);
                if (tempAccountId < 0) {
                    output = "0";
                } else {
                    String tempName = StringEncoder.getEncoder().decode(tempTermList[2]);
                    // The donation check runs before the world lock is taken, so the lock is not
                    // held while it runs.
                    boolean tempHasDonated = App.checkHasDonated(tempName);
                    synchronized (App.getWorld()) {
                        if (App.getWorld().getPlayerCount() >= App.getWorld().getPlayerCapacity()) {
                            output = "2";
                        } else if (App.playerNameIsBanned(tempName)) {
                            output = "4";
                        } else {
                            boolean tempHasUpgraded = Integer.parseInt(
                                StringEncoder.getEncoder().decode(tempTermList[3])
                            ) > 0;
                            
                            // An existing account is reused, and otherwise a new one is added to
                            // the database. Either way, the upgrade flag from term 3 is refreshed
                            // on every login.
                            PermanentAccount tempAccount = AccountDatabase.getDatabase().getItemById(tempAccountId);
                            if (tempAccount == null) {
                                tempAccount = new PermanentAccount(tempAccountId, tempName);
                                AccountDatabase.getDatabase().addItem(tempAccount);
                            }
                            tempAccount.setHasUpgraded(tempHasUpgraded);
                            
                            // Any player already in the world for this account is removed first,
                            // so a repeated login leaves one player per account, placed at a fresh
                            // random position.
                            Player tempPlayer = App.getWorld().getPlayerByAccountId(tempAccountId);
                            if (tempPlayer != null) {
                                App.getWorld().removeEntity(tempPlayer);
                            }
                            Pos tempPos = App.getWorld().findRandomEmptyPos();
                            tempPlayer = new Player(tempAccount, App.getWorld(), tempPos);
                            tempPlayer.setHasDonated(tempHasDonated);
                            
                            request.session().attribute("accountId", tempAccountId);
                            output = "1";
                        }
                    }
                }
            }
        } catch (MalformedURLException exception) {
            output = "3";
        } catch (IOException exception) {
            output = "3";
        }
        return "KRAMPUS;" + output;
    }
}
