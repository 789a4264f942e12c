package com.calbeza.bet365App;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.calbeza.bet365App.cardio.CardIO_Activity;
import com.calbeza.bet365App.webview.GTMembersWebViewActivity;
import com.calbeza.bet365BingoApp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Card scan and Google Pay asked for by the deposit page, opened from the app's start. The page's navigations to
 * bet365:// URLs are handed to the screen's WebViewClient; the app's answers are the scripts it evaluates in the page.
 * The camera is the device's: card.io's result is delivered as the device would deliver it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest
{
    private ActivityController<MainPanelActivity> c;
    private ActivityController<GTMembersWebViewActivity> page;
    private WebView web;

    @Before
    public void openTheDepositPage()
    {
        AppStart.prepare("GB");
        c = AppStart.launchHome();
        SignIn.logIn(c, "player1", "secret1");
        SignIn.tap(SignIn.openAccountMenu(c.get()).getView().findViewById(R.id.deposit_button));
        page = Robolectric.buildActivity(GTMembersWebViewActivity.class, AppStart.startedForResult(c.get()).intent).setup();
        web = page.get().findViewById(R.id.webview);
    }

    @After
    public void close()
    {
        AppStart.close(page, c);
    }

    @Test
    public void aScannedCardGoesToThePageAndACancelledScanSendsNothing()
    {
        shadowOf(page.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertTrue(navigate("bet365://queryScanCardSupported"));
        assertEquals("javascript:CardScanManager.CardIOSupportedResponseHandler(false);", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(page.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertTrue(navigate("bet365://QueryScanCardSupported"));
        assertEquals("javascript:CardScanManager.CardIOSupportedResponseHandler(true);", shadowOf(web).getLastEvaluatedJavascript());

        ActivityController<CardIO_Activity> scan = scan();
        Intent data = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 7, 2040, null, null, null));
        shadowOf(scan.get()).receiveResult(scanner(scan), CardIOActivity.RESULT_CARD_INFO, data);
        back(scan);
        assertEquals("CardScanManager.ScanCardResponseHandler('4111111111111111', '', 0, 0, 7, 2040, '');", shadowOf(web).getLastEvaluatedJavascript());

        // the user backs out of the scanner: the page is told nothing
        scan = scan();
        shadowOf(scan.get()).receiveResult(scanner(scan), Activity.RESULT_CANCELED, null);
        back(scan);
        assertEquals("CardScanManager.ScanCardResponseHandler('4111111111111111', '', 0, 0, 7, 2040, '');", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void googlePayIsNotSupportedAndAPaymentRequestComesBackCancelled()
    {
        assertTrue(navigate("bet365://queryGooglePaySupported?networks=visa,mastercard"));
        assertEquals("javascript:GooglePayManager.GooglePaySupportedResponseHandler('notsupported');", shadowOf(web).getLastEvaluatedJavascript());

        assertTrue(navigate("bet365://requestGooglePayPayment?amount=2500&exponent=2&countrycode=GB&currencycode=GBP&merchantid=M100:gateway1"));
        assertEquals("javascript:GooglePayManager.GooglePayPaymentResponseHandler('false', \"\");", shadowOf(web).getLastEvaluatedJavascript());
        // back on the page, no payment is waiting to be handed over
        assertFalse(page.get().isFinishing());
        page.pause().resume();
        assertEquals("javascript:GooglePayManager.GooglePayPaymentResponseHandler('false', \"\");", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** The page navigates to the URL: what the screen's WebViewClient makes of it (true: the WebView loads nothing). */
    private boolean navigate(String url)
    {
        boolean handled = AppStart.navigate(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The page asks for a scan: the scan screen the app started, brought up as the device does. */
    private ActivityController<CardIO_Activity> scan()
    {
        assertTrue(navigate("bet365://scanCard"));
        Intent started = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(CardIO_Activity.class.getName(), started.getComponent().getClassName());
        return AppStart.bringUp(page, CardIO_Activity.class, started);
    }

    /** The scan screen has finished with card.io's result: the deposit page comes back. */
    private void back(ActivityController<CardIO_Activity> scan)
    {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.get().isFinishing());
        AppStart.back(scan, page, null);
    }

    /** The intent the scan screen started card.io's scanner with (expiry asked for, no CVV). */
    private static Intent scanner(ActivityController<CardIO_Activity> scan)
    {
        ShadowActivity.IntentForResult scanner = shadowOf(scan.get()).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(100, scanner.requestCode);
        assertTrue(scanner.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false));
        assertFalse(scanner.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true));
        return scanner.intent;
    }
}
