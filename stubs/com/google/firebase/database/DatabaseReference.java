// Stand-in for com.google.firebase.database.DatabaseReference.
package com.google.firebase.database;

/**
 * No methods, unlike the real DatabaseReference with child and setValue.
 */
public class DatabaseReference {
}
