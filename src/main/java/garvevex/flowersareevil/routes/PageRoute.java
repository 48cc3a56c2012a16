/*
 * Loads a text file once, when the route is built, and serves its text on each request. If the
 * route is marked as needing a login, requests without an account id in the session get a fixed
 * message instead.
 */
package garvevex.flowersareevil.routes;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import spark.Request;
import spark.Response;
import spark.Route;

public class PageRoute implements Route {
    
    private String path;
    private boolean requiresLogin;
    private String contents;
    
    public PageRoute(String path, boolean requiresLogin) {
        this.path = path;
        this.requiresLogin = requiresLogin;
        StringBuilder tempBuilder = new StringBuilder();
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String tempLine = bufferedReader.readLine();
                if (tempLine == null) {
                    break;
                }
                tempBuilder.append(tempLine);
                // Every line gets a '\n' after it, so any line endings become '\n' and the text
                // always ends with one, unless it is empty.
                tempBuilder.append('\n');
            }
            bufferedReader.close();
        } catch (FileNotFoundException ex) {
            System.out.println("Unable to open file \"" + path + "\".");
        } catch (IOException ex) {
            System.out.println("Error reading file \"" + path + "\".");
        }
        // This runs even after a failure, so contents holds whatever was read before it, possibly
        // an empty string.
        contents = tempBuilder.toString();
    }
    
    @Override
    public Object handle(Request request, Response response) {
        // A login is taken to exist only when the session has a non-null "accountId" attribute.
        if (requiresLogin && request.session().attribute("accountId") == null) {
            return "You must be logged in to view this page.";
        }
        return contents;
    }
}
