/*
 * Wraps a Google Pay PaymentsClient to check whether the device can pay and to start a deposit,
 * reporting each outcome as an event on the shared event bus. The constructor builds the client
 * once, for the test or production environment picked from the build flags. isReadyToPay posts
 * "available", "supported" or "notsupported" after a store and services-version check and a client
 * query. requestPayment turns a query-style string into a transaction and payment request and
 * starts the UI under request code 991. The host passes the result to handlePaymentResult, which
 * stores success data; a later queryPaymentResponseWaiting posts its Base64 token once and clears
 * it.
 */
package com.calbeza.bet365App.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.eventbus.EventBusProvider;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * GooglePayProvider used to prepare the Google Pay app for making a deposit using Google Pay.
 */

public final class GooglePayProvider {

    /**
     * Passed to AutoResolveHelper.resolveTask in requestPayment, so the activity result coming
     * back from the payment sheet can be matched to this flow.
     */
    public static final int GOOGLEPAY_PAYMENT_DATA_REQUEST_CODE = 991;

    /**
     * Payloads of the SupportedCheck events posted by isReadyToPay.
     */
    private static final String MEMBERS_SUPPORTED_RESPONSE_AVAILABLE = "available";
    private static final String MEMBERS_SUPPORTED_RESPONSE_SUPPORTED = "supported";
    private static final String MEMBERS_SUPPORTED_RESPONSE_NOTSUPPORTED = "notsupported";
    /**
     * Query parameter names read from the payment string; validateMembersPaymentRequestUrlStr
     * requires all five before a request is built.
     */
    private static final String MEMBERS_AMOUNT_ARGUMENT = "amount";
    private static final String MEMBERS_EXPONENT_ARGUMENT = "exponent";
    private static final String MEMBERS_COUNTRYCODE_ARGUMENT = "countrycode";
    private static final String MEMBERS_CURRENCYCODE_ARGUMENT = "currencycode";
    private static final String MEMBERS_MERCHANTID_ARGUMENT = "merchantid";

    /**
     * Keys for SUPPORTED_NETWORKS_MAP, matched against the comma-separated names given to
     * isReadyToPay.
     */
    private static final String MEMBERS_CARD_NETWORK_VISA = "visa";
    private static final String MEMBERS_CARD_NETWORK_MASTERCARD = "mastercard";

    // 3 is the test environment, 1 the production environment.
    private static final int PAYMENTS_ENVIRONMENT =
            !UpgradeNavigator.isLive() && !UpgradeNavigator.is1P1()
            ? 3
            : 1;

    // Visa (5) and Mastercard (4).
    private static final List<Integer> SUPPORTED_NETWORKS =
            Arrays.asList(5, 4);

    /**
     * Uses a TreeMap with CASE_INSENSITIVE_ORDER, so "VISA", "Visa" and "visa" all find the same
     * entry; values match the numbers in SUPPORTED_NETWORKS.
     */
    private static final Map<String,Integer> SUPPORTED_NETWORKS_MAP =
            new TreeMap<String,Integer>(String.CASE_INSENSITIVE_ORDER)
            {{
                put(MEMBERS_CARD_NETWORK_VISA, 5);
                put(MEMBERS_CARD_NETWORK_MASTERCARD, 4);
            }};

    // Card (1) and tokenized card (2).
    private static final List<Integer> SUPPORTED_METHODS =
            Arrays.asList(1,
                    2);

    /**
     * Parameter names added to the tokenization parameters in createPaymentDataRequest.
     */
    private static final String GATEWAY_KEY = "gateway";
    private static final String GATEWAY_MERCHANT_ID_KEY = "gatewayMerchantId";
    /**
     * Compared with the versionCode of the installed com.google.android.gms package in
     * isSupported.
     */
    private static final int MINIMUM_SERVICES_VERSION = 11400000;


    /**
     * Created once in the constructor and used for both the readiness query and loadPaymentData.
     */
    private PaymentsClient googlePayPaymentsClient;
    /**
     * Set by handlePaymentResult on success and cleared by queryPaymentResponseWaiting; null means
     * no token is waiting to be posted.
     */
    private PaymentData pendingPaymentData;

    public GooglePayProvider(Context context){
        Wallet.WalletOptions.Builder walletOptionsBuilder = new Wallet.WalletOptions.Builder();
        int environment = PAYMENTS_ENVIRONMENT;
        // PAYMENTS_ENVIRONMENT is only ever 3 or 1, so this branch is taken; any value outside 0
        // to 3 would throw IllegalArgumentException before the client is created.
        if (environment == 0 || environment == 0 || environment == 2 || environment == 1 || environment == 3) {
            walletOptionsBuilder.setEnvironment(environment);
        } else {
            String format = String.format(Locale.US, "Invalid environment value %d", environment);
            throw new IllegalArgumentException(format);
        }
        googlePayPaymentsClient = Wallet.getPaymentsClient(context, walletOptionsBuilder.build());
    }

    public final void handlePaymentResult(final int requestCode, final Intent data)
    {
        // The given code is compared with Activity.RESULT_OK (-1), RESULT_CANCELED (0) and 1, for
        // which the status is read through AutoResolveHelper.
        switch (requestCode) {
            case Activity.RESULT_OK:
                // The data is only stored here; nothing is posted until
                // queryPaymentResponseWaiting runs.
                pendingPaymentData = PaymentData.getFromIntent(data);
                break;
            case Activity.RESULT_CANCELED:
                // Cancelling is reported the same way as a failure: LoginResult with false and no
                // token.
                EventBusProvider.get().post(new GameEvents.Auth.LoginResult(false, null));
                break;
            case 1:
                Status status = AutoResolveHelper.getStatusFromIntent(data);
                // A new Throwable is passed so the log entry carries the current stack trace
                // alongside the status.
                GTGamingApplication.getLogger().log(Logger.Severity.WARN,"GooglePay payment error " + status, new Throwable());
                EventBusProvider.get().post(new GameEvents.Auth.LoginResult(false, null));
                break;

            // Any other code leaves pendingPaymentData unchanged and posts nothing.
            default:
                // Do nothing.
        }
    }

    /**
     * Supplies the gatewayMerchantId key paired with the merchant part of the merchantid
     * parameter.
     */
    private static Pair<String, String> createGatewayMerchantIdPair(final String merchantId) {
        return Pair.create(GATEWAY_MERCHANT_ID_KEY, merchantId);
    }

    private static PaymentDataRequest createPaymentDataRequest
            (final TransactionInfo transactionInfo, final Pair<String, String> merchantIdPair, final String gatewayId) {

        // gateway tokenization type
        PaymentMethodTokenizationParameters.Builder params = PaymentMethodTokenizationParameters.newBuilder();
        params.setPaymentMethodTokenizationType(1);
        // For a merchantid of "abc:gw", gatewayId is "gw" and the pair added next carries "abc".
        params = params.addParameter(GATEWAY_KEY, gatewayId);
        params.addParameter(merchantIdPair.first, merchantIdPair.second);

        return createPaymentDataRequest(transactionInfo, params.build());
    }

    /**
     * Builds a request that asks for no phone, email or shipping address, allows methods 1 and 2
     * and networks 5 and 4, accepts prepaid cards, requires a billing address in format 1, and
     * shows the payment UI.
     */
    private static PaymentDataRequest createPaymentDataRequest
            (final TransactionInfo transactionInfo, final PaymentMethodTokenizationParameters params) {

        PaymentDataRequest.Builder request = PaymentDataRequest.newBuilder();
        request.setPhoneNumberRequired(false);
        request.setEmailRequired(false);
        request.setShippingAddressRequired(false);
        request.setTransactionInfo(transactionInfo);

        // SUPPORTED_METHODS and SUPPORTED_NETWORKS are fixed and non-empty, so the conditions
        // passed to Preconditions.checkArgument are always true here.
        Collection<Integer> paymentMethods = SUPPORTED_METHODS;
        Preconditions.checkArgument(
                paymentMethods != null && !paymentMethods.isEmpty(),
                "allowedPaymentMethods can't be null or empty!");
        request.addAllowedPaymentMethods(paymentMethods);

        CardRequirements.Builder cardRequirementsBuilder = CardRequirements.newBuilder();

        Collection<Integer> cardNetworks = SUPPORTED_NETWORKS;
        Preconditions.checkArgument(
                cardNetworks != null && !cardNetworks.isEmpty(),
                "allowedCardNetworks can't be null or empty! You must provide a valid value from WalletConstants.CardNetwork.");
        cardRequirementsBuilder.addAllowedCardNetworks(cardNetworks);

        cardRequirementsBuilder.setAllowPrepaidCards(true);
        cardRequirementsBuilder.setBillingAddressRequired(true);

        // Each Preconditions check in this method runs on fixed, non-null values, so none of them
        // can throw here.
        cardRequirementsBuilder.setBillingAddressFormat(1);

        Preconditions.checkNotNull(cardNetworks, "Allowed card networks must be non-empty! You can set it through addAllowedCardNetwork() or addAllowedCardNetworks() in the CardRequirements Builder.");

        // end card requirements

        CardRequirements cardRequirements = cardRequirementsBuilder.build();
        request.setCardRequirements(cardRequirements);

        request.setPaymentMethodTokenizationParameters(params);

        request.setUiRequired(true);
        Preconditions.checkNotNull(paymentMethods, "Allowed payment methods must be set! You can set it through addAllowedPaymentMethod() or addAllowedPaymentMethods() in the PaymentDataRequest Builder.");
        Preconditions.checkNotNull(cardRequirements, "Card requirements must be set!");
        if (params != null) {
            // params is non-null, so a null transactionInfo would throw here before build.
            Preconditions.checkNotNull(transactionInfo, "Transaction info must be set if paymentMethodTokenizationParameters is set!");
        }

        return request.build();
    }

    /**
     * Returns null when any of the five required parameters is missing, which makes requestPayment
     * do nothing.
     */
    private Task<PaymentData> createPaymentTask(final String priceString) {
        Url url = new Url(priceString);
        if (validateMembersPaymentRequestUrlStr(url) == true) {

            final String amount = url.getParamVal(MEMBERS_AMOUNT_ARGUMENT);
            final String exponent = url.getParamVal(MEMBERS_EXPONENT_ARGUMENT);
            final String totalPrice = createPriceString(amount, exponent);
            final String currencyCode = url.getParamVal(MEMBERS_CURRENCYCODE_ARGUMENT);
            // A merchantid without ':' leaves split with one element, so reading index 1 throws
            // ArrayIndexOutOfBoundsException.
            final String merchantId = url.getParamVal(MEMBERS_MERCHANTID_ARGUMENT);
            // merchantid has the form <gatewayMerchantId>:<gateway>
            final String gatewayMerchantId = merchantId.split(":")[0];
            final String gatewayId = merchantId.split(":")[1];

            // create transaction
            final TransactionInfo transaction = createTransaction(totalPrice, currencyCode);

            // create payment request
            final PaymentDataRequest paymentDataRequest =
                    createPaymentDataRequest(transaction, createGatewayMerchantIdPair(gatewayMerchantId), gatewayId);

            // Returns a pending task; the payment sheet is only shown once requestPayment hands it
            // to AutoResolveHelper.
            return googlePayPaymentsClient.loadPaymentData(paymentDataRequest);
        }
        return null;
    }

    /**
     * Converts an amount (1000) and an exponent (2) to an amount string (10.00).
     * @param amount the amount to be converted.
     * @param exponent the number of decimal places of the amount.
     * @return an amount string of the form xx.xx (10.00).
     */
    private static String createPriceString(final String amount, final String exponent) {
        // big decimal math context rounding using default.
        final BigDecimal value = new BigDecimal(new BigInteger(amount), Integer.valueOf(exponent), new MathContext(MathContext.DECIMAL32.getPrecision(), RoundingMode.HALF_EVEN));
        // Uses the amount as the unscaled value and the exponent as the scale, rounded to seven
        // digits with HALF_EVEN: 1000 and 2 give "10.00", while 123456789 and 2 round 1234567.89
        // to "1234568". A non-numeric amount or exponent throws NumberFormatException.
        return value.toString();
    }

    private static boolean validateMembersPaymentRequestUrlStr(final Url url) {
        // Only presence is checked; values are not validated, and countrycode must be present to
        // pass here.
        boolean didContainCorrectSet =
                        url.has(MEMBERS_AMOUNT_ARGUMENT) == true &&
                        url.has(MEMBERS_COUNTRYCODE_ARGUMENT) == true &&
                        url.has(MEMBERS_CURRENCYCODE_ARGUMENT) == true &&
                        url.has(MEMBERS_MERCHANTID_ARGUMENT) == true &&
                        url.has(MEMBERS_EXPONENT_ARGUMENT) == true;

        return didContainCorrectSet;
    }

    /**
     * Create a {@link TransactionInfo} object for the given price and currency.
     * @param totalPrice the final total price of the purchase.
     * @param currencyCode indicates the ISO 4217 alphabetic currency code.
     * @return a valid {@link TransactionInfo} transaction object.
     */
    private static TransactionInfo createTransaction(final String totalPrice, final String currencyCode) {
        TransactionInfo.Builder transaction = TransactionInfo.newBuilder();

        // Fixed at 3, so the allowed-value check passes and the status-3 branch requires a
        // non-null totalPrice.
        final int totalPriceStatus = 3;
        transaction.setTotalPriceStatus(totalPriceStatus);
        transaction.setTotalPrice(totalPrice);
        transaction.setCurrencyCode(currencyCode);

        // A null currencyCode throws here, after the builder has already been given the values.
        Preconditions.checkNotNull(currencyCode, "currencyCode must be set!");
        boolean allowedValueDefined = totalPriceStatus == 1 ||
                totalPriceStatus == 2 ||
                totalPriceStatus == 3;
        if (!allowedValueDefined) {
            throw new IllegalArgumentException("totalPriceStatus must be set to one of WalletConstants.TotalPriceStatus!");
        }
        if (totalPriceStatus == 2) {
            Preconditions.checkNotNull(totalPrice, "An estimated total price must be set if totalPriceStatus is set to WalletConstants.TOTAL_PRICE_STATUS_ESTIMATED!");
        }
        if (totalPriceStatus == 3) {
            Preconditions.checkNotNull(totalPrice, "An final total price must be set if totalPriceStatus is set to WalletConstants.TOTAL_PRICE_STATUS_FINAL!");
        }

        return transaction.build();
    }

    /**
     * Determine the device's ability to support a payment method
     */
    public final void isReadyToPay(final String supportedNetworks) {
        // When isSupported is false no client query is made and "notsupported" is posted straight
        // away.
        if (isSupported()) {
            // Splits on commas without trimming, so "visa,mastercard" yields two names but "visa,
            // mastercard" yields " mastercard", which matches no map key.
            final List<String> networks = Arrays.asList(TextUtils.split(supportedNetworks, ","));
            Task<Boolean> task = isReadyToPay(googlePayPaymentsClient, networks);
            task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public final void onComplete(Task<Boolean> task) {
                    boolean result;
                    try {
                        // getResult rethrows an ApiException from the task; that failure is logged
                        // and counted as not ready.
                        result = task.getResult(ApiException.class);
                    } catch (ApiException e) {
                        // handle error here
                        GTGamingApplication.getLogger().log(Logger.Severity.WARN,"isReadyToPay failed", e);
                        result = false;
                    }

                    // Ready to pay posts "available"; a supported device that is not ready posts
                    // "supported".
                    if (result) {
                        EventBusProvider.get().post(new GameEvents.Auth.SupportedCheck(MEMBERS_SUPPORTED_RESPONSE_AVAILABLE));
                    } else {
                        EventBusProvider.get().post(new GameEvents.Auth.SupportedCheck(MEMBERS_SUPPORTED_RESPONSE_SUPPORTED));
                    }
                }
            });
        } else {
            EventBusProvider.get().post(new GameEvents.Auth.SupportedCheck(MEMBERS_SUPPORTED_RESPONSE_NOTSUPPORTED));
        }
    }

        /**
         * Methods 1 and 2 are always added; only names found in SUPPORTED_NETWORKS_MAP become card
         * networks, so "amex" is skipped and an input with no known names adds no networks.
         */
        private static Task<Boolean> isReadyToPay(final PaymentsClient client, final List<String> networks) {
        IsReadyToPayRequest.Builder request = IsReadyToPayRequest.newBuilder();

        for (int method : SUPPORTED_METHODS) {
            request.addAllowedPaymentMethod(method);
        }

        for(String network : networks){
            // keySet of the case-insensitive TreeMap also matches case-insensitively, so
            // "MasterCard" maps to 4.
            if (SUPPORTED_NETWORKS_MAP.keySet().contains(network)){
                int realNetwork = SUPPORTED_NETWORKS_MAP.get(network);
                request.addAllowedCardNetwork(realNetwork);
            }
        }

        return client.isReadyToPay(request.build());
    }

    /**
     * Used to determine if Google Pay is supported on the device.
     * @return {@code true} if the device version of google play services is at least {@code MINIMUM_SERVICES_VERSION} &&
     * {@code true} if the applications store is GooglePlay if not {@code false}.
     */
    private boolean isSupported(){
        // First determine if we are running the correct store for the specific platform
        boolean isGooglePlayBuild = "Acme".equals("GooglePlay");
        // Secondly determine if Google play services is installed.
        boolean appOfMinimumServicesVersion = getGooglePlayServicesVersion() >= MINIMUM_SERVICES_VERSION;
        // Both the store check and the services version must hold for Google Pay to be offered.
        return isGooglePlayBuild && appOfMinimumServicesVersion;
    }

    /**
     * Convenience method to get the version of Google Play that is installed on the device.
     * @return the version number if the device installed Google Play or 0 if Google Play is not detected.
     */
    private int getGooglePlayServicesVersion(){
        // Reads the installed Google Play services package through the application context.
        PackageManager pm = GTGamingApplication.getContext().getPackageManager();
        int version;
        try {
            PackageInfo info = pm.getPackageInfo("com.google.android.gms", 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields 0, which is below MINIMUM_SERVICES_VERSION, so isSupported
            // returns false.
            version = 0;
        }

        return version;
    }

    /**
     * Initiates payment for a {@code priceCents} amount with Google Pay.
     */
    public final void requestPayment(final String priceCents, final Activity activity) {

        // The argument is parsed as a Url with query parameters, not as a plain number of cents.
        Task<PaymentData> task = createPaymentTask(priceCents);
        if (task != null){
            // Shows the payment sheet; the outcome returns to the activity under
            // GOOGLEPAY_PAYMENT_DATA_REQUEST_CODE and is expected to reach handlePaymentResult.
            AutoResolveHelper.resolveTask(task, activity, GOOGLEPAY_PAYMENT_DATA_REQUEST_CODE);
        }
    }

    public final void queryPaymentResponseWaiting(){
        if (pendingPaymentData != null){
            // Encodes the raw token string with the platform default charset and Base64 NO_WRAP,
            // so the posted id contains no line breaks.
            String token = pendingPaymentData.getPaymentMethodToken().getToken();
            byte[] tokenBytes = token.getBytes();
            String tokenId = Base64.encodeToString(tokenBytes, Base64.NO_WRAP);
            EventBusProvider.get().post(new GameEvents.Auth.LoginResult(true, tokenId));
            // Cleared after posting, so a second call posts nothing until another successful
            // result arrives.
            pendingPaymentData = null;
        }
    }
}
