/*
 * Builds a leaderboard of at most leaderBoardSize accounts, ranked by total level from highest to
 * lowest, and returns it as text. handle walks every account index and skips null slots. It passes
 * each account to insertAccountIntoLeaderBoard, which keeps one shared list sorted and trimmed to
 * the cap. Each ranked entry is then written as the encoded name, the total level and the flower
 * catalog kill count, with entries separated by semicolons.
 */
package garvevex.flowersareevil.routes;

import java.util.ArrayList;
import java.util.List;

import garvevex.flowersareevil.StringEncoder;
import garvevex.flowersareevil.database.Account;
import garvevex.flowersareevil.database.AccountDatabase;
import garvevex.flowersareevil.database.FlowerCatalog;
import garvevex.flowersareevil.database.FlowerCatalogDatabase;

import spark.Request;
import spark.Response;
import spark.Route;

public class GetLeaderBoardRoute implements Route {
    
    /**
     * Maximum number of ranked entries; insertAccountIntoLeaderBoard reads it on every call.
     */
    public static int leaderBoardSize = 10;
    
    @Override
    public Object handle(Request request, Response response) {
        
        List<Account> tempAccountList = new ArrayList<Account>();
        int tempCount = AccountDatabase.getDatabase().getEntryCount();
        int index;
        for (index = 0; index < tempCount; index++) {
            Account tempAccount = AccountDatabase.getDatabase().getItem(index);
            if (tempAccount != null) {
                insertAccountIntoLeaderBoard(tempAccount, tempAccountList);
            }
        }
        
        StringBuilder output = new StringBuilder();
        for (index = 0; index < tempAccountList.size(); index++) {
            Account tempAccount = tempAccountList.get(index);
            if (index > 0) {
                output.append(";");
            }
            output.append(StringEncoder.getEncoder().encode(tempAccount.getName()));
            output.append(",");
            output.append(Integer.toString(tempAccount.getTotalLevel()));
            output.append(",");
            // The catalog is looked up by the account's id, so the kill count comes from the
            // catalog whose id matches the account.
            FlowerCatalog tempCatalog = FlowerCatalogDatabase.getDatabase().getItemById(tempAccount.getId());
            output.append(Integer.toString(tempCatalog.getTotalKillCount()));
        }
        
        return output;
    }
    
    /**
     * Places the account before the first entry with a strictly lower level, so among equal levels
     * the account seen first stays ahead. For example, inserting level 7 into [9, 5] gives [9, 7,
     * 5], while inserting 5 gives [9, 5, 5].
     */
    public void insertAccountIntoLeaderBoard(Account account, List<Account> accountList) {
        boolean tempHasInsertedAccount = false;
        for (int index = 0; index < accountList.size(); index++) {
            Account tempAccount = accountList.get(index);
            if (account.getTotalLevel() > tempAccount.getTotalLevel()) {
                accountList.add(index, account);
                tempHasInsertedAccount = true;
                break;
            }
        }
        // An account not placed ahead of anyone is added at the end only if the list still has
        // room.
        if (!tempHasInsertedAccount && accountList.size() < leaderBoardSize) {
            accountList.add(account);
        }
        // A mid-list insertion into a full list leaves one entry too many, so the lowest entry is
        // dropped.
        if (accountList.size() > leaderBoardSize) {
            accountList.remove(accountList.size() - 1);
        }
    }
}
