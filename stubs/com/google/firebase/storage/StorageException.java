// Stand-in for com.google.firebase.storage.StorageException.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    /**
     * Unlike Firebase's exception, this one has no error code.
     */
    public StorageException(String message) {
        super(message);
    }
}
