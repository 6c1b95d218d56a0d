// Stand-in for the SDK's server (a game's billing server, not rebuilt): answers its requests by "do".
// Run alone: java stubs/com/eltator/server/PayServer.java
package com.eltator.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PayServer {
    public static final String NOTICE = "Top-up bonus this week";
    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        start(8765);
    }

    public static void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", PayServer::handle);
        server.start();
    }

    public static void markPaid(String orderid) {
        paidOrders.add(orderid);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        byte[] bytes = answer(form).getBytes(UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String answer(Map<String, String> form) {
        String action = form.getOrDefault("do", "");
        String orderid = form.getOrDefault("orderid", "");
        switch (action) {
            case "pmd":
                return "{\"code\":1,\"data\":[{\"title\":" + quote(NOTICE) + "}]}";
            case "w_w":
            case "w_a":
            case "aliHbApp":
            case "scanW":
            case "scanA":
                if (orderid.isEmpty()) {
                    return result(0, "orderid is missing");
                }
                return "{\"code\":1,\"pay_url\":" + quote("http://localhost:8765/pay?type=" + action + "&orderid="
                        + URLEncoder.encode(orderid, UTF_8) + "&money=" + form.get("paymoney")) + "}";
            case "unionpay":
                return "{\"code\":1,\"orderid\":\"UP" + System.nanoTime() + "\"}";
            case "Payquery":
                return result(paidOrders.contains(orderid) ? 1 : 0, "order " + orderid + (paidOrders.contains(orderid) ? " paid" : " not paid"));
            case "bindphone":
                if (form.getOrDefault("phone", "").isEmpty()) {
                    return result(0, "phone number is empty");
                }
                return result(1, "phone bound");
            default:
                return result(0, "unknown do: " + action);
        }
    }

    private static String result(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
