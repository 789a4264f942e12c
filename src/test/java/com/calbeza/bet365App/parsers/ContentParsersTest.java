/*
 * Feeds fixed JSON documents to ContentVersionParser and HomePageParser and checks the entities
 * they build, field by field. The fixtures are written with single quotes, and json() turns them
 * into JSON. The shared POD fragment is spliced into every promotion object, so the pods differ
 * only in ID and button. Games-page tests parse GAMES_PAGE afresh through parseGamesPage() and
 * look pods up with pod(). The failure test edits or trims the fixtures and expects
 * assertFailsWithCode3 to see the parser reject them.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.model.entities.GTContentVersion;
import com.calbeza.bet365App.model.entities.GTFooter;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.model.entities.GTGamesPage;
import com.calbeza.bet365App.model.entities.GTHomePage;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.model.entities.GTPromotionButton.GTPromotionButtonType;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365App.support.EntityFactory;
import com.calbeza.bet365App.utils.StringStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The content parsers on a games-page document, a home-page document and malformed ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentParsersTest {

    /**
     * Written without braces so it can be pasted inside a pod object after its ID; its P
     * paragraphs and TC terms are what the pod test expects joined and numbered.
     */
    private static final String POD = "'T':'Welcome','T2':'Bonus','ST':'New','IM':'/p/1.png','MIT':'More','MIL':'/promo/1',"
            + "'P':['First','Second'],'TC':['Terms apply','Over 18','One per person']";

    /**
     * Game 102 leaves out R, MB and PI so the defaults can be checked, and the Bingo category has
     * an empty game list. Pods p1 to p6 carry button types 3, 2, 5, 4, 99 and none, one case each.
     */
    private static final String GAMES_PAGE = "{'H':'c1','IL':'http://img.example','PS':'http://store.example/apps',"
            + "'GP':{'CT':["
            + "  {'N':'Slots','T':'slots','G':["
            + "    {'ID':101,'GN':'Game 101','M':'real','I':'/g/101.png','LI':'/g/101l.png','N':true,'L':20,'BPL':'0.10','R':5,'MB':'0.20','PI':12},"
            + "    {'ID':102,'GN':'Game 102','M':'real','I':'/g/102.png','LI':'/g/102l.png','N':false,'L':10,'BPL':'0.05'}]},"
            + "  {'N':'Bingo','T':'bingo','G':[]}],"
            + " 'OA':{'T':'Other apps','G':[{'GI':'/o/1.png','GT':'Other game','S':'otherapp://','U':'http://other.example'}]},"
            + " 'MA':[{'T':'Sport','ST':'Sports app','IM':'/m/1.png','IC':'/m/1i.png','D':'http://dl.example/sport.apk','S':'sportapp'}],"
            + " 'HV':{'PL':[{'ID':'h1'," + POD + ",'CTA':{'TY':0,'TX':'Join'}}]}},"
            + "'NF':{'FI':'/f.png','FL1':'Footer line','CL':'Copyright {0}','LN':'T&C','LU':'/tc'},"
            + "'PI':{'PPI':'/pp.png','LPI':'/lp.png'},"
            + "'PP':{'PL':["
            + "  {'ID':'p1'," + POD + ",'CTA':{'TY':3,'TX':'Play','ID':'101'}},"
            + "  {'ID':'p2'," + POD + ",'CTA':{'TY':2,'TX':'Opt in','ID':'offer7','MS':'true','MA':'18','ME':'Over 18 only'}},"
            + "  {'ID':'p3'," + POD + ",'CTA':{'TY':5,'TX':'Open','D':'http://link.example'}},"
            + "  {'ID':'p4'," + POD + ",'CTA':{'TY':4,'TX':'App','ID':'x'}},"
            + "  {'ID':'p5'," + POD + ",'CTA':{'TY':99,'TX':'Nothing'}},"
            + "  {'ID':'p6'," + POD + "}]}}";

    /**
     * Unlike the games page, the categories, header and button sit under HP, while the hash H
     * stays at the top level.
     */
    private static final String HOME_PAGE = "{'H':'h1','HP':{"
            + "'CT':[{'N':'Featured','T':'featured','G':[{'ID':201,'GN':'Game 201','M':'real','I':'/g/201.png','LI':'/g/201l.png','N':false,'L':1,'BPL':'1'}]}],"
            + "'HV':{'PL':[{'ID':'hv1'," + POD + "}]},"
            + "'CTA':{'TY':6,'TX':'Lobby','ID':'500'}}}";

    private static JSONObject json(String text) throws Exception {
        // Every single quote becomes a double quote, so fixture text can hold no apostrophe: one
        // would turn into a quote and break or change the JSON.
        return new JSONObject(text.replace('\'', '"'));
    }

    private static GTContentVersion parseGamesPage() throws Exception {
        // Builds a new parser and EntityFactory on each call, so tests share no parsed entities.
        // The parse also stores the PS store link in the application's settings, which the first
        // test reads back.
        return new ContentVersionParser(json(GAMES_PAGE), new EntityFactory()).parse();
    }

    /**
     * Searches by promotion id. An absent id throws AssertionError, so the test fails with the id
     * named rather than with a null pointer later.
     */
    private static GTPromotionsPagePod pod(GTContentVersion version, String id) {
        for (GTPromotionsPagePod pod : version.getGTPromotionsPage().getPromotions()) {
            if (id.equals(pod.getPromotionId())) return pod;
        }
        throw new AssertionError("no pod " + id);
    }

    /** A parse of malformed content, expected to fail. */
    private interface Parse {
        /**
         * Declared to throw Exception, unlike Runnable, so the lambdas can call json() and the
         * parsers without wrapping checked exceptions.
         */
        void run() throws Exception;
    }

    private static void assertFailsWithCode3(String what, Parse parse) throws Exception {
        try {
            parse.run();
            // The AssertionError from fail is not a GTContentParserException, so it escapes the
            // catch below. Any other exception, such as a JSON syntax error from json(), also
            // escapes and errors the test instead of passing it.
            fail("parsed " + what);
        } catch (GTContentParserException e) {
            assertEquals(3, e.getCode());
        }
    }

    @Test
    public void gamesPageKeepsHashImagePrefixStoreLinkCategoriesGamesAppsHeaderAndFooter() throws Exception {
        GTContentVersion version = parseGamesPage();

        assertEquals("c1", version.getContentHash());
        assertEquals("http://img.example", version.getImageLaunch());
        // The store link is read from settings rather than from the version; the null default
        // makes a missing link show up as null.
        assertEquals("http://store.example/apps", GTGamingApplication.getSettings().loadString(StringStore.STORE_LINK_KEY, null));

        GTGamesPage page = version.getGTGamesPage();
        List<GTGamesCategory> categories = page.getGameCategories();
        // Categories come back in array order, and Bingo's empty G gives an empty list rather than
        // null.
        assertEquals(2, categories.size());
        assertEquals("Slots", categories.get(0).getName());
        assertEquals("slots", categories.get(0).getTitle());
        assertEquals("Bingo", categories.get(1).getName());
        assertTrue(categories.get(1).getGames().isEmpty());

        // every field of a game; the optional ones keep their defaults
        List<GTGame> games = categories.get(0).getGames();
        assertEquals(2, games.size());
        GTGame game = games.get(0);
        assertEquals(101, game.getGameId());
        assertEquals("Game 101", game.getName());
        assertEquals("real", game.getMode());
        assertEquals("/g/101.png", game.getImagePath());
        assertEquals("/g/101l.png", game.getLaunchImagePath());
        assertTrue(game.getIsNew());
        assertEquals(20, game.getLines());
        assertEquals("0.10", game.getBetPerLine());
        assertEquals(5, game.getReels());
        assertEquals("0.20", game.getMinBet());
        assertEquals(12, game.getProviderImplementationId());
        GTGame plain = games.get(1);
        // Game 102 has no R or PI, so both read -1; its N of false reads false.
        assertEquals(-1, plain.getReels());
        assertEquals(-1, plain.getProviderImplementationId());
        assertFalse(plain.getIsNew());

        assertEquals("Other apps", page.getOtherAppGamesCategory().getTitle());
        assertEquals("otherapp://", page.getOtherAppGamesCategory().getGames().get(0).getScheme());
        assertEquals(1, page.getMoreApps().size());
        assertEquals("http://dl.example/sport.apk", page.getMoreApps().get(0).getDownloadUrl());

        List<GTPromotionsPagePod> header = page.getNativeHeader().getPromotions();
        assertEquals(1, header.size());
        assertEquals("h1", header.get(0).getPromotionId());
        // The header's pod is parsed like a promotions pod, and its button with TY 0 becomes Join.
        assertEquals(GTPromotionButtonType.Join, header.get(0).getActionButton().getType());

        GTFooter footer = version.getFooter();
        assertEquals("/f.png", footer.getImagePath());
        assertEquals("Footer line", footer.getLineone());
        // CL holds {0}, which the parser fills with the current year, so the expected text is
        // computed from the clock rather than fixed.
        assertEquals("Copyright " + Calendar.getInstance().get(Calendar.YEAR), footer.getCopyright());
        assertEquals("T&C", footer.getLinkText());
        assertEquals("/tc", footer.getLinkUrl());
    }

    @Test
    public void promotionPodsJoinParagraphsNumberTermsAndKeepWhatTheirButtonTypeNeeds() throws Exception {
        GTContentVersion version = parseGamesPage();
        GTPromotionsPagePod pod = pod(version, "p1");

        assertEquals("Welcome", pod.getTitle());
        assertEquals("Bonus", pod.getTitleLine2());
        assertEquals("New", pod.getSubTitle());
        assertEquals("/p/1.png", pod.getImage());
        assertEquals("More", pod.getMoreInfoButtonText());
        assertEquals("/promo/1", pod.getMoreInfoButtonUrl());
        // Paragraphs are joined with a blank line. In the terms, the first entry stays plain and
        // the rest are numbered from 1: ['Terms apply','Over 18','One per person'] gives Terms
        // apply, then 1. Over 18, then 2. One per person.
        assertEquals("First\n\nSecond", pod.getContentText());
        assertEquals("Terms apply\n\n1. Over 18\n\n2. One per person", pod.getTermsText());

        GTPromotionButton launch = pod.getActionButton();
        assertEquals(GTPromotionButtonType.LaunchGame, launch.getType());
        assertEquals("Play", launch.getText());
        // TY 3 is LaunchGame. Its ID stays the string "101", read through getExtraDataString,
        // although game ids are numbers elsewhere.
        assertEquals("101", launch.getExtraDataString("ID"));

        GTPromotionButton optIn = pod(version, "p2").getActionButton();
        assertEquals(GTPromotionButtonType.OptIn, optIn.getType());
        // TY 2 is OptIn and keeps all four of ID, MS, MA and ME as strings, including "true" and
        // "18".
        assertEquals("offer7", optIn.getExtraDataString("ID"));
        assertEquals("true", optIn.getExtraDataString("MS"));
        assertEquals("18", optIn.getExtraDataString("MA"));
        assertEquals("Over 18 only", optIn.getExtraDataString("ME"));

        GTPromotionButton link = pod(version, "p3").getActionButton();
        // TY 5 is OpenLink, and the link target is kept under D.
        assertEquals(GTPromotionButtonType.OpenLink, link.getType());
        assertEquals("http://link.example", link.getExtraDataString("D"));

        // an incomplete app button, an unknown type or no button: the pod has none
        assertNull(pod(version, "p4").getActionButton());
        assertNull(pod(version, "p5").getActionButton());
        assertNull(pod(version, "p6").getActionButton());
    }

    @Test
    public void homePageHasHashCategoriesHeaderAndTheLobbyButton() throws Exception {
        // The parser is given the whole document, with HP nested inside it as in the fixture.
        GTHomePage page = new HomePageParser(json(HOME_PAGE), new EntityFactory()).parse();

        assertEquals("h1", page.getHash());
        assertEquals("Featured", page.getGameCategories().get(0).getName());
        assertEquals(201, page.getGameCategories().get(0).getGames().get(0).getGameId());
        assertEquals("hv1", page.getNativeHeader().getPromotions().get(0).getPromotionId());

        GTPromotionButton button = page.getActionButton();
        // TY 6 maps to LaunchLobby. On the home page the button belongs to the page, not to a pod.
        assertEquals(GTPromotionButtonType.LaunchLobby, button.getType());
        assertEquals("Lobby", button.getText());
        assertEquals("500", button.getExtraDataString("ID"));
    }

    @Test
    public void aGameWithoutName_aDocumentWithoutGamesPage_orAHomePageWithoutCategories_failsWithCode3() throws Exception {
        // Only Game 102 loses its name while Game 101 stays whole, so one game without a name is
        // enough to fail the whole parse with code 3.
        assertFailsWithCode3("a game without a name", () -> new ContentVersionParser(
                json(GAMES_PAGE.replace("'GN':'Game 102',", "")), new EntityFactory()).parse());
        // A document with H and IL but no GP is rejected rather than given an empty games page.
        assertFailsWithCode3("a document without GP", () -> new ContentVersionParser(
                json("{'H':'c1','IL':'http://img.example'}"), new EntityFactory()).parse());
        // An empty HP object, with no CT, is rejected.
        assertFailsWithCode3("a home page without CT", () -> new HomePageParser(
                json("{'H':'h1','HP':{}}"), new EntityFactory()).parse());
    }
}
