package com.zalvevia.jokeapp.model.events;

/**
 * Event posted when the signed-in user's id token has expired.
 */
public class AuthTokenExipreData {
}
