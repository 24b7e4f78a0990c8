/*
 * Stand-in for the content server that AMContentLoader asks for updates (the real one can't be
 * had here). It serves a content folder in the form of the shipped content: frogs.json at its
 * root and data/<FrogID>/ files.
 *
 *   GET /Frogs/checkfrogssince?utc=N  answers 1 when a file of the folder changed after N
 *                                     (seconds since the epoch), else 0
 *   GET /Frogs/getfrogssince?utc=N    answers a zip of the files that changed after N, with an
 *                                     entry for each folder before the files in it
 *
 * The app reaches it through the JVM's proxy settings, so requests may name the content host in
 * full. Start it with: java stubs/ContentServer.java PORT [FOLDER] (port 0 picks a free one;
 * the folder defaults to stubs/content). It prints the port, then each request.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer
{
    public static void main(String[] args) throws IOException
    {
        File folder = new File(args.length > 1 ? args[1] : "stubs/content");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/Frogs/checkfrogssince", exchange -> {
            long since = since(exchange);
            reply(exchange, (changedFiles(folder, folder, since).isEmpty() ? "0" : "1").getBytes("UTF-8"));
        });
        server.createContext("/Frogs/getfrogssince", exchange -> reply(exchange, zip(folder, since(exchange))));
        server.start();
        System.out.println("Content server on port " + server.getAddress().getPort() + " serving " + folder);
    }

    /** The utc parameter in milliseconds; a request without one gets everything. */
    static long since(HttpExchange exchange)
    {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String query = exchange.getRequestURI().getQuery();
        for (String parameter : query == null ? new String[0] : query.split("&"))
            if (parameter.startsWith("utc="))
                return Long.parseLong(parameter.substring(4)) * 1000;
        return 0;
    }

    static void reply(HttpExchange exchange, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Files below dir modified after since, in path order. */
    static List<File> changedFiles(File root, File dir, long since)
    {
        List<File> changed = new ArrayList<File>();
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File child : children)
        {
            if (child.isDirectory())
                changed.addAll(changedFiles(root, child, since));
            else if (child.lastModified() > since)
                changed.add(child);
        }
        return changed;
    }

    static byte[] zip(File root, long since) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        List<String> folders = new ArrayList<String>();
        for (File file : changedFiles(root, root, since))
        {
            String name = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
            // each folder on the path gets its entry before the first file in it
            for (int slash = name.indexOf('/'); slash >= 0; slash = name.indexOf('/', slash + 1))
            {
                String folder = name.substring(0, slash + 1);
                if (!folders.contains(folder))
                {
                    folders.add(folder);
                    zip.putNextEntry(new ZipEntry(folder));
                    zip.closeEntry();
                }
            }
            zip.putNextEntry(new ZipEntry(name));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
