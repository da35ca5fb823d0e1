package com.alvavan.voltechecker;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import devicelist.DeviceListServer;

/** Starts the device-list stand-in on a titles file and points the JVM's HTTP proxy at it. */
final class DeviceListTestServer {

    static HttpServer start(String... titles) throws IOException {
        Path file = Files.createTempFile("titles", ".txt");
        Files.write(file, Arrays.asList(titles));
        HttpServer server = DeviceListServer.start(0, file);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
