package app.auth.rpc;

/**
 * Kind of a Kin payment: SPEND pays for something (a post), EARN is a reward paid to a user.
 */
public enum TransactionType {
    /**
     * Sent with the payment request as its type.
     */
    SPEND, EARN
}
