/*
 * Reads one file's bytes once, when the route is built, and returns those same bytes as a PNG
 * response on every request.
 */
package garvevex.flowersareevil.routes;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import spark.Request;
import spark.Response;
import spark.Route;

public class ImageRoute implements Route {
    
    private String path;
    private byte[] contents;
    
    public ImageRoute(String path) {
        this.path = path;
        try {
            RandomAccessFile tempFile = new RandomAccessFile(path, "r");
            // The file length is cast to int, and the array is sized to it.
            int tempLength = (int)tempFile.length();
            contents = new byte[tempLength];
            tempFile.read(contents, 0, tempLength);
            tempFile.close();
        } catch (FileNotFoundException ex) {
            System.out.println("Unable to open file \"" + path + "\".");
        } catch (IOException ex) {
            System.out.println("Error reading file \"" + path + "\".");
        }
    }
    
    @Override
    public Object handle(Request request, Response response) {
        response.type("image/png");
        return contents;
    }
}
