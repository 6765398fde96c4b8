/*
 * Holds a background's document id and creation time; each field has a public getter and setter,
 * and the class keeps the implicit no-argument constructor.
 */
package com.zalvevia.jokeapp.model;

import com.google.firebase.Timestamp;

/**
 * A ready-made background (Popular/{id}); its image is Storage Popular/{id}.
 */
public class Popular {
    private String id;
    private Timestamp createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Timestamp getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Timestamp createdTime) {
        this.createdTime = createdTime;
    }
}
