package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the web pages and images the app opens: plain HTML pages for games
 * (/LaunchGame/Real/{id}), the bingo lobby, members (/he/...; the join form signs a new user in), KYC,
 * notifications, help (with contact links), promotions,
 * the CSP members wrapper and the close pages; the images the content names ("IL" + path) as small
 * PNGs made here; the upgrade download. The pages carry the links the app's web
 * views react to (gaming://..., lobby operations); under Robolectric the tests drive those themselves.
 */
@SuppressWarnings("unchecked")
final class Pages {
    private static final int[] COLOURS = {0x3949AB, 0x00897B, 0xC0CA33, 0xF4511E, 0x8E24AA, 0x039BE5, 0x6D4C41, 0xD81B60};
    private final StandInServer server;

    Pages(StandInServer server) {
        this.server = server;
    }

    StandInServer.Reply serve(StandInServer.Received r) {
        String k = r.key;
        AuthApi.Session session = server.auth.session(r);
        if (server.content.namesImage(r.path)) return new StandInServer.Reply(200, "image/png", png(160, 100, COLOURS[Math.floorMod(k.hashCode(), COLOURS.length)]));
        if (k.startsWith("/download/")) return new StandInServer.Reply(200, "application/vnd.android.package-archive", "stand-in package");
        if (k.startsWith("/launchgame/real/")) return game(r, session);
        if (k.startsWith("/lobby")) return page("Bingo lobby", links("Back", "?operation=back", "Deposit", "?operation=deposit",
                "Withdraw", "?operation=withdrawal", "Members", "?operation=members", "Help", "?operation=help"));
        if (k.equals("/notifications/account")) return notifications(r, session);
        if (k.equals("/memberspage")) return page("Members", "<iframe src=\"" + esc(r.query.get("membersiframesource")) + "\"></iframe>");
        if (k.equals("/close") || k.equals("/realitycheck/closepopup")) return page("Closed", "");
        if (k.startsWith("/bingo/promotions")) return promotions(k.substring("/bingo/promotions".length()));
        if (k.startsWith("/he/")) return members(r, session);
        if (k.equals("/") || k.startsWith("/en/")) return help(k);
        if (k.startsWith("/apps/")) return page(title(k), links("Close", "gaming://close"));
        return notFound();
    }

    StandInServer.Reply notFound() {
        StandInServer.Reply page = page("Not found", "");
        return new StandInServer.Reply(404, page.type, page.body);
    }

    /**
     * A game page for a game, bingo room or lobby named in the content; the player if signed in. A game whose
     * "currencies" (games.json) lack the signed-in player's currency only offers the unsupported-currency close.
     */
    private StandInServer.Reply game(StandInServer.Received r, AuthApi.Session session) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        String name = id.matches("\\d+") ? server.content.gameName(Long.parseLong(id)) : null;
        if (name == null) return notFound();
        Map<String, Object> game = server.content.game(Long.parseLong(id));
        List<Object> currencies = game == null ? null : (List<Object>) game.get("currencies");
        if (session != null && currencies != null && !currencies.contains(session.user.get("currency"))) {
            return page(name, "<p>Not available in " + esc((String) session.user.get("currency")) + "</p>"
                    + links("Close", "gaming://close?reason=unsupportedcurrency"));
        }
        String player = session == null ? "<p>" + links("Log in to play", "gaming://login") + "</p>"
                : "<p>Playing as " + esc((String) session.user.get("username")) + "</p>";
        return page(name, player + links("Close", "gaming://close", "Deposit", "gaming://insufficient",
                "Session expired", "gaming://sessionExpired?url=" + enc(server.url() + r.path)));
    }

    /** Members pages; the user's KYC page ("kycPath") completes with ?done=1, clearing the user's flags. */
    private StandInServer.Reply members(StandInServer.Received r, AuthApi.Session session) {
        Map<String, Object> user = session == null ? null : session.user;
        if (user != null && r.key.equals(StandInServer.key(String.valueOf(user.get("kycPath"))))) {
            if (!"1".equals(r.query.get("done"))) return page("Verify your account", links("Done", r.path + "?done=1"));
            user.put("kyc", false);
            user.put("secondaryAuth", false);
            return new StandInServer.Reply(302, "text/plain", "").header("Location", "/close");
        }
        if (r.key.startsWith("/he/openaccount")) return join(r);
        if (r.key.startsWith("/he/lostlogin")) return page("Lost login", links("Log in", "gaming://login", "Close", "gaming://close"));
        if (r.key.startsWith("/he/authenticated") && user == null) {
            return page("Members", links("Log in", "gaming://sessionExpired?url=" + enc(server.url() + r.path)));
        }
        String who = user == null ? "" : "<p>" + esc((String) user.get("username")) + ": "
                + ((Map<String, Object>) user.get("balances")).get("TB") + " " + user.get("currency") + "</p>";
        return page(title(r.key), who + links("Close", "gaming://close", "Deposit needed", "gaming://insufficient"));
    }

    /**
     * The join page: a form posting a new user name and password; the answer signs the new user in (pstk cookie)
     * and tells the app the registration is complete.
     */
    private StandInServer.Reply join(StandInServer.Received r) {
        if (!"POST".equals(r.method)) {
            return page("Join", "<form method=\"post\" action=\"" + esc(r.path) + "\"><input name=\"txtUsername\">"
                    + "<input name=\"txtPassword\" type=\"password\"><button>Register</button></form>" + links("Close", "gaming://close"));
        }
        AuthApi.Session s = server.auth.register(r);
        if (s == null) return page("Join", "<p>Choose another user name.</p>" + links("Close", "gaming://close"));
        return page("Welcome " + s.user.get("username"), "<script>AndroidNotificationsInterface.postMessage('{\"message\":\"IFRAME_REGISTRATION_COMPLETED\"}');</script>"
                + links("Close", "gaming://close")).header("Set-Cookie", "pstk=" + s.id + "; Path=/");
    }

    /** Help pages: contact by phone, email or the chat app (if installed), an outside link in a new window. */
    private StandInServer.Reply help(String key) {
        return page(title(key), "<script>location.href = 'bet365://queryIsSchemeSupported?schemes=chatapp,otherapp';</script>"
                + links("Contact us", "/en/contact", "Call us", "tel:08001234567", "Email us", "mailto:help@example.com?subject=Help",
                "Chat with us", "chatapp://help", "Close", "gaming://close")
                + "<a href=\"https://www.example.org/support\" target=\"_blank\">Support elsewhere</a>");
    }

    /** The notifications page; its form posts accept=1, which turns the session user's requirement off and completes the page. */
    private StandInServer.Reply notifications(StandInServer.Received r, AuthApi.Session session) {
        if (session != null && "1".equals(r.form.get("accept"))) {
            session.user.put("notificationsRequired", false);
            return page("Notifications", "<script>AndroidNotificationsInterface.postMessage('{\"message\":\"IFRAME_COMPLETE\"}');</script>");
        }
        return page("Notifications", "<form method=\"post\"><input type=\"hidden\" name=\"accept\" value=\"1\"><button>Accept</button></form>");
    }

    /** /bingo/promotions/app: the opt-in offers; /bingo/promotions/{id}: the content's promotion of that id. */
    private StandInServer.Reply promotions(String rest) {
        String id = rest.startsWith("/") ? rest.substring(1) : rest;
        if (id.isEmpty() || id.equals("app")) {
            StringBuilder body = new StringBuilder();
            Map<String, Object> offers = (Map<String, Object>) server.map("offers").get("optin");
            offers.forEach((offerId, offer) -> body.append("<p>").append(esc((String) ((Map<String, Object>) offer).get("title")))
                    .append(' ').append(links("Opt in", "gaming://optin?offerid=" + enc(offerId))).append("</p>"));
            Object game = ((Map<String, Object>) ((List<Object>) server.data("games")).get(0)).get("ID");
            return page("Promotions", body + links("Play", "gaming://launch?gameid=" + game, "Join", "/he/openaccount/"));
        }
        Map<String, Object> page = (Map<String, Object>) server.map("gamespage").get("PP");
        for (Object o : (List<Object>) page.get("PL")) {
            Map<String, Object> pod = (Map<String, Object>) o;
            if (id.equalsIgnoreCase(String.valueOf(pod.get("ID")))) {
                return page((String) pod.get("T"), "<p>" + esc(String.join(" ", (List<String>) pod.get("P"))) + "</p>");
            }
        }
        return notFound();
    }

    private StandInServer.Reply page(String title, String body) {
        return new StandInServer.Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static String links(String... textAndHref) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < textAndHref.length; i += 2) {
            b.append("<a href=\"").append(esc(textAndHref[i + 1])).append("\">").append(esc(textAndHref[i])).append("</a> ");
        }
        return b.toString();
    }

    /** A title from a path: its last segment, e.g. "/en/responsible-gambling" gives "Responsible gambling". */
    private static String title(String key) {
        String last = key.substring(key.lastIndexOf('/') + 1).replace('-', ' ');
        return last.isEmpty() ? "Help" : Character.toUpperCase(last.charAt(0)) + last.substring(1);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A PNG of one colour (8-bit RGB, no filter), written by hand so that no image library is needed. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(d, "IDAT", pixels.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
