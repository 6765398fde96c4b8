/*
 * Declares no fields; sessionInfo, inherited, is its only public one.
 */
package app.auth.rpc;

public class StartMfaSignInResponse extends SendVerificationCodeResponse {}
