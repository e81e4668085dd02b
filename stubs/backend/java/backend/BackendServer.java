// Backend stand-in for local runs and tests of the app: a plain JDK HTTP server on 127.0.0.1 that
// answers the endpoints the app calls (its hosts replaced by http://127.0.0.1:PORT, paths kept),
// with state in memory loaded from stubs/backend/seed.json (or the file named by -Dbackend.seed).
// Start in-process with BackendServer.start(port), or run main with the port (default 8089).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class BackendServer {

    private static final String API = "/seiback/v46";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Keeps the nulls the billing info reply holds (its monthly payment status may be null). */
    private static final Gson GSON_NULLS = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port) with the seed file's state. */
    public static BackendServer start(int port) {
        try {
            Path seed = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
            return new BackendServer(port, new Store(seed));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The key of the last password reset asked for (also printed), or null. */
    public String lastResetKey() {
        return store.lastResetKey();
    }

    /** What was recorded under a kind (sendBill, clientRequest, meterReading, phoneChange, ...). */
    public List<JsonObject> recorded(String kind) {
        return store.recorded(kind);
    }

    /** Lifetime of the tokens issued from now on. */
    public void setTokenTtlSeconds(long seconds) {
        store.setTokenTtlSeconds(seconds);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[backend] stand-in listening on http://127.0.0.1:" + s.port());
    }

    // ================================================================= HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            Map<String, String> query = decode(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            if (path.startsWith(API + "/")) {
                reply = api(ex.getRequestMethod(), path.substring(API.length()), query, body,
                        ex.getRequestHeaders().getFirst("X-AUTH-TOKEN"), base);
            } else if (path.equals("/eclide-public-mobile/welcome.jgi")) {
                reply = new Reply(200, "text/html; charset=utf-8", paymentPage(decode(body)).getBytes(StandardCharsets.UTF_8));
                // The portal opens its own session; the app hands this cookie on to the page's WebView.
                ex.getResponseHeaders().add("Set-Cookie", "PORTAILSESSION=" + UUID.randomUUID() + "; Path=/eclide-public-mobile/");
            } else if (path.startsWith("/images/promotional_bloc/") && store.isPromotionalImage(path.substring(25))) {
                reply = new Reply(200, "image/png", png(path.substring(25)));
            } else {
                reply = notFound();
            }
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            reply = Reply.json(500, Store.error("ERREUR_TECHNIQUE", "Une erreur technique est survenue."));
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> m = new HashMap<>();
        if (form == null || form.isEmpty()) return m;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Reply notFound() {
        return Reply.json(404, Store.error("INTROUVABLE", "Ressource introuvable."));
    }

    private Reply api(String method, String p, Map<String, String> q, String text, String token, String base) {
        JsonObject b = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject r = open(p, q, b);
        if (r != null) return Reply.json(200, r);
        if (p.startsWith("/ws/billing/invoice/") && p.endsWith(".pdf")) token = q.get("token");
        Store.Session s = store.session(token);
        if (s == null)
            return Reply.json(403, Store.error("INVALID_TOKEN", "Votre session a expiré. Veuillez vous reconnecter."));
        switch (p) {
            // Retrofit calls (data/network/APIManager.kt)
            case "/ws/auth/biometric": r = store.biometric(s, Boolean.parseBoolean(q.get("enable"))); break;
            case "/ws/auth/validate-password": r = store.validatePassword(s, b); break;
            case "/ws/client/info": r = store.clientInfo(s); break;
            case "/ws/client/contracts": r = store.contracts(s); break;
            case "/ws/contract/info": r = store.contractInfo(s, q.get("contractId")); break;
            case "/ws/contract/promotional-blocs": r = store.promotionalBlocs(s, q.get("idContract")); break;
            case "/ws/contract/dashboard-consumptions": r = store.dashboardConsumptions(s, q.get("idContract")); break;
            case "/ws/contract/meter-readings": r = store.meterReadings(s, q.get("referenceContrat")); break;
            case "/ws/billing/info": r = store.billingInfo(s, q.get("clientAccountId"), q.get("idContract"), base); break;
            case "/ws/billing/add-rib": r = store.addRib(s, b); break;
            case "/ws/billing/enable-debit": r = store.enableDebit(s, b); break;
            case "/ws/billing/simulate-monthly": r = store.simulateMonthly(s, b); break;
            case "/ws/billing/validate-monthly": r = store.validateMonthly(s, b); break;
            case "/ws/iBackGetEquilibreConsumptions/do": r = store.yearConsumption(s, b); break;
            case "/ws/appointment/agencies": r = store.agencies(s); break;
            case "/ws/appointment/slots": r = store.slots(s, q.get("idAgency")); break;
            case "/ws/appointment/list": r = store.appointmentList(s); break;
            case "/ws/appointment/create": r = store.createAppointment(s, b); break;
            // Volley calls (manager/AbstractRequestManager.java) that carry the token
            case "/ws/auth/logout": r = store.logout(s); break;
            case "/ws/iBackGetContrat/do": r = store.contractList(s); break;
            case "/ws/iBackGererClient/do": r = store.updatePhones(s, b); break;
            case "/ws/iBackEnregistrerReleve/do": r = store.saveMeterReading(s, b); break;
            case "/ws/iBackSouscrireService/do": r = store.subscribe(s, b); break;
            case "/ws/iBackResilierService/do": r = store.cancel(s, b); break;
            case "/ws/iBackSendPDFBill/do": r = store.sendBill(s, b); break;
            case "/ws/iBackGetPaymentSignature/do": r = store.paymentSignature(s, b, base); break;
            case "/ws/iBackGetSimilarHomeYearlyElecComparisons/do": r = store.similarHomes(s, b); break;
            case "/ws/iBackGetElecUsageBreakdowns/do": r = store.usage(s, b); break;
            case "/ws/iBackGetFullEquilibreProfile/do": r = store.energyProfile(s, b); break;
            case "/ws/iBackUpdateFullEquilibreProfile/do": r = store.updateEnergyProfile(s, b); break;
            case "/iBackGetLinks": r = store.links(q.get("codeCentre")); break;
            default:
                if (p.matches("/ws/appointment/[^/]+/delete")) {
                    r = store.deleteAppointment(s, p.split("/")[3]);
                } else if (p.startsWith("/ws/billing/invoice/") && p.endsWith(".pdf")) {
                    JsonObject inv = store.invoice(s, p.substring(20, p.length() - 4));
                    return inv == null ? notFound() : new Reply(200, "application/pdf", invoicePdf(inv));
                } else {
                    return notFound();
                }
        }
        if (p.equals("/ws/billing/info"))
            return new Reply(200, "application/json; charset=utf-8", GSON_NULLS.toJson(r).getBytes(StandardCharsets.UTF_8));
        return Reply.json(200, r);
    }

    /** Endpoints that need no token, or null when the path is not one of them. */
    private JsonObject open(String p, Map<String, String> q, JsonObject b) {
        switch (p) {
            case "/ws/auth/login": return store.login(b);
            case "/ws/auth/refresh": return store.refresh(b);
            case "/ws/account/password-reset": return store.resetPassword(b);
            case "/ws/account/password-reset-apply": return store.applyReset(b);
            case "/ws/account/search-by-bill": return store.searchByBill(b);
            case "/ws/account/create-by-bill": return store.createByBill(b);
            case "/iBackGetContactAgence": return store.contactsAndAgencies(q.get("codeCentre"));
            case "/iBackGetInfosTravaux": return store.works(q.get("codeCentre"));
            case "/iBackGetConfig": return store.appConfig(q);
            case "/iBackSendClientRequest": return store.clientRequest(b);
            default: return null;
        }
    }

    // ================================================================= payment portal stand-in

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String paymentPage(Map<String, String> f) {
        boolean signed = store.checkSignature(f.get("reffacture"), f.get("montant"), f.get("date"), f.get("signature"));
        StringBuilder rows = new StringBuilder();
        String[][] shown = {{"reffacture", "Référence de la facture"}, {"montant", "Montant"}, {"refclient", "Compte client"},
                {"nom", "Nom"}, {"prenom", "Prénom"}, {"email", "Adresse e-mail"}, {"date_fact", "Date de la facture"}};
        for (String[] r : shown)
            rows.append("<tr><th>").append(r[1]).append("</th><td id=\"").append(r[0]).append("\">")
                    .append(esc(f.get(r[0]))).append(r[0].equals("montant") && f.get("montant") != null ? " €" : "")
                    .append("</td></tr>\n");
        return "<!DOCTYPE html>\n<html lang=\"fr\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Paiement en ligne</title></head>\n<body>\n"
                + "<h1>Paiement en ligne</h1>\n"
                + "<p><strong>Page de substitution (stand-in) du portail de paiement, pour les essais locaux : "
                + "aucun paiement n'est demandé ni effectué.</strong></p>\n"
                + "<table>\n" + rows + "<tr><th>Signature</th><td id=\"signature\">"
                + (signed ? "vérifiée" : "non reconnue") + "</td></tr>\n</table>\n</body></html>\n";
    }

    // ================================================================= images and invoices

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(600, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f)));
        g.fillRect(0, 0, 600, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF listing the invoice's data (Helvetica, WinAnsi text). */
    private static byte[] invoicePdf(JsonObject i) {
        List<String> lines = new ArrayList<>(List.of("Facture " + Store.str(i, "reference"),
                "Client : " + Store.str(i, "customer"), "Contrat : " + Store.str(i, "contract"),
                "Date d'édition : " + Store.str(i, "dateEdition"),
                "Période : du " + Store.str(i, "from") + " au " + Store.str(i, "to"),
                "Montant TTC : " + Store.str(i, "amount").replace('.', ',') + " EUR",
                "Statut : " + Store.str(i, "status"), "", "Document de substitution pour les essais locaux."));
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 60 770 Td 22 TL\n");
        for (String l : lines)
            text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int n = 0; n < objects.length; n++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(n + 1).append(" 0 obj\n").append(objects[n]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
