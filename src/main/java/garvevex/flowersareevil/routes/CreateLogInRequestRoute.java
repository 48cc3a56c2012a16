/*
 * Asks the external login service to create a login request and passes the second
 * semicolon-separated field of the service's first reply line on to the client, behind a fixed
 * tag. If the service cannot be reached or read, or its reply has no semicolon, the client gets -1
 * instead.
 */
package garvevex.flowersareevil.routes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import garvevex.flowersareevil.App;

import spark.Request;
import spark.Response;
import spark.Route;

public class CreateLogInRequestRoute implements Route {
    
    @Override
    public Object handle(Request request, Response response) {
        String output = "-1";
        try {
            URL tempUrl = new URL(App.getLoginServiceLink() + "createLogInRequest.php");
            URLConnection tempConnection = tempUrl.openConnection();
            String tempLine;
            try (BufferedReader tempReader = new BufferedReader(
                new InputStreamReader(tempConnection.getInputStream())
            )) {
                tempLine = tempReader.readLine();
            }
            if (tempLine == null || tempLine.indexOf(";") < 0) {
                output = "-1";
            } else {
                String[] tempTermList = tempLine.split(";");
                // For a reply line "a;b;c", split gives three terms and the client receives
                // "KRAMPUS;b".
                output = tempTermList[1];
            }
        } catch (MalformedURLException exception) {
            output = "-1";
        } catch (IOException exception) {
            output = "-1";
        }
        return "KRAMPUS;" + output;
    }
}
