// Stand-in for Mojang's com.mojang.authlib.exceptions.AuthenticationException: a failed session call.
package com.mojang.authlib.exceptions;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
