// Stand-in for the store's in-app billing result: response 0 is success, anything else a failure.
package com.ln.billing;

public class IabResult {

    private final int response;

    public IabResult(int response, String message) {
        this.response = response;
    }

    public boolean isFailure() {
        return response != 0;
    }
}
