package com.calbeza.auth.error;

/**
 * Codes for the authentication error domain. Errors are matched by int code, not by enum constant,
 * so every number here must stay unique.
 */
public enum AuthErrorCode {

    UnauthenticatedError (1), // User is not authenticated
    NetworkRequestError (2), // Network request error
    PinSetupValidationError (3), // Pin setup failed validation
    ExceededLoginAttemptsError (4), // User has reached max number of login attemps
    PinGenerationError(5), // Generation of pin failed
    NoPinSetError(6), // User has no PIN set
    AuthMethodNotAllowedTouch(7), // User not allowed to login using touch
    AuthMethodNotAllowedPin(8), // User not allowed to login using pin
    AuthMethodNotAllowedKML(9), // User not allowed to login using KML
    KYCSecondaryAuthRequiredError(10), // User to complete KYC requirements
    LoginNotAuthenticatedError(11),
    PinConfirmationFailedError(12), // Pin confirmation phase failed
    KYCSecondaryAuthCancelledError(13), // KYC secondary authentication has been cancelled
    FingerprintLoginUnsuccessfulError(14), // Login using fingerprint was not successful
    NotificationsRequired(15),  // Notifications are required
    LibraryNotInitialised(16), // Library has not been initialised
    NotificationsMaxLimitReached(17); // Notifications maximum limit reached


    /**
     * Keys into an AuthError's aux data map. Only SecondaryAuthKYCURLKey is public, so only that
     * entry can be looked up outside this package.
     */
    static final String ErrorDescriptionKey = "errorDescriptionKey";
    static final String UserPinKey = "userPinKey";
    public  static final String SecondaryAuthKYCURLKey = "secondaryAuthKYCURLKey";

    final int code;

    private AuthErrorCode(int code) { this.code = code; }
    public final int getErrorCode() { return this.code; }
}
