package com.zalvevia.jokeapp.model.userdata;

/**
 * A clap the user gave to a post: a row of user_clap.
 */
public class UsersClapData extends UserRecord {
}
