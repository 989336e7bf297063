/*
 * Stand-in for the job API server, which can't be had here. GET /resume/size?uid=ID answers the
 * number of resumes that the data file, one "uid title" line a resume, holds for that user.
 * Run: java -cp target/classes com.dalvario.jobapi.JobApiServer PORT stubs/resumes.txt
 */
package com.dalvario.jobapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class JobApiServer {
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/resume/size", exchange -> {
            String uid = exchange.getRequestURI().getQuery().replaceFirst("^uid=", "");
            long size = Files.readAllLines(data).stream().filter(line -> line.split(" ")[0].equals(uid)).count();
            byte[] body = String.valueOf(size).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}
