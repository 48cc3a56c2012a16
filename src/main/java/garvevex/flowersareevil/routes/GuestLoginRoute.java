/*
 * Logs a visitor in as a guest. It checks capacity and the requested name, creates a guest account
 * with an unused id, and places a new player at a random empty position. It then stores the
 * account id in the session and returns "1", or returns a readable message when it rejects the
 * visitor.
 */
package garvevex.flowersareevil.routes;

import garvevex.flowersareevil.App;
import garvevex.flowersareevil.Pos;
import garvevex.flowersareevil.database.Account;
import garvevex.flowersareevil.database.GuestAccount;
import garvevex.flowersareevil.entity.Player;

import spark.Request;
import spark.Response;
import spark.Route;

public class GuestLoginRoute implements Route {
    
    private static String nameLengthMessage = "Username should contain beween 1 and 30 characters.";
    private static String fullServerMessage = "The server is currently at maximum player capacity.";
    
    @Override
    public Object handle(Request request, Response response) {
        // The capacity check, the id allocation and the player creation all run under one lock on
        // the world object, so other code that locks it cannot slip in between them.
        synchronized (App.getWorld()) {
            if (App.getWorld().getPlayerCount() >= App.getWorld().getPlayerCapacity()) {
                return fullServerMessage;
            }
            String tempName = request.queryParams("name");
            // Names of 1 to 30 characters pass, and a missing name is rejected the same way as an
            // empty one.
            if (tempName == null || tempName.length() < 1 || tempName.length() > 30) {
                return nameLengthMessage;
            }
            int tempAccountId = App.getWorld().getUnusedGuestAccountId();
            Account tempAccount = new GuestAccount(tempAccountId, tempName);
            tempAccount.setHasUpgraded(false);
            Pos tempPos = App.getWorld().findRandomEmptyPos();
            new Player(tempAccount, App.getWorld(), tempPos);
            request.session().attribute("accountId", tempAccountId);
            return "1";
        }
    }
}
