// Stand-in for Mojang's com.mojang.authlib.exceptions.AuthenticationUnavailableException: the session host could not be reached.
package com.mojang.authlib.exceptions;

public class AuthenticationUnavailableException extends AuthenticationException {
    public AuthenticationUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
