/*
 * Biometric callback: success delivers the AuthenticationResult, and errors arrive through
 * ErrorCallback.onError.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

public interface AuthCallback extends ErrorCallback {
    void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);
}
