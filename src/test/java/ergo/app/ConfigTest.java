/*
 * Checks the URLs Config builds from one base address. Each page is the base plus a language
 * segment and a path, with tokens appended as query parameters. The health page comes from a
 * separate host, with a fixed version parameter and an optional policy number.
 */
package ergo.app;

import static org.junit.Assert.assertEquals;

import ergo.AppTestBase;

import org.junit.Test;

/**
 * The page URLs Config builds from BuildConfig's bases.
 */
public class ConfigTest extends AppTestBase {

    private static final String BASE = "https://mobapp.insurer.example/";

    @Test
    public void pageUrls() {
        assertEquals(BASE + "mobile-api", Config.getApiUrl());
        assertEquals(BASE + "lv/faq", Config.getFaqUrl("lv"));
        assertEquals(BASE + "lv/banklink?logout", Config.getBankLink("lv"));
        // The soft-login token is URL-encoded, so its space becomes %20.
        assertEquals(BASE + "ru/banklink?logout&login_token=soft%201", Config.getBankLink("ru", "soft 1", null));
        // The session token goes first; the soft-login token only without one.
        assertEquals(BASE + "en/banklink?logout&token=tok-1", Config.getBankLink("en", "soft-1", "tok-1"));
        // An empty session token counts as none, so the soft-login token is used instead.
        assertEquals(BASE + "lv/policy?login_token=soft-1", Config.getPolicyUrl("lv", "soft-1", ""));
        // Kiosk mode passes no tokens.
        assertEquals(BASE + "lv/submit", Config.getSubmitUrl("lv", null, null));
        assertEquals(BASE + "lv/devices?token=tok-1", Config.getDevicesUrl("lv", null, "tok-1"));

        assertEquals("https://health.insurer.example/lv?version=2&policyNumber=P-7", Config.getHealthyUrl("lv", "P-7"));
        // An empty or null policy number leaves that parameter out.
        assertEquals("https://health.insurer.example/ru?version=2", Config.getHealthyUrl("ru", ""));
        assertEquals("https://health.insurer.example/lv?version=2", Config.getHealthyUrl("lv", null));
    }
}
