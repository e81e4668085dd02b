// Backend stand-in for local runs and tests of the app: consumption figures (years, months, days,
// costs, comparisons, usage breakdown, monthly payment estimate) computed from a contract's seed
// profile: twelve typical monthly kWh values and one factor per year back from the current year.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

final class Energy {

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter YEAR_MONTH = DateTimeFormatter.ofPattern("yyyy-MM");

    private final JsonObject spec;      // contract "consumption" block, may be null
    private final String rateOption;    // BASE or HP_HC
    private final JsonObject prices;    // territory prices per kWh
    private final double monthlyStanding;

    Energy(JsonObject contract, JsonObject territory) {
        this.spec = contract.has("consumption") ? contract.getAsJsonObject("consumption") : null;
        this.rateOption = Store.str(contract, "rateOption");
        this.prices = territory.getAsJsonObject("prices");
        JsonObject standing = territory.getAsJsonObject("standingCharge");
        this.monthlyStanding = standing.get(isHpHc() ? "HP_HC" : "BASE").getAsDouble();
    }

    static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    boolean hasData() {
        return spec != null;
    }

    boolean isHpHc() {
        return "HP_HC".equals(rateOption);
    }

    /** Days of the month that have readings: all of a past month, up to yesterday for this one. */
    int daysAvailable(int year, int month) {
        if (spec == null) return 0;
        LocalDate today = today();
        int back = today.getYear() - year;
        if (back < 0 || back >= spec.getAsJsonArray("yearFactors").size()) return 0;
        YearMonth ym = YearMonth.of(year, month);
        YearMonth now = YearMonth.from(today);
        if (ym.isAfter(now)) return 0;
        return ym.equals(now) ? today.getDayOfMonth() - 1 : ym.lengthOfMonth();
    }

    /** kWh of each day of the month (whole month), spread from the month total, summing to it. */
    int[] days(int year, int month) {
        YearMonth ym = YearMonth.of(year, month);
        int n = ym.lengthOfMonth();
        double factor = spec.getAsJsonArray("yearFactors").get(today().getYear() - year).getAsDouble();
        int total = (int) Math.round(spec.getAsJsonArray("monthlyKwh").get(month - 1).getAsInt() * factor);
        double[] w = new double[n];
        double sum = 0;
        for (int d = 1; d <= n; d++) {
            int dow = ym.atDay(d).getDayOfWeek().getValue();
            w[d - 1] = 1.0 + 0.18 * Math.sin(d * 2.1 + month * 0.7 + year) + (dow >= 6 ? 0.2 : 0);
            sum += w[d - 1];
        }
        int[] out = new int[n];
        int given = 0;
        for (int i = 0; i < n; i++) {
            out[i] = (int) Math.floor(total * w[i] / sum);
            given += out[i];
        }
        for (int i = 0; given < total; i = (i + 1) % n, given++) out[i]++;
        return out;
    }

    /** kWh of the days with readings in that month, or -1 when it has none. */
    int monthKwh(int year, int month) {
        int avail = daysAvailable(year, month);
        if (avail <= 0) return -1;
        int[] d = days(year, month);
        int s = 0;
        for (int i = 0; i < avail; i++) s += d[i];
        return s;
    }

    int hp(int kwh) {
        return (int) Math.round(kwh * spec.get("hpShare").getAsDouble());
    }

    double cost(int kwh) {
        if (!isHpHc()) return round2(kwh * prices.get("BASE").getAsDouble());
        int hp = hp(kwh);
        return round2(hp * prices.get("HP").getAsDouble() + (kwh - hp) * prices.get("HC").getAsDouble());
    }

    double standing(int year, int month, int days) {
        return round2(monthlyStanding * days / YearMonth.of(year, month).lengthOfMonth());
    }

    // ---------------------------------------------------------------- history (IndexModel JSON)

    /** One year of the histogram: the year node with its months and their days, or null. */
    JsonObject yearNode(int year) {
        JsonArray months = new JsonArray();
        int kwh = 0, prevKwh = 0;
        double standing = 0;
        int maxDay = -1;
        LocalDate maxDate = null, last = null;
        for (int m = 1; m <= 12; m++) {
            int avail = daysAvailable(year, m);
            if (avail <= 0) continue;
            int[] d = days(year, m);
            JsonArray dayNodes = new JsonArray();
            int mk = 0, mMax = -1;
            LocalDate mMaxDate = null;
            for (int i = 0; i < avail; i++) {
                LocalDate day = LocalDate.of(year, m, i + 1);
                int prev = sameDayLastYear(day);
                dayNodes.add(node(day, day, d[i], standing(year, m, 1), prev, d[i], day));
                mk += d[i];
                if (d[i] > mMax) { mMax = d[i]; mMaxDate = day; }
            }
            LocalDate mEnd = LocalDate.of(year, m, avail);
            int prevMonth = prevPeriod(year - 1, m, avail);
            JsonObject mNode = node(LocalDate.of(year, m, 1), mEnd, mk, standing(year, m, avail), prevMonth, mMax, mMaxDate);
            mNode.add("days", dayNodes);
            months.add(mNode);
            kwh += mk;
            prevKwh = prevMonth < 0 || prevKwh < 0 ? -1 : prevKwh + prevMonth;
            standing += standing(year, m, avail);
            if (mMax > maxDay) { maxDay = mMax; maxDate = mMaxDate; }
            last = mEnd;
        }
        if (months.size() == 0) return null;
        JsonObject y = node(LocalDate.of(year, 1, 1), last, kwh, round2(standing), prevKwh, maxDay, maxDate);
        y.add("months", months);
        return y;
    }

    private int sameDayLastYear(LocalDate day) {
        LocalDate p = day.minusYears(1);
        if (daysAvailable(p.getYear(), p.getMonthValue()) < p.getDayOfMonth()) return -1;
        return days(p.getYear(), p.getMonthValue())[p.getDayOfMonth() - 1];
    }

    private int prevPeriod(int year, int month, int upToDay) {
        int avail = daysAvailable(year, month);
        if (avail <= 0) return -1;
        int[] d = days(year, month);
        int s = 0;
        for (int i = 0; i < Math.min(avail, upToDay); i++) s += d[i];
        return s;
    }

    private JsonObject node(LocalDate begin, LocalDate end, int kwh, double standing, int prevKwh,
                            int maxDayKwh, LocalDate maxDay) {
        double cost = cost(kwh);
        JsonObject consumption = Store.o("energy", kwh, "cost", cost);
        if (isHpHc()) {
            int hp = hp(kwh);
            consumption.add("energiesByTariffHeading", Store.o("HP", hp, "HC", kwh - hp));
            consumption.add("costsByTariffHeading", Store.o(
                    "HP", round2(hp * prices.get("HP").getAsDouble()),
                    "HC", round2((kwh - hp) * prices.get("HC").getAsDouble())));
        }
        JsonObject n = Store.o(
                "beginTs", begin.atStartOfDay().format(TS),
                "endTs", end.atTime(23, 59, 59).format(TS),
                "totalCost", round2(cost + standing),
                "standingCharge", standing,
                "consumption", consumption,
                "hasValidData", true,
                "pMax", round2(maxDayKwh / 8.0),
                "pMaxDate", maxDay == null ? null : maxDay.atTime(19, 0).format(TS));
        if (prevKwh > 0) {
            n.addProperty("energyDifferenceRate", (int) Math.round((kwh - prevKwh) * 100.0 / prevKwh));
            n.addProperty("comparisonBeginDate", begin.minusYears(1).format(ISO_DAY));
            n.addProperty("comparisonEndDate", end.minusYears(1).format(ISO_DAY));
            n.addProperty("comparisonIsFull", true);
        }
        return n;
    }

    // ---------------------------------------------------------------- dashboard (Gson, integers)

    /** The last six months with readings, oldest first, in the dashboard's integer shape. */
    JsonArray dashboardMonths() {
        JsonArray out = new JsonArray();
        YearMonth now = YearMonth.from(today());
        for (int i = 5; i >= 0; i--) {
            YearMonth ym = now.minusMonths(i);
            int avail = daysAvailable(ym.getYear(), ym.getMonthValue());
            if (avail <= 0) continue;
            int kwh = monthKwh(ym.getYear(), ym.getMonthValue());
            double cost = cost(kwh);
            double standing = standing(ym.getYear(), ym.getMonthValue(), avail);
            out.add(Store.o(
                    "beginTs", ym.atDay(1).atStartOfDay().format(TS),
                    "endTs", ym.atDay(avail).atTime(23, 59, 59).format(TS),
                    "consumption", Store.o("energy", kwh, "cost", (int) Math.round(cost)),
                    "standingCharge", (int) Math.round(standing),
                    "totalCost", (int) Math.round(cost + standing),
                    "hasValidData", true));
        }
        return out;
    }

    // ---------------------------------------------------------------- comparisons and usage

    /** Similar-home comparison of one year, or null when the year has no readings. */
    JsonObject similarYear(int year, JsonObject similar) {
        int kwh = 0, lastMonth = 0;
        double cost = 0;
        for (int m = 1; m <= 12; m++) {
            int k = monthKwh(year, m);
            if (k < 0) continue;
            kwh += k;
            cost += cost(k) + standing(year, m, daysAvailable(year, m));
            lastMonth = m;
        }
        if (lastMonth == 0) return null;
        int first = 1;
        while (monthKwh(year, first) < 0) first++;
        double avg = similar.get("average").getAsDouble(), least = similar.get("least").getAsDouble();
        float avgKwh = (float) Math.round(kwh * avg), avgCost = (float) round2(cost * avg);
        return Store.o(
                "year", year,
                "beginMonth", YearMonth.of(year, first).format(YEAR_MONTH),
                "endMonth", YearMonth.of(year, lastMonth).format(YEAR_MONTH),
                "energies", Store.o("site", kwh, "similarHomes", Store.o("SH_AVERAGE_CONSUMING", avgKwh)),
                "costs", Store.o("site", round2(cost), "similarHomes", Store.o("SH_AVERAGE_CONSUMING", avgCost)),
                "percentComparison", Store.o(
                        "SH_AVERAGE_CONSUMING", (int) Math.round((1 / avg - 1) * 100),
                        "SH_LEAST_CONSUMING", (int) Math.round((1 / least - 1) * 100)));
    }

    /** Usage breakdown of the year's readings: the seed's shares applied to the year's cost. */
    JsonObject usage(int year, JsonObject shares) {
        double cost = 0;
        int first = 0, last = 0;
        for (int m = 1; m <= 12; m++) {
            int k = monthKwh(year, m);
            if (k < 0) continue;
            cost += cost(k);
            if (first == 0) first = m;
            last = m;
        }
        if (last == 0) return null;
        JsonArray list = new JsonArray();
        for (String usage : shares.keySet()) {
            int percent = shares.get(usage).getAsInt();
            list.add(Store.o("usage", usage, "percent", percent, "cost", (int) Math.round(cost * percent / 100)));
        }
        return Store.o("usageBreakdowns", list, "totalCost", (int) Math.round(cost),
                "beginMonth", YearMonth.of(year, first).format(YEAR_MONTH),
                "endMonth", YearMonth.of(year, last).format(YEAR_MONTH));
    }

    /** Yearly cost (energy and standing charge) over the last twelve whole months, or -1. */
    double lastTwelveMonthsCost() {
        YearMonth ym = YearMonth.from(today());
        double cost = 0;
        int months = 0;
        for (int i = 1; i <= 12; i++) {
            YearMonth m = ym.minusMonths(i);
            int k = monthKwh(m.getYear(), m.getMonthValue());
            if (k < 0) continue;
            cost += cost(k) + monthlyStanding;
            months++;
        }
        return months == 0 ? -1 : cost * 12 / months;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
