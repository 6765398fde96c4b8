package com.zalvevia.jokeapp.model.userdata;

/**
 * A post of the user that was rewarded: a row of user_post.
 */
public class UsersPostData extends UserRecord {
}
