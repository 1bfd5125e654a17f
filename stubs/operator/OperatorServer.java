/*
 * Serves JSON over HTTP on a loopback port picked at start, holding the passengers, drivers,
 * orders and operator settings loaded once from stubs/operator-data.json and changed in memory as
 * requests arrive. Each request goes through handle, which parses the body, appends it to
 * received, reads the fields from Payload when that key is present, and passes the path to answer.
 * Any exception thrown there becomes a Success false reply carrying the exception's message, and
 * the reply is sent with HTTP status 200 either way. Exceptions come from a missing field, a body
 * that is not JSON, or an unknown client id rejected by passenger. Verification and reset codes
 * are random six-digit strings that are added to outbox instead of being sent. Cards and payment
 * methods live in per-client maps that only saveCard and savePaymentMethod fill, and a lookup adds
 * an empty list. The first token saved for a client is marked default, and makeDefault moves that
 * flag to the named token.
 */
package operator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * A stand-in for the taxi operator's server, which can't be had here: a small working replacement
 * on this machine that serves the endpoints the passenger app's services call. It keeps its state
 * in memory, starting from stubs/operator-data.json. It reads the fields the services send under
 * "Payload", at the top where a service sends them flat, and the query string for
 * /registerController, and answers "Success": true with the data, or false with a "Message" saying
 * why. What a real server would text or email goes to its outbox instead.
 *
 * The Stripe and Braintree endpoints are a billing stand-in that answers unpaid: a client has no
 * cards and no payment methods unless a test saves one with saveCard or savePaymentMethod.
 */
public class OperatorServer {

    /** The texts and emails a real server would send, oldest first, each with "To" and "Code". */
    public final List<JSONObject> outbox = new ArrayList<>();

    /** The bodies of the requests it received, oldest first. */
    public final List<JSONObject> received = new ArrayList<>();

    private final HttpServer server;
    private final JSONObject settings;
    private final JSONArray drivers;
    private final JSONArray passengers;
    private final JSONArray orders;
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, JSONObject> registrations = new HashMap<>();
    private final Map<String, JSONArray> stripeCards = new HashMap<>();
    private final Map<String, JSONArray> braintreeMethods = new HashMap<>();
    private final Random random = new Random();

    private OperatorServer() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "operator-data.json")), StandardCharsets.UTF_8));
        settings = data.getJSONObject("settings");
        drivers = data.getJSONArray("drivers");
        passengers = data.getJSONArray("passengers");
        orders = data.getJSONArray("orders");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with the starting data on a free port of this machine. */
    public static OperatorServer start() throws IOException, JSONException {
        OperatorServer operator = new OperatorServer();
        operator.server.start();
        return operator;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What a test's own call to Stripe would have done: saves a card for the client. */
    public void saveCard(String clientId, String token) throws JSONException {
        save(stripeCards, clientId, token);
    }

    /** What a test's own call to Braintree would have done: saves a payment method for the client. */
    public void savePaymentMethod(String clientId, String token) throws JSONException {
        save(braintreeMethods, clientId, token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.add(request);
            JSONObject payload = request.has("Payload") ? request.getJSONObject("Payload") : request;
            reply = answer(exchange.getRequestURI(), request, payload);
        } catch (Exception e) {
            reply = refuse(e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(URI uri, JSONObject request, JSONObject payload) throws JSONException {
        String clientId = payload.optString("ClientId", request.optString("SenderId"));
        switch (uri.getPath()) {
            case "/passenger/addPassenger": {
                String email = payload.getString("Email");
                if (find(passengers, "Email", email) != null) return refuse("The email " + email + " is taken");
                JSONObject passenger = new JSONObject().put("ClientId", UUID.randomUUID().toString())
                        .put("FirstName", payload.optString("FirstName")).put("LastName", payload.optString("LastName"))
                        .put("Email", email).put("Password", payload.getString("Password"))
                        .put("Mobile", payload.optString("Mobile")).put("Verified", false);
                passengers.put(passenger);
                return success().put("ClientId", passenger.getString("ClientId"));
            }
            case "/passenger/login": {
                JSONObject passenger = find(passengers, "Email", payload.getString("Email"));
                if (passenger == null || !passenger.getString("Password").equals(payload.getString("Password"))) {
                    return refuse("The email or password is wrong");
                }
                JSONObject reply = new JSONObject(passenger.toString()).put("Success", true);
                reply.remove("Password");
                reply.remove("Picture");
                return reply;
            }
            case "/passenger/verifyAccount": {
                JSONObject passenger = passenger(clientId);
                if (!passenger.getString("Password").equals(payload.getString("Password"))) return refuse("The password is wrong");
                passenger.put("Verified", true);
                return success();
            }
            case "/passenger/toSendPhoneNumberVerificationCodeUseThisApi": {
                String mobile = passenger(clientId).getString("Mobile");
                outbox.add(new JSONObject().put("To", mobile).put("Code", code()));
                return success().put("Message", "A verification code was sent to " + mobile);
            }
            case "/passenger/updateMobile":
                passenger(clientId).put("Mobile", payload.getString("Mobile"));
                return success();
            case "/passenger/sendResetPasswordEmail": {
                String email = payload.getString("Email");
                if (find(passengers, "Email", email) == null) return refuse("No passenger has the email " + email);
                resetCodes.put(email, code());
                outbox.add(new JSONObject().put("To", email).put("Code", resetCodes.get(email)));
                return success().put("Message", "A reset code was emailed to " + email);
            }
            case "/passenger/resetPassword": {
                String email = payload.getString("Email");
                if (!payload.getString("ResetCode").equals(resetCodes.get(email))) return refuse("The reset code is wrong");
                find(passengers, "Email", email).put("Password", payload.getString("NewPassword"));
                resetCodes.remove(email);
                return success();
            }
            case "/passenger/uploadpicture":
                passenger(clientId).put("Picture", payload.getString("TheImage"));
                return success();
            case "/passenger/getpicture": {
                JSONObject passenger = passenger(clientId);
                if (!passenger.has("Picture")) return refuse("The passenger has no picture");
                return success().put("TheImage", passenger.getString("Picture"));
            }
            case "/driverprofile/getpicture": {
                JSONObject driver = find(drivers, "DriverId", payload.getString("DriverId"));
                if (driver == null) return refuse("No such driver");
                return success().put("DriverId", driver.getString("DriverId")).put("TheImage", driver.getString("Picture"));
            }
            case "/driver/nearest": {
                String passengerLocation = payload.getString("PassengerLocation");
                List<JSONObject> nearest = new ArrayList<>();
                for (int i = 0; i < drivers.length(); i++) {
                    nearest.add(driverFrom(drivers.getJSONObject(i), passengerLocation));
                }
                nearest.sort(Comparator.comparingDouble(driver -> driver.optDouble("Distance")));
                return success().put("Drivers", new JSONArray(nearest));
            }
            case "/driver/myDriver": {
                JSONObject order = find(orders, "OrderId", request.getString("OrderId"));
                if (order == null) return refuse("No such order");
                JSONObject driver = find(drivers, "DriverId", order.getString("DriverId"));
                return driverFrom(driver, payload.optString("PassengerLocation", order.getString("Pickup")))
                        .put("Success", true).put("OrderId", order.getString("OrderId"));
            }
            case "/order/listorder": {
                List<JSONObject> own = new ArrayList<>();
                for (int i = 0; i < orders.length(); i++) {
                    if (orders.getJSONObject(i).getString("ClientId").equals(clientId)) own.add(orders.getJSONObject(i));
                }
                own.sort(Comparator.comparing((JSONObject order) -> order.optString("Date")).reversed());
                return success().put("Orders", new JSONArray(own.subList(0, Math.min(own.size(), payload.getInt("Limit")))));
            }
            case "/passenger/rateDriver": {
                JSONObject order = find(orders, "OrderId", request.getString("OrderId"));
                if (order == null) return refuse("No such order");
                order.put("Rating", payload.getDouble("Rating"));
                return success();
            }
            case "/operator/getTimelyBookingSettings": {
                JSONObject operatorSettings = settings.optJSONObject(payload.getString("OperatorUserId"));
                if (operatorSettings == null) return refuse("No such operator");
                return success().put("Settings", operatorSettings);
            }
            case "/registerController/newRegistrationId": {
                String registrationId = UUID.randomUUID().toString();
                registrations.put(registrationId, new JSONObject().put("Handle", query(uri, "handle")));
                return success().put("RegistrationId", registrationId);
            }
            case "/registerController/register": {
                JSONObject registration = registrations.get(query(uri, "id"));
                if (registration == null) return refuse("No such registration id");
                registration.put("Platform", payload.getString("Platform")).put("Handle", payload.getString("Handle"))
                        .put("Username", payload.optString("Username")).put("Tags", payload.getJSONArray("Tags"));
                return success().put("Registration", registration);
            }
            case "/payment/requestClientToken":
                return success().put("ClientToken", UUID.randomUUID().toString());
            case "/payment/getBraintreeCustomer":
                return success().put("ClientId", clientId).put("PaymentMethods", saved(braintreeMethods, clientId));
            case "/payment/makeBraintreePaymentMethodDefault":
                return makeDefault(braintreeMethods, clientId, payload.getString("PaymentMethodToken"));
            case "/stripe/listCards":
                return success().put("Cards", saved(stripeCards, clientId));
            case "/stripe/makeCardDefault":
                return makeDefault(stripeCards, clientId, payload.getString("CardToken"));
            default:
                return refuse("No such endpoint: " + uri.getPath());
        }
    }

    /** The driver's id, name, vehicle and place, with its distance in km from the location. */
    private static JSONObject driverFrom(JSONObject driver, String location) throws JSONException {
        double[] from = coordinates(location);
        double[] to = coordinates(driver.getString("Location"));
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        double distance = 2 * 6371 * Math.asin(Math.sqrt(a));
        return new JSONObject().put("DriverId", driver.getString("DriverId")).put("Name", driver.getString("Name"))
                .put("Vehicle", driver.getString("Vehicle")).put("Location", driver.getString("Location"))
                .put("Distance", Math.round(distance * 100) / 100.0);
    }

    /** "lat, lng" text, with or without the space. */
    private static double[] coordinates(String location) {
        String[] parts = location.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static String query(URI uri, String name) {
        for (String pair : uri.getQuery().split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    private static JSONObject find(JSONArray records, String key, String value) throws JSONException {
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).optString(key).equals(value)) return records.getJSONObject(i);
        }
        return null;
    }

    private JSONObject passenger(String clientId) throws JSONException {
        JSONObject passenger = find(passengers, "ClientId", clientId);
        if (passenger == null) throw new JSONException("No passenger has the client id " + clientId);
        return passenger;
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static JSONArray saved(Map<String, JSONArray> saved, String clientId) {
        return saved.computeIfAbsent(clientId, id -> new JSONArray());
    }

    private static void save(Map<String, JSONArray> saved, String clientId, String token) throws JSONException {
        saved(saved, clientId).put(new JSONObject().put("Token", token).put("Default", saved(saved, clientId).length() == 0));
    }

    private static JSONObject makeDefault(Map<String, JSONArray> saved, String clientId, String token) throws JSONException {
        JSONArray own = saved(saved, clientId);
        if (find(own, "Token", token) == null) return refuse("The client has saved no " + token);
        for (int i = 0; i < own.length(); i++) {
            own.getJSONObject(i).put("Default", own.getJSONObject(i).getString("Token").equals(token));
        }
        return success().put("Default", token);
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("Success", true);
    }

    private static JSONObject refuse(String why) {
        try {
            return new JSONObject().put("Success", false).put("Message", why);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
