/*
 * Adds nothing; its only public field is the inherited sessionInfo.
 */
package app.auth.rpc;

public class StartMfaEnrollmentResponse extends SendVerificationCodeResponse {}
