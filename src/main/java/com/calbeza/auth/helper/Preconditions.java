package com.calbeza.auth.helper;

/**
 * Argument checks used inside the authentication library.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * @return the reference, when it is not null.
     * @throws NullPointerException when the reference is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
