// Backend stand-in for local runs and tests of the app: the in-memory state loaded from the seed
// file, and the work behind each endpoint (logins and tokens, contracts, billing, appointments,
// readings, services, account creation, password reset, energy profile).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Store {

    /** The key cryption/TokenHelper.kt verifies tokens with (its tokenSigningKey, UTF-8 bytes). */
    static final byte[] JWT_KEY = "TOKEN_SIGNING_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter APPOINTMENT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter SLOT_ID = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    static final class Session {
        final String id;
        final JsonObject customer;
        boolean active = true;

        Session(String id, JsonObject customer) {
            this.id = id;
            this.customer = customer;
        }
    }

    private final JsonObject config;
    private final JsonObject territories;
    private final JsonArray customers;
    private final JsonArray profileTemplate;
    private final Map<String, JsonArray> profiles = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Object[]> resetKeys = new HashMap<>();
    private final List<JsonObject> appointments = new ArrayList<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] portalSecret = new byte[32];
    private long tokenTtlSeconds;
    private String lastResetKey;
    private int counter;

    Store(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        config = root.getAsJsonObject("config");
        territories = root.getAsJsonObject("territories");
        customers = root.getAsJsonArray("customers");
        profileTemplate = root.getAsJsonArray("energyProfile");
        tokenTtlSeconds = config.get("tokenTtlSeconds").getAsLong();
        random.nextBytes(portalSecret);
    }

    // ================================================================= JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
        return r;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Error body of the app's Gson models and of the Jackson models with an "error" object. */
    static JsonObject error(String code, String message) {
        return o("error", o("code", code, "message", message));
    }

    /** Reply of the Jackson models carrying "code" and "message" at the top ("0" = success). */
    static JsonObject status(String code, String message) {
        return o("code", code, "message", message);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double amount(String s) {
        if (s == null) return Double.NaN;
        try {
            return Double.parseDouble(s.replace("€", "").replace(" ", "").replace(',', '.'));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private void record(String kind, JsonObject what) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(what);
        System.out.println("[backend] " + kind + ": " + what);
    }

    synchronized List<JsonObject> recorded(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, List.of()));
    }

    synchronized String lastResetKey() {
        return lastResetKey;
    }

    synchronized void setTokenTtlSeconds(long seconds) {
        tokenTtlSeconds = seconds;
    }

    // ================================================================= lookups

    private JsonObject territory(String code) {
        return code == null ? null : territories.getAsJsonObject(code.toLowerCase(Locale.ROOT));
    }

    private JsonObject territoryOf(JsonObject customer) {
        return territory(str(customer, "territory"));
    }

    private JsonObject customerByEmail(String email, String territory) {
        if (email == null || territory == null) return null;
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            if (email.trim().equalsIgnoreCase(str(c, "email")) && territory.equalsIgnoreCase(str(c, "territory")))
                return c;
        }
        return null;
    }

    private JsonObject customerById(String id) {
        for (JsonElement e : customers) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static Iterable<JsonElement> contracts(JsonObject customer) {
        return customer.getAsJsonArray("contracts");
    }

    /** The customer's contract whose id or reference is one of the given values. */
    private static JsonObject contract(JsonObject customer, String... idOrRef) {
        for (JsonElement e : contracts(customer)) {
            JsonObject k = e.getAsJsonObject();
            for (String v : idOrRef)
                if (v != null && (v.equals(str(k, "id")) || v.equals(str(k, "reference")))) return k;
        }
        return null;
    }

    private static JsonObject contractByEdl(JsonObject customer, String edlRef) {
        for (JsonElement e : contracts(customer)) {
            JsonObject k = e.getAsJsonObject();
            if (str(k.getAsJsonObject("edl"), "reference").equals(edlRef)) return k;
        }
        return null;
    }

    private static boolean active(JsonObject contract) {
        return "ACTIF".equals(str(contract, "status"));
    }

    private static String service(JsonObject contract, String name) {
        return str(contract.getAsJsonObject("services"), name);
    }

    private Energy energy(Session s, JsonObject contract) {
        return new Energy(contract, territoryOf(s.customer));
    }

    // ================================================================= tokens and sessions

    private String token(Session s) {
        long now = System.currentTimeMillis();
        JsonObject c = s.customer;
        return Jwts.builder()
                .setSubject(str(c, "email"))
                .claim("actorId", str(c, "id"))
                .claim("actorRef", str(c, "reference"))
                .claim("codeCentre", str(c, "territory"))
                .claim("sid", s.id)
                .setIssuedAt(new Date(now))
                .setExpiration(new Date((now + tokenTtlSeconds * 1000 + 999) / 1000 * 1000))
                .signWith(SignatureAlgorithm.HS256, JWT_KEY)
                .compact();
    }

    private static Claims claims(String token, boolean expiredToo) {
        try {
            return Jwts.parser().setSigningKey(JWT_KEY).parseClaimsJws(token).getBody();
        } catch (ExpiredJwtException e) {
            return expiredToo ? e.getClaims() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The live session of a token, or null when it is missing, invalid, expired or ended. */
    synchronized Session session(String token) {
        if (empty(token)) return null;
        Claims c = claims(token, false);
        Session s = c == null ? null : sessions.get(c.get("sid", String.class));
        return s == null || !s.active || bool(s.customer, "blocked") ? null : s;
    }

    private Session open(JsonObject customer) {
        Session s = new Session(new BigInteger(80, random).toString(36), customer);
        sessions.put(s.id, s);
        return s;
    }

    /** True when the password matches; a wrong one counts, and too many block the account. */
    private boolean checkPassword(JsonObject c, String password) {
        if (password != null && password.equals(str(c, "password"))) {
            c.addProperty("failures", 0);
            return true;
        }
        int failures = (c.has("failures") ? c.get("failures").getAsInt() : 0) + 1;
        c.addProperty("failures", failures);
        if (failures >= config.get("maxPasswordFailures").getAsInt()) c.addProperty("blocked", true);
        return false;
    }

    private static JsonObject blocked() {
        return error("AUTH_IDENTIFIANTS_BLOQUE", "Votre compte est bloqué après plusieurs erreurs de saisie. "
                + "Réinitialisez votre mot de passe pour le débloquer.");
    }

    synchronized JsonObject login(JsonObject b) {
        JsonObject c = customerByEmail(str(b, "username"), str(b, "codeCentre"));
        if (c == null || str(c, "password") == null)
            return error("AUTH_IDENTIFIANTS_INVALIDE", "Adresse e-mail ou mot de passe incorrect.");
        if (bool(c, "blocked")) return blocked();
        if (!checkPassword(c, str(b, "password")))
            return bool(c, "blocked") ? blocked()
                    : error("AUTH_IDENTIFIANTS_INVALIDE", "Adresse e-mail ou mot de passe incorrect.");
        Session s = open(c);
        return o("token", token(s), "referenceClient", str(c, "reference"), "client", clientInfo(c));
    }

    synchronized JsonObject refresh(JsonObject b) {
        Claims c = claims(str(b, "token"), true);
        Session s = c == null ? null : sessions.get(c.get("sid", String.class));
        long window = config.get("refreshWindowDays").getAsLong() * 86_400_000L;
        if (s == null || !s.active || bool(s.customer, "blocked")
                || c.getIssuedAt().getTime() + window < System.currentTimeMillis())
            return error("INVALID_TOKEN", "Votre session a expiré. Veuillez vous reconnecter.");
        return o("token", token(s), "referenceClient", str(s.customer, "reference"));
    }

    synchronized JsonObject biometric(Session s, boolean enable) {
        s.customer.addProperty("biometric", enable);
        return o("token", token(s));
    }

    synchronized JsonObject validatePassword(Session s, JsonObject b) {
        if (checkPassword(s.customer, str(b, "password"))) return new JsonObject();
        return bool(s.customer, "blocked") ? blocked() : error("AUTH_IDENTIFIANTS_INVALIDE", "Mot de passe incorrect.");
    }

    synchronized JsonObject logout(Session s) {
        s.active = false;
        return status("0", "Vous êtes déconnecté.");
    }

    // ================================================================= client and contracts

    private static JsonObject clientInfo(JsonObject c) {
        String type = str(c, "type");
        return o("id", str(c, "id"), "reference", str(c, "reference"), "title", str(c, "title"),
                "firstName", str(c, "firstName"), "lastName", str(c, "lastName"), "birthDate", str(c, "birthDate"),
                "email", str(c, "email"), "phoneLandline", str(c, "phoneLandline"), "phoneMobile", str(c, "phoneMobile"),
                "address", c.get("address").deepCopy(),
                "type", o("code", type, "text", "PERSONNE_MORALE".equals(type) ? "Personne morale" : "Personne physique"));
    }

    synchronized JsonObject clientInfo(Session s) {
        return clientInfo(s.customer);
    }

    private static JsonObject edl(JsonObject k) {
        JsonObject e = k.getAsJsonObject("edl");
        return o("address", e.get("address").deepCopy(), "id", str(e, "id"), "reference", str(e, "reference"),
                "isSmartMeter", bool(e, "smartMeter"));
    }

    private static JsonObject contractStatus(JsonObject k) {
        return o("code", str(k, "status"), "text", active(k) ? "Actif" : "Cessé");
    }

    synchronized JsonObject contracts(Session s) {
        JsonArray list = new JsonArray();
        JsonObject c = s.customer;
        for (JsonElement e : contracts(c)) {
            JsonObject k = e.getAsJsonObject();
            list.add(o("clientAccountId", str(k, "clientAccountId"), "edl", edl(k), "firstName", str(c, "firstName"),
                    "id", str(k, "id"), "lastName", str(c, "lastName"), "reference", str(k, "reference"),
                    "status", contractStatus(k), "title", str(c, "title")));
        }
        return o("contracts", list);
    }

    private static final Map<String, String> ROLE = Map.of(
            "TITULAIRE_PAYEUR", "holderIsPayer", "TITULAIRE", "holderOnly", "PAYEUR", "payer");
    private static final Map<String, String> SERVICE_LABEL = Map.of(
            "EQUILIBRE", "e.quilibre", "FACELEC", "e-facture", "SERVICERELEVECONFIANCE", "relevé confiance",
            "SERVICERELEVECONFIANCESMS", "relevé confiance sms", "DATE_REGLEMENT_PERSONNALISEE", "date de règlement personnalisée");
    private static final Map<String, String> SERVICE_STATUS = Map.of(
            "SOUSCRIT", "Souscrit", "ELIGIBLE", "Eligible", "EN_COURS", "EN_COURS");

    synchronized JsonObject contractInfo(Session s, String contractId) {
        JsonObject k = contract(s.customer, contractId);
        if (k == null) return error("CONTRAT_INCONNU", "Contrat introuvable.");
        JsonObject c = s.customer;
        JsonArray services = new JsonArray();
        for (String name : k.getAsJsonObject("services").keySet()) {
            String st = service(k, name);
            services.add(o("id", str(k, "id") + "-" + name, "label", SERVICE_LABEL.get(name), "name", name,
                    "status", o("code", st, "text", SERVICE_STATUS.get(st))));
        }
        String rate = str(k, "rateOption");
        return o("clientAccountId", str(k, "clientAccountId"),
                "clientRole", o("code", ROLE.get(str(k, "clientRole")), "text", str(k, "clientRole")),
                "edl", edl(k), "firstName", str(c, "firstName"), "id", str(k, "id"), "reference", str(k, "reference"),
                "lastName", str(c, "lastName"),
                "offerType", o("code", str(k, "offerType"), "text", "Tarif bleu"),
                "optionalServices", services,
                "power", o("unit", "kVA", "value", str(k, "power")),
                "rateOption", o("code", rate, "text", "HP_HC".equals(rate) ? "Heures pleines / Heures creuses" : "Base"),
                "title", str(c, "title"));
    }

    /** The legacy contract list (ListeContrat shape). */
    synchronized JsonObject contractList(Session s) {
        JsonArray list = new JsonArray();
        for (JsonElement e : contracts(s.customer)) {
            JsonObject k = e.getAsJsonObject();
            JsonObject a = k.getAsJsonObject("edl").getAsJsonObject("address");
            list.add(o("referenceContrat", str(k, "reference"), "voie", str(a, "route"),
                    "complementAdresse", str(a, "addressLine"), "codePostal", str(a, "postalCode"),
                    "commune", str(a, "city"), "nom", str(s.customer, "lastName"),
                    "prenom", str(s.customer, "firstName"), "statutContrat", str(k, "status")));
        }
        JsonObject r = status("0", "");
        r.add("contrats", list);
        return r;
    }

    synchronized JsonObject promotionalBlocs(Session s, String contractId) {
        JsonObject k = contract(s.customer, contractId);
        if (k == null) return error("CONTRAT_INCONNU", "Contrat introuvable.");
        JsonArray list = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("promotionalBlocs")) {
            JsonObject p = e.getAsJsonObject();
            String offered = str(p, "service");
            if (offered != null && "SOUSCRIT".equals(service(k, offered))) continue;
            list.add(o("hasAlert", bool(p, "hasAlert"), "image", str(p, "image"), "message", str(p, "message"),
                    "redirection", str(p, "redirection"), "title", str(p, "title"), "priority", p.get("priority").getAsInt()));
        }
        return o("promotionalBlocs", list);
    }

    synchronized boolean isPromotionalImage(String name) {
        for (JsonElement e : config.getAsJsonArray("promotionalBlocs"))
            if (name.equals(str(e.getAsJsonObject(), "image"))) return true;
        return false;
    }

    // ================================================================= consumption

    synchronized JsonObject dashboardConsumptions(Session s, String contractId) {
        JsonObject k = contract(s.customer, contractId);
        if (k == null) return error("CONTRAT_INCONNU", "Contrat introuvable.");
        if ("EN_COURS".equals(service(k, "EQUILIBRE")))
            return error("EQUILIBRE_SERVICE_NON_ACTIVE", "Votre service e.quilibre est en cours d'activation.");
        Energy en = energy(s, k);
        JsonArray months = en.hasData() && active(k) ? en.dashboardMonths() : new JsonArray();
        if (months.size() == 0)
            return error("DASHBOARD_CONSOMMATIONS_INDISPONIBLE", "Vos consommations ne sont pas disponibles.");
        return o("consumptions", months);
    }

    /** History of one year (IndexModel shape); codes 614 no data, 616 not ready, 999 error. */
    synchronized JsonObject yearConsumption(Session s, JsonObject b) {
        JsonObject k = contractByEdl(s.customer, str(b, "referenceEDL"));
        if (k == null) return status("999", "Point de livraison inconnu.");
        if ("EN_COURS".equals(service(k, "EQUILIBRE")))
            return status("616", "Vos données de consommation seront bientôt disponibles.");
        int year;
        try {
            year = Integer.parseInt(str(b, "year"));
        } catch (RuntimeException e) {
            return status("999", "Année invalide.");
        }
        Energy en = energy(s, k);
        JsonObject node = en.hasData() ? en.yearNode(year) : null;
        if (node == null) return status("614", "Aucune consommation disponible pour " + year + ".");
        JsonArray years = new JsonArray();
        years.add(node);
        return o("years", years);
    }

    private JsonObject equilibreContract(Session s, JsonObject b) {
        return contractByEdl(s.customer, str(b, "referenceEDL"));
    }

    synchronized JsonObject similarHomes(Session s, JsonObject b) {
        JsonObject k = equilibreContract(s, b);
        if (k == null) return status("999", "Point de livraison inconnu.");
        if ("EN_COURS".equals(service(k, "EQUILIBRE")))
            return status("616", "Vos données de consommation seront bientôt disponibles.");
        int fill = fillRate(profile(k));
        if (fill < 50)
            return status("617", "Complétez votre profil de consommation pour vous comparer aux foyers similaires.");
        Energy en = energy(s, k);
        JsonArray years = new JsonArray();
        if (en.hasData() && k.has("similarHomes")) {
            int from;
            try {
                from = Integer.parseInt(str(b, "beginYear"));
            } catch (RuntimeException e) {
                from = Energy.today().getYear() - 5;
            }
            for (int y = from; y <= Energy.today().getYear(); y++) {
                JsonObject year = en.similarYear(y, k.getAsJsonObject("similarHomes"));
                if (year != null) years.add(year);
            }
        }
        if (years.size() == 0) return status("614", "Aucune comparaison disponible pour le moment.");
        return o("fillRate", fill, "arrayOfYearlySimilarHomeElecComparison", years);
    }

    synchronized JsonObject usage(Session s, JsonObject b) {
        JsonObject k = equilibreContract(s, b);
        if (k == null) return status("999", "Point de livraison inconnu.");
        if ("EN_COURS".equals(service(k, "EQUILIBRE")))
            return status("616", "Vos données de consommation seront bientôt disponibles.");
        int fill = fillRate(profile(k));
        if (fill < 50)
            return status("617", "Complétez votre profil de consommation pour découvrir la répartition de vos usages.");
        Energy en = energy(s, k);
        int year;
        try {
            year = Integer.parseInt(str(b, "beginYear"));
        } catch (RuntimeException e) {
            year = Energy.today().getYear();
        }
        JsonObject u = en.hasData() && k.has("usage") ? en.usage(year, k.getAsJsonObject("usage")) : null;
        if (u == null) return status("614", "Aucune répartition disponible pour " + year + ".");
        u.addProperty("fillRate", fill);
        return u;
    }

    // ================================================================= energy profile

    private JsonArray profile(JsonObject contract) {
        String edl = str(contract.getAsJsonObject("edl"), "reference");
        return profiles.computeIfAbsent(edl, x -> {
            JsonArray copy = profileTemplate.deepCopy();
            for (JsonElement e : copy) {
                JsonObject q = e.getAsJsonObject();
                for (String[] d : new String[][]{{"active", "true"}, {"independent", "true"}, {"enableThreshold", "1"}})
                    if (!q.has(d[0])) q.add(d[0], JsonParser.parseString(d[1]));
                if (!q.has("childs")) q.add("childs", new JsonArray());
                for (JsonElement a : q.getAsJsonArray("answers"))
                    if (!a.getAsJsonObject().has("paths")) a.getAsJsonObject().add("paths", new JsonArray());
            }
            return copy;
        });
    }

    /** Share of the questions asked (active ones) that are answered. */
    private static int fillRate(JsonArray questions) {
        int answered = 0, asked = 0;
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("active") && !q.get("active").getAsBoolean()) continue;
            asked++;
            if ("ANSWERED".equals(str(q, "state"))) answered++;
        }
        return asked == 0 ? 0 : Math.round(answered * 100f / asked);
    }

    private static JsonObject profileReply(JsonArray questions) {
        int fill = fillRate(questions);
        return o("fillRate", fill, "fillRateLabel", "Votre profil est complété à " + fill + " %",
                "questions", questions.deepCopy());
    }

    synchronized JsonObject energyProfile(Session s, JsonObject b) {
        JsonObject k = equilibreContract(s, b);
        if (k == null) return status("999", "Point de livraison inconnu.");
        return profileReply(profile(k));
    }

    synchronized JsonObject updateEnergyProfile(Session s, JsonObject b) {
        JsonObject k = equilibreContract(s, b);
        if (k == null) return status("999", "Point de livraison inconnu.");
        JsonArray stored = profile(k);
        JsonArray sent = b.has("questions") ? b.getAsJsonArray("questions") : new JsonArray();
        for (JsonElement e : sent) {
            JsonObject in = e.getAsJsonObject();
            JsonObject q = null;
            for (JsonElement x : stored) if (x.getAsJsonObject().get("id").getAsString().equals(str(in, "id"))) q = x.getAsJsonObject();
            if (q == null) return status("999", "Question inconnue : " + str(in, "id") + ".");
            if (in.has("state")) q.addProperty("state", str(in, "state"));
            if (in.has("active")) q.addProperty("active", in.get("active").getAsBoolean());
            if (!in.has("answers")) continue;
            for (JsonElement ae : in.getAsJsonArray("answers")) {
                JsonObject a = ae.getAsJsonObject(), target = null;
                for (JsonElement se : q.getAsJsonArray("answers")) {
                    JsonObject c = se.getAsJsonObject();
                    String key = a.has("edeliaFieldValue") ? "edeliaFieldValue" : a.has("edeliaField") ? "edeliaField" : "label";
                    if (str(a, key) != null && str(a, key).equals(str(c, key))) target = c;
                }
                if (target == null) continue;
                if (a.has("selected")) target.addProperty("selected", a.get("selected").getAsBoolean());
                if (a.has("current") && !a.get("current").isJsonNull()) target.add("current", a.get("current"));
            }
        }
        record("energyProfile", o("edl", str(k.getAsJsonObject("edl"), "reference"), "questions", sent));
        return profileReply(stored);
    }

    // ================================================================= meter and phones

    synchronized JsonObject meterReadings(Session s, String contractRef) {
        JsonObject k = contract(s.customer, contractRef);
        if (k == null) return error("CONTRAT_INCONNU", "Contrat introuvable.");
        JsonObject m = k.getAsJsonObject("meter");
        return o("index1", str(m, "index1"), "index2", str(m, "index2"), "lastReadingDate", str(m, "lastReadingDate"),
                "canSendMeterStatement", active(k) && !bool(k.getAsJsonObject("edl"), "smartMeter"));
    }

    synchronized JsonObject saveMeterReading(Session s, JsonObject b) {
        JsonObject k = contractByEdl(s.customer, str(b, "referenceEDL"));
        if (k == null) return status("1", "Point de livraison inconnu.");
        if (!active(k) || bool(k.getAsJsonObject("edl"), "smartMeter"))
            return status("1", "Le relevé n'est pas possible pour ce compteur.");
        JsonObject m = k.getAsJsonObject("meter");
        boolean two = "HP_HC".equals(str(k, "rateOption"));
        String[] keys = two ? new String[]{"index1", "index2"} : new String[]{"index1"};
        for (String key : keys) {
            String v = str(b, key);
            if (v == null || !v.trim().matches("\\d{1,9}")) return status("2", "L'index saisi n'est pas valide.");
            if (str(m, key) != null && Long.parseLong(v.trim()) < Long.parseLong(str(m, key)))
                return status("2", "L'index saisi est inférieur au dernier index relevé (" + str(m, key) + ").");
        }
        for (String key : keys) m.addProperty(key, Long.toString(Long.parseLong(str(b, key).trim())));
        m.addProperty("lastReadingDate", Energy.today().format(DMY));
        record("meterReading", o("contract", str(k, "reference"), "index1", str(m, "index1"), "index2", str(m, "index2")));
        return status("0", "Votre relevé a bien été enregistré.");
    }

    private static boolean phone(String p) {
        return p != null && p.replaceAll("[ .\\-]", "").matches("\\+?\\d{10,15}");
    }

    synchronized JsonObject updatePhones(Session s, JsonObject b) {
        String fixe = str(b, "telephoneFixe"), mobile = str(b, "telephoneMobile");
        if (empty(fixe) && empty(mobile)) return status("1", "Indiquez au moins un numéro de téléphone.");
        if (!empty(fixe) && !phone(fixe) || !empty(mobile) && !phone(mobile))
            return status("1", "Le numéro de téléphone saisi n'est pas valide.");
        s.customer.addProperty("phoneLandline", empty(fixe) ? "" : fixe.trim());
        s.customer.addProperty("phoneMobile", empty(mobile) ? "" : mobile.trim());
        record("phoneChange", o("customer", str(s.customer, "reference"), "telephoneFixe", fixe, "telephoneMobile", mobile));
        return status("0", "Vos coordonnées ont bien été mises à jour.");
    }

    // ================================================================= services

    synchronized JsonObject subscribe(Session s, JsonObject b) {
        JsonObject k = contract(s.customer, str(b, "referenceContrat"));
        String name = str(b, "referenceServiceOptionnel");
        if (k == null || !active(k)) return status("1", "Contrat introuvable ou résilié.");
        if (name == null || service(k, name) == null) return status("1", "Ce service n'est pas proposé pour votre contrat.");
        if ("SOUSCRIT".equals(service(k, name))) return status("2", "Ce service est déjà souscrit.");
        // The e-mail and SMS meter-reading alerts exclude each other: switching is left to an advisor.
        String other = name.endsWith("SMS") ? name.substring(0, name.length() - 3) : name + "SMS";
        if (name.startsWith("SERVICERELEVECONFIANCE") && "SOUSCRIT".equals(service(k, other)))
            return status("615", "Votre demande n'a pas pu être traitée en ligne.");
        if (name.endsWith("SMS") && !phone(str(b, "telMobile")))
            return status("3", "Un numéro de mobile est nécessaire pour ce service.");
        k.getAsJsonObject("services").addProperty(name, "SOUSCRIT");
        record("subscription", o("contract", str(k, "reference"), "service", name));
        return status("0", "Votre souscription a bien été prise en compte.");
    }

    synchronized JsonObject cancel(Session s, JsonObject b) {
        JsonObject k = contract(s.customer, str(b, "referenceContrat"));
        String id = str(b, "identifiantServiceOptionnel");
        if (k == null) return status("1", "Contrat introuvable.");
        String name = id != null && id.startsWith(str(k, "id") + "-") ? id.substring(str(k, "id").length() + 1) : null;
        if (name == null || !"SOUSCRIT".equals(service(k, name))) return status("2", "Ce service n'est pas souscrit.");
        k.getAsJsonObject("services").addProperty(name, "ELIGIBLE");
        record("cancellation", o("contract", str(k, "reference"), "service", name));
        return status("0", "Votre résiliation a bien été prise en compte.");
    }

    // ================================================================= billing

    private static double balance(JsonObject k) {
        double due = 0;
        for (JsonElement e : k.getAsJsonArray("invoices")) {
            JsonObject i = e.getAsJsonObject();
            if (!str(i, "status").startsWith("Pay")) due += amount(str(i, "amount"));
        }
        return Energy.round2(due);
    }

    private static LocalDate nextDebit(int day) {
        LocalDate t = Energy.today();
        LocalDate d = t.withDayOfMonth(Math.min(day, t.lengthOfMonth()));
        return d.isAfter(t) ? d : d.plusMonths(1);
    }

    private static JsonObject billingItem(JsonObject k) {
        String mode = str(k, "paymentMode");
        String prefix = "Manuel".equals(mode) ? "NON_PRELEVE" : "Prélèvement".equals(mode) ? "PRELEVE" : "MENSUALISE";
        String cessation = active(k) ? "" : "_CESSATION";
        JsonObject monthly = k.getAsJsonObject("monthly");
        double balance = balance(k);
        String code, due = null, amount = money(balance);
        boolean alert = false;
        if (prefix.equals("MENSUALISE") && active(k) && "EN_COURS".equals(str(monthly, "status"))) {
            code = "MENSUALISE_PRELEVEMENT_A_VENIR";
            amount = str(monthly, "amount");
            due = nextDebit(monthly.get("day").getAsInt()).format(DMY);
        } else if (prefix.equals("MENSUALISE") && active(k)) {
            code = "MENSUALISE_MENSUALISATION_EN_COURS";
        } else if (balance > 0) {
            LocalDate first = null;
            for (JsonElement e : k.getAsJsonArray("invoices")) {
                JsonObject i = e.getAsJsonObject();
                if (str(i, "status").startsWith("Pay") || str(i, "dueDate") == null) continue;
                LocalDate d = LocalDate.parse(str(i, "dueDate"), DMY);
                if (first == null || d.isBefore(first)) first = d;
            }
            due = first == null ? null : first.format(DMY);
            alert = prefix.equals("NON_PRELEVE") && first != null && first.isBefore(Energy.today());
            code = prefix + cessation + (prefix.equals("NON_PRELEVE") ? "_MONTANT_A_PAYER" : "_PRELEVEMENT_A_VENIR")
                    + (alert ? "_ALERTE" : "");
        } else {
            code = prefix + cessation + "_SITUATION_A_JOUR";
        }
        return o("alert", alert, "amount", amount, "code", code, "dueDate", due,
                "efactureService", "SOUSCRIT".equals(service(k, "FACELEC")));
    }

    private static JsonObject invoice(JsonObject i, String base) {
        boolean hpHc = i.has("kwhHP");
        int kwh = hpHc ? i.get("kwhHP").getAsInt() + i.get("kwhHC").getAsInt() : i.get("kwh").getAsInt();
        String ttc = str(i, "amount").replace('.', ',');
        return o("consommationFacture", Integer.toString(kwh), "consommationFactureEuro", ttc,
                "consommationHC", hpHc ? str(i, "kwhHC") : null, "consommationHP", hpHc ? str(i, "kwhHP") : null,
                "dateEdition", str(i, "dateEdition"), "datePeriodeConsoDebut", str(i, "from"),
                "datePeriodeConsoFin", str(i, "to"), "info", "Consommation du " + str(i, "from") + " au " + str(i, "to"),
                "montantTTC", ttc, "statutPaiement", str(i, "status"),
                "typeDeFacture", i.has("typeDeFacture") ? str(i, "typeDeFacture") : "Facture de consommation",
                "typeReleve", str(i, "readingType"),
                "url", base + "/seiback/v46/ws/billing/invoice/" + str(i, "reference") + ".pdf",
                "reference", str(i, "reference"));
    }

    synchronized JsonObject billingInfo(Session s, String accountId, String contractId, String base) {
        JsonObject k = contract(s.customer, contractId);
        if (k == null || accountId != null && !accountId.equals(str(k, "clientAccountId")))
            return error("CONTRAT_INCONNU", "Contrat introuvable.");
        JsonArray list = new JsonArray();
        LocalDate last = null;
        for (JsonElement e : k.getAsJsonArray("invoices")) {
            list.add(invoice(e.getAsJsonObject(), base));
            LocalDate d = LocalDate.parse(str(e.getAsJsonObject(), "dateEdition"), DMY);
            if (last == null || d.isAfter(last)) last = d;
        }
        String next = null;
        if (active(k) && last != null) {
            int step = "Mensuel".equals(str(k, "frequency")) ? 1 : 2;
            while (!last.isAfter(Energy.today())) last = last.plusMonths(step);
            next = last.format(DMY);
        }
        JsonArray ribs = new JsonArray();
        for (JsonElement e : s.customer.getAsJsonArray("ribs")) {
            JsonObject r = e.getAsJsonObject();
            ribs.add(o("id", str(r, "id"), "titulaire", str(r, "titulaire"), "iban", str(r, "iban"),
                    "active", str(r, "id").equals(str(k, "ribId"))));
        }
        String monthly = str(k.getAsJsonObject("monthly"), "status");
        // A contract with no monthly payment status ("VIDE") gets null.
        return o("monthlyPaymentStatus", "VIDE".equals(monthly) ? null
                        : o("code", monthly, "text", monthly.replace('_', ' ').toLowerCase(Locale.ROOT)),
                "invoices", o("dateNextInvoice", next, "list", list),
                "payment", o("clientAccountRef", str(k, "clientAccountId"), "frequency", str(k, "frequency"),
                        "mode", str(k, "paymentMode"), "clientRole", str(k, "clientRole"), "ribs", ribs),
                "status", billingItem(k));
    }

    /** The invoice of the session's customer, or null. */
    synchronized JsonObject invoice(Session s, String reference) {
        for (JsonElement ke : contracts(s.customer))
            for (JsonElement e : ke.getAsJsonObject().getAsJsonArray("invoices"))
                if (str(e.getAsJsonObject(), "reference").equals(reference)) {
                    JsonObject i = e.getAsJsonObject().deepCopy();
                    i.addProperty("contract", str(ke.getAsJsonObject(), "reference"));
                    i.addProperty("customer", str(s.customer, "firstName") + " " + str(s.customer, "lastName"));
                    return i;
                }
        return null;
    }

    private static boolean validIban(String iban) {
        if (!iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) return false;
        String r = iban.substring(4) + iban.substring(0, 4);
        StringBuilder n = new StringBuilder();
        for (char ch : r.toCharArray()) n.append(Character.getNumericValue(ch));
        return new BigInteger(n.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    synchronized JsonObject addRib(Session s, JsonObject b) {
        String iban = str(b, "iban") == null ? "" : str(b, "iban").replace(" ", "").toUpperCase(Locale.ROOT);
        String holder = str(b, "titulaire");
        if (empty(holder)) return error("TITULAIRE_INVALIDE", "Indiquez le titulaire du compte.");
        if (!validIban(iban)) return error("IBAN_INVALIDE", "L'IBAN saisi n'est pas valide.");
        JsonArray ribs = s.customer.getAsJsonArray("ribs");
        for (JsonElement e : ribs)
            if (iban.equals(str(e.getAsJsonObject(), "iban"))) return e.getAsJsonObject().deepCopy();
        String id = "RIB-" + str(s.customer, "id").substring(2) + "-" + (ribs.size() + 1);
        JsonObject rib = o("id", id, "titulaire", holder.trim(), "iban", iban);
        ribs.add(rib);
        record("rib", rib);
        return rib.deepCopy();
    }

    synchronized JsonObject enableDebit(Session s, JsonObject b) {
        JsonObject k = contract(s.customer, str(b, "contractId"), str(b, "refContrat"));
        if (k == null) return error("CONTRAT_INCONNU", "Contrat introuvable.");
        if (!active(k)) return error("CONTRAT_CESSE", "Ce contrat est résilié.");
        JsonObject rib = null;
        for (JsonElement e : s.customer.getAsJsonArray("ribs"))
            if (str(e.getAsJsonObject(), "id").equals(str(b, "idRib"))) rib = e.getAsJsonObject();
        if (rib == null) return error("RIB_INCONNU", "Coordonnées bancaires introuvables.");
        k.addProperty("ribId", str(rib, "id"));
        if ("Manuel".equals(str(k, "paymentMode"))) k.addProperty("paymentMode", "Prélèvement");
        record("debit", o("contract", str(k, "reference"), "rib", str(rib, "id"), "mode", str(k, "paymentMode")));
        return new JsonObject();
    }

    /** Estimated monthly amount (eleven payments a year) from the consumption, else the invoices. */
    private double monthlyEstimate(Session s, JsonObject k) {
        double yearly = energy(s, k).hasData() ? energy(s, k).lastTwelveMonthsCost() : -1;
        if (yearly < 0) {
            yearly = 0;
            for (JsonElement e : k.getAsJsonArray("invoices")) {
                LocalDate d = LocalDate.parse(str(e.getAsJsonObject(), "dateEdition"), DMY);
                if (d.isAfter(Energy.today().minusYears(1))) yearly += amount(str(e.getAsJsonObject(), "amount"));
            }
        }
        return Energy.round2(yearly / 11);
    }

    /** Checks day and amount (null when absent); returns an error reply or null. */
    private static JsonObject checkMonthly(Integer day, Double amount, double estimate) {
        if (day != null && (day < 1 || day > 28))
            return error("MENSUALISATION_JOUR_INVALIDE", "Le jour de prélèvement doit être compris entre le 1 et le 28.");
        long interval = Math.round(estimate * 0.05);
        if (amount != null && (amount.isNaN() || amount < estimate - interval - 1 || amount > estimate + interval + 1))
            return error("MENSUALISATION_MONTANT_INVALIDE", "Le montant mensuel doit être compris entre "
                    + money(estimate - interval).replace('.', ',') + " € et "
                    + money(estimate + interval).replace('.', ',') + " €.");
        return null;
    }

    private static Integer day(JsonObject b) {
        JsonElement e = b.get("jourExigibiliteDuMois");
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static Double monthlyAmount(JsonObject b) {
        return str(b, "montantMensuel") == null ? null : amount(str(b, "montantMensuel"));
    }

    synchronized JsonObject simulateMonthly(Session s, JsonObject b) {
        JsonObject k = contract(s.customer, str(b, "idContrat"));
        if (k == null || !active(k)) return error("CONTRAT_INCONNU", "Contrat introuvable ou résilié.");
        double estimate = monthlyEstimate(s, k);
        if (estimate <= 0) return error("MENSUALISATION_INDISPONIBLE", "La mensualisation n'est pas disponible pour ce contrat.");
        Integer day = day(b);
        Double amount = monthlyAmount(b);
        JsonObject bad = checkMonthly(day, amount, estimate);
        if (bad != null) return bad;
        JsonObject monthly = k.getAsJsonObject("monthly");
        int d = day != null ? day : monthly.has("day") ? monthly.get("day").getAsInt()
                : Math.min(Energy.today().getDayOfMonth(), 28);
        double a = amount != null ? amount : estimate;
        JsonArray schedule = new JsonArray();
        YearMonth first = YearMonth.from(Energy.today()).plusMonths(1);
        for (int i = 0; i < 11; i++)
            schedule.add(o("amount", money(a), "dueDate", first.plusMonths(i).atDay(d).format(DMY)));
        return o("amount", money(a), "regularizationDate", first.plusMonths(11).atDay(d).format(DMY),
                "dueMonthDate", Integer.toString(d),
                "monthlyPaymentList", schedule);
    }

    synchronized JsonObject validateMonthly(Session s, JsonObject b) {
        JsonObject k = contract(s.customer, str(b, "idContrat"));
        if (k == null || !active(k)) return error("CONTRAT_INCONNU", "Contrat introuvable ou résilié.");
        Integer day = day(b);
        Double amount = monthlyAmount(b);
        if (day == null || amount == null)
            return error("MENSUALISATION_INCOMPLETE", "Choisissez un jour de prélèvement et un montant.");
        JsonObject bad = checkMonthly(day, amount, monthlyEstimate(s, k));
        if (bad != null) return bad;
        if (str(k, "ribId") == null) {
            JsonArray ribs = s.customer.getAsJsonArray("ribs");
            if (ribs.size() == 0) return error("RIB_ABSENT", "Ajoutez d'abord vos coordonnées bancaires.");
            k.addProperty("ribId", str(ribs.get(0).getAsJsonObject(), "id"));
        }
        k.addProperty("paymentMode", "Mensualisé");
        k.add("monthly", o("status", balance(k) > 0 ? "ATTENTE_PROCHAINE_FACTURATION" : "EN_COURS",
                "day", day, "amount", money(amount)));
        record("monthly", o("contract", str(k, "reference"), "monthly", k.get("monthly")));
        return new JsonObject();
    }

    // ================================================================= online payment

    private String sign(String... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(portalSecret, "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(String.join("|", parts).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized JsonObject paymentSignature(Session s, JsonObject b, String base) {
        JsonObject k = contract(s.customer, str(b, "refcontrat"));
        if (k == null || !str(k, "clientAccountId").equals(str(b, "refclient")))
            return status("1", "Contrat ou compte client inconnu.");
        JsonObject inv = null;
        for (JsonElement e : k.getAsJsonArray("invoices"))
            if (str(e.getAsJsonObject(), "reference").equals(str(b, "reffacture"))) inv = e.getAsJsonObject();
        double amount = amount(str(b, "montant"));
        if (inv == null) return status("2", "Facture inconnue.");
        if (!(amount > 0)) return status("3", "Aucun montant à régler.");
        String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        String ref = str(inv, "reference"), montant = money(amount);
        record("paymentSignature", o("invoice", ref, "amount", montant, "date", date));
        return o("code", "0", "message", "", "date", date, "date_fact", str(inv, "dateEdition"), "iso_pays", "FR",
                "paiement_fact", "1", "reffacture", ref, "signature", sign(ref, montant, date),
                "url_serveur", base + "/eclide-public-mobile/");
    }

    synchronized boolean checkSignature(String ref, String montant, String date, String signature) {
        return ref != null && montant != null && date != null && sign(ref, montant, date).equals(signature);
    }

    synchronized JsonObject sendBill(Session s, JsonObject b) {
        String mail = str(b, "adresseMail");
        if (empty(mail)) return status("1", "Aucune adresse e-mail connue pour l'envoi.");
        record("sendBill", o("to", mail, "link", str(b, "lienFacture"), "dateEdition", str(b, "dateEdition")));
        return status("0", "Votre facture a été envoyée à " + mail + ".");
    }

    // ================================================================= appointments

    private JsonObject agency(JsonObject customer, String id) {
        for (JsonElement e : territoryOf(customer).getAsJsonArray("agencies"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private boolean booked(String slotId) {
        for (JsonObject a : appointments) if (slotId.equals(str(a, "slotId"))) return true;
        return false;
    }

    private static List<LocalDate> bookableDays() {
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = Energy.today().plusDays(1); days.size() < 10; d = d.plusDays(1))
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) days.add(d);
        return days;
    }

    synchronized JsonObject agencies(Session s) {
        JsonArray list = new JsonArray();
        for (JsonElement e : territoryOf(s.customer).getAsJsonArray("agencies")) {
            JsonObject a = e.getAsJsonObject();
            list.add(o("id", str(a, "id"), "name", str(a, "name"), "addressLine", str(a, "address"),
                    "city", str(a, "city"), "postalCode", str(a, "zipCode")));
        }
        return o("agencies", list);
    }

    synchronized JsonObject slots(Session s, String agencyId) {
        JsonObject a = agency(s.customer, agencyId);
        if (a == null) return error("AGENCE_INCONNUE", "Agence introuvable.");
        JsonArray schedules = new JsonArray();
        for (LocalDate d : bookableDays()) {
            JsonArray slots = new JsonArray();
            for (JsonElement t : a.getAsJsonArray("slotTimes")) {
                LocalDateTime at = d.atTime(LocalTime.parse(t.getAsString()));
                String id = agencyId + "_" + at.format(SLOT_ID);
                if (!booked(id)) slots.add(o("id", id, "startTime", at.format(HM)));
            }
            if (slots.size() > 0) schedules.add(o("date", d.format(DMY), "slots", slots));
        }
        return o("schedules", schedules);
    }

    private List<JsonObject> upcoming(JsonObject customer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : appointments)
            if (str(a, "customerId").equals(str(customer, "id"))
                    && LocalDateTime.parse(str(a, "end"), APPOINTMENT).isAfter(LocalDateTime.now())) list.add(a);
        list.sort((x, y) -> str(x, "start").compareTo(str(y, "start")));
        return list;
    }

    synchronized JsonObject createAppointment(Session s, JsonObject b) {
        String slotId = str(b, "slotId");
        int cut = slotId == null ? -1 : slotId.lastIndexOf('_');
        JsonObject a = cut < 0 ? null : agency(s.customer, slotId.substring(0, cut));
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(slotId.substring(cut + 1), SLOT_ID);
        } catch (RuntimeException e) {
            at = null;
        }
        boolean offered = false;
        if (a != null && at != null && bookableDays().contains(at.toLocalDate()))
            for (JsonElement t : a.getAsJsonArray("slotTimes"))
                offered |= LocalTime.parse(t.getAsString()).equals(at.toLocalTime());
        if (!offered) return error("CRENEAU_INCONNU", "Ce créneau n'existe pas.");
        if (booked(slotId)) return error("CRENEAU_INDISPONIBLE", "Ce créneau vient d'être réservé. Choisissez-en un autre.");
        if (!upcoming(s.customer).isEmpty())
            return error("RDV_EXISTANT", "Vous avez déjà un rendez-vous en agence. Annulez-le pour en prendre un autre.");
        if (empty(str(b, "reason"))) return error("MOTIF_OBLIGATOIRE", "Indiquez le motif du rendez-vous.");
        JsonObject rdv = o("id", "RDV-" + (++counter), "slotId", slotId, "customerId", str(s.customer, "id"),
                "agencyId", str(a, "id"), "start", at.format(APPOINTMENT),
                "end", at.plusMinutes(config.get("appointmentSlotMinutes").getAsInt()).format(APPOINTMENT),
                "reason", str(b, "reason"), "phoneMobile", str(b, "phoneMobile"), "phoneLandLine", str(b, "phoneLandLine"));
        appointments.add(rdv);
        record("appointment", rdv);
        return new JsonObject();
    }

    synchronized JsonObject appointmentList(Session s) {
        JsonArray list = new JsonArray();
        for (JsonObject a : upcoming(s.customer)) {
            JsonObject ag = agency(s.customer, str(a, "agencyId"));
            list.add(o("id", str(a, "id"), "startTime", str(a, "start"), "endTime", str(a, "end"),
                    "agency", o("addressLine", str(ag, "address"), "city", str(ag, "city"), "name", str(ag, "name"),
                            "postalCode", str(ag, "zipCode"))));
        }
        return o("appointments", list);
    }

    synchronized JsonObject deleteAppointment(Session s, String id) {
        for (JsonObject a : appointments)
            if (str(a, "id").equals(id) && str(a, "customerId").equals(str(s.customer, "id"))) {
                appointments.remove(a);
                record("appointmentCancelled", o("id", id));
                return new JsonObject();
            }
        return error("RDV_INCONNU", "Rendez-vous introuvable.");
    }

    // ================================================================= public information

    synchronized JsonObject contactsAndAgencies(String code) {
        JsonObject t = territory(code);
        if (t == null) return status("1", "Territoire inconnu.");
        JsonArray contacts = new JsonArray(), agencies = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("contacts")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray schedules = new JsonArray();
            if (c.has("days"))
                for (JsonElement d : c.getAsJsonArray("days"))
                    schedules.add(o("period", d.getAsString(), "periodList", new JsonArray()));
            for (JsonElement p : schedules)
                p.getAsJsonObject().getAsJsonArray("periodList").add(o("openingTime", str(c, "opening"), "closingTime", str(c, "closing")));
            contacts.add(o("title", str(c, "title"), "contactType", str(c, "contactType"), "filter", str(c, "filter"),
                    "description", str(c, "description"), "phone", str(c, "phone"), "price", str(c, "price"),
                    "timezone", c.has("days") ? str(t, "timezone") : null, "scheduleLabel", str(c, "scheduleLabel"),
                    "schedules", schedules));
        }
        for (JsonElement e : t.getAsJsonArray("agencies")) {
            JsonObject a = e.getAsJsonObject();
            agencies.add(o("name", str(a, "name"), "address", str(a, "address"), "zipCode", str(a, "zipCode"),
                    "city", str(a, "city"), "infos", str(a, "infos"), "filter", str(a, "filter"),
                    "location", o("latitude", a.get("latitude"), "longitude", a.get("longitude"))));
        }
        JsonObject r = status("0", "");
        r.add("contacts", contacts);
        r.add("agencies", agencies);
        return r;
    }

    synchronized JsonObject works(String code) {
        JsonObject t = territory(code);
        if (t == null) return status("1", "Territoire inconnu.");
        JsonObject r = status("0", "");
        r.add("infostravaux", o("listeInfos", o("travaux", t.getAsJsonArray("works").deepCopy())));
        return r;
    }

    synchronized JsonObject links(String code) {
        JsonObject t = territory(code);
        if (t == null) return status("1", "Territoire inconnu.");
        JsonObject r = status("0", "");
        r.add("links", t.getAsJsonArray("links").deepCopy());
        return r;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    synchronized JsonObject appConfig(Map<String, String> q) {
        JsonObject v = config.getAsJsonObject("version");
        String version = q.getOrDefault("version", "0"), code = q.getOrDefault("codeCentre", "");
        String maintenance = str(v.getAsJsonObject("maintenance"), code.toLowerCase(Locale.ROOT));
        String type = "0", message = null;
        if (maintenance != null) {
            type = "4";
            message = maintenance;
        } else if (compareVersions(version, str(v, "minimum")) < 0) {
            type = "1";
            message = str(v, "mandatoryMessage");
        } else if (compareVersions(version, str(v, "latest")) < 0) {
            type = "2";
            message = str(v, "optionalMessage");
        } else if (str(v, "alertMessage") != null) {
            type = "3";
            message = str(v, "alertMessage");
        }
        return o("updateId", "0".equals(type) ? null : str(v, "updateId") + "-" + type, "updateMessage", message,
                "updateType", type, "settings", config.getAsJsonObject("settings").deepCopy());
    }

    synchronized JsonObject clientRequest(JsonObject b) {
        for (String f : new String[]{"nom", "prenom", "adresseMail", "typeDemande", "objet", "corps"})
            if (empty(str(b, f))) return status("1", "Le champ « " + f + " » est obligatoire.");
        if (!str(b, "adresseMail").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return status("1", "L'adresse e-mail n'est pas valide.");
        String number = String.format("D%06d", ++counter);
        JsonObject copy = b.deepCopy();
        copy.addProperty("number", number);
        record("clientRequest", copy);
        return status("0", "Votre demande n° " + number + " a bien été transmise.");
    }

    // ================================================================= password reset

    private static boolean strongPassword(String p) {
        return p != null && p.length() >= 8 && p.length() <= 16 && p.matches(".*\\d.*")
                && p.matches(".*[A-Z].*") && p.matches(".*[a-z].*");
    }

    private static JsonObject weakPassword() {
        return error("MOT_DE_PASSE_INVALIDE", "Le mot de passe doit comporter de 8 à 16 caractères, "
                + "dont au moins une majuscule, une minuscule et un chiffre.");
    }

    synchronized JsonObject resetPassword(JsonObject b) {
        JsonObject c = customerByEmail(str(b, "username"), str(b, "codeCentre"));
        if (c == null) {
            System.out.println("[backend] password reset asked for an unknown login: " + str(b, "username"));
            return new JsonObject();
        }
        String key = new BigInteger(120, random).toString(36);
        resetKeys.put(key, new Object[]{str(c, "id"), System.currentTimeMillis() + 3_600_000L});
        lastResetKey = key;
        System.out.println("[backend] password reset key for " + str(c, "email") + ": " + key);
        return new JsonObject();
    }

    synchronized JsonObject applyReset(JsonObject b) {
        Object[] entry = resetKeys.get(str(b, "key"));
        JsonObject c = entry == null ? null : customerById((String) entry[0]);
        if (c == null || (Long) entry[1] < System.currentTimeMillis()
                || !str(c, "territory").equalsIgnoreCase(String.valueOf(str(b, "codeCentre"))))
            return error("COMPTE_DEMANDE_REINITIALISATION_INVALIDE",
                    "Ce lien de réinitialisation n'est plus valable. Faites une nouvelle demande.");
        if (!strongPassword(str(b, "password"))) return weakPassword();
        resetKeys.remove(str(b, "key"));
        c.addProperty("password", str(b, "password"));
        c.addProperty("blocked", false);
        c.addProperty("failures", 0);
        for (Session s : sessions.values()) if (s.customer == c) s.active = false;
        record("passwordReset", o("customer", str(c, "email")));
        return new JsonObject();
    }

    // ================================================================= account creation by bill

    /** The customer and contract the bill data point to, or null when they do not match. */
    private JsonObject[] bill(JsonObject d) {
        if (d == null) return null;
        JsonElement m = d.get("montantFacture");
        while (m != null && m.isJsonObject() && !m.getAsJsonObject().entrySet().isEmpty())
            m = m.getAsJsonObject().entrySet().iterator().next().getValue();
        double amount = m != null && m.isJsonPrimitive() ? amount(m.getAsString()) : Double.NaN;
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "territory").equalsIgnoreCase(String.valueOf(str(d, "codeCentre")))) continue;
            JsonObject k = contract(c, str(d, "refContrat"));
            if (k == null) continue;
            for (JsonElement i : k.getAsJsonArray("invoices"))
                if (str(i.getAsJsonObject(), "reference").equalsIgnoreCase(String.valueOf(str(d, "refFacture")).trim())
                        && Math.abs(amount(str(i.getAsJsonObject(), "amount")) - amount) < 0.005)
                    return new JsonObject[]{c, k};
        }
        return null;
    }

    private static JsonObject unknownBill() {
        return error("IDENT_DONNEES_INVALIDE", "Les informations saisies ne correspondent à aucune facture. "
                + "Vérifiez la référence du contrat, celle de la facture et son montant.");
    }

    synchronized JsonObject searchByBill(JsonObject b) {
        JsonObject[] found = bill(b);
        if (found == null) return unknownBill();
        JsonObject c = found[0];
        boolean moral = "PERSONNE_MORALE".equals(str(c, "type"));
        return o("complementNom", str(c, "firstName"), "dateNaissance", str(c, "birthDate"), "fax", "",
                "id", str(c, "id"), "nom", str(c, "lastName"),
                "intitule", o("code", "Madame".equals(str(c, "title")) ? "MME" : "M", "libelle", str(c, "title")),
                "typeActeur", o("code", moral ? "1" : "0", "libelle", moral ? "Personne morale" : "Personne physique"),
                "titulairePayeur", "TITULAIRE_PAYEUR".equals(str(found[1], "clientRole")),
                "telephoneFixe", str(c, "phoneLandline"), "telephoneMobile", str(c, "phoneMobile"));
    }

    synchronized JsonObject createByBill(JsonObject b) {
        JsonObject[] found = bill(b.getAsJsonObject("donneesFacture"));
        if (found == null) return unknownBill();
        JsonObject c = found[0], who = b.getAsJsonObject("informationsActeur");
        String email = str(who, "email");
        if (str(who, "id") != null && !str(who, "id").equals(str(c, "id")))
            return error("IDENT_TITULAIRE_DIFFERENT", "Ces informations ne correspondent pas au titulaire du contrat.");
        // A customer who declares another kind (private / professional) than the one on record is
        // sent to the online customer area, where the account is checked by hand.
        String declared = who.get("typeActeur") != null && who.get("typeActeur").isJsonObject()
                ? str(who.getAsJsonObject("typeActeur"), "code") : null;
        if (declared != null && !declared.equals("PERSONNE_MORALE".equals(str(c, "type")) ? "1" : "0"))
            return error("IDENT_REDIRECTION_AEL", "Votre compte doit être créé depuis l'espace client en ligne.");
        if (str(c, "email") != null)
            return error("IDENT_COMPTE_EXISTANT", "Un compte client existe déjà pour ce contrat.");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return error("IDENT_DONNEES_INVALIDE", "L'adresse e-mail n'est pas valide.");
        if (customerByEmail(email, str(c, "territory")) != null)
            return error("COMPTE_EMAIL_EXISTANT", "Cette adresse e-mail est déjà utilisée par un autre compte.");
        if (!strongPassword(str(b, "motDePasse"))) return weakPassword();
        c.addProperty("email", email.trim());
        c.addProperty("password", str(b, "motDePasse"));
        record("accountCreated", o("customer", str(c, "reference"), "email", email.trim()));
        return new JsonObject();
    }
}
