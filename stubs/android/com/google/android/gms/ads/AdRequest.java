// Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads.AdRequest): built, never sent.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder setRequestAgent(String requestAgent) {
            // The agent is ignored here; the real builder keeps it for the request.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
